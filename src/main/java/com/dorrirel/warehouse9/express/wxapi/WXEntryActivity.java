/*
 * Receives the WeChat SDK callback intent, spins a loading animation, and turns an authorization
 * code into either an account binding or a login. onResp stores the code in a field, then chooses
 * by the UserIsLogin preference: wxBind for a signed-in user, otherwise the chain getLoginToken,
 * wxLogin, login, where each step starts the next only on success. Success paths post a result
 * event and call finish(), while failures go through Back(), which first posts a bare UserWXBack
 * event.
 */
package com.dorrirel.warehouse9.express.wxapi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.DBUtils;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.LoginToken;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.bean.MemWeixin;
import com.dorrirel.warehouse9.express.view.activity.AbsActivity;
import com.dorrirel.warehouse9.express.view.activity.UserRegisterActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends AbsActivity implements IWXAPIEventHandler {

    @InjectView(R.id.loading)
    ImageView loading;
    /**
     * Authorization code from the last successful auth response, sent by wxBind and wxLogin and
     * passed to the registration screen on errCode "1001".
     */
    private String code;
    /**
     * Taken once from the loading ImageView's drawable, so the layout must give that view an
     * AnimationDrawable or the cast fails; stopped in onDestroy.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // Must follow setContentView so that R.id.loading exists; initView then relies on loading
        // being set.
        ButterKnife.inject(this);
        Log.e("微信登录结果返回");
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes both initView and the SendAuth.Resp built in onResp read the
        // new callback, not the one that first started the activity.
        setIntent(intent);
        initView();
    }

    private void initView() {
        IWXAPI mWeixinAPI = myApplication.getIWXAPI();
        if (mWeixinAPI != null) {
            // The SDK parses the intent and reports back through onReq or onResp on this handler;
            // with no API object nothing is handled and the animation is not started.
            mWeixinAPI.handleIntent(getIntent(), this);

            // Reused on repeated onNewIntent calls so the same drawable is started again.
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) loading.getDrawable();
            }
            animationDrawable.start();
        }

    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("onReq 回执类型：" + baseReq.getType() + " 回执编码：" + baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp 回执类型：" + baseResp.getType() + " 回执编码：" + baseResp.errCode);
        // Type 1 is treated as an auth response, since a SendAuth.Resp is built from it; type 2
        // only closes the screen, and other types are just logged.
        switch (baseResp.getType()) {
            case 1:
                // errCode==0 正确回执，其他为错误
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // The code is read from the current intent's extras rather than from
                        // baseResp itself.
                        SendAuth.Resp resp = new SendAuth.Resp(this.getIntent().getExtras());
                        code = resp.code;
                        Log.e("onResp: code received");
                        //修改微信
                        if (SharedUtils.getBoolean("UserIsLogin", false)) {
                            wxBind();
                        } else {
                            //用户登录
                            getLoginToken();
                        }
                        break;
                    default:
                        // On any error code the toast depends on login state: a signed-in user
                        // sees the bind message, others the login error.
                        if (SharedUtils.getBoolean("UserIsLogin", false)) {
                            ToastUtils.show(mActivity, getString(R.string.weixin_bind));
                        } else {
                            ToastUtils.show(mActivity, getString(R.string.weixin_error));
                        }
                        Back();
                        break;
                }
                break;
            case 2:
                Back();
                break;
        }
    }

    /**
     * 微信绑定
     */
    private void wxBind() {
        APIManager.doSetWeixin(mActivity, code, new OKHttpCallBack<AbsT<MemWeixin>>() {
            @Override
            public void onSuccess(AbsT<MemWeixin> memWeixinAbsT, String response) {
                // On success the MemWeixin target is posted as JSON under UserWXBack and the
                // screen finishes directly, so no bare UserWXBack from Back() follows.
                if (memWeixinAbsT.isSuccess()) {
                    EventBus.getDefault().post(new EventBusInfo("UserWXBack", JSON.toJSONString(memWeixinAbsT.target)));
                    finish();
                } else {
                    ToastUtils.show(mActivity, memWeixinAbsT.getMsg());
                    Back();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                ToastUtils.show(mActivity, strMsg);
                Back();
            }
        });
    }

    private void getLoginToken() {
        APIManager.getLoginToken(mActivity, "", new OKHttpCallBack<AbsT<LoginToken>>() {
            @Override
            public void onSuccess(AbsT<LoginToken> loginTokenAbsT, String response) {
                if (loginTokenAbsT.isSuccess()) {
                    // The encrypted token is stored under UserEncryptToken before wxLogin runs.
                    SharedUtils.put("UserEncryptToken", loginTokenAbsT.target.encryptToken);
                    wxLogin();
                } else {
                    ToastUtils.show(mActivity, loginTokenAbsT.getMsg());
                    Back();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                ToastUtils.show(mActivity, strMsg);
                Back();
            }
        });
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        APIManager.wxLogin(mActivity, code, new OKHttpCallBack<AbsT<MemDetail>>() {
            @Override
            public void onSuccess(AbsT<MemDetail> memDataAbsT, String response) {
                if (memDataAbsT.isSuccess()) {
                    // A storage error here is only printed; login still proceeds with the openId
                    // and authToken from the response.
                    try {
                        SharedUtils.put("UserOpenId", memDataAbsT.target.openId);
                        DBUtils.getInstance().saveOrUpdate(memDataAbsT.target);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    login(memDataAbsT.target.openId, memDataAbsT.target.authToken);
                } else if (memDataAbsT.errCode != null && memDataAbsT.errCode.equals("1001")) {
                    StartActivity(UserRegisterActivity.class, code);
                    Back();
                } else {
                    ToastUtils.show(mActivity, memDataAbsT.getMsg());
                    Back();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                ToastUtils.show(mActivity, strMsg);
                Back();
            }
        });
    }

    private void login(String openId, String token) {
        APIManager.login(mActivity, openId, token, new OKHttpCallBack<Abs>() {
            @Override
            public void onSuccess(Abs abs, String response) {
                if (abs.isSuccess()) {
                    // Setting UserIsLogin true makes later auth responses take the wxBind branch;
                    // listeners get a UserIsLogin event and a UserWXBack event carrying true.
                    SharedUtils.put("UserIsLogin", true);
                    EventBus.getDefault().post(new EventBusInfo("UserIsLogin"));
                    EventBus.getDefault().post(new EventBusInfo("UserWXBack", true));
                    finish();
                } else {
                    ToastUtils.show(mActivity, abs.getMsg());
                    Back();
                }
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                ToastUtils.show(mActivity, strMsg);
                Back();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initView never ran, for example when the SDK API object was missing.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    @Override
    public boolean hasSwipeFinish() {
        return false;
    }

    @Override
    public boolean hasBindServer() {
        return true;
    }

    /**
     * Posts a bare UserWXBack event before the base Back, so listeners learn the flow ended
     * without a result payload.
     */
    @Override
    public void Back() {
        EventBus.getDefault().post(new EventBusInfo("UserWXBack"));
        super.Back();
    }
}
