/*
 * Validates an old password, a new password and its confirmation, sends a change request, and logs
 * the user out when the change succeeds. attemptdoChangePwd stops at the first failing check and
 * shows a toast for it. Only when every check passes does it show progress and call the server,
 * whose reply is routed to onSucc or onFail. onSucc clears the stored login flag, posts an event
 * and closes the screen through the view. onDestroy drops the view, so callbacks that arrive later
 * skip it.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.PwdUpdateView;

import de.greenrobot.event.EventBus;

public class PwdUpdatePresenter extends PasswordPresenter {

    /**
     * Typed view kept next to the base view so that screen-specific calls can be made; it is set
     * to null in onDestroy, so each use checks it first.
     */
    private PwdUpdateView view;

    public PwdUpdatePresenter(PwdUpdateView pwdView) {
        super(pwdView);
        this.view=pwdView;
    }

    /**
     * The checks run in a fixed order and only the first failure is reported. For example, when
     * all three fields are non-empty and pass the length check but the new password and
     * confirmation differ, only the mismatch toast appears and no request is sent.
     */
    public void attemptdoChangePwd(String oldPwd,String pwd, String rePwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show(context, R.string.error_old_password_required);
        }else if(!ValidUtils.isPasswordLength(oldPwd)) {
            ToastUtils.show(context, R.string.error_pwd);
        }else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(context, R.string.error_new_password_required);
        }else if(!ValidUtils.isPasswordLength(pwd)) {
            ToastUtils.show(context, R.string.error_pwd);
        } else if (TextUtils.isEmpty(rePwd)) {
            ToastUtils.show(context, R.string.error_passwordConfirm_required);
        } else if (!ValidUtils.isPasswordLength(rePwd)) {
            ToastUtils.show(context, R.string.error_pwd);
        }  else if (!pwd.equals(rePwd)) {
            ToastUtils.show(context, R.string.password_confirm_error);
        } else if (oldPwd.equals(pwd)){
            // Reached only after the confirmation has matched; a new password equal to the old one
            // is rejected before any request is made.
            ToastUtils.show(context, R.string.new_password_error);
        }else {
            showProgress();
            APIManager.doChangePwd(context, oldPwd, pwd, new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs abs, String response) {
                    // A delivered response can still report failure, in which case the server's
                    // message goes to onFail.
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

    private void onPasswordError(@StringRes int strId) {
        if (view != null) {
            view.setPasswordError(context.getString(strId));
        }
    }

    private void onPasswordNewError(@StringRes int strId) {
        if (view!= null) {
            view.setPasswordNewError(context.getString(strId));
        }
    }

    private void onPasswordConfirmError(@StringRes int strId) {
        if (view != null) {
            view.setPasswordConfirmError(context.getString(strId));
        }
    }

    @Override
    public void onSucc() {
        super.onSucc();
        ToastUtils.show(context,context.getString(R.string.password_update_success));
        //密码修改后退出登录
        SharedUtils.put("UserIsLogin", false);
        // Posted after the flag is written, so any subscriber that reads UserIsLogin sees false.
        EventBus.getDefault().post(new EventBusInfo("UserIsLogin"));
        if (view != null) {
            view.exitActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that network replies arriving after destruction skip the view calls.
        view=null;
    }
}
