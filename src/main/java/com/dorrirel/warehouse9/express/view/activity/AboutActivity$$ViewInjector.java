/*
 * Binds AboutActivity's two views: inject finds version_code and about_qrcode in source as
 * required views and casts them into the TextView and ImageView fields, and reset sets both fields
 * back to null.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class AboutActivity$$ViewInjector<T extends AboutActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// The description string names the field in the finder's error when the id is missing or
		// the cast fails.
		view = finder.findRequiredView(source, R.id.version_code, "field 'versionCode'");
		target.versionCode=(TextView) finder.castView(view, R.id.version_code, "field 'versionCode'");
		view = finder.findRequiredView(source, R.id.about_qrcode, "field 'aboutQrcode'");
		target.aboutQrcode=(ImageView) finder.castView(view, R.id.about_qrcode, "field 'aboutQrcode'");
	}
	@Override
	public void reset(T target) {
		target.versionCode=null;
		target.aboutQrcode=null;
	}
}
