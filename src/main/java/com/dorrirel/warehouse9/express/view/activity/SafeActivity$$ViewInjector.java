/*
 * Binds the account safety screen's views to SafeActivity. inject finds each required view by id
 * and casts eleven of them into the activity's fields. Four views get a debouncing listener that
 * forwards to the single onClick: user authentication, bank card, mobile layout and cash deposit.
 * onClick tells these four apart by view id. reset nulls the eleven fields and leaves the
 * listeners on the views.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class SafeActivity$$ViewInjector<T extends SafeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the handler, so a missing-view error from
    // findRequiredView points at both uses.
    view = finder.findRequiredView(source, R.id.user_authentication, "field 'userAuthentication' and method 'onClick'");
    target.userAuthentication = finder.castView(view, R.id.user_authentication, "field 'userAuthentication'");
    // Each view gets its own listener instance, but all of them call the same onClick.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.bind_bankcard, "field 'bindBankcard' and method 'onClick'");
    target.bindBankcard = finder.castView(view, R.id.bind_bankcard, "field 'bindBankcard'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    // The mobile text is display-only; the mobile_layout row that follows is the tappable part.
    view = finder.findRequiredView(source, R.id.mobile, "field 'mobile'");
    target.mobile = finder.castView(view, R.id.mobile, "field 'mobile'");
    view = finder.findRequiredView(source, R.id.mobile_layout, "field 'mobileLayout' and method 'onClick'");
    target.mobileLayout = finder.castView(view, R.id.mobile_layout, "field 'mobileLayout'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    // From here to the cash deposit row, the views are display targets that SafeActivity's
    // SafeView setters write into.
    view = finder.findRequiredView(source, R.id.safe_authen_state, "field 'safeAuthenState'");
    target.safeAuthenState = finder.castView(view, R.id.safe_authen_state, "field 'safeAuthenState'");
    view = finder.findRequiredView(source, R.id.safe_authen_name, "field 'safeAuthenName'");
    target.safeAuthenName = finder.castView(view, R.id.safe_authen_name, "field 'safeAuthenName'");
    view = finder.findRequiredView(source, R.id.safe_authen_card, "field 'safeAuthenCard'");
    target.safeAuthenCard = finder.castView(view, R.id.safe_authen_card, "field 'safeAuthenCard'");
    view = finder.findRequiredView(source, R.id.safe_cash_deposit_state, "field 'safeCashDepositState'");
    target.safeCashDepositState = finder.castView(view, R.id.safe_cash_deposit_state, "field 'safeCashDepositState'");
    view = finder.findRequiredView(source, R.id.safe_cash_deposit_number, "field 'safeCashDepositNumber'");
    target.safeCashDepositNumber = finder.castView(view, R.id.safe_cash_deposit_number, "field 'safeCashDepositNumber'");
    // The failure reason text and its enclosing layout are separate fields. SafeActivity toggles
    // the layout's visibility and writes the text.
    view = finder.findRequiredView(source, R.id.deposit_fail_reason_detail, "field 'depositFailReasonDetail'");
    target.depositFailReasonDetail = finder.castView(view, R.id.deposit_fail_reason_detail, "field 'depositFailReasonDetail'");
    view = finder.findRequiredView(source, R.id.deposit_fail_reason, "field 'depositFailReason'");
    target.depositFailReason = finder.castView(view, R.id.deposit_fail_reason, "field 'depositFailReason'");
    // The cash deposit row is looked up only for its click listener. It has no field, so reset
    // does not touch it.
    view = finder.findRequiredView(source, R.id.safe_cash_deposit, "method 'onClick'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
  }

  /**
   * Clears exactly the fields inject assigned. Listeners set on the views are not removed.
   */
  @Override public void reset(T target) {
    target.userAuthentication = null;
    target.bindBankcard = null;
    target.mobile = null;
    target.mobileLayout = null;
    target.safeAuthenState = null;
    target.safeAuthenName = null;
    target.safeAuthenCard = null;
    target.safeCashDepositState = null;
    target.safeCashDepositNumber = null;
    target.depositFailReasonDetail = null;
    target.depositFailReason = null;
  }
}
