/*
 * Binds the WeChat detail screen. The bind_account view is stored in the activity's bindAccount
 * field, and clicks on bind_again are forwarded through a debouncing listener to the activity's
 * OnClick. Both views are required, so a layout without either id fails at inject time.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class WxDetailActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.WxDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.bind_account, "field 'bindAccount'");
        target.bindAccount = (TextView) finder.castView(view, R.id.bind_account, "field 'bindAccount'");
        view = finder.findRequiredView(source, R.id.bind_again, "method 'OnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Only the field is cleared; the listener stays on bind_again.
     */
    @Override public void reset(T target) {
        target.bindAccount = null;
    }
}
