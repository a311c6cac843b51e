/*
 * Submits a new mobile number with its SMS captcha and, on success, stores the number locally and
 * closes the screen. It reuses the parent's number check and countdown in register mode, so isNext
 * takes the server's success flag unchanged. doSetMobile must run before onSucc, because it saves
 * the number that onSucc later writes to shared preferences and to the cached member record.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.view.MobileView;

public class MobileSetPresenter extends MobilePresenter {
    public MobileSetPresenter(MobileView mobileView) {
        super(mobileView, true);
    }

    private String mobile;

    public void doSetMobile(String mobile, String captcha) {
        // The checks run in order (empty number, empty captcha, malformed captcha), and only the
        // first failure is shown; the number's format is not checked here.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(context, R.string.error_mobile_required);
        }else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(context, R.string.error_captcha_required);
        } else if (!ValidUtils.isCaptcha(captcha)) {
            ToastUtils.show(context, R.string.error_captcha_format);
        }
        else {
            // Kept for onSucc, which gets no arguments from the callback.
            this.mobile=mobile;
            showProgress();
            APIManager.doSetMobile(context, mobile, captcha, new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs abs, String response) {
                    if (abs.isSuccess()) {
                        onSucc();
                    } else {
                        onFail(abs.getMsg());
                    }
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    onFail(strMsg);
                }
            });
        }
    }

    /**
     * Resolves a string resource before passing it to the view, unlike the inherited String
     * overload.
     */
    private void setMobileError(@StringRes int strRes) {
        if (view != null)
            view.setMobileError(context.getString(strRes));
    }

    private void setCaptchaError(@StringRes int strRes) {
        if (view != null)
            view.setCaptchaError(context.getString(strRes));
    }

    @Override
    public void onSucc() {
        super.onSucc();
        // The account is saved before the database is touched, so a database failure still leaves
        // the new number under UserAccount.
        SharedUtils.put("UserAccount",mobile);
        try {
            // Looks up the member by the id saved under UserOpenId and updates only its mobile
            // column. A missing record is skipped, and any exception is printed and ignored, so
            // the screen still exits.
            MemDetail detail= DBUtils.getInstance().findById(MemDetail.class,SharedUtils.getString("UserOpenId",""));
            if (null!=detail){
                detail.mobile=mobile;
                DBUtils.getInstance().update(detail,"mobile");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null)
            view.exitActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}
