/*
 * Binds the single text field to the view with id text in the given source, failing with the
 * quoted description if that view is missing or is not a TextView, and nulls the field on reset.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class CommonTextActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.CommonTextActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text, "field 'text'");
        target.text = (TextView) finder.castView(view, R.id.text, "field 'text'");
      }

  @Override public void reset(T target) {
    target.text = null;
  }
}
