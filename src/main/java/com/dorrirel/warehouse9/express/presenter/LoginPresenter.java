/*
 * Runs the login flow: attemptLogin validates the phone number and password, stores them and
 * starts the inherited token request. getTokenSucc stores the openId and calls the login API,
 * whose success saves the member record locally and passes its openId and authToken to login.
 * onSucc closes the login screen, and onDestroy drops the view so later callbacks skip UI updates.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.dorrirel.library.bean.AbsT;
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
import com.dorrirel.warehouse9.express.view.LoginView;

public class LoginPresenter extends TokenPresenter {

    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        super(loginView);
        this.loginView = loginView;
    }

    // 配置缓存中登录信息
    public void initData() {
        if(loginView!=null){
            String userName = SharedUtils.getString("UserAccount", "");
            if (!TextUtils.isEmpty(userName)) {
                loginView.setUsername(userName);
            }
            boolean isSave = SharedUtils.getBoolean("UserIsSavePwd", false);
            // The saved password fills the field only when the save flag is set.
            if (isSave) {
                //如果 选择保存密码  设置到输入框
                String password = SharedUtils.getString("UserPwd", "");
                if (!TextUtils.isEmpty(password)) {
                    loginView.setPassword(password);
                }
            }

        }
    }

    //登录逻辑
    public void attemptLogin(String username, String pwd,boolean isSavePwd) {
        // The checks run in order, and the first failure shows a toast and stops, so only one
        // error appears at a time.
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show(context, R.string.error_mobile_required);
        } else if (!ValidUtils.isMobileNO(username)) {
            ToastUtils.show(context, "手机号格式错误");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show(context, R.string.error_password_required);
        } else if (!ValidUtils.isPasswordLength(pwd)){
            ToastUtils.show(context, R.string.error_pwd);
        } else {
            SharedUtils.put("UserAccount", username);
            // The password is stored even when saving is off; invokeLogin clears it once the
            // request has been issued.
            SharedUtils.put("UserPwd", pwd);
            SharedUtils.put("UserIsSavePwd", isSavePwd);
            getToken(username);//获取访问服务器授权
        }
    }
    //获取服务器授权成功
    @Override
    public void getTokenSucc(LoginToken loginToken) {
        // The parent handles the token first, then the openId is stored before the login request
        // that follows.
        super.getTokenSucc(loginToken);
        SharedUtils.put("UserOpenId", loginToken.openId);
        invokeLogin();
    }

    private void invokeLogin() {
        APIManager.invokeLogin(context, new OKHttpCallBack<AbsT<MemDetail>>() {
            @Override
            public void onSuccess(AbsT<MemDetail> memData, String response) {
                if(memData.isSuccess()) {
                    // A database error is only printed; login still goes on with the received
                    // data.
                    try {
                        DBUtils.getInstance().saveOrUpdate(memData.target);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    login(memData.target.openId, memData.target.authToken);
                }else{
                    onFail(memData.getMsg());
                }
            }
            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                onFail(e);
            }
        });
        //未选择保存密码时，登录请求发出后不再保留密码
        if (!SharedUtils.getBoolean("UserIsSavePwd", false)) {
            SharedUtils.put("UserPwd", "");
        }
    }

    //帐号错误提示
    public void onUsernameError(@StringRes int error) {
        if(loginView!=null){
            loginView.setUsernameError(context.getString(error));
        }
    }
    //密码错误提示
    public void onPasswordError(@StringRes int error) {
        if(loginView!=null){
            loginView.setPasswordError(context.getString(error));
        }
    }
    //登录成功执行动作
    @Override
    public void onSucc() {
        // The parent's handling runs before the activity closes.
        super.onSucc();
        if(loginView!=null){
            loginView.exitActivity();
        }
    }

    @Override
    public  void onDestroy(){
        super.onDestroy();
        loginView = null;
    }
}
