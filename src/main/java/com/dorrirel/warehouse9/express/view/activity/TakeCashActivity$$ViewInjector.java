/*
 * Binds TakeCashActivity's three view fields and four click handlers from the inflated layout.
 * Each view is looked up as a required view, so a missing id makes ButterKnife throw with a
 * description naming the field or method. bank_name is both a field and a click source, so one
 * lookup serves both the cast and the listener. Every listener is a DebouncingOnClickListener
 * forwarding to the single target.onClick, which filters rapid repeat taps. reset nulls the fields
 * and leaves the listeners attached.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class TakeCashActivity$$ViewInjector<T extends TakeCashActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cash_amount, "field 'cashAmount'");
    target.cashAmount = finder.castView(view, R.id.cash_amount, "field 'cashAmount'");
    view = finder.findRequiredView(source, R.id.cash_blance, "field 'cashBlance'");
    target.cashBlance = finder.castView(view, R.id.cash_blance, "field 'cashBlance'");
    // The description names both bindings, so an error for this id reports the field and the
    // method together.
    view = finder.findRequiredView(source, R.id.bank_name, "field 'bankName' and method 'onClick'");
    target.bankName = finder.castView(view, R.id.bank_name, "field 'bankName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // all_takecash, take_cash and edit_card are click-only and are not stored on the target.
    view = finder.findRequiredView(source, R.id.all_takecash, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.take_cash, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_card, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The three bound fields are cleared; listeners on the views remain.
   */
  @Override public void reset(T target) {
    target.cashAmount = null;
    target.cashBlance = null;
    target.bankName = null;
  }
}
