/*
 * Converts between bytes and Base64 text via android.util.Base64; decoding with DEFAULT also
 * accepts text containing line breaks.
 */
package com.dorrirel.library.utils;

import android.util.Base64;

/**
 * Standard Base64 without line breaks.
 */
public class Base64Utils {

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
