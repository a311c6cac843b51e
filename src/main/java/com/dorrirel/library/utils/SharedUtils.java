package com.dorrirel.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrirel.library.App;

/**
 * The app's settings, in one SharedPreferences file ("config").
 */
public class SharedUtils {

    private static SharedPreferences prefs() {
        return App.app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Stores value by its type: Integer, Long, Boolean, Float and String as such, anything else
     * (e.g. a Double) as its text. A null value removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}
