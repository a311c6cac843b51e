/*
 * Binds AccountActivity's views and clicks. inject looks up each id in source as a required view,
 * casts it into the matching target field where there is one, and attaches debounced listeners
 * that all call target.onClick. reset clears only the five view fields and leaves the listeners on
 * the views. The six click ids match the @OnClick list in AccountActivity.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrirel.warehouse9.express.R;

public class AccountActivity$$ViewInjector<T extends AccountActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.photo, "field 'userPhoto'");
		target.userPhoto=(ImageView) finder.castView(view, R.id.photo, "field 'userPhoto'");
		view = finder.findRequiredView(source, R.id.mobile, "field 'userMobile'");
		target.userMobile=(TextView) finder.castView(view, R.id.mobile, "field 'userMobile'");
		view = finder.findRequiredView(source, R.id.nickName, "field 'userName'");
		target.userName=(TextView) finder.castView(view, R.id.nickName, "field 'userName'");
		// login_out is both a field and a click source, so its description string names both.
		view = finder.findRequiredView(source, R.id.login_out, "field 'loginOut' and method 'onClick'");
		target.loginOut=(TextView) finder.castView(view, R.id.login_out, "field 'loginOut'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.wx_account, "field 'wxAccount'");
		target.wxAccount=(TextView) finder.castView(view, R.id.wx_account, "field 'wxAccount'");
		// The remaining layouts only take clicks; no field holds them, so reset has nothing to
		// clear for them.
		view = finder.findRequiredView(source, R.id.photo_layout, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.mobile_layout, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.nickName_layout, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.update_password, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = finder.findRequiredView(source, R.id.wx_account_layout, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}
	@Override
	public void reset(T target) {
		target.userPhoto=null;
		target.userMobile=null;
		target.userName=null;
		target.loginOut=null;
		target.wxAccount=null;
	}
}
