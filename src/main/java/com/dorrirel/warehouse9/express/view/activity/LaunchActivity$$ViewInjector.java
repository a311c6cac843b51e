/*
 * Wires the launch screen's loading text, animated loading image and update progress bar into a
 * LaunchActivity's fields, each through findRequiredView, which throws if the id is missing from
 * the inflated layout. No click listeners are set, and reset nulls the three fields.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class LaunchActivity$$ViewInjector<T extends LaunchActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.launch_loading_text, "field 'launchLoadingText'");
    target.launchLoadingText = finder.castView(view, R.id.launch_loading_text, "field 'launchLoadingText'");
    view = finder.findRequiredView(source, R.id.launch_loading, "field 'launchLoading'");
    target.launchLoading = finder.castView(view, R.id.launch_loading, "field 'launchLoading'");
    view = finder.findRequiredView(source, R.id.launch_update_progress, "field 'launchUpdateProgress'");
    target.launchUpdateProgress = finder.castView(view, R.id.launch_update_progress, "field 'launchUpdateProgress'");
  }

  /**
   * This clears only the references that inject stored and leaves the views themselves untouched.
   */
  @Override public void reset(T target) {
    target.launchLoadingText = null;
    target.launchLoading = null;
    target.launchUpdateProgress = null;
  }
}
