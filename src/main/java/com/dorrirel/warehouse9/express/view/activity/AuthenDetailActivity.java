/*
 * Shows one identity-verification record read-only. The record arrives as a serialized
 * CreditDetail in the launching intent and is handed to AuthenDetailPresenter, together with this
 * activity as its AuthenDetailView. Any values the presenter pushes back through the setter
 * methods are written straight into the injected TextViews. ButterKnife.inject must run after
 * setContentView and before initView, because the presenter is created and started there and may
 * call the setters at once. The page closes either from the confirm button or when the presenter
 * calls exitActivity.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.presenter.AuthenDetailPresenter;
import com.dorrirel.warehouse9.express.view.AuthenDetailView;

/**
 * 身份认证信息详情
 */
public class AuthenDetailActivity extends AbsActionbarActivity implements AuthenDetailView {

    @InjectView(R.id.authen_detail_name)
    TextView authenDetailName;
    @InjectView(R.id.authen_detail_card)
    TextView authenDetailCard;
    @InjectView(R.id.authen_detail_mobile)
    TextView authenDetailMobile;
    @InjectView(R.id.authen_detail_contacts_name)
    TextView authenDetailContactsName;
    @InjectView(R.id.authen_detail_contacts_mobile)
    TextView authenDetailContactsMobile;
    @InjectView(R.id.auth_state)
    TextView authState;

    private AuthenDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authen_detail);
        ButterKnife.inject(this);

        setTitle(R.string.authen_detail);

        initView();
    }

    private void initView() {
        // Reads the extra stored under the key "p0"; if it is absent, the presenter receives null.
        CreditDetail creditDetail = (CreditDetail) getIntent().getSerializableExtra("p0");
        presenter = new AuthenDetailPresenter(this, creditDetail);
        presenter.init();
    }

    @OnClick({R.id.authen_detail_confirm})
    public void onClick(View v) {
        // isCanClick from the base activity gates every click; when it answers false, the click is
        // ignored.
        if (!isCanClick(v))
            return;
        switch (v.getId()) {
            case R.id.authen_detail_confirm:
                Back();
                break;
        }
    }


    @Override
    public void setMobile(String mobile) {
        authenDetailMobile.setText(mobile);
    }

    /**
     * State 0 shows the name with the in_authen label and state 1 with the authened label. Any
     * other value, for example 2, leaves both the name and the status label untouched.
     */
    @Override
    public void setName(String realName, int state) {
        if(state == 0){
            authenDetailName.setText(realName);
            authState.setText(R.string.in_authen);
        }else if(state == 1){
            authenDetailName.setText(realName);
            authState.setText(R.string.authened);
        }
    }

    @Override
    public void setAuthenNumber(String authenNumber) {
        authenDetailCard.setText(authenNumber);
    }

    @Override
    public void setContactName(String contactName) {
        authenDetailContactsName.setText(contactName);
    }

    @Override
    public void setContactMobile(String contactMobile) {
        authenDetailContactsMobile.setText(contactMobile);
    }

    @Override
    public Context getContext() {
        // Returns the base class's mActivity reference, so the presenter works with whatever
        // context the base activity keeps there.
        return mActivity;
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
        Back();
    }
}
