/*
 * Builds a vertical layout of a 44dp tab strip, a one-pixel divider and a ViewPager that fills the
 * rest of the height. addTabTitles creates one equal-width tab per title, each with a hidden dot
 * and an underline. addPagerViews feeds the pager prepared views through PagesAdapter. The pager's
 * own listener recolours the strip before passing each event to the optional client listener. Tab
 * i and page i share the index i across all four lists, so titles and pages must be added in the
 * same order.
 */
package com.dorrirel.library.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tab titles (each with a red dot badge) over a ViewPager of plain views. Tapping a tab
 * or swiping changes the page; every page change, also one from getViewPager().setCurrentItem,
 * reaches the listener given to setOnPageChangeListener.
 */
public class TabPagerView extends LinearLayout {

    /**
     * Used for the selected title and for every underline; only the selected tab's underline is
     * visible, so underlines never need recolouring.
     */
    private static final int COLOR_SELECTED = 0xFFFF6A00;
    private static final int COLOR_NORMAL = 0xFF333333;

    private final LinearLayout mTabStrip;
    private final ViewPager mViewPager;
    /**
     * mTitles, mPoints and mLines are parallel: entry i of each belongs to tab i, and addTabTitles
     * appends to all three together.
     */
    private final List<TextView> mTitles = new ArrayList<TextView>();
    private final List<View> mPoints = new ArrayList<View>();
    private final List<View> mLines = new ArrayList<View>();
    /**
     * Page views by pager position; the adapter hands out these same instances rather than
     * creating new ones.
     */
    private final List<View> mPages = new ArrayList<View>();
    /**
     * May stay null; every forwarding call below checks it first.
     */
    private ViewPager.OnPageChangeListener mListener;

    public TabPagerView(Context context) {
        this(context, null);
    }

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(HORIZONTAL);
        mTabStrip.setBackgroundColor(0xFFFFFFFF);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        // The divider is one pixel high, not one dp.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mViewPager = new ViewPager(context);
        // The pager gets a unique generated id, which the view system needs to save and restore
        // its state.
        mViewPager.setId(View.generateViewId());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null) {
                    mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The strip is updated before the client hears of the change, so a client listener
                // already sees the new tab highlighted.
                TabPagerView.this.onPageSelected(position);
                if (mListener != null) {
                    mListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mListener != null) {
                    mListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Height 0 with weight 1 gives the pager whatever height is left after the strip and the
        // divider.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    private int dp(float value) {
        // The cast truncates: dp(44) at density 2.75 is 121.0, which gives 121, and dp(7) at 1.5
        // is 10.5, which gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * One tab per title; title i belongs to page i.
     */
    public void addTabTitles(String... titles) {
        for (String title : titles) {
            // The index is captured before the add, so a second call continues the numbering: with
            // 2 tabs present, the next title gets index 2.
            final int index = mTitles.size();
            FrameLayout tab = new FrameLayout(getContext());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only moves the pager; the strip changes through the pager's
                    // listener, like any other page change.
                    mViewPager.setCurrentItem(index);
                }
            });

            LinearLayout label = new LinearLayout(getContext());
            label.setOrientation(HORIZONTAL);
            TextView text = new TextView(getContext());
            text.setText(title);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.addView(text);
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFE53935);
            point.setBackground(dot);
            // GONE, so the dot takes no room beside the text until showPoint.
            point.setVisibility(GONE);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(dp(7), dp(7));
            pointParams.gravity = Gravity.TOP;
            pointParams.leftMargin = dp(2);
            label.addView(point, pointParams);
            tab.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            View line = new View(getContext());
            line.setBackgroundColor(COLOR_SELECTED);
            // A 40dp by 2dp underline, centred at the bottom of the tab.
            tab.addView(line, new FrameLayout.LayoutParams(dp(40), dp(2),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

            // Width 0 with weight 1 splits the strip evenly among all tabs.
            mTabStrip.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(text);
            mPoints.add(point);
            mLines.add(line);
        }
        // Highlights the tab of the current item; before any adapter is set this is 0, so the
        // first tab is marked.
        onPageSelected(mViewPager.getCurrentItem());
    }

    /**
     * The page roots, in the order of the titles; they are attached here.
     */
    public void addPagerViews(List<View> views) {
        mPages.addAll(views);
        // All pages stay attached: the screens keep references into every page.
        mViewPager.setOffscreenPageLimit(Math.max(1, mPages.size() - 1));
        // A new adapter is set on each call, so the pager rebuilds its pages from the whole list.
        mViewPager.setAdapter(new PagesAdapter());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Marks tab position as the selected one in the strip (the pager itself is not moved).
     */
    public void onPageSelected(int position) {
        // A position with no tab leaves every title in the normal colour and every underline
        // hidden.
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == position;
            mTitles.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            mLines.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public void showPoint(int index) {
        // An index without a tab throws IndexOutOfBoundsException from List.get.
        mPoints.get(index).setVisibility(VISIBLE);
    }

    public void hidePoint(int index) {
        mPoints.get(index).setVisibility(GONE);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = mPages.get(position);
            // The same instance is reattached each time; destroyItem detaches it, so it has no
            // parent when it is added again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
