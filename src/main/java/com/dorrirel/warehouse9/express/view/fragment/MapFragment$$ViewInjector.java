/*
 * Binds MapFragment's views: inject finds the map view and the waiting-delivery layout in source,
 * stores them on the target, and sends clicks on the waiting-delivery layout and the locate view
 * to target.onClick through a debouncing listener. reset nulls both fields again.
 */
package com.dorrirel.warehouse9.express.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.baidu.mapapi.map.MapView;
import com.dorrirel.warehouse9.express.R;

public class MapFragment$$ViewInjector<T extends MapFragment> implements ButterKnife.Injector<T>{

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.map_pick_map, "field 'mapPickMap'");
		target.mapPickMap = finder.castView(view, R.id.map_pick_map, "field 'mapPickMap'");
		// The description names both the field and the click method, since this view serves both.
		view = finder.findRequiredView(source, R.id.map_wait_delivery, "field 'mapWaitDelivery' and method 'onClick'");
		target.mapWaitDelivery = finder.castView(view, R.id.map_wait_delivery, "field 'mapWaitDelivery'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
		// map_pick_locate only gets a click listener and is kept in no field.
		view = finder.findRequiredView(source, R.id.map_pick_locate, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(android.view.View p0) {
				target.onClick(p0);
			}
		});
    }

    @Override public void reset(T target) {
        target.mapPickMap = null;
		target.mapWaitDelivery = null;
    }
}
