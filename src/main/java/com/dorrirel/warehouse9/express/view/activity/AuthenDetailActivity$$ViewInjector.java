/*
 * Binds the detail screen's six TextView fields and its confirm button to views found in the given
 * source, and clears those fields on reset. inject looks up each id with findRequiredView, casts
 * the result with castView to the field's type, and assigns it to the target. The quoted
 * description is what the finder reports when a view is missing or of another type. The confirm
 * button gets no field, only a click listener that forwards to target.onClick. reset nulls the six
 * fields but leaves that listener in place.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class AuthenDetailActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.AuthenDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.authen_detail_name, "field 'authenDetailName'");
        target.authenDetailName = (TextView) finder.castView(view, R.id.authen_detail_name, "field 'authenDetailName'");
        view = finder.findRequiredView(source, R.id.authen_detail_card, "field 'authenDetailCard'");
        target.authenDetailCard = (TextView) finder.castView(view, R.id.authen_detail_card, "field 'authenDetailCard'");
        view = finder.findRequiredView(source, R.id.authen_detail_mobile, "field 'authenDetailMobile'");
        target.authenDetailMobile = (TextView) finder.castView(view, R.id.authen_detail_mobile, "field 'authenDetailMobile'");
        view = finder.findRequiredView(source, R.id.authen_detail_contacts_name, "field 'authenDetailContactsName'");
        target.authenDetailContactsName = (TextView) finder.castView(view, R.id.authen_detail_contacts_name, "field 'authenDetailContactsName'");
        view = finder.findRequiredView(source, R.id.authen_detail_contacts_mobile, "field 'authenDetailContactsMobile'");
        target.authenDetailContactsMobile = (TextView) finder.castView(view, R.id.authen_detail_contacts_mobile, "field 'authenDetailContactsMobile'");
        view = finder.findRequiredView(source, R.id.auth_state, "field 'authState'");
        target.authState = (TextView) finder.castView(view, R.id.auth_state, "field 'authState'");
        // Looked up only for its click handler, so the view stays local and reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.authen_detail_confirm, "method 'onClick'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              // target is final so this anonymous listener can reach it; each debounced click is
              // passed on with the clicked view.
              target.onClick(p0);
            }
          });
      }

  @Override public void reset(T target) {
    target.authenDetailName = null;
    target.authenDetailCard = null;
    target.authenDetailMobile = null;
    target.authenDetailContactsName = null;
    target.authenDetailContactsMobile = null;
    target.authState = null;
  }
}
