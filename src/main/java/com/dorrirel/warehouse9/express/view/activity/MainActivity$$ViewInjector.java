/*
 * Wires the views of MainActivity's layout into its fields and routes clicks on five views to its
 * onClick method, with reset clearing the fields again. The inject method looks each id up in the
 * source through the ButterKnife Finder. Views with a field are cast to that field's type. Views
 * with a click binding get a debouncing listener that forwards to MainActivity.onClick.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails with the quoted description when the id is absent from the
   * source. So every id listed here must exist in the inflated layout before MainActivity can
   * start.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.main_user, "field 'mainUser'");
    target.mainUser = finder.castView(view, R.id.main_user, "field 'mainUser'");
    view = finder.findRequiredView(source, R.id.main_point, "field 'mainPoint'");
    // mainPoint is declared as a plain View, so the found view is stored without a castView step.
    target.mainPoint = view;
    view = finder.findRequiredView(source, R.id.main_switch, "field 'mainSwitch' and method 'onClick'");
    target.mainSwitch = finder.castView(view, R.id.main_switch, "field 'mainSwitch'");
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, then passes the view to the activity's shared onClick, which dispatches on
    // the view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_all, "field 'mainAll'");
    target.mainAll = finder.castView(view, R.id.main_all, "field 'mainAll'");
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawerLayout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.user_photo, "field 'userPhoto'");
    target.userPhoto = finder.castView(view, R.id.user_photo, "field 'userPhoto'");
    view = finder.findRequiredView(source, R.id.user_authen_state, "field 'userAuthenState'");
    target.userAuthenState = finder.castView(view, R.id.user_authen_state, "field 'userAuthenState'");
    view = finder.findRequiredView(source, R.id.user_mobile, "field 'userMobile'");
    target.userMobile = finder.castView(view, R.id.user_mobile, "field 'userMobile'");
    view = finder.findRequiredView(source, R.id.user_isWorking, "field 'userIsWorking' and method 'onClick'");
    target.userIsWorking = finder.castView(view, R.id.user_isWorking, "field 'userIsWorking'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_list, "field 'menuList'");
    target.menuList = finder.castView(view, R.id.menu_list, "field 'menuList'");
    view = finder.findRequiredView(source, R.id.menu_all, "field 'menuAll'");
    target.menuAll = finder.castView(view, R.id.menu_all, "field 'menuAll'");
    // main_logo, main_user_layout and user_photo_layout have no field. They are looked up only so
    // their clicks reach onClick.
    view = finder.findRequiredView(source, R.id.main_logo, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.main_user_layout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_photo_layout, "method 'onClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the twelve fields are nulled. Click listeners set in inject stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mainContent = null;
    target.mainUser = null;
    target.mainPoint = null;
    target.mainSwitch = null;
    target.mainAll = null;
    target.drawerLayout = null;
    target.userPhoto = null;
    target.userAuthenState = null;
    target.userMobile = null;
    target.userIsWorking = null;
    target.menuList = null;
    target.menuAll = null;
  }
}
