/*
 * Stand-in for the map SDK's start-up call: there is no native renderer to load, so it does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // Nothing to load: the stand-in map draws nothing.
    }
}
