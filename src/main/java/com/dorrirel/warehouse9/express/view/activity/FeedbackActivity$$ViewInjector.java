/*
 * Wires four views of a FeedbackActivity to its fields and sends clicks on the submit view to the
 * activity's onClick through a debouncing listener, while reset sets the same four fields back to
 * null. inject looks up each id with findRequiredView, which throws when the id is absent, so it
 * has to run after the activity's layout is in place.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_content, "field 'feedbackContent'");
    target.feedbackContent = finder.castView(view, R.id.feedback_content, "field 'feedbackContent'");
    view = finder.findRequiredView(source, R.id.feedback_count, "field 'feedbackCount'");
    target.feedbackCount = finder.castView(view, R.id.feedback_count, "field 'feedbackCount'");
    view = finder.findRequiredView(source, R.id.feedback_mobile, "field 'feedbackMobile'");
    target.feedbackMobile = finder.castView(view, R.id.feedback_mobile, "field 'feedbackMobile'");
    view = finder.findRequiredView(source, R.id.feedback_submit, "field 'feedbackSubmit' and method 'onClick'");
    target.feedbackSubmit = finder.castView(view, R.id.feedback_submit, "field 'feedbackSubmit'");
    // The listener goes on the same view just stored in feedbackSubmit, so that one view is both a
    // bound field and the click source.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.feedbackContent = null;
    target.feedbackCount = null;
    target.feedbackMobile = null;
    target.feedbackSubmit = null;
  }
}
