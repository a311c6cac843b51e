/*
 * Flow layout for short text tags: initViews fills it with TextViews, onMeasure works out its size
 * by placing the visible children left to right and starting a new line when the next one would
 * pass the inner width, and onLayout repeats the same walk to position them. Both passes skip GONE
 * children and put mSpacing between tags and between lines, so the two must stay in step.
 */
package com.dorrirel.library.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Tags laid out left to right, wrapping to new lines. initViews puts one TextView per tag,
 * tagged with its index (an Integer), so callers find tag i with findViewWithTag(i).
 */
public class SearchTipsView extends ViewGroup {

    private final int mSpacing;

    public SearchTipsView(Context context) {
        this(context, null);
    }

    public SearchTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6dp, e.g. 18px at density 3, used both across and down.
        mSpacing = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Replaces the tags (rows are recycled). mode 1, the one used, shows them for reading only;
     * any other mode makes them clickable.
     */
    public void initViews(String[] tips, int mode) {
        // Each call starts from an empty group, so the children are exactly the tags of tips, in
        // order.
        removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            TextView text = new TextView(getContext());
            text.setText(tips[i]);
            // The index is boxed to an Integer, so findViewWithTag must be given an Integer too.
            text.setTag(i);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setTextColor(0xFF666666);
            text.setPadding(dp(4), dp(4), dp(4), dp(4));
            text.setClickable(mode != 1);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag wraps only if something is already on the line, so one wider than the row
            // still gets a line of its own. With a 100px inner width, 6px spacing and tags 40, 40
            // and 30 wide, x goes 46 then 92, then 92 + 30 > 100 moves the third to a new line,
            // and width ends at 86.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + mSpacing;
            // x carries a trailing spacing after each tag, taken off here so the width does not
            // count it.
            width = Math.max(width, x - mSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last line, which the loop never closes; lines add up with one spacing between
        // each pair.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Works from the bounds the parent finally gave, less padding, with the same wrap rule as
        // onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + mSpacing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            // Children are placed at their measured sizes, so onMeasure must have measured them
            // first.
            child.layout(left, top, left + w, top + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
