/*
 * Drives the forgot-password flow: enter a phone number, request a captcha, type a new password
 * twice, then submit. PwdForgotPresenter does the checks and remote work and calls back through
 * the PwdForgotView methods below, which set field errors and enable or disable the captcha and
 * submit buttons. A phone number that passes ValidUtils.isMobileNO is sent to
 * presenter.isRegister. Submit becomes tappable only when the captcha passes ValidUtils.isCaptcha,
 * both password fields are non-empty and presenter.isNext is true. An EventBus event matching
 * MobilePresenter's class name makes the presenter check the current captcha text.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.MobilePresenter;
import com.dorrirel.warehouse9.express.presenter.PasswordPresenter;
import com.dorrirel.warehouse9.express.presenter.PwdForgotPresenter;
import com.dorrirel.warehouse9.express.view.PwdForgotView;

/**
 * 忘记密码
 */
public class UserPwdForgotActivity extends AbsActionbarActivity implements PwdForgotView {


    /**
     * Package-private and non-final so the view injector can assign them; they are null before
     * ButterKnife.inject runs and after reset.
     */
    @InjectView(R.id.password)
    DrawableEditText password;
    @InjectView(R.id.password_confirm)
    DrawableEditText passwordConfirm;
    @InjectView(R.id.password_eye)
    ImageView passwordEye;
    @InjectView(R.id.password_confirm_eye)
    ImageView passwordConfirmEye;
    @InjectView(R.id.find)
    TextView find;
    @InjectView(R.id.captcha)
    DrawableEditText captcha;
    @InjectView(R.id.captcha_get)
    TextView captchaGet;
    @InjectView(R.id.tel)
    DrawableEditText tel;
    /**
     * presenter lives from initView until onDestroy; passwordPresenter is replaced on every eye
     * tap.
     */
    private PwdForgotPresenter presenter;
    private PasswordPresenter passwordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwdforgot);
        // Must run after setContentView so the ids resolve, and before initView, which uses the
        // injected fields straight away.
        ButterKnife.inject(this);
        setTitle(R.string.find_pwd);
        initView();
    }

    private void initView() {
        // Created before the watchers are attached, because their callbacks read presenter.isNext.
        presenter = new PwdForgotPresenter(this);
        /**
         * 手机号变化时判断手机号是否注册过
         */
        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole number is re-checked on every edit. A valid number goes to the
                // presenter; anything else disables both buttons, so deleting a digit from a valid
                // number locks the captcha and submit buttons again.
                if (ValidUtils.isMobileNO(s.toString())) {
                    presenter.isRegister(s.toString());
                } else {
                    // The toast appears only at exactly 11 characters, so shorter partial input or
                    // longer input is rejected silently.
                    if (s.toString().length() == 11) {
                        ToastUtils.show(mActivity, "手机号格式错误");
                    }
                    setCaptchaState(false);
                    setBtnState(false);
                }
            }
        });
        //初始化确定按钮状态
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // One watcher serves three fields and always reads all three, so the result does
                // not depend on which field changed.
                String captchaText = captcha.getText().toString();
                String psd = password.getText().toString();
                String cfPsd = passwordConfirm.getText().toString();
                // presenter.isNext is read only when one of these fields changes; a change to
                // isNext alone does not re-run this check.
                setBtnState(!TextUtils.isEmpty(psd) && !TextUtils.isEmpty(cfPsd)
                        && ValidUtils.isCaptcha(captchaText) && presenter.isNext);
            }
        };
        captcha.addTextChangedListener(watcher);
        password.addTextChangedListener(watcher);
        passwordConfirm.addTextChangedListener(watcher);

        // Watchers fire only on edits, so the starting disabled state must be set here. This runs
        // after inject has attached the click listeners, which matters because attaching a
        // listener makes a view clickable again.
        setBtnState(false);
        setCaptchaState(false);
    }


    @OnClick({R.id.password_eye, R.id.captcha_get, R.id.password_confirm_eye, R.id.find})
    public void onClick(View view) {
        if (isCanClick(view)) {
            switch (view.getId()) {
                case R.id.password_eye:
                    // switchPasswordEye takes the field and its eye icon together, so the same
                    // call serves both password fields.
                    passwordPresenter = new PasswordPresenter(this) {
                    };
                    passwordPresenter.switchPasswordEye(password, passwordEye);

                    break;
                case R.id.captcha_get:
                    // The number is sent as typed; the presenter's response arrives through the
                    // view callbacks in this class.
                    presenter.sendAuthCode(tel.getText().toString());
                    break;
                case R.id.password_confirm_eye:
                    passwordPresenter = new PasswordPresenter(this) {
                    };
                    passwordPresenter.switchPasswordEye(passwordConfirm, passwordConfirmEye);
                    break;
                case R.id.find:
                    String mobile = tel.getText().toString();
                    String mCaptcha = captcha.getText().toString();
                    String mPassword = password.getText().toString();
                    String mPasswordConfirm = passwordConfirm.getText().toString();
                    // All four raw strings go to the presenter; it can report problems through the
                    // set...Error methods or close the screen through exitActivity.
                    presenter.attemptDoSetPwd(mobile, mCaptcha, mPassword, mPasswordConfirm);
                    break;
            }
        }
    }

    /**
     * setMobileEmpty and setMobileError both write to tel's error, so whichever is called last is
     * the one shown.
     */
    @Override
    public void setMobileEmpty(String message) {
        tel.setError(message);
    }

    @Override
    public void setPasswordError(String message) {
        password.setError(message);
    }

    @Override
    public void setPasswordConfirmError(String message) {
        passwordConfirm.setError(message);
    }

    @Override
    public void setMobileError(String message) {
        tel.setError(message);
    }

    @Override
    public void setCaptchaError(String message) {
        captcha.setError(message);
    }

    @Override
    public void setCaptchaText(String content) {
        captchaGet.setText(content);
    }

    @Override
    public void setCaptchaState(boolean state) {
        // setClickable(false) is what stops taps on a view that has a listener; the background
        // only shows the state.
        if (state) {
            captchaGet.setBackgroundResource(R.drawable.regist_captcha_button);
            captchaGet.setClickable(true);
        } else {
            captchaGet.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            captchaGet.setClickable(false);
        }

    }

    @Override
    public void setBtnState(boolean state) {
        if (state) {
            find.setBackgroundResource(R.drawable.common_round_rect_orange);
            find.setClickable(true);
        } else {
            find.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            find.setClickable(false);
        }
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's Context.
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void exitActivity() {
        Back();
    }


    @Override
    protected void onDestroy() {
        // Both presenters get onDestroy and are dropped; the null checks cover a screen where no
        // eye icon was ever tapped.
        super.onDestroy();
        if (passwordPresenter != null) {
            passwordPresenter.onDestroy();
            passwordPresenter = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    /**
     * 注册eventBus监听的方法
     */
    @Override
    public boolean hasEventBus() {
        return true;
    }

    /**
     * eventBus监听key值
     */
    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Only an event for which equals with MobilePresenter's class name holds triggers the
        // check, using whatever the captcha field holds at that moment.
        if (eventBusInfo.equals(MobilePresenter.class.getName())) {
            presenter.isCaptche(captcha.getText().toString());
        }
    }
}
