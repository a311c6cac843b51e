/*
 * Drives sign-up in stages: form checks, then a token request, then a registration request, then
 * login. attemptRegister checks the fields in order; once all pass, it saves account, captcha and
 * password to shared preferences and calls getToken. TokenPresenter then calls back getTokenSucc,
 * which runs register. Whether the view supplies a WX code decides which registration endpoint is
 * used. A successful reply stores the openId and the member record, then hands its openId and
 * authToken to login, whose success ends in onSucc. The view field is nulled in onDestroy, and
 * each use checks it.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.db.DbException;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.LoginToken;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.view.RegisterView;

import de.greenrobot.event.EventBus;

public class RegisterPresenter extends TokenPresenter {

    private RegisterView registerView;

    public RegisterPresenter(RegisterView registerView) {
        super(registerView);
        this.registerView=registerView;
    }

    /**
     * The mobile value is only checked for emptiness, while the captcha must also pass
     * ValidUtils.isCaptcha.
     */
    public void attemptRegister(String mobile,String captcha, String pwd, String rePwd) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(context, R.string.error_username_required);
        } else if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(context, R.string.error_captcha_required);
        } else if (!ValidUtils.isCaptcha(captcha)) {
            ToastUtils.show(context, R.string.error_captcha_format);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(context, R.string.error_password_required);
        } else if (!ValidUtils.isPasswordLength(pwd)) {
            ToastUtils.show(context, R.string.error_pwd);
        }else if (TextUtils.isEmpty(rePwd)) {
            ToastUtils.show(context, R.string.error_passwordConfirm_required);
        } else if (!ValidUtils.isPasswordLength(rePwd)) {
            ToastUtils.show(context, R.string.error_pwd);
        }else if (!pwd.equals(rePwd)) {
            ToastUtils.show(context, R.string.password_confirm_error);
        } else {
            // The form values are persisted here rather than passed along, and getToken is called
            // with an empty mobile string.
            SharedUtils.put("UserAccount",mobile);
            SharedUtils.put("UserCaptcha",captcha);
            SharedUtils.put("UserPwd",pwd);
            getToken("");
        }
    }

    /**
     * Called by TokenPresenter once the token reply succeeds. The super call stores the encrypt
     * token before register sends its request.
     */
    @Override
    public void getTokenSucc(LoginToken loginToken) {
        super.getTokenSucc(loginToken);
        register();
    }

    private void register() {
        // A null or empty WX code selects plain member registration. This includes the case where
        // the view is gone, because getWXCode then returns null.
        if (TextUtils.isEmpty(getWXCode())) {
            APIManager.memRegister(context, new OKHttpCallBack<AbsT<MemDetail>>() {
                @Override
                public void onSuccess(AbsT<MemDetail> absT, String response) {
                    if (absT.isSuccess()) {
                        // A successful reply saves its openId in preferences and its member record
                        // in the database. A database error is only printed, and login still
                        // proceeds with the reply's openId and authToken.
                        SharedUtils.put("UserOpenId",absT.target.openId);
                        try {
                            DBUtils.getInstance().saveOrUpdate(absT.target);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        login(absT.target.openId, absT.target.authToken);
                    } else {
                        onFail(absT.getMsg());
                    }
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    onFail(strMsg);
                }
            });
        }else {
            // The reply is handled exactly as in the plain branch; only this request carries the
            // view's WX code.
            APIManager.wxRegister(context,getWXCode(), new OKHttpCallBack<AbsT<MemDetail>>() {
                @Override
                public void onSuccess(AbsT<MemDetail> absT, String response) {
                    if (absT.isSuccess()) {
                        SharedUtils.put("UserOpenId",absT.target.openId);
                        try {
                            DBUtils.getInstance().saveOrUpdate(absT.target);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        login(absT.target.openId, absT.target.authToken);
                    } else {
                        onFail(absT.getMsg());
                    }
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    onFail(strMsg);
                }
            });
        }
        //注册请求发出后，未选择保存密码时不再保留密码
        if (!SharedUtils.getBoolean("UserIsSavePwd", false)) {
            // Runs right after the request is dispatched, not in its callback, so the stored
            // password is kept only when UserIsSavePwd is true.
            SharedUtils.put("UserPwd", "");
        }
    }

    /**
     * Returns null once the view has been detached, and both register and onSucc treat null as
     * having no WX code.
     */
    public String getWXCode() {
        return registerView!=null?registerView.getWXCode():null;
    }

    /**
     * Each of these setters turns a string resource into text for the matching view field and does
     * nothing once the view is detached.
     */
    public void mobileError(@StringRes int strId){
        if (registerView != null) {
            registerView.setMobileEmpty(context.getString(strId));
        }
    }

    public void onCaptchaError(@StringRes int strId) {
        if (registerView != null) {
            registerView.setCaptchaError(context.getString(strId));
        }
    }

    public void onPasswordError(@StringRes int strId) {
        if (registerView != null) {
            registerView.setPasswordError(context.getString(strId));
        }
    }

    public void onPasswordConfirmError(@StringRes int strId) {
        if (registerView != null) {
            registerView.setPasswordConfirmError(context.getString(strId));
        }
    }

    @Override
    public void onSucc() {
        super.onSucc();
        // Checks only for null, so an empty WX code, which register treats as absent, still posts
        // UserWXBack.
        if (getWXCode()!=null){
            EventBus.getDefault().post(new EventBusInfo("UserWXBack",true));
        }
        if (registerView != null) {
            registerView.exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so that late replies skip the view calls that check it.
        registerView=null;
    }
}
