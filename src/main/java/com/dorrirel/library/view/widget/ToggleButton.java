/*
 * Draws a pill-shaped switch with a round white knob and keeps its state in mOn. A tap goes
 * through the built-in click listener to toggle, which flips the state, redraws and notifies the
 * listener. setToggleOn and setToggleOff only set the state and redraw, and never call the
 * listener.
 */
package com.dorrirel.library.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn in code. A tap flips it and tells the OnToggleChanged listener; a screen that
 * sets its own OnClickListener takes the tap over and sets the state with setToggleOn/Off.
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }

    private static final int COLOR_ON = 0xFF2BAE66;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnToggleChanged mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    public void setToggleOn() {
        // Unlike toggle, this does not call the OnToggleChanged listener.
        mOn = true;
        invalidate();
    }

    public void setToggleOff() {
        mOn = false;
        invalidate();
    }

    private void toggle() {
        mOn = !mOn;
        invalidate();
        if (mListener != null) {
            mListener.onToggle(this, mOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 50dp by 28dp unless the parent limits it: at density 2 that is 100 by 56 px,
        // and an EXACTLY spec replaces it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The track's corner radius is half the height, so its ends are semicircles.
        float r = h / 2;
        mPaint.setColor(mOn ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The white knob sits right when on, left when off.
        mPaint.setColor(0xFFFFFFFF);
        // Knob centre, with w=100 and h=56 (r=28): x is 72 when on and 28 when off. Its radius is
        // r-2=26, leaving a 2 px rim.
        float cx = mOn ? w - r : r;
        canvas.drawCircle(cx, r, r - 2, mPaint);
    }
}
