/*
 * Binds the web view and the loading image to their ids in the given source. Injection stops with
 * the quoted description if either view is missing or of the wrong type, and reset nulls both
 * fields.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dorrirel.library.view.widget.ProgressWebView;
import com.dorrirel.warehouse9.express.R;

public class CommonWebActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.CommonWebActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.web_content, "field 'webContent'");
        target.webContent = (ProgressWebView) finder.castView(view, R.id.web_content, "field 'webContent'");
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        // The image's drawable is later cast to AnimationDrawable, so this view must carry an
        // animation drawable.
        target.loading = (ImageView) finder.castView(view, R.id.loading, "field 'loading'");
      }

  @Override public void reset(T target) {
    target.webContent = null;
    target.loading = null;
  }
}
