/*
 * Runs a phone-number registration form in which the validity of the number and the other inputs
 * decides whether the code button and the register button are enabled. Number checks and code
 * sending go through MobilePresenter, and submission goes through RegisterPresenter; both call
 * back through the view methods here. ButterKnife.inject must run after setContentView and before
 * initView, because the watchers and click handling dereference the bound fields. wxCode arrives
 * as extra "p0" and survives recreation through saved state. An EventBus event that matches
 * MobilePresenter's class name triggers a check of the typed code, and exitActivity posts
 * "REGISTER" when the screen closes.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.MobilePresenter;
import com.dorrirel.warehouse9.express.presenter.RegisterPresenter;
import com.dorrirel.warehouse9.express.view.MobileView;
import com.dorrirel.warehouse9.express.view.RegisterView;

import de.greenrobot.event.EventBus;

public class UserRegisterActivity extends AbsActionbarActivity implements RegisterView, MobileView {

    /**
     * Can be null when neither the saved state nor the intent carries "p0". getWXCode hands it out
     * as is.
     */
    private String wxCode;

    @InjectView(R.id.tel)
    EditText tel;
    @InjectView(R.id.captcha)
    EditText captcha;
    @InjectView(R.id.captcha_get)
    TextView captchaGet;
    @InjectView(R.id.password)
    EditText password;
    @InjectView(R.id.password_confirm)
    EditText passwordConfirm;
    @InjectView(R.id.register_protocol)
    TextView registerProtocol;
    @InjectView(R.id.register)
    TextView register;
    private MobilePresenter mobilePresenter;
    private RegisterPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        ButterKnife.inject(this);
        // After recreation the saved value wins, even when it is null; the intent is read only on
        // a fresh start.
        if (savedInstanceState!=null)
            wxCode = savedInstanceState.getString("p0",null);
        else
            wxCode=getIntent().getStringExtra("p0");
        setTitle(R.string.register);
        // Clearing tel fires its watcher with an empty string, which fails the number check, so
        // both buttons end up disabled as well.
        addMenuTextItmeDeleteAll(R.string.delete_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tel.getText().clear();
                captcha.getText().clear();
                password.getText().clear();
                passwordConfirm.getText().clear();
            }
        });
        initView();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onCreate reads on restore.
        outState.putString("p0",wxCode);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        registerPresenter = new RegisterPresenter(this);
        mobilePresenter = new MobilePresenter(this, true);
        String input="9号速递注册服务条款";
        // String.format puts input into the template, and the colour span covers only the last
        // input.length() characters. For example, a 24-character result with a 10-character input
        // is coloured from 14 to 24, which is right only if the placeholder ends the template.
        SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getString(R.string.register_protocol),input));
        ForegroundColorSpan themeSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_theme));
        builder.setSpan(themeSpan, builder.length()-input.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        registerProtocol.setText(builder);

        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A valid number only triggers the registration check. Only the invalid branch
                // changes the button states here.
                if (ValidUtils.isMobileNO(s.toString())) {
                    mobilePresenter.isRegister(s.toString());
                } else {
                    // The toast fires only at exactly 11 characters, so partial typing raises no
                    // message, while any invalid text, including empty, disables both buttons.
                    if (s.toString().length() == 11)
                        ToastUtils.show(mActivity, "手机号格式错误");
                    setCaptchaState(false);
                    setBtnState(false);
                }
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String captchaText = captcha.getText().toString();
                String psd = password.getText().toString();
                String cfPsd = passwordConfirm.getText().toString();
                // Requires non-empty passwords, a captcha accepted by isCaptcha and
                // mobilePresenter.isNext. Whether the two passwords match isn't checked here. This
                // watcher isn't attached to tel, so it reruns only when one of these three fields
                // changes.
                setBtnState(!TextUtils.isEmpty(psd) && !TextUtils.isEmpty(cfPsd) && ValidUtils.isCaptcha(captchaText) && mobilePresenter.isNext);
            }
        };
        captcha.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        passwordConfirm.addTextChangedListener(textWatcher);

        // Both buttons start disabled until the input proves valid.
        setBtnState(false);
        setCaptchaState(false);

    }

    @OnClick({R.id.captcha_get, R.id.register_protocol,R.id.register,R.id.tel_login})
    public void onClick(View view){
        if(isCanClick(view)){
            switch (view.getId()) {
                case R.id.captcha_get :
                    // Sends the raw tel text. captchaGet is clickable only after
                    // setCaptchaState(true).
                    mobilePresenter.sendAuthCode(tel.getText().toString());
                    break;
                case R.id.register_protocol :
                    // The progress shown here is hidden in both callbacks, so neither the success
                    // path nor the failure path leaves it visible.
                    showProgress();
                    APIManager.getRegProtocol(mActivity, new OKHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String protocol, String response) {
                            hideProgress();
                            StartActivity(CommonWebActivity.class,"9号速递注册服务条款",protocol,true);
                        }
                        @Override
                        public void onFailure(String strMsg) {
                            super.onFailure(strMsg);
                            hideProgress();
                            ToastUtils.show(mActivity,strMsg);
                        }
                    });

                    break;
                case R.id.register :
                    String mobile = tel.getText().toString();
                    String mCaptcha = captcha.getText().toString();
                    String mPassword = password.getText().toString();
                    String mPasswordConfirm = passwordConfirm.getText().toString();
                    // Passes the four raw texts unchanged. Validation problems come back through
                    // the set*Error methods below.
                    registerPresenter.attemptRegister(mobile, mCaptcha, mPassword,  mPasswordConfirm);
                    break;
                case R.id.tel_login:
                    Back();
                    break;
            }
        }
    }

    @Override
    public String getWXCode() {
        return wxCode;
    }

    @Override
    public void setMobileEmpty(String message) {
        // Shares the tel error display with setMobileError, so the two messages overwrite each
        // other.
        tel.setError(message);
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
    public void setCaptchaState(boolean canClick) {
        // setClickable(false) keeps clicks from reaching the listener, and the grey background
        // shows that state.
        if (canClick) {
            captchaGet.setBackgroundResource(R.drawable.regist_captcha_button);
            captchaGet.setClickable(true);
        } else {
            captchaGet.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            captchaGet.setClickable(false);
        }
    }

    @Override
    public void setBtnState(boolean canClick) {
        // Same pattern as setCaptchaState: the orange background and clickable go together, and
        // grey means not clickable.
        if (canClick) {
            register.setBackgroundResource(R.drawable.common_round_rect_orange);
            register.setClickable(true);
        } else {
            register.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            register.setClickable(false);
        }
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
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        // Passes null with VISIBLE, and hideProgress passes null with GONE.
        hasProgress(null,View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(null,View.GONE);
    }

    @Override
    public void exitActivity() {
        Back();
        // The event is posted after Back so other screens can react to the finished registration.
        EventBus.getDefault().post(new EventBusInfo("REGISTER"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter's onDestroy runs here after super, and the fields are then nulled.
        mobilePresenter.onDestroy();
        mobilePresenter = null;
        registerPresenter.onDestroy();
        registerPresenter = null;
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }


    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Only an event equal to MobilePresenter's class name starts a check of the code currently
        // typed; other events are ignored.
        if (eventBusInfo.equals(MobilePresenter.class.getName())) {
            mobilePresenter.isCaptche(captcha.getText().toString());
        }
    }
}
