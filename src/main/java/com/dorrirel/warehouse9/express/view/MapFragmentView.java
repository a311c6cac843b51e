/*
 * Standalone map-screen contract that does not extend BaseView: progress and the wait-delivery
 * note take View visibility ints, it exposes the Baidu MapView, and it starts activities with
 * varargs data.
 */
package com.dorrirel.warehouse9.express.view;

import android.content.Context;

import com.baidu.mapapi.map.MapView;

public interface MapFragmentView {
    Context getContext();
    void showProgress(int visibility);
    void showWaitDeliveryNote(int visibility);
    MapView getMapView();
    void showUserLayout();
    void changeToList();
    void startActivity(Class<?> aClass, Object... datas);
}
