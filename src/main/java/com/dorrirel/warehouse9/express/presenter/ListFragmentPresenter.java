/*
 * Loads the paged list of orders waiting to be grabbed into an OrderAdapter, sorted by sortField
 * and sortType, and animates the fragment's views in and out. init must run first because it
 * creates the adapter that initOrderData, refreshGoodsData and the view use. A refresh requests
 * page 1 and replaces the list; load-more requests the next page and appends, and pageNo is kept
 * in step with the server's reply.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.Constants;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.GrabOrder;
import com.dorrirel.warehouse9.express.bean.Page;
import com.dorrirel.warehouse9.express.view.ListFragmentView;
import com.dorrirel.warehouse9.express.view.adapter.OrderAdapter;

public class ListFragmentPresenter extends BasePresenter {

    /**
     * Sent with each page request; setFilterSortState changes it without reloading.
     */
    public String sortType = "desc";//asc desc
    public String sortField="orderTime";//orderTime 下单时间  expressFee 配送费  custDistance 距离
    private ListFragmentView view;
    public OrderAdapter orderAdapter;
    /**
     * 1-based page of the latest request; on success it is set from the server's currentPageNo.
     */
    private int pageNo=1;

    public ListFragmentPresenter(ListFragmentView view) {
        super(view);
        this.view=view;
    }

    public void init() {
        orderAdapter = new OrderAdapter(context);
        view.setAdapter(orderAdapter);
    }

    //从底部进入动画
    public void showViewFromBottom(boolean isBottom,View view){
        // The View parameter shadows the field, so this.view is the fragment view; the visibility
        // check keeps an already shown view from replaying the animation.
        if(this.view!=null && view.getVisibility() != View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(context,isBottom?R.anim.view_in_from_bottom:R.anim.view_in_from_top);
            view.startAnimation(animation);
            view.setVisibility(View.VISIBLE);
        }
    }

    //从底部出去动画
    public void hideViewFromBottom(boolean isBottom,View view){
        if(this.view!=null && view.getVisibility() != View.GONE){
            Animation animation = AnimationUtils.loadAnimation(context,isBottom?R.anim.view_out_to_bottom:R.anim.view_out_to_top);
            // The out animation waits 200 ms, but GONE is set at once.
            animation.setStartOffset(200L);
            view.startAnimation(animation);
            view.setVisibility(View.GONE);
        }
    }

    //显示view alpha
    public void showViewByAlpha(View view){
        if(this.view!=null && view.getVisibility() != View.VISIBLE) {
            Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.view_in_alpha);
            view.startAnimation(alphaAnimation);
            view.setVisibility(View.VISIBLE);
        }
    }

    //隐藏view alpha
    public void hideViewByAlpha(View view){
        if(this.view!=null && view.getVisibility() != View.GONE) {
            Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.view_out_alpha);
            view.startAnimation(alphaAnimation);
            view.setVisibility(View.GONE);
        }
    }

    public void initOrderData() {
        // Orders are loaded only for a logged-in user; otherwise the list is emptied.
        if(SharedUtils.getBoolean("UserIsLogin", false)) {
            showProgress();
            getGoodsPageMsg(true);
        }else{
            orderAdapter.clearDatas();
            orderAdapter.notifyDataSetChanged();
        }
    }

    // 获取待抢订单列表(分页)
    public void getGoodsPageMsg(boolean isRefresh) {
        pageNo = isRefresh?1:pageNo+1;
        // Stored coordinates are used, with fixed defaults when nothing is stored.
        String longitude = SharedUtils.getString("LocationLong", "106.539814");
        String latitude = SharedUtils.getString("LocationLat", "29.634476");
        APIManager.pageGrabWaitOrder(context, longitude, latitude, sortField, sortType, pageNo, Constants.PAGESIZE, new OKHttpCallBack<Page<GrabOrder>>() {
            @Override
            public void onSuccess(Page<GrabOrder> goodsPages,String response) {
                refreshGoodsData(goodsPages);
                onSucc();
            }

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                refreshGoodsData(null);
                onFail(e);
            }
        });
    }

    private void refreshGoodsData(Page<GrabOrder> goodsPages) {
        hindPrgress();
        boolean state = goodsPages != null;
        // Page 1 clears the adapter even on failure, so a failed refresh leaves an empty list and
        // shows the no-order state.
        if(pageNo == 1) {
            view.refreshFinish(state);
            orderAdapter.clearDatas();
        }else{
            view.loadmoreFinish(state);
        }
        if(state) {
            orderAdapter.addDatas(goodsPages.result);
            // Current page 2 of last page 5 enables pull-up loading; 5 of 5 disables it.
            boolean hasMore = goodsPages.currentPageNo < goodsPages.lastPageNo;
            view.setPullLoadEnable(hasMore);
            pageNo = goodsPages.currentPageNo;
        }else if(pageNo > 1) {
            // 加载更多失败,退回页码,下次仍加载这一页
            pageNo--;
        }
        orderAdapter.notifyDataSetChanged();
        if (orderAdapter.getCount() == 0) {
            view.setNoOrder();
        }else{
            view.setOrderView();
        }
    }

    //按哪些条件显示订单列表
    public void changeFilter(int checkedID) {
        // An unknown ID keeps the current field but still reloads from page 1.
        switch (checkedID){
            case 0:
                sortField = "orderTime";
                break;
            case 1:
                sortField = "expressFee";
                break;
            case 2:
                sortField = "custDistance";
                break;
        }
        showProgress();
        getGoodsPageMsg(true);
    }

    public void setFilterSortState(ImageView iv_filter_sort, String str_sort) {
        if("asc".equals(str_sort)){
            iv_filter_sort.setImageResource(R.drawable.icon_sort_up);
        }else if("desc".equals(str_sort)){
            iv_filter_sort.setImageResource(R.drawable.icon_sort_down);
        }else{
            // Any value other than "asc" or "desc" shows the up icon, yet it is still stored and
            // sent as sortType.
            iv_filter_sort.setImageResource(R.drawable.icon_sort_up);
        }
        this.sortType = str_sort;
    }
}
