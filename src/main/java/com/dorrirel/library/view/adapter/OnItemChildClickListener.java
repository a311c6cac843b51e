package com.dorrirel.library.view.adapter;

import android.view.View;

/**
 * Click on a child view of a list row; position is the row's position in the adapter.
 */
public interface OnItemChildClickListener {

    void onItemChildClick(View childView, int position);
}
