/*
 * Lays out a 480x800 PullToRefreshView holding a two-row PullableListView, then sends synthetic
 * drags through dispatchTouchEvent. The recorded refresh and load-more callbacks show which
 * gestures trigger. The finish calls and the looper idling let the view settle before the next
 * drag.
 */
package com.dorrirel.library.view;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.dorrirel.library.view.widget.pulltorefresh.PullToRefreshView;
import com.dorrirel.library.view.widget.pulltorefresh.PullableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Drags on a PullToRefreshView around a short list: down refreshes, up loads more, a short drag
 * does nothing, and load-more can be switched off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshViewTest {

    /**
     * Sends DOWN, five equally spaced MOVEs 10 ms apart, then UP, all at x 240. For 100 to 500 the
     * MOVEs land at 180, 260, 340, 420 and 500.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            float y = fromY + (toY - fromY) * i / 5;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 240, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 240, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        Context context = RuntimeEnvironment.getApplication();
        PullToRefreshView pull = new PullToRefreshView(context);
        PullableListView list = new PullableListView(context);
        // Two rows leave the list shorter than the view, so drags in both directions start at an
        // end of the list.
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        pull.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // An exact size and a layout give the children real bounds, so the touch coordinates fall
        // inside them.
        pull.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pull.layout(0, 0, 480, 800);
        final List<String> calls = new ArrayList<String>();
        pull.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView pullToRefreshLayout) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshView pullToRefreshLayout) {
                calls.add("more");
            }
        });

        // A 400-pixel pull down triggers exactly one refresh.
        drag(pull, 100, 500);
        assertEquals(Arrays.asList("refresh"), calls);
        pull.refreshFinish(true);
        // Idling one second runs the delayed steps after refreshFinish, after which the list is
        // back at translation 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, list.getTranslationY(), 0f);

        // A 30-pixel pull down adds no call.
        drag(pull, 100, 130);
        assertEquals(Arrays.asList("refresh"), calls);

        // A 400-pixel pull up triggers load more.
        drag(pull, 700, 300);
        assertEquals(Arrays.asList("refresh", "more"), calls);
        pull.loadmoreFinish(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // With load more off, the same upward drag adds nothing.
        pull.setPullLoadEnable(false);
        drag(pull, 700, 300);
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }
}
