/*
 * Stand-in for the WeChat SDK's factory. The handle plays an installed WeChat on this device:
 * a sign-in request comes back at once to the app's .wxapi.WXEntryActivity with errCode OK and
 * the code in nextAuthCode (the stand-in backend maps codes to WeChat accounts); a payment comes
 * back to .wxapi.WXPayEntryActivity unpaid (user cancelled). Nothing leaves the device.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /** The sign-in code the next SendAuth request answers with; tests may set it. */
    public static String nextAuthCode = "wxcode-demo";

    /** Tests only: when true, a WeChat payment answers paid (errCode OK) instead of cancelled. */
    public static boolean payAnswersPaid = false;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context, appId);
    }
}
