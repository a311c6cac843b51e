/*
 * Stand-in for the Alipay SDK's payment call: answers at once, on the caller's thread, that the
 * user cancelled (resultStatus 6001). Nothing leaves the device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Tests only: when true, pay answers paid (resultStatus 9000) instead of cancelled. */
    public static boolean payAnswersPaid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (payAnswersPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
