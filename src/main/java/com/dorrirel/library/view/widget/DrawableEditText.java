/*
 * Turns an EditText's right compound drawable into a clear button: the constructor keeps the
 * drawable from the layout, and every text or focus change shows it only while the field has focus
 * and text, hiding it otherwise. Lifting a finger over the right padding while it shows empties
 * the field.
 */
package com.dorrirel.library.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right drawable (android:drawableRight in the layout) is a clear button: shown
 * while the field has focus and text, a tap on it empties the field. Without one it is a plain
 * EditText.
 */
public class DrawableEditText extends EditText {

    private Drawable mClearDrawable;

    public DrawableEditText(Context context) {
        this(context, null);
    }

    public DrawableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DrawableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable; the call below hides it at once unless the field already
        // has focus and text.
        mClearDrawable = getCompoundDrawables()[2];
        updateClearDrawable();
    }

    private void updateClearDrawable() {
        // Without a right drawable in the layout there is nothing to show or hide.
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        Drawable right = show ? mClearDrawable : null;
        // The reference check skips re-setting drawables when nothing changes;
        // setCompoundDrawables uses the bounds the kept drawable already has from the layout.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight covers the padding and the drawable, so a lift whose x lies in that
        // right strip counts as a tap on the button; setText("") then hides it through
        // onTextChanged.
        if (event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null
                && getCompoundDrawables()[2] == mClearDrawable
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        // The event still goes to the EditText, so focus and cursor handling keep working.
        return super.onTouchEvent(event);
    }
}
