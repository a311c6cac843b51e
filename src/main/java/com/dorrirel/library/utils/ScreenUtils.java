/*
 * Converts dp to pixels and reads screen and status bar sizes, all from the App's display metrics
 * and resources.
 */
package com.dorrirel.library.utils;

import android.content.res.Resources;

import com.dorrirel.library.App;

/**
 * Display sizes in pixels.
 */
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 and so 28.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // getIdentifier gives 0 when the platform has no such dimension, so the height falls back
        // to 0.
        int id = resources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources().getDimensionPixelSize(id) : 0;
    }

    private static Resources resources() {
        return App.app().getResources();
    }
}
