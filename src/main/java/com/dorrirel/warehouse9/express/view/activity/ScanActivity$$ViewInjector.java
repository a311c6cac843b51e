/*
 * Binds ScanActivity's five view fields and its two click handlers from the inflated layout.
 * inject looks up each view by id as a required view, so a missing id makes ButterKnife throw; the
 * description string names the field or method in that error. Each field view is then cast to the
 * field's declared type. The submit and again views get a DebouncingOnClickListener that forwards
 * to target.onClick, which filters rapid repeat taps. reset only nulls the fields and leaves the
 * listeners on the views.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class ScanActivity$$ViewInjector<T extends ScanActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup and cast use the same id, so a view of the wrong class fails at the cast with the
    // field named in the message.
    view = finder.findRequiredView(source, R.id.scan_radio_pick, "field 'scanRadioPick'");
    target.scanRadioPick = finder.castView(view, R.id.scan_radio_pick, "field 'scanRadioPick'");
    view = finder.findRequiredView(source, R.id.scan_radio_return, "field 'scanRadioReturn'");
    target.scanRadioReturn = finder.castView(view, R.id.scan_radio_return, "field 'scanRadioReturn'");
    view = finder.findRequiredView(source, R.id.scan_radio_confirm, "field 'scanRadioConfirm'");
    target.scanRadioConfirm = finder.castView(view, R.id.scan_radio_confirm, "field 'scanRadioConfirm'");
    view = finder.findRequiredView(source, R.id.scan_radio_group, "field 'scanRadioGroup'");
    target.scanRadioGroup = finder.castView(view, R.id.scan_radio_group, "field 'scanRadioGroup'");
    view = finder.findRequiredView(source, R.id.scan_order_number, "field 'scanOrderNumber'");
    target.scanOrderNumber = finder.castView(view, R.id.scan_order_number, "field 'scanOrderNumber'");
    view = finder.findRequiredView(source, R.id.scan_submit, "method 'onClick'");
    // Both buttons share one target method, so ScanActivity.onClick must tell them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scan_again, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing the fields drops the activity's references to the views; the click listeners set in
   * inject stay attached.
   */
  @Override public void reset(T target) {
    target.scanRadioPick = null;
    target.scanRadioReturn = null;
    target.scanRadioConfirm = null;
    target.scanRadioGroup = null;
    target.scanOrderNumber = null;
  }
}
