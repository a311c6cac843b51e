/*
 * Binds one list row's child views for an adapter: getView finds a child by id once and caches it
 * in mViews, and the setters build on it, each returning this so calls can be chained. The adapter
 * sets the row's position on each bind, and children registered with setItemChildClickListener
 * send their clicks, with that position, to the single OnItemChildClickListener.
 */
package com.dorrirel.library.view.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of one list row: caches the row's child views by id and knows the position the row is
 * bound to, so child clicks can report it.
 */
public class ViewHolderHelper implements View.OnClickListener {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;
    private OnItemChildClickListener mOnItemChildClickListener;

    public ViewHolderHelper(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * Package-private; AdapterViewAdapter.getView calls it before each bind, so it holds the row
     * the view last showed.
     */
    void setPosition(int position) {
        mPosition = position;
    }

    /**
     * The cast is unchecked: asking for a TextView by the id of another kind of view fails with a
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolderHelper setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolderHelper setText(int viewId, int stringResId) {
        TextView view = getView(viewId);
        view.setText(stringResId);
        return this;
    }

    public ViewHolderHelper setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolderHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    @SuppressWarnings("deprecation")
    public ViewHolderHelper setTextColorRes(int viewId, int colorResId) {
        // Resolves the colour resource through the row's own Resources, then sets it as
        // setTextColor does.
        return setTextColor(viewId, mConvertView.getResources().getColor(colorResId));
    }

    public ViewHolderHelper setBackgroundRes(int viewId, int drawableResId) {
        getView(viewId).setBackgroundResource(drawableResId);
        return this;
    }

    public ViewHolderHelper setImageResource(int viewId, int drawableResId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableResId);
        return this;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * A click on this child goes to the listener with the row's current position.
     */
    public void setItemChildClickListener(int viewId) {
        // Every registered child shares this holder as its click listener, and onClick tells them
        // apart by the view it passes on.
        getView(viewId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are dropped.
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(v, mPosition);
        }
    }
}
