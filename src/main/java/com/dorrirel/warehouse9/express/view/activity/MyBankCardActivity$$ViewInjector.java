/*
 * Binds a MyBankCardActivity's card list, its bottom selection panel and that panel's background
 * view to fields. Clicks on the delete and cancel views go to the activity's onClick through
 * debouncing listeners. Every lookup uses findRequiredView, which throws when an id is absent from
 * the layout.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class MyBankCardActivity$$ViewInjector<T extends MyBankCardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_listview, "field 'showListview'");
    target.showListview = finder.castView(view, R.id.show_listview, "field 'showListview'");
    view = finder.findRequiredView(source, R.id.mybandcard_select, "field 'mybandcardSelect'");
    target.mybandcardSelect = finder.castView(view, R.id.mybandcard_select, "field 'mybandcardSelect'");
    view = finder.findRequiredView(source, R.id.mybandcard_bg, "field 'mybandcardBg'");
    // This field is declared as a plain View, so the found view is stored without a cast.
    target.mybandcardBg = view;
    // Delete and cancel are bound for clicks only and get no field, so reset has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.delete_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel_text, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.showListview = null;
    target.mybandcardSelect = null;
    target.mybandcardBg = null;
  }
}
