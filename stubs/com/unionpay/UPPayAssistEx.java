/*
 * Stand-in for the UnionPay payment plug-in: shows nothing and answers cancelled. The answer is
 * delivered as the plug-in's screen would return it: a posted call of the calling activity's
 * onActivityResult with the extra "pay_result" = "cancel". Nothing leaves the device.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Tests only: when true, a payment answers "success" instead of "cancel". */
    public static boolean payAnswersPaid = false;

    private static final int REQUEST_CODE = 10;

    /** Returns 0 (the plug-in is installed and started). */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        final Activity activity = (Activity) context;
        final Intent data = new Intent();
        data.putExtra("pay_result", payAnswersPaid ? "success" : "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return 0;
    }

    /** The plug-in counts as installed: nothing to do. */
    public static boolean installUPPayPlugin(Context context) {
        return true;
    }
}
