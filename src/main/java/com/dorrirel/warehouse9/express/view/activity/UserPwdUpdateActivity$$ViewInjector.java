/*
 * Connects the change-password layout to UserPwdUpdateActivity: inject finds each view by id in
 * source, casts it to the field's type and assigns it to target, and reset nulls those fields
 * again. The three eye icons and the update button also get click listeners that forward to
 * target.onClick, so one method handles every tap on this screen.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class UserPwdUpdateActivity$$ViewInjector<T extends UserPwdUpdateActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup needs this id in the inflated layout; the description string is only used
    // to name the field in the error raised when it is absent.
    view = finder.findRequiredView(source, R.id.old_password, "field 'oldPassword'");
    target.oldPassword = finder.castView(view, R.id.old_password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.old_password_eye, "field 'oldPasswordEye' and method 'onClick'");
    target.oldPasswordEye = finder.castView(view, R.id.old_password_eye, "field 'oldPasswordEye'");
    // Repeated taps that come in a quick burst are collapsed by the debouncing listener, so one
    // burst becomes one onClick call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.new_password, "field 'newPassword'");
    target.newPassword = finder.castView(view, R.id.new_password, "field 'newPassword'");
    view = finder.findRequiredView(source, R.id.new_password_eye, "field 'newPasswordEye' and method 'onClick'");
    target.newPasswordEye = finder.castView(view, R.id.new_password_eye, "field 'newPasswordEye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.password_confirm, "field 'passwordConfirm'");
    target.passwordConfirm = finder.castView(view, R.id.password_confirm, "field 'passwordConfirm'");
    view = finder.findRequiredView(source, R.id.password_confirm_eye, "field 'passwordConfirmEye' and method 'onClick'");
    target.passwordConfirmEye = finder.castView(view, R.id.password_confirm_eye, "field 'passwordConfirmEye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.update, "field 'update' and method 'onClick'");
    // Tapping update leads to the password-change request, which is why the click goes through the
    // same debounced path as the eye icons.
    target.update = finder.castView(view, R.id.update, "field 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls all seven injected fields; it does not remove the listeners set on the views.
   */
  @Override public void reset(T target) {
    target.oldPassword = null;
    target.oldPasswordEye = null;
    target.newPassword = null;
    target.newPasswordEye = null;
    target.passwordConfirm = null;
    target.passwordConfirmEye = null;
    target.update = null;
  }
}
