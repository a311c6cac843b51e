/*
 * Binds the cash detail screen to a TakeCashDetailActivity target. inject looks up each view by
 * id, casts the card and amount labels into the target's fields, and sends clicks on the finish
 * button through a debouncing listener to the target's OnClick. reset clears only the two label
 * fields.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class TakeCashDetailActivity$$ViewInjector<T extends TakeCashDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the source,
    // so the layout must contain all three ids.
    view = finder.findRequiredView(source, R.id.cash_detail_card, "field 'cashDetailCard'");
    target.cashDetailCard = (TextView) finder.castView(view, R.id.cash_detail_card, "field 'cashDetailCard'");
    view = finder.findRequiredView(source, R.id.cash_detail_money, "field 'cashDetailMoney'");
    target.cashDetailMoney = (TextView) finder.castView(view, R.id.cash_detail_money, "field 'cashDetailMoney'");
    view = finder.findRequiredView(source, R.id.cash_detail_finish, "method 'OnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.cashDetailCard = null;
    target.cashDetailMoney = null;
  }
}
