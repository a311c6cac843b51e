/*
 * Binds the exam screen's list, scroll view and submit text view into an ExaminationActivity, and
 * routes clicks on the submit view to the target's onClick through a debouncing listener. reset
 * nulls the three view fields.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class ExaminationActivity$$ViewInjector<T extends ExaminationActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.examination_listview, "field 'examinationListview'");
    target.examinationListview = (ListView) finder.castView(view, R.id.examination_listview, "field 'examinationListview'");
    view = finder.findRequiredView(source, R.id.exam_scrollview, "field 'examScrollview'");
    target.examScrollview = (ScrollView) finder.castView(view, R.id.exam_scrollview, "field 'examScrollview'");
    // One lookup serves both the examPaper field and the click listener, which is why this
    // description names both bindings.
    view = finder.findRequiredView(source, R.id.exam_paper, "field 'examPaper' and method 'onClick'");
    target.examPaper = (TextView) finder.castView(view, R.id.exam_paper, "field 'examPaper'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.examinationListview = null;
    target.examScrollview = null;
    target.examPaper = null;
  }
}
