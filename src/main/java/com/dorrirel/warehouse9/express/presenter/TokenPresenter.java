/*
 * Base for flows that first fetch an encryption token and then log in. getToken shows progress and
 * requests the token. A successful reply with a body goes to getTokenSucc, which stores the token
 * and which subclasses extend to continue their flow; any failure goes to onFail. login sends the
 * openId and authToken, and on success sets the login flag, posts an event and calls onSucc, which
 * subclasses override.
 */
package com.dorrirel.warehouse9.express.presenter;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.bean.LoginToken;
import com.dorrirel.warehouse9.express.view.BaseView;

import de.greenrobot.event.EventBus;

/**
 * 获取加密token
 */

public abstract class TokenPresenter extends PasswordPresenter {

    public TokenPresenter(BaseView view) {
        super(view);
    }

    /**
     * The spinner started here is not hidden by this method's callbacks; the success callback in
     * login hides it.
     */
    protected void getToken(String mobile){
        showProgress();
        APIManager.getLoginToken(context, mobile, new OKHttpCallBack<AbsT<LoginToken>>() {
            @Override
            public void onSuccess(AbsT<LoginToken> loginTokenAbsT, String response) {
                // A success flag with an empty target is treated as a failure and reported with
                // the reply's message.
                if (loginTokenAbsT.isSuccess() && loginTokenAbsT.target != null) {
                    getTokenSucc(loginTokenAbsT.target);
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

    public void getTokenSucc(LoginToken loginToken) {
         // Subclasses that call super have the token stored before they send their next request.
         SharedUtils.put("UserEncryptToken", loginToken.encryptToken);
    }

    /**
     * 登录
     */
    public void login(String openId,String authToken) {
        APIManager.login(context, openId, authToken, new OKHttpCallBack<Abs>() {
            @Override
            public void onSuccess(Abs abs, String response) {
                hindPrgress();
                if (abs.isSuccess()) {
                    // Written before the event is posted and before onSucc runs, so both see the
                    // logged-in flag.
                    SharedUtils.put("UserIsLogin",true);
                    //登录成功，发送登录状态事件
                    EventBus.getDefault().post(new EventBusInfo("UserIsLogin"));
                    onSucc();
                }else {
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
