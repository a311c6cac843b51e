/*
 * Binds the deposit payment screen's views to the activity. inject looks up each required view by
 * id in the source and casts it into the matching field, then wires the confirm button to the
 * activity's onClick through a debouncing listener. reset nulls the four view fields. The confirm
 * button is looked up only to attach its listener and is never stored, so reset has nothing to
 * clear for it.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class PayDepositActivity$$ViewInjector<T extends PayDepositActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_type_list, "field 'payTypeList'");
    target.payTypeList = finder.castView(view, R.id.pay_type_list, "field 'payTypeList'");
    view = finder.findRequiredView(source, R.id.deposit_money, "field 'depositMoney'");
    target.depositMoney = finder.castView(view, R.id.deposit_money, "field 'depositMoney'");
    view = finder.findRequiredView(source, R.id.pay_deposit_tip, "field 'payDepositTip'");
    target.payDepositTip = finder.castView(view, R.id.pay_deposit_tip, "field 'payDepositTip'");
    view = finder.findRequiredView(source, R.id.pay_deposit_all_layout, "field 'payDepositAllLayout'");
    target.payDepositAllLayout = finder.castView(view, R.id.pay_deposit_all_layout, "field 'payDepositAllLayout'");
    // The debouncing listener filters out quick repeat taps before forwarding to onClick.
    view = finder.findRequiredView(source, R.id.confirm_pay, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
  }

  @Override public void reset(T target) {
    target.payTypeList = null;
    target.depositMoney = null;
    target.payDepositTip = null;
    target.payDepositAllLayout = null;
  }
}
