/*
 * Copies the view with id navigator_tab_view from the inflated layout into ListFragment's
 * navigatorTabView field, failing if that view is missing or has the wrong type, and reset sets
 * the field back to null.
 */
package com.dorrirel.warehouse9.express.view.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dorrirel.warehouse9.express.R;

public class ListFragment$$ViewInjector<T extends ListFragment> implements ButterKnife.Injector<T>
{
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.navigator_tab_view, "field 'navigatorTabView'");
		target.navigatorTabView = finder.castView(view, R.id.navigator_tab_view, "field 'navigatorTabView'");
	}

	@Override
	public void reset(T target)
	{
		target.navigatorTabView = null;
	}
}
