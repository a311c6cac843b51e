/*
 * Lets the user bind a phone number with a captcha code, acting as the MobileView of a
 * MobileSetPresenter. Every edit of the phone or captcha input goes to the presenter, which
 * answers through setCaptchaState, setBtnState, setCaptchaText and the error setters. Clicks ask
 * the presenter either to send a code or to bind the number, and exitActivity leaves through Back.
 * An event named after MobilePresenter makes the presenter recheck the captcha already typed.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.MobilePresenter;
import com.dorrirel.warehouse9.express.presenter.MobileSetPresenter;
import com.dorrirel.warehouse9.express.view.MobileView;

public class UserMobileActivity extends AbsActionbarActivity implements MobileView {

    @InjectView(R.id.tel)
    DrawableEditText tel;
    @InjectView(R.id.captcha)
    DrawableEditText captcha;
    @InjectView(R.id.captcha_get)
    TextView captchaGet;
    @InjectView(R.id.tel_bind)
    TextView telBind;

    /**
     * Created in initView before the watchers that call it are attached, and released in
     * onDestroy.
     */
    private MobileSetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile);
        ButterKnife.inject(this);
        setTitle(R.string.tel_bind);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        presenter = new MobileSetPresenter(this);

        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, clearing included, so the presenter sees each intermediate
                // value of the number.
                presenter.isRegister(s.toString());
            }
        });

        captcha.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.isCaptche(s.toString());
            }
        });

        // Both buttons start gray and unclickable until the presenter enables them.
        setCaptchaState(false);
        setBtnState(false);
    }


    @OnClick({R.id.captcha_get, R.id.tel_bind})
    public void onClick(View view) {
        if (!isCanClick(view)) return;
        switch (view.getId()) {
            case R.id.captcha_get: {
                // The current texts are read at click time and passed on as typed; this activity
                // does not validate them itself.
                presenter.sendAuthCode(tel.getText().toString());
                break;
            }
            case R.id.tel_bind: {

                String mobile = tel.getText().toString();
                String mCaptcha = captcha.getText().toString();
                presenter.doSetMobile(mobile, mCaptcha);
                break;
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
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
        // The enabled state uses the captcha button drawable, and the disabled state uses the same
        // gray background as the bind button.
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
            telBind.setBackgroundResource(R.drawable.common_round_rect_orange);
            telBind.setClickable(true);
        } else {
            telBind.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            telBind.setClickable(false);
        }
    }

    /**
     * Empty, so progress requests from the presenter have no visible effect on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void exitActivity() {
        // Leaves through Back rather than calling finish directly, so whatever
        // AbsActionbarActivity does in Back also applies here.
        Back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        presenter = null;
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Rechecks the captcha already in the field, because the watcher fires only on edits.
        if (eventBusInfo.equals(MobilePresenter.class.getName())) {
            presenter.isCaptche(captcha.getText().toString());
        }
    }
}
