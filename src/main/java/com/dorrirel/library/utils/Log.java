package com.dorrirel.library.utils;

/**
 * One-argument logging over android.util.Log with a fixed tag; null messages are allowed.
 */
public class Log {
    private static final String TAG = "App";

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
