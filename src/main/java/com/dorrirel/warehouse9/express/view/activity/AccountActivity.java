/*
 * Account screen that hands its work to AccountPresenter. onCreate builds and initialises the
 * presenter after the views are injected. Clicks, activity results and EventBus events are passed
 * to the presenter, which updates the screen through the AccountView setters. A flag the presenter
 * sets gates every handled click, and onDestroy releases the presenter.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.AccountPresenter;
import com.dorrirel.warehouse9.express.view.AccountView;

public class AccountActivity extends AbsActionbarActivity implements AccountView{
    @InjectView(R.id.photo)
    ImageView userPhoto;
    @InjectView(R.id.mobile)
    TextView userMobile;
    @InjectView(R.id.nickName)
    TextView userName;
    @InjectView(R.id.login_out)
    TextView loginOut;
    @InjectView(R.id.wx_account)
    TextView wxAccount;
    private AccountPresenter presenter;
    /**
     * Starts true, so clicks work until the presenter calls setCanClick(false).
     */
    private boolean isCanClick=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.inject(this);
        setTitle(R.string.user_account);
        presenter=new AccountPresenter(this);
        // init runs after inject, so the view fields are already bound if it calls the setters.
        presenter.init();
    }
    @Override
    protected void onStop() {
        // Hides the overlay and stops its animation when the screen leaves the foreground, so an
        // unfinished request does not leave it showing.
        hasProgress(View.GONE);
        super.onStop();
    }

    @OnClick({R.id.photo_layout,R.id.mobile_layout,R.id.nickName_layout,R.id.update_password,R.id.wx_account_layout,R.id.login_out})
    public void onClick(View v) {
        // Both the inherited isCanClick(v) check and the presenter-controlled flag must pass;
        // otherwise the click is ignored.
        if(isCanClick(v)&&isCanClick) {
            switch (v.getId()) {
                case R.id.photo_layout:
                    presenter.setPhoto();
                    break;
                case R.id.mobile_layout:
                    StartActivity(UserMobileActivity.class);
                    break;
                case R.id.nickName_layout:
                    presenter.setaNickname();
                    break;
                case R.id.update_password:
                    StartActivity(UserPwdUpdateActivity.class);
                    break;
                case R.id.wx_account_layout:
                    // When the row's text equals the fixed not-set literal, the presenter starts
                    // binding; otherwise the displayed name is passed to WxDetailActivity.
                    if(wxAccount.getText().toString().equals("未设置")){
                        presenter.bindWXAccount();
                    }else{
                        StartActivity(WxDetailActivity.class,wxAccount.getText().toString());
                    }
                    break;
                case R.id.login_out:
                    presenter.logout();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so the presenter decides which requestCode it
        // handles.
        presenter.handleResult(requestCode,resultCode,data);
    }
    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventBusInfo) {
        // Each event received here goes unchanged to the presenter.
        presenter.handleEventBus(eventBusInfo);
    }

    @Override
    public Context getContext() {
        // Supplies the inherited activity reference as the presenter's Context.
        return mActivity;
    }

    @Override
    public ImageView getFaceView() {
        return userPhoto;
    }

    @Override
    public void setMobile(String mobile) {
        userMobile.setText(mobile);
    }

    @Override
    public void setWXAccount(String wxName) {
        wxAccount.setText(wxName);
    }

    @Override
    public void setNickname(String nickName) {
        userName.setText(nickName);
    }

    @Override
    public void hindLoginOut() {
        loginOut.setVisibility(View.GONE);
    }

    @Override
    public void setCanClick(boolean isCanClick) {
        this.isCanClick=isCanClick;
    }

    @Override
    public void showProgress() {
        hasProgress(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(View.GONE);
    }

    @Override
    public void exitActivity() {
        // Closes this screen, then opens the login screen.
        finish();
        StartActivity(UserLoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the base cleanup, and the field is then nulled so the
        // activity no longer holds it.
        presenter.onDestroy();
        presenter=null;
    }
}
