/*
 * Binds the phone binding screen of a UserMobileActivity. The phone and captcha inputs and the
 * captcha request and bind buttons are stored in the target's fields. The two buttons each get a
 * debouncing listener that forwards to the target's single onClick, which tells them apart by id.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class UserMobileActivity$$ViewInjector<T extends UserMobileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = (DrawableEditText) finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.captcha, "field 'captcha'");
    target.captcha = (DrawableEditText) finder.castView(view, R.id.captcha, "field 'captcha'");
    // The captcha_get view is looked up once and used for both the field and the listener, hence
    // the combined description.
    view = finder.findRequiredView(source, R.id.captcha_get, "field 'captchaGet' and method 'onClick'");
    target.captchaGet = (TextView) finder.castView(view, R.id.captcha_get, "field 'captchaGet'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tel_bind, "field 'telBind' and method 'onClick'");
    target.telBind = (TextView) finder.castView(view, R.id.tel_bind, "field 'telBind'");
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
   * Clears all four field references; the listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.tel = null;
    target.captcha = null;
    target.captchaGet = null;
    target.telBind = null;
  }
}
