/*
 * Binds the deposit screen's views into a DepositActivity. inject finds each required view by id
 * in source, casts it to the field's type and stores it on the target. It also gives the
 * confirm-pay button a debouncing listener that forwards to the target's onClick. reset nulls the
 * four view fields; the listener set on the button is left in place.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class DepositActivity$$ViewInjector<T extends DepositActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deposit_money, "field 'depositMoney'");
    target.depositMoney = (TextView) finder.castView(view, R.id.deposit_money, "field 'depositMoney'");
    view = finder.findRequiredView(source, R.id.deposit_money_add, "field 'depositMoneyAdd'");
    target.depositMoneyAdd = (DrawableEditText) finder.castView(view, R.id.deposit_money_add, "field 'depositMoneyAdd'");
    view = finder.findRequiredView(source, R.id.deposit_tip, "field 'depositTip'");
    target.depositTip = (TextView) finder.castView(view, R.id.deposit_tip, "field 'depositTip'");
    view = finder.findRequiredView(source, R.id.deposit_all_layout, "field 'depositAllLayout'");
    target.depositAllLayout = (RelativeLayout) finder.castView(view, R.id.deposit_all_layout, "field 'depositAllLayout'");
    // The confirm button is looked up only to attach its listener, so no field holds it; the
    // description names the method so that a missing view reports which binding needed it.
    view = finder.findRequiredView(source, R.id.deposit_comfirm_pay, "method 'onClick'");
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
    target.depositMoney = null;
    target.depositMoneyAdd = null;
    target.depositTip = null;
    target.depositAllLayout = null;
  }
}
