/*
 * Shows the account's safety status: mobile number, identity verification, bank card binding and
 * cash deposit. Taps on these rows open the matching screens. SafePresenter, created and started
 * in initView, fills the screen through the SafeView setters. Two of these setters also record the
 * bank card state and deposit amount that onClick uses to choose a destination. Event bus messages
 * named after other classes ask the presenter to reload data, and bank card events flip the card
 * state locally. onDestroy releases the presenter.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.MemDetail;
import com.dorrirel.warehouse9.express.presenter.SafePresenter;
import com.dorrirel.warehouse9.express.view.SafeView;
import com.dorrirel.warehouse9.express.view.widget.MenuPopup;

public class SafeActivity extends AbsActionbarActivity implements SafeView {
    @InjectView(R.id.user_authentication)
            RelativeLayout userAuthentication;
    @InjectView(R.id.bind_bankcard)
            RelativeLayout bindBankcard;
    @InjectView(R.id.mobile)
            TextView mobile;
    @InjectView(R.id.mobile_layout)
            RelativeLayout mobileLayout;
    @InjectView(R.id.safe_authen_state)
            TextView safeAuthenState;
    @InjectView(R.id.safe_authen_name)
            TextView safeAuthenName;
    @InjectView(R.id.safe_authen_card)
            TextView safeAuthenCard;
    @InjectView(R.id.safe_cash_deposit_state)
            TextView safeCashDepositState;
    @InjectView(R.id.safe_cash_deposit_number)
            TextView safeCashDepositNumber;
    @InjectView(R.id.deposit_fail_reason_detail)
            TextView depositFailReasonDetail;
    @InjectView(R.id.deposit_fail_reason)
            LinearLayout depositFailReason;
    private SafePresenter safePresenter;
    /**
     * Written only by setCardStateTrue and setCardStateFalse. True sends the bank card row to
     * MyBankCardActivity, false to BindBankCardActivity.
     */
    private boolean bankCardState;
    /**
     * Last amount given to setDepositNumber. It starts at 0, so a deposit tap before data arrives
     * opens PayDepositActivity.
     */
    private double depositAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        ButterKnife.inject(this);
        setTitle(R.string.account_safe);
        initView();
        // The nav menu button opens the default MenuPopup anchored to the tapped view, but only
        // when isCanClick allows it.
        addMenuImageItme(R.drawable.nav_menu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanClick(view)) {
                    MenuPopup menuPopup = MenuPopup.getDefaultMenu(SafeActivity.this);
                    menuPopup.show(view);
                }
            }
        });
    }

    private void initView(){
        // The presenter is built with this view before init runs. onClick and the event handler
        // call it without a null check, so it must exist before either can fire.
        safePresenter = new SafePresenter(this);
        safePresenter.init();
    }

    @OnClick({R.id.mobile_layout, R.id.user_authentication, R.id.safe_cash_deposit,
            R.id.bind_bankcard})
    public void onClick(View view) {
        if(!isCanClick(view)){
            return;
        }
        switch (view.getId()){
            case R.id.mobile_layout:
                StartActivity(UserMobileActivity.class);
                break;

            case R.id.user_authentication:
              safePresenter.startAuthen();
                break;

            case R.id.safe_cash_deposit:
                // Zero or negative amounts count as no deposit. After setDepositNumber(0.0) a tap
                // opens PayDepositActivity; after setDepositNumber(500.0) it opens
                // DepositActivity.
                if(depositAmount > 0){
                    StartActivity(DepositActivity.class);
                }else {
                    StartActivity(PayDepositActivity.class);
                }
                break;

            case R.id.bind_bankcard:
                if(bankCardState) {
                    StartActivity(MyBankCardActivity.class);
                } else {
                    StartActivity(BindBankCardActivity.class);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventInfo) {
        // Events are matched by passing name strings to EventBusInfo.equals. A MemDetail event
        // reloads everything through initData. CreditDetail, PayDepositActivity, AuthenActivity
        // and "MESSAGE" events refresh only the authentication details.
        if(eventInfo.equals(MemDetail.class.getName())){
            safePresenter.initData();
        }else if(eventInfo.equals(CreditDetail.class.getName())){
            safePresenter.getAuthenDetail();
        }else if(eventInfo.equals(PayDepositActivity.class.getName())){
            safePresenter.getAuthenDetail();
        }else if(eventInfo.equals(AuthenActivity.class.getName())){
            safePresenter.getAuthenDetail();
        }else if(eventInfo.equals("MESSAGE")){
            safePresenter.getAuthenDetail();
        }
        // Bank card events are checked apart from the chain above. Each one changes the card state
        // only when the label shows the opposite fixed text, so a repeated event changes nothing.
        if(eventInfo.equals(BindBankCardActivity.class.getName()) && safeAuthenCard.getText().
                equals("未绑定")) {
            setCardStateTrue();
        }
        if(eventInfo.equals(MyBankCardActivity.class.getName()) && safeAuthenCard.getText().
                equals("已绑定")) {
            setCardStateFalse();
        }

    }

    @Override
    public void setMobile(String mobileNumber) {
        mobile.setText(mobileNumber);
    }

    @Override
    public void setAuthenStateFalse(String authenticationStatus, int color) {
        // The state label and the failure reason layout are shown alternately; setAuthenStateFail
        // does the reverse.
        safeAuthenState.setVisibility(View.VISIBLE);
        depositFailReason.setVisibility(View.GONE);
        safeAuthenName.setText(R.string.authen_now);
        safeAuthenName.setTextColor(getResources().getColor(R.color.common_gray_light));
        // color is a colour resource id, resolved here through getResources().getColor.
        safeAuthenState.setTextColor(getResources().getColor(color));
        safeAuthenState.setText(authenticationStatus);
    }

    @Override
    public void setAuthenStateTrue(String authenticationStatus, String userName) {
        safeAuthenState.setVisibility(View.VISIBLE);
        depositFailReason.setVisibility(View.GONE);
        safeAuthenState.setText(authenticationStatus);
        safeAuthenState.setTextColor(getResources().getColor(R.color.authen_green));
        safeAuthenName.setText(userName);
        safeAuthenName.setTextColor(getResources().getColor(R.color.common_gray_light));
        // Only for this exact status text is the green set above replaced with blue.
        if(authenticationStatus.equals("(认证中)")){
            safeAuthenState.setTextColor(getResources().getColor(R.color.order_state_blue));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check lets a repeated call pass. The field is cleared after the presenter's own
        // onDestroy has run.
        if (safePresenter != null) {
            safePresenter.onDestroy();
            safePresenter = null;
        }
    }

    @Override
    public void startActivity(Class<?> cls, Object data) {
        // A null payload starts the target with the one-argument StartActivity. Otherwise the
        // payload is passed through the two-argument form.
        if(data != null){
            StartActivity(cls, data);
        }else {
            StartActivity(cls);
        }
    }

    @Override
    public void setCardStateTrue() {
        // The label and the flag change together, so the text stays in step with onClick's
        // destination.
        safeAuthenCard.setText(getString(R.string.bound));
        bankCardState = true;
    }

    @Override
    public void setCardStateFalse() {
        safeAuthenCard.setText(getString(R.string.not_bound));
        bankCardState = false;
    }

    @Override
    public void setDepositState(String state, int color) {
        safeCashDepositState.setText(state);
        safeCashDepositState.setTextColor(getResources().getColor(color));
    }

    @Override
    public void setDepositNumber(double bondAmount) {
        // The amount and the unit are joined, so 200.0 shows as "200.0元". The raw value is also
        // kept for onClick's greater-than-zero test.
        StringBuilder sb = new StringBuilder();
        sb.append(bondAmount).append("元");
        safeCashDepositNumber.setText(sb);
        depositAmount = bondAmount;
    }

    @Override
    public void setAuthenStateFail(String name, int color, String creditNote) {
        // On failure the state label is hidden and the reason layout is shown with creditNote. The
        // name text turns to the common_rad colour.
        safeAuthenState.setVisibility(View.GONE);
        depositFailReason.setVisibility(View.VISIBLE);
        safeAuthenName.setText(name);
        safeAuthenName.setTextColor(getResources().getColor(R.color.common_rad));
        depositFailReasonDetail.setText(creditNote);
    }

    @Override
    public Context getContext() {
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
