/*
 * Binds the tab pager view with id message_tab_view into MsgCommentActivity.messageTabView when
 * ButterKnife injects the activity, and clears that field again on reset.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrirel.library.view.widget.TabPagerView;
import com.dorrirel.warehouse9.express.R;

public class MsgCommentActivity$$ViewInjector<T extends MsgCommentActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the field description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.message_tab_view, "field 'messageTabView'");
    target.messageTabView = finder.castView(view, R.id.message_tab_view, "field 'messageTabView'");
  }

  @Override public void reset(T target) {
    target.messageTabView = null;
  }
}
