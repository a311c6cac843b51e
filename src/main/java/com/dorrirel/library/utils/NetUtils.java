/*
 * Reports whether the device has a connected active network, asking the system ConnectivityManager
 * through the App context; false when there is no active network.
 */
package com.dorrirel.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorrirel.library.App;

/**
 * Network state.
 */
public class NetUtils {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
