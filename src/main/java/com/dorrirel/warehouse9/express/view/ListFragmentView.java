/*
 * Order-list contract: it switches between an empty state and the list, receives the OrderAdapter,
 * and reports pull-to-refresh and load-more completion through boolean flags.
 */
package com.dorrirel.warehouse9.express.view;

import com.dorrirel.warehouse9.express.view.adapter.OrderAdapter;

public interface ListFragmentView extends BaseView {
    void setNoOrder();
    void setOrderView();
    void setAdapter(OrderAdapter orderAdapter);
    void setPullLoadEnable(boolean isCanLoad);
    void refreshFinish(boolean isLoad);
    void loadmoreFinish(boolean hasMore);
}
