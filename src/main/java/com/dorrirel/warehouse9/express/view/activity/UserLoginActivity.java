/*
 * Runs the phone and password login screen as the LoginView of a LoginPresenter, which fills or
 * flags the inputs through setUsername, setPassword and the error setters. Two text watchers
 * recompute whether the login button is enabled after every edit. Clicks go to the presenter, the
 * register or password recovery screens, or a weixin authorization request. Bus events for a
 * weixin reply with data or a registration lead to exitActivity, which makes sure MQTTService runs
 * and opens MainActivity. Flags p0 and p1, taken from the intent or the saved state, control a
 * session warning dialog and an update check.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.App;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.SharedUtils;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.MQTTService;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.LoginPresenter;
import com.dorrirel.warehouse9.express.presenter.UpdatePresenter;
import com.dorrirel.warehouse9.express.view.LoginView;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class UserLoginActivity extends AbsActionbarActivity implements LoginView {

    @InjectView(R.id.password_eye)
    ImageView passwordEye;

    @InjectView(R.id.tel)
    DrawableEditText tel;

    @InjectView(R.id.password)
    DrawableEditText password;

    @InjectView(R.id.weixin_login)
    LinearLayout weixinLogin;

    @InjectView(R.id.login)
    TextView loginButton;

    private LoginPresenter presenter;

    /**
     * Read from key p0. When true, initView shows the other-device login dialog and then clears
     * the flag, so a later save stores false.
     */
    private boolean isShowException;
    /**
     * Read from key p1. When true, onCreate starts a version check, and an event keyed by
     * UpdatePresenter's class name later finishes this activity.
     */
    private boolean isCheckUpdate;
    /**
     * Time of the last Back press in milliseconds, used by Back to detect a second press within
     * one second.
     */
    private long clickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        ButterKnife.inject(this);
        setTitle(R.string.login);

        if (savedInstanceState != null) {
            isShowException = savedInstanceState.getBoolean("p0", false);
            isCheckUpdate = savedInstanceState.getBoolean("p1", false);
        } else {
            isShowException = getIntent().getBooleanExtra("p0", false);
            isCheckUpdate = getIntent().getBooleanExtra("p1", false);
        }

        // 检查版本更新
        if (isCheckUpdate) {
            UpdatePresenter updatePresenter = new UpdatePresenter(this);
            updatePresenter.getNewVersion();
        }

        initView();
        hasBack(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("p0", isShowException);
        outState.putBoolean("p1", isCheckUpdate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Sets the progress view to GONE before the activity stops, so a progress view shown for
        // the weixin request is not left visible.
        hasProgress(View.GONE);
        super.onStop();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The button starts gray; the watchers below enable it only once both inputs are valid.
        setLoginBtnState(false);
        // The row is visible only when the API object exists and reports the app installed; the
        // null check keeps isWXAppInstalled from being called on null.
        if (myApplication.getIWXAPI() != null && myApplication.getIWXAPI().isWXAppInstalled())
            weixinLogin.setVisibility(View.VISIBLE);
        else
            weixinLogin.setVisibility(View.GONE);

        presenter = new LoginPresenter(this);
        // initData runs before the watchers are attached, so any text it puts into the inputs does
        // not fire them.
        presenter.initData();

        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = password.getText().toString();
                // The button is enabled only when the password is non-empty and passes
                // isPasswordLength and the phone is non-empty and passes isMobileNO. Clearing the
                // phone also blanks the stored UserAccount and empties the password field, which
                // in turn fires the password watcher.
                setLoginBtnState((!TextUtils.isEmpty(pwd)) && ValidUtils.isPasswordLength(pwd) && !TextUtils.isEmpty(s) && ValidUtils.isMobileNO(s.toString()));
                if (TextUtils.isEmpty(s)) {
                    SharedUtils.put("UserAccount", "");
                    password.setText("");
                }

            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any password edit blanks the stored UserPwd value, then applies the same
                // validity rule as the phone watcher with the roles swapped.
                SharedUtils.put("UserPwd", "");
                String telNumber = tel.getText().toString();
                setLoginBtnState(!TextUtils.isEmpty(telNumber) && ValidUtils.isMobileNO(telNumber) && !TextUtils.isEmpty(s) && ValidUtils.isPasswordLength(s.toString()));
            }
        });

        if (isShowException) {
            new SWDialog
                    .Builder(mActivity, SWDialog.MESSAGE)
                    .setTitle("登录异常提示")
                    .setMessageText("您的帐号已在其他设备登录，请重新登录并修改密码。")
                    .setButtomVisibility("", "确定")
                    .show();
            // Clearing the flag after the dialog means a recreation from saved state does not show
            // it again.
            isShowException = false;
        }


    }

    @OnClick({R.id.password_eye, R.id.tel_register, R.id.weixin_login, R.id.login, R.id.password_forget_find})
    public void onClick(View view) {
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.password_eye:
                presenter.switchPasswordEye(password, passwordEye);
                break;
            case R.id.login:
                presenter.attemptLogin(tel.getText().toString(), password.getText().toString(), false);
                break;
            case R.id.tel_register:
                StartActivity(UserRegisterActivity.class);
                break;
            case R.id.password_forget_find:
                StartActivity(UserPwdForgotActivity.class);
                break;
            case R.id.weixin_login:
                // Shows progress, then sends an authorization request with scope snsapi_userinfo
                // and a fixed state string. Progress is hidden again when a UserWXBack event
                // arrives.
                showProgress();
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "warehouse9_express";
                myApplication.getIWXAPI().sendReq(req);
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * 事件接收
     *
     * @param eventBusInfo 事件实体
     */
    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // UserWXBack always hides progress but moves on only when it carries data. REGISTER moves
        // on at once. An event named after UpdatePresenter finishes the activity without opening
        // MainActivity.
        if (eventBusInfo.equals("UserWXBack")) {
            hideProgress();
            if (eventBusInfo.getData() != null)
                exitActivity();
        } else if (eventBusInfo.equals("REGISTER")) {
            exitActivity();
        } else if (eventBusInfo.equals(UpdatePresenter.class.getName())) {
            finish();
        }
    }

    @Override
    public void Back() {
        // Pressing Back twice exits: a second press within 1000 ms calls myApplication.exit, and
        // otherwise the time is stored and a warning toast appears. For example, presses at 5000
        // and 5600 ms exit, while presses at 5000 and 6200 ms only show the toast again.
        long newClickTime = System.currentTimeMillis();
        if (newClickTime - clickTime < 1000) {
            myApplication.exit();
            return;
        }
        clickTime = newClickTime;
        ToastUtils.show(mContext, getResources().getString(R.string.warning_exit));
    }

    /**
     * 设置登录按钮状态
     *
     * @param state true 可点击
     */
    private void setLoginBtnState(boolean state) {
        // The password length is checked again here, so even a true state leaves the button gray
        // and unclickable when the password fails isPasswordLength.
        if (state && ValidUtils.isPasswordLength(password.getText().toString())) {
            loginButton.setBackgroundResource(R.drawable.common_round_rect_orange);
            loginButton.setClickable(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            loginButton.setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Follows the standard Activity dispatch order: report user interaction on ACTION_DOWN,
        // let the window handle the event, and fall back to onTouchEvent when nothing consumed it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void setUsername(String username) {
        tel.setText(username);
    }

    @Override
    public void setPassword(String passwoed) {
        password.setText(passwoed);
    }

    @Override
    public void setUsernameError(String message) {
        tel.setError(message);
    }

    @Override
    public void setPasswordError(String message) {
        password.setError(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        hasProgress(null, View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(null, View.GONE);
    }

    @Override
    public void exitActivity() {
        // MQTTService is started only if it is not already running. Finishing afterwards keeps the
        // login screen off the back stack behind MainActivity.
        if (!App.isServiceRunning(MQTTService.class.getName()))
            myApplication.startService(new Intent(getApplicationContext(), MQTTService.class));
        StartActivity(MainActivity.class, 0);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initView always creates the presenter during onCreate, so it is non-null here; the
        // reference is dropped after its onDestroy runs.
        presenter.onDestroy();
        presenter = null;
    }
}
