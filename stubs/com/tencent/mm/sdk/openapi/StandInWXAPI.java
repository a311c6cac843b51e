/*
 * Stand-in for the WeChat SDK's handle, made by WXAPIFactory: answers each request by starting
 * the app's own entry screen with the reply in the Intent extras, and hands that reply back in
 * handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

class StandInWXAPI implements IWXAPI {

    /** The reply to a payment. */
    static class PayResp extends BaseResp {
        @Override
        public int getType() {
            return PayReq.TYPE;
        }
    }

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // Only stores the id and returns true; the SDK's registerApp registers the app with the
        // installed WeChat instead.
        this.appId = appId;
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here whatever is installed, unlike the SDK, which reports whether WeChat is
        // present on the device.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        String screen;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = WXAPIFactory.nextAuthCode;
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
            screen = ".wxapi.WXEntryActivity";
        } else if (req instanceof PayReq) {
            resp = new PayResp();
            resp.errCode = WXAPIFactory.payAnswersPaid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            screen = ".wxapi.WXPayEntryActivity";
        } else {
            // Any other request type, such as a share message, is not answered and gives false
            // here, where the SDK would hand it to WeChat.
            return false;
        }
        resp.transaction = req.transaction;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + screen));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        int type = extras.getInt(BaseResp.KEY_TYPE);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            resp = new SendAuth.Resp(extras);
        } else if (type == PayReq.TYPE) {
            resp = new PayResp();
            resp.fromBundle(extras);
        } else {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
