/*
 * Resets a forgotten password: attemptDoSetPwd validates the form, getToken fetches a login token
 * and stores its encrypted form, then changePassword sends the username, captcha and new password.
 * On success the user is marked logged out, an UserIsLogin event is posted and a dialog closes the
 * screen when it is confirmed or cancelled. Context, progress and the base onSucc and onFail come
 * from MobilePresenter.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.LoginToken;
import com.dorrirel.warehouse9.express.view.PwdForgotView;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;

import de.greenrobot.event.EventBus;

public class PwdForgotPresenter extends MobilePresenter {
    private PwdForgotView view;
    public PwdForgotPresenter(PwdForgotView view) {
        super(view,false);
        this.view = view;
    }

    /**
     * Checks run in this order and stop at the first failure with one toast; for instance an empty
     * captcha is reported even if the two passwords also differ. Both password fields must pass
     * the length check before they are compared.
     */
    public void attemptDoSetPwd(final String username, final String captcha, String password, String passwordConfirm) {
        if(TextUtils.isEmpty(username)){
            ToastUtils.show(context,R.string.error_username_required);
        }else if(TextUtils.isEmpty(captcha)){
            ToastUtils.show(context,R.string.error_captcha_required);
        }else if(!ValidUtils.isCaptcha(captcha)){
            ToastUtils.show(context,R.string.error_captcha_format);

        }else if(TextUtils.isEmpty(password)) {
            ToastUtils.show(context, R.string.error_password_required);
        }else if(!ValidUtils.isPasswordLength(password)){
            ToastUtils.show(context,R.string.error_pwd);
        }else if(TextUtils.isEmpty(passwordConfirm)){
            ToastUtils.show(context,R.string.error_passwordConfirm_required);
        } else if(!ValidUtils.isPasswordLength(passwordConfirm)){
            ToastUtils.show(context,R.string.error_pwd);
        }else if(!password.equals(passwordConfirm)){
            ToastUtils.show(context,R.string.password_confirm_error);
        }else {
            // Only a fully valid form reaches the network; passwordConfirm is not passed on
            // because it already equals password.
            getToken(username,captcha,password);
        }
    }
    private void changePassword(final String username, String captcha, String password){
        // Called only from getToken, after the token has been stored.
        APIManager.doSetPwd(context, username, captcha, password, new OKHttpCallBack<Abs>() {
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
    @Override
    public void onSucc() {
        super.onSucc();
        // The user is marked logged out locally and an UserIsLogin event is posted so listeners
        // can react to the logged-out state.
        SharedUtils.put("UserIsLogin", false);
        EventBus.getDefault().post(new EventBusInfo("UserIsLogin"));
        new SWDialog.Builder(context, SWDialog.MESSAGE)
                .setMessageText("找回密码成功，请重新登录。")
                .setTitle("登录提示")
                .setButtomVisibility("", "确定")
                .setOnClickListener(new SWDialog.OnClickListener() {
                    @Override
                    public void onClick(SWDialog.Builder builder, View v, int position, Object data) {
                        // The OK button and cancelling both exit; the null check covers a dialog
                        // outliving onDestroy.
                        if (view != null) view.exitActivity();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (view != null) view.exitActivity();
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base cleanup so later dialog callbacks do nothing.
        view = null;
    }

    private void getToken(final String username, final String captcha, final String password){
        showProgress();
        // Progress shown here is hidden by onSucc or onFail at the end of the chain; a reply
        // without a target counts as a failure with the server's message.
        APIManager.getLoginToken(context, null, new OKHttpCallBack<AbsT<LoginToken>>() {
            @Override
            public void onSuccess(AbsT<LoginToken> loginTokenAbsT, String response) {
                if (loginTokenAbsT.isSuccess() && loginTokenAbsT.target != null) {
                    getTokenSucc(loginTokenAbsT.target);
                    changePassword(username,captcha,password);
                } else {
                    onFail(loginTokenAbsT.getMsg());
                }
            }
            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }
    private void getTokenSucc(LoginToken loginToken) {
        // Only the encryptToken field is kept, under the UserEncryptToken key, and it is saved
        // before changePassword is called.
        SharedUtils.put("UserEncryptToken", loginToken.encryptToken);
    }
}
