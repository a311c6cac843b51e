/*
 * Binds the verification screen's views to an AuthenActivity so the activity can use them as
 * fields and receive its clicks. inject looks up each view by id in the source, casts it to the
 * type of the matching field and stores it, and routes clicks on seven views to the activity's
 * single onClick(View). reset undoes only the field assignments. inject must run after the
 * activity's layout is set, or the lookups fail.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;

public class AuthenActivity$$ViewInjector<T extends AuthenActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws if the id is absent from the source, using the quoted description
   * in its message. A layout missing any of these ids therefore stops injection at that id, and
   * the fields after it stay unset.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is both stored in a field and given a click listener. AuthenActivity.initView
    // later sets its own listener on the same view, which replaces this one.
    view = finder.findRequiredView(source, R.id.agree_service_text, "field 'agreeServiceText' and method 'onClick'");
    target.agreeServiceText = finder.castView(view, R.id.agree_service_text, "field 'agreeServiceText'");
    // The debouncing listener drops a second click that arrives before the first has finished,
    // then forwards the click to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    // The four photo previews bind as ImageView. The activity only makes them visible and loads
    // images into them after an upload succeeds.
    view = finder.findRequiredView(source, R.id.front_face_image, "field 'frontFaceImage'");
    target.frontFaceImage = finder.castView(view, R.id.front_face_image, "field 'frontFaceImage'");
    view = finder.findRequiredView(source, R.id.hand_id_image, "field 'handIdImage'");
    target.handIdImage = finder.castView(view, R.id.hand_id_image, "field 'handIdImage'");
    view = finder.findRequiredView(source, R.id.id_front_image, "field 'idFrontImage'");
    target.idFrontImage = finder.castView(view, R.id.id_front_image, "field 'idFrontImage'");
    view = finder.findRequiredView(source, R.id.id_back_image, "field 'idBackImage'");
    target.idBackImage = finder.castView(view, R.id.id_back_image, "field 'idBackImage'");
    view = finder.findRequiredView(source, R.id.realname_edit, "field 'nameEdit'");
    target.nameEdit = finder.castView(view, R.id.realname_edit, "field 'nameEdit'");
    view = finder.findRequiredView(source, R.id.id_number_edit, "field 'idNumberEdit'");
    target.idNumberEdit = finder.castView(view, R.id.id_number_edit, "field 'idNumberEdit'");
    // castView returns the type of the field it is assigned to, so the two contact fields come
    // back as DrawableEditText rather than plain EditText.
    view = finder.findRequiredView(source, R.id.contacts_name, "field 'contactsNameED'");
    target.contactsNameED = finder.castView(view, R.id.contacts_name, "field 'contactsNameED'");
    view = finder.findRequiredView(source, R.id.contacts_phone, "field 'contactsPhoneED'");
    target.contactsPhoneED = finder.castView(view, R.id.contacts_phone, "field 'contactsPhoneED'");
    // The next button and the five layouts below are bound for clicks only. No field holds them,
    // and reset does not touch them.
    view = finder.findRequiredView(source, R.id.next_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.front_face_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hand_id_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_front_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_back_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contacts_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the nine view fields but leaves the click listeners attached to their views.
   */
  @Override public void reset(T target) {
    target.agreeServiceText = null;
    target.frontFaceImage = null;
    target.handIdImage = null;
    target.idFrontImage = null;
    target.idBackImage = null;
    target.nameEdit = null;
    target.idNumberEdit = null;
    target.contactsNameED = null;
    target.contactsPhoneED = null;
  }
}
