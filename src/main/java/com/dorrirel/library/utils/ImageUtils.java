package com.dorrirel.library.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorrirel.library.App;

/**
 * Bitmap and image Uri helpers.
 */
public class ImageUtils {

    public static Bitmap getBitmapByRes(int drawableResId) {
        return BitmapFactory.decodeResource(App.app().getResources(), drawableResId);
    }

    /**
     * The file path of an image Uri: the path of a file:// Uri, or the DATA column of a
     * content:// one (null when it has none).
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
