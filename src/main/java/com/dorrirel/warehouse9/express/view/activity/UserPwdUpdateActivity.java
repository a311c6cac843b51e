/*
 * Shows the change-password screen with old, new and confirm fields, each with an eye icon, plus
 * an update button. Typing in any field re-checks that all three are non-empty and enables or
 * disables the button. Tapping update hands the three strings to
 * PwdUpdatePresenter.attemptdoChangePwd, which reports back through the PwdUpdateView methods
 * here. Eye taps toggle a field's visibility through the presenter's switchPasswordEye.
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

import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.PwdUpdatePresenter;
import com.dorrirel.warehouse9.express.view.PwdUpdateView;

/**
 * 修改登录密码
 */

public class UserPwdUpdateActivity extends AbsActionbarActivity implements PwdUpdateView{

    @InjectView(R.id.old_password)
    DrawableEditText oldPassword;
    @InjectView(R.id.new_password)
    DrawableEditText newPassword;
    @InjectView(R.id.password_confirm)
    DrawableEditText passwordConfirm;
    @InjectView(R.id.old_password_eye)
    ImageView oldPasswordEye;
    @InjectView(R.id.new_password_eye)
    ImageView newPasswordEye;
    @InjectView(R.id.password_confirm_eye)
    ImageView passwordConfirmEye;
    @InjectView(R.id.update)
    TextView update;
    /**
     * Created in initView and replaced on each eye tap; it is released in onDestroy.
     */
    private PwdUpdatePresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwdupdate);
        ButterKnife.inject(this);
        setTitle(R.string.update_password);
        initView();
    }

    private void initView() {
        // Must exist before any click can reach the update case, which calls it without a null
        // check.
        presenter=new PwdUpdatePresenter(this);
        //初始化确定按钮状态
        TextWatcher watcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String oldPsd=oldPassword.getText().toString();
                String newPsd=newPassword.getText().toString();
                String cfPsd=passwordConfirm.getText().toString();
                // Only emptiness is checked here; no comparison of the new and confirm values
                // happens in this class.
                setBtnState(!TextUtils.isEmpty(oldPsd) && !TextUtils.isEmpty(newPsd) && !TextUtils.isEmpty(cfPsd));
            }
        };
        // All three fields share one watcher, so an edit in any of them recomputes the button
        // state from all three.
        newPassword.addTextChangedListener(watcher);
        oldPassword.addTextChangedListener(watcher);
        passwordConfirm.addTextChangedListener(watcher);

        // Starts disabled because the watcher only reacts to later edits.
        setBtnState(false);
    }


    @OnClick({R.id.old_password_eye, R.id.new_password_eye, R.id.password_confirm_eye,R.id.update})
    public void onClick(View view) {
        if(isCanClick(view)){
            switch (view.getId()) {
                case R.id.password_confirm_eye:
                    // Each eye tap assigns a new PwdUpdatePresenter to the same field, so the
                    // update case and onDestroy use whichever instance was created last.
                    presenter = new PwdUpdatePresenter(this);
                    presenter.switchPasswordEye(passwordConfirm,passwordConfirmEye);
                    break;
                case R.id.old_password_eye:
                    presenter = new PwdUpdatePresenter(this);
                    presenter.switchPasswordEye(oldPassword,oldPasswordEye);
                    break;
                case R.id.new_password_eye:
                    presenter = new PwdUpdatePresenter(this);
                    presenter.switchPasswordEye(newPassword,newPasswordEye);
                    break;
                case R.id.update:
                     String mPassword =oldPassword.getText().toString();
                     String mPasswordNew =newPassword.getText().toString();
                     String mPasswordConfirm =passwordConfirm.getText().toString();
                    // The raw strings are passed on, and any errors come back through the three
                    // set...Error methods.
                    presenter.attemptdoChangePwd(mPassword,mPasswordNew,mPasswordConfirm);
                    break;
            }
        }
    }

    /**
     * setClickable(false) is what actually stops taps, since inject attached the listener before
     * this first call.
     */
    public void setBtnState(boolean state) {
        if (state) {
            update.setBackgroundResource(R.drawable.common_round_rect_orange);
            update.setClickable(true);
        } else {
            update.setBackgroundResource(R.drawable.common_round_rect_pie_gray_dark);
            update.setClickable(false);
        }
    }

    @Override
    public void setPasswordError(String message) {
        // The generic password error is shown on the old-password field.
        oldPassword.setError(message);
    }

    @Override
    public void setPasswordNewError(String message) {
        newPassword.setError(message);
    }

    @Override
    public void setPasswordConfirmError(String message) {
        passwordConfirm.setError(message);
    }

    @Override
    public Context getContext() {
        // Returns the base class's mActivity field rather than this.
        return  mActivity;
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
        super.onDestroy();
        // The null check also guards against onDestroy running when initView never created a
        // presenter.
        if (presenter!=null) {
            presenter.onDestroy();
            presenter=null;
        }
    }
}
