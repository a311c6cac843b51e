/*
 * Binds four views of PaymentDialog's layout by id to its fields, and routes confirm_pay clicks to
 * the dialog's onClick through a listener that drops rapid repeat clicks. Every lookup is
 * required, so a missing id fails injection with an error naming the field. reset sets the same
 * four fields back to null.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class PaymentDialog$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.widget.PaymentDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_type_list, "field 'payTypeList'");
    target.payTypeList = finder.castView(view, R.id.pay_type_list, "field 'payTypeList'");
    view = finder.findRequiredView(source, R.id.confirm_pay, "field 'confirmPay' and method 'onClick'");
    target.confirmPay = finder.castView(view, R.id.confirm_pay, "field 'confirmPay'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    view = finder.findRequiredView(source, R.id.confirm_pay_money, "field 'confirmPayMoney'");
    target.confirmPayMoney = finder.castView(view, R.id.confirm_pay_money, "field 'confirmPayMoney'");
  }

  @Override public void reset(T target) {
    target.payTypeList = null;
    target.confirmPay = null;
    target.loading = null;
    target.confirmPayMoney = null;
  }
}
