/*
 * Binds the login screen to a UserLoginActivity. The eye icon, the phone and password inputs, the
 * weixinLogin row and the login button are stored in the target's fields. Five views get a
 * debouncing listener that calls the same onClick, which tells them apart by id: the eye, the
 * weixinLogin row, the login button, the register link and the forgotten password link.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class UserLoginActivity$$ViewInjector<T extends UserLoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click listener, which is why the description names
    // both. The same pattern repeats for weixinLogin and loginButton.
    view = finder.findRequiredView(source, R.id.password_eye, "field 'passwordEye' and method 'onClick'");
    target.passwordEye = (ImageView) finder.castView(view, R.id.password_eye, "field 'passwordEye'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = (DrawableEditText) finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = (DrawableEditText) finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.weixin_login, "field 'weixinLogin' and method 'onClick'");
    target.weixinLogin = (LinearLayout) finder.castView(view, R.id.weixin_login, "field 'weixinLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.login, "field 'loginButton' and method 'onClick'");
    target.loginButton = (TextView) finder.castView(view, R.id.login, "field 'loginButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The register and forgotten password links are only given listeners and are not stored in
    // fields.
    view = finder.findRequiredView(source, R.id.tel_register, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.password_forget_find, "method 'onClick'");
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
   * Only field references are dropped; the listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.passwordEye = null;
    target.tel = null;
    target.password = null;
    target.weixinLogin = null;
    target.loginButton = null;
  }
}
