package com.dorrirel.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorrirel.library.App;

import java.io.File;

/**
 * Gallery, camera and crop screens. The results come back to the calling activity's
 * onActivityResult with the request codes 9001 (gallery), 9002 (camera) and 9003 (crop).
 * The context given must be an Activity.
 */
public class PhotoUtils {
    private static final int REQUEST_GALLERY = 9001;
    private static final int REQUEST_CAMERA = 9002;
    private static final int REQUEST_CROP = 9003;

    /**
     * A file Uri for a new picture in the app's DCIM folder.
     */
    public static Uri getSysDCIM() {
        return newImage("IMG_");
    }

    public static void openImageChoice(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
    }

    public static void openSystemCamera(Context context, Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the crop screen for source and returns the Uri of the file it writes the result to.
     */
    public static Uri openPhotoCut(Context context, Uri source) {
        Uri output = newImage("CROP_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
        return output;
    }

    private static Uri newImage(String prefix) {
        File dir = App.app().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
    }
}
