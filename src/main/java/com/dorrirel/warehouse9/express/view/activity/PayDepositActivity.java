/*
 * Lets the user enter a deposit amount, pick a pay type and pay it. Start-up shows progress and
 * fetches the deposit tip, then asks the PaymentPresenter for pay types, which come back through
 * setPaymentTypes to fill the list and reveal the form. Confirming validates the amount, creates a
 * deposit order on the server and hands the order id and selected type to the presenter. Payment
 * results come back through onActivityResult and the event bus, and onPaymentSuccess posts this
 * class's name and leaves the screen.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.AbsT;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.library.view.widget.DrawableEditText;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.OrderResult;
import com.dorrirel.warehouse9.express.presenter.PaymentPresenter;
import com.dorrirel.warehouse9.express.view.PaymentView;
import com.dorrirel.warehouse9.express.view.adapter.PayTypeAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PayDepositActivity extends AbsActionbarActivity implements PaymentView {
    @InjectView(R.id.pay_type_list)
    ListView payTypeList;
    @InjectView(R.id.deposit_money)
    DrawableEditText depositMoney;
    /**
     * Holds the offered pay types and reports the selected one. It is created in initView before
     * any request can return.
     */
    private PayTypeAdapter payTypeAdapter;
    @InjectView(R.id.pay_deposit_tip)
    TextView payDepositTip;
    @InjectView(R.id.pay_deposit_all_layout)
    LinearLayout payDepositAllLayout;
    /**
     * Created in initView, which onCreate always runs, so onDestroy and the callbacks can call it
     * without a null check.
     */
    private PaymentPresenter paymentPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        ButterKnife.inject(this);
        setTitle(R.string.pay_the_deposit);
        initView();
    }

    @Override
    protected void onStop() {
        // Hides the progress indicator whenever the screen stops, even if a request is still
        // running.
        hasProgress(View.GONE);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A payment check still due finds no view and stops.
        paymentPresenter.onDestroy();
    }

    private void initView() {
        payTypeAdapter = new PayTypeAdapter(mActivity);
        payTypeList.setAdapter(payTypeAdapter);
        paymentPresenter = new PaymentPresenter(this);

        // Progress stays up until setPaymentTypes hides it, so it covers both the tip request and
        // the pay type request.
        hasProgress(View.VISIBLE);
        APIManager.getBondTips(mActivity, new OKHttpCallBack<String>() {
            @Override
            public void onSuccess(String optTip, String response) {
                payDepositTip.setText(optTip);
                // Pay types are requested once the tip request has answered, whether it succeeded
                // or failed.
                paymentPresenter.getPayTypes();
            }

            @Override
            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                paymentPresenter.getPayTypes();
            }
        });

    }


    @OnClick(R.id.confirm_pay)
    public void onClick(View view) {
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.confirm_pay:
                // The amount is checked in order: empty text shows the required message, and text
                // that ValidUtils.isPrice rejects shows the format message. Only text that passes
                // both is parsed, so text such as "12.50" would become 12.5.
                if (TextUtils.isEmpty(depositMoney.getText().toString())) {
                    ToastUtils.show(mActivity, R.string.error_money_required);
                } else if (!ValidUtils.isPrice(depositMoney.getText().toString())) {
                    ToastUtils.show(mActivity, R.string.error_money_format);
                } else {
                    // This local double hides the field of the same name, so the field is reached
                    // through this.
                    double depositMoney = Double.valueOf(this.depositMoney.getText().toString());
                    // Progress is hidden here on a refused or failed order. On success it stays up
                    // while the presenter runs the payment, and the presenter can hide it through
                    // hideProgress.
                    showProgress();
                    APIManager.createBondOrder(mActivity, depositMoney, new OKHttpCallBack<AbsT<OrderResult>>() {
                        @Override
                        public void onSuccess(AbsT<OrderResult> orderResultAbsT, String response) {
                            // A reply can arrive yet report failure; its message is then shown
                            // instead of starting payment.
                            if (orderResultAbsT.isSuccess()) {
                                // The pay type is read from the adapter when the order returns,
                                // not at click time.
                                paymentPresenter.requestPay(payTypeAdapter.getSelectType(),
                                        orderResultAbsT.target.orderId);
                            } else {
                                hideProgress();
                                ToastUtils.show(mActivity, orderResultAbsT.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String strMsg) {
                            hideProgress();
                            ToastUtils.show(mActivity, strMsg);
                            super.onFailure(strMsg);
                        }
                    });
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored. Otherwise the intent is posted under the "unionpay"
        // tag whatever the request or result code.
        if (data != null) {
            EventBus.getDefault().post(new EventBusInfo("unionpay", data));
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo eventInfo) {
        // Each event arriving here goes to the presenter without filtering.
        paymentPresenter.handleEventBus(eventInfo);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch that reaches the activity only hides the soft keyboard
        // and returns that call's result, so default handling is skipped. With no focused view,
        // the default handling runs.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public IWXAPI getIWXAPI() {
        return myApplication.getIWXAPI();
    }

    @Override
    public void setPaymentTypes(List<String> types) {
        // changeListHeight is called after setDatas, so it works on the new rows. The form layout
        // is then revealed and the start-up progress ends.
        payTypeAdapter.setDatas(types);
        payTypeAdapter.changeListHeight(payTypeList);
        payDepositAllLayout.setVisibility(View.VISIBLE);
        hasProgress(View.GONE);
    }

    @Override
    public void onPaymentSuccess() {
        ToastUtils.show(mActivity, "恭喜您，支付成功");
        // SafeActivity listens for this class name to reload its authentication details. Back then
        // leaves this screen.
        EventBus.getDefault().post(new EventBusInfo(PayDepositActivity.class.getName()));
        Back();
    }

    @Override
    public void showProgress() {
        hasProgress(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        hasProgress(View.GONE);
    }
}
