/*
 * Binds the wallet screen's views into a WalletActivity. Four views are looked up by id, cast and
 * stored in its fields, and the take_cash view gets a click listener that forwards to the
 * activity's onClick. Each lookup is required, so a layout that lacks one of these ids fails at
 * inject time, with the quoted field or method name in the message. reset clears the four fields.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class WalletActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.WalletActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.wallet_list, "field 'walletList'");
        target.walletList = (ListView) finder.castView(view, R.id.wallet_list, "field 'walletList'");
        view = finder.findRequiredView(source, R.id.balance, "field 'balance'");
        target.balance = (TextView) finder.castView(view, R.id.balance, "field 'balance'");
        view = finder.findRequiredView(source, R.id.wallet_no_info, "field 'walletNoInfo'");
        target.walletNoInfo = (TextView) finder.castView(view, R.id.wallet_no_info, "field 'walletNoInfo'");
        view = finder.findRequiredView(source, R.id.wallet_all_layout, "field 'walletAllLayout'");
        target.walletAllLayout = (LinearLayout) finder.castView(view, R.id.wallet_all_layout, "field 'walletAllLayout'");
        view = finder.findRequiredView(source, R.id.take_cash, "method 'onClick'");
        // The debouncing listener drops a click that follows another too quickly, so a double tap
        // calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.walletList = null;
        target.balance = null;
        target.walletNoInfo = null;
        target.walletAllLayout = null;
    }
}
