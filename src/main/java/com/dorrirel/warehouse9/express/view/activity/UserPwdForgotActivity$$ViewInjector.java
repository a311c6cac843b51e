/*
 * Binds the forgot-password screen's views to the fields of UserPwdForgotActivity and routes taps
 * on four of them to its onClick. inject looks up each id in source through the Finder, casts the
 * view to the field's type and stores it on target. The captcha_get, password_eye,
 * password_confirm_eye and find views also get a click listener. reset later clears every field it
 * assigned, so the activity stops holding the views.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class UserPwdForgotActivity$$ViewInjector<T extends UserPwdForgotActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup means the layout must contain every id used here; the quoted description
    // only names the field and method in the failure message when an id is missing.
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.captcha, "field 'captcha'");
    target.captcha = finder.castView(view, R.id.captcha, "field 'captcha'");
    view = finder.findRequiredView(source, R.id.captcha_get, "field 'captchaGet' and method 'onClick'");
    target.captchaGet = finder.castView(view, R.id.captcha_get, "field 'captchaGet'");
    // The debouncing listener suppresses rapid repeated clicks before it calls doClick, so a quick
    // double tap cannot start two captcha requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // All four listeners forward to the same target.onClick, which tells the views apart by
          // getId.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.password_eye, "field 'passwordEye' and method 'onClick'");
    target.passwordEye = finder.castView(view, R.id.password_eye, "field 'passwordEye'");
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
    view = finder.findRequiredView(source, R.id.find, "field 'find' and method 'onClick'");
    target.find = finder.castView(view, R.id.find, "field 'find'");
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
   * Clears all eight fields that inject set; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.tel = null;
    target.captcha = null;
    target.captchaGet = null;
    target.password = null;
    target.passwordEye = null;
    target.passwordConfirm = null;
    target.passwordConfirmEye = null;
    target.find = null;
  }
}
