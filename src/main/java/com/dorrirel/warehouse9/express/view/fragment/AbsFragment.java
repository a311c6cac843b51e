package com.dorrirel.warehouse9.express.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrirel.library.bean.EventBusInfo;

import de.greenrobot.event.EventBus;

/**
 * Base of the home screen's pages: keeps the host activity in mActivity, registers the page on
 * EventBus while its view exists when hasEventBus() says so, and guards against double clicks.
 */
public abstract class AbsFragment extends Fragment {
    protected Activity mActivity;
    /**
     * Time (uptime ms) of the last click isCanClick let through; 0 before the first one.
     */
    private long lastClickTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    /**
     * The pages' event handlers use their views and presenters, so the registration follows the
     * view: from here to onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hasEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (hasEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Drops a click that comes less than 300 ms after the last one let through on this page.
     */
    public boolean isCanClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < 300) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public boolean hasEventBus() {
        return false;
    }

    /**
     * Events on the main thread, for pages whose hasEventBus() is true.
     */
    public void onEventMainThread(EventBusInfo eventBusInfo) {
    }
}
