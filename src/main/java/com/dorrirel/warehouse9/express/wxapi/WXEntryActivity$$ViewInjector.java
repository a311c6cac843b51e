/*
 * Binds the required view with id loading to the activity's loading field on inject, failing if
 * that view is absent, and clears the field on reset.
 */
package com.dorrirel.warehouse9.express.wxapi;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class WXEntryActivity$$ViewInjector<T extends WXEntryActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override public void reset(T target) {
    target.loading = null;
  }
}
