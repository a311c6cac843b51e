/*
 * Builds a three-tab TabPagerView with one TextView per page and registers a listener that records
 * each selected position. It checks that a page set through getViewPager() and a tap on a tab
 * title both reach that listener.
 */
package com.dorrirel.library.view;

import android.app.Application;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dorrirel.library.view.widget.TabPagerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * TabPagerView: a page change made with getViewPager().setCurrentItem, or by tapping a tab,
 * reaches the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabPagerViewTest {

    @Test
    public void pageChangesReachTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        TabPagerView tabs = new TabPagerView(context);
        tabs.addTabTitles("评价", "消息", "其他");
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            pages.add(new TextView(context));
        }
        tabs.addPagerViews(pages);
        // final so the anonymous listener can append to it; the order of entries is the order of
        // selections.
        final List<Integer> selected = new ArrayList<Integer>();
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        // Moving from page 0 straight to 2 yields one onPageSelected(2), not one per page passed.
        tabs.getViewPager().setCurrentItem(2);
        assertEquals(Arrays.asList(2), selected);

        // The title sits in the tab cell that takes the tap.
        ArrayList<View> found = new ArrayList<View>();
        tabs.findViewsWithText(found, "消息", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent().getParent()).performClick();
        // The tap appends 1 after the earlier 2, and the pager follows it.
        assertEquals(Arrays.asList(2, 1), selected);
        assertEquals(1, tabs.getViewPager().getCurrentItem());
    }
}
