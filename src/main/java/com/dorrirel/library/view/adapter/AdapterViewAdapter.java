/*
 * Base for ListView adapters bound to one row layout: getView inflates a row only when no recycled
 * view comes in, keeps a ViewHolderHelper in the row's tag, sets the holder's position and hands
 * it with the model to the subclass's setItemData. All data methods work on the one list mDatas;
 * setDatas and removeItem redraw, while addDatas and clearDatas leave notifyDataSetChanged to the
 * caller.
 */
package com.dorrirel.library.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for lists with one row layout. Subclasses fill a row in setItemData through the
 * row's ViewHolderHelper.
 */
public abstract class AdapterViewAdapter<M> extends BaseAdapter {

    protected Context mContext;
    protected List<M> mDatas = new ArrayList<M>();
    private final int mItemLayoutId;

    public AdapterViewAdapter(Context context, int itemLayoutId) {
        mContext = context;
        mItemLayoutId = itemLayoutId;
    }

    protected abstract void setItemData(ViewHolderHelper helper, int position, M model);

    @Override
    public int getCount() {
        // Guards a null list, though setDatas swaps null for an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public M getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper helper;
        // A recycled row already carries its holder in its tag, so only a new row is inflated and
        // given a holder, and its cached child views are reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
            helper = new ViewHolderHelper(convertView);
            convertView.setTag(helper);
        } else {
            helper = (ViewHolderHelper) convertView.getTag();
        }
        // Set on every bind, since a recycled holder may last have shown another row and its child
        // clicks must report this one.
        helper.setPosition(position);
        setItemData(helper, position, getItem(position));
        return convertView;
    }

    /**
     * Uses the given list itself (not a copy) and redraws.
     */
    public void setDatas(List<M> datas) {
        mDatas = datas != null ? datas : new ArrayList<M>();
        notifyDataSetChanged();
    }

    /**
     * Appends a page; the caller redraws.
     */
    public void addDatas(List<M> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void clearDatas() {
        mDatas.clear();
    }

    public void removeItem(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Sets the list's height to its rows, dividers and padding, for a list inside a scroll view.
     */
    public void changeListHeight(ListView listView) {
        int count = getCount();
        int height = 0;
        for (int i = 0; i < count; i++) {
            // With no convertView each item gets a freshly inflated and filled row, and measure(0,
            // 0) asks for its natural size with no limits.
            View row = getView(i, null, listView);
            row.measure(0, 0);
            height += row.getMeasuredHeight();
        }
        // For example 3 rows of 48px, 1px dividers and 8px padding top and bottom give 144 + 2 +
        // 16 = 162.
        if (count > 1) {
            height += listView.getDividerHeight() * (count - 1);
        }
        height += listView.getPaddingTop() + listView.getPaddingBottom();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
    }
}
