/*
 * Stand-in for the map SDK's marker image: keeps the drawable id or the view it was made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable id, or 0 when made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view, or null when made from a drawable id. */
    public View getView() {
        return view;
    }
}
