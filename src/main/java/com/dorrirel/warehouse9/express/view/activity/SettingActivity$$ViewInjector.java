/*
 * Binds SettingActivity's two view fields and five click handlers from the inflated layout. Each
 * view is looked up as a required view, so a missing id makes ButterKnife throw with the
 * description naming the field or method. The toggle and the version label are cast to their
 * declared field types. The update, cache, invite, feedback and about views each get a
 * DebouncingOnClickListener that forwards to the single target.onClick, which filters rapid repeat
 * taps. reset nulls only the two fields and leaves the listeners in place.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.ToggleButton;
import com.dorrirel.warehouse9.express.R;

public class SettingActivity$$ViewInjector<T extends SettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The cast must match the ToggleButton field type, or it fails with this field named in the
    // message.
    view = finder.findRequiredView(source, R.id.moreset_switch_togglebutton, "field 'moresetSwitchTogglebutton'");
    target.moresetSwitchTogglebutton = finder.castView(view, R.id.moreset_switch_togglebutton, "field 'moresetSwitchTogglebutton'");
    view = finder.findRequiredView(source, R.id.about_version, "field 'aboutVersion'");
    target.aboutVersion = finder.castView(view, R.id.about_version, "field 'aboutVersion'");
    // Every click view below forwards to the same onClick, so SettingActivity switches on the view
    // id to choose the action.
    view = finder.findRequiredView(source, R.id.checck_update, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_cache, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.innvite_friend, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.about, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only views held in fields are cleared; the five click-only views were never stored on the
   * target.
   */
  @Override public void reset(T target) {
    target.moresetSwitchTogglebutton = null;
    target.aboutVersion = null;
  }
}
