/*
 * Stand-in for the WeChat SDK's reply base: the result code and the reply kind. A reply travels
 * to the app's entry screen in Intent extras (toBundle / fromBundle, keys of our own).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    /** Extra holding getType() of the reply. */
    public static final String KEY_TYPE = "wx_reply_type";

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("wx_reply_err_code", errCode);
        bundle.putString("wx_reply_err_str", errStr);
        bundle.putString("wx_reply_transaction", transaction);
        bundle.putString("wx_reply_open_id", openId);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_reply_err_code");
        errStr = bundle.getString("wx_reply_err_str");
        transaction = bundle.getString("wx_reply_transaction");
        openId = bundle.getString("wx_reply_open_id");
    }
}
