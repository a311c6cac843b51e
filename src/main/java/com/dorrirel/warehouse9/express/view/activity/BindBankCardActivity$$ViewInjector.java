/*
 * Binds the bank-card form's five fields to views found in the given source and clears them on
 * reset. Each id is resolved with findRequiredView and cast with castView to the field's declared
 * type, so a missing view or one of another type stops injection with the quoted description. Two
 * views, the bank name and the next button, serve both as fields and as click sources. After the
 * field is assigned, the same view gets a debounced listener that forwards to target.onClick,
 * where the id decides the action.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class BindBankCardActivity$$ViewInjector<T extends com.dorrirel.warehouse9.express.view.activity.BindBankCardActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both the field and the method because this single lookup supplies
        // both.
        view = finder.findRequiredView(source, R.id.bank_name, "field 'bankName' and method 'onClick'");
        target.bankName = (TextView) finder.castView(view, R.id.bank_name, "field 'bankName'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.put_bankcard_edit, "field 'putBankcardEdit'");
        target.putBankcardEdit = (DrawableEditText) finder.castView(view, R.id.put_bankcard_edit, "field 'putBankcardEdit'");
        view = finder.findRequiredView(source, R.id.put_phonenum_edit, "field 'putPhonenumEdit'");
        target.putPhonenumEdit = (DrawableEditText) finder.castView(view, R.id.put_phonenum_edit, "field 'putPhonenumEdit'");
        view = finder.findRequiredView(source, R.id.agree_service_text, "field 'agreeServiceText'");
        target.agreeServiceText = (TextView) finder.castView(view, R.id.agree_service_text, "field 'agreeServiceText'");
        view = finder.findRequiredView(source, R.id.next_text, "field 'nextText' and method 'onClick'");
        target.nextText = (TextView) finder.castView(view, R.id.next_text, "field 'nextText'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClick(p0);
            }
          });
      }

  @Override public void reset(T target) {
    target.bankName = null;
    target.putBankcardEdit = null;
    target.putPhonenumEdit = null;
    target.agreeServiceText = null;
    target.nextText = null;
  }
}
