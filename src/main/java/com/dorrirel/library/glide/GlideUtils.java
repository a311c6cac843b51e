/*
 * Loads images by server path into ImageViews with Glide, cut to a circle. initGlide keeps the
 * base address in a static field, which imageUrl joins to each relative path before passing the
 * whole address to OkHttpManager.rewrite, so initGlide must run before relative paths are loaded.
 * getCircleImageToUrl shows the placeholder for an empty address and otherwise hands Glide the
 * built address together with CircleTransform.
 */
package com.dorrirel.library.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dorrirel.library.okhttp.OkHttpManager;

/**
 * Image loading with Glide. Server image paths are relative to the base address given to
 * initGlide; every address then goes through OkHttpManager.rewrite (the express.server setting).
 */
public class GlideUtils {

    private static String sBaseUrl = "";

    public static void initGlide(Context context, String baseUrl) {
        // Null becomes "" so endsWith works in imageUrl; with an empty base, "img/a.png" turns
        // into "/img/a.png", which rewrite leaves as it is because it is not absolute.
        sBaseUrl = baseUrl == null ? "" : baseUrl;
    }

    /** Absolute addresses stay, relative paths are joined to the base address. */
    static String imageUrl(String path) {
        String url;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            url = path;
        } else if (sBaseUrl.endsWith("/") && path.startsWith("/")) {
            url = sBaseUrl + path.substring(1);
        } else if (!sBaseUrl.endsWith("/") && !path.startsWith("/")) {
            url = sBaseUrl + "/" + path;
        } else {
            url = sBaseUrl + path;
        }
        return OkHttpManager.rewrite(url);
    }

    /**
     * Loads the image cut to a circle; the placeholder shows while loading, on error and for an
     * empty address.
     */
    public static void getCircleImageToUrl(Context context, String url, ImageView imageView, int placeholderResId) {
        // Checked here because imageUrl calls startsWith on the path and cannot take null.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Glide.with(context)
                .load(imageUrl(url))
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Center-crops to a square of the shorter side: a 300x200 bitmap gives size 200, x 50,
            // y 0; the result is size by size whatever outWidth and outHeight ask for.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap square = Bitmap.createBitmap(toTransform, x, y, size, size);
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache key, so it must stay fixed and differ from other
            // transformations.
            return "GlideUtils.CircleTransform";
        }
    }
}
