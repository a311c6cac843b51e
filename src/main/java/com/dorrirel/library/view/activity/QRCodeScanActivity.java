package com.dorrirel.library.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Scanner screen. The camera is the device's: whoever plays the camera hands the decoded text in
 * the intent extra "scan_result" (at start, or later through a new intent). A non-empty text goes
 * to decodeSuccess, an empty one to decodeFail; with no extra the screen waits. The extra is taken
 * out once read, so coming back to this screen does not decode it again.
 */
public abstract class QRCodeScanActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(this);
        hint.setText("将二维码放入框内，即可自动扫描");
        hint.setTextColor(Color.WHITE);
        frame.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(frame);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_SCAN_RESULT)) {
            return;
        }
        String result = intent.getStringExtra(EXTRA_SCAN_RESULT);
        intent.removeExtra(EXTRA_SCAN_RESULT);
        if (result != null && result.length() > 0) {
            decodeSuccess(result);
        } else {
            decodeFail();
        }
    }

    /**
     * The code was read; subclasses take the text from here.
     */
    public void decodeSuccess(String result) {
    }

    /**
     * Nothing could be read.
     */
    public void decodeFail() {
    }
}
