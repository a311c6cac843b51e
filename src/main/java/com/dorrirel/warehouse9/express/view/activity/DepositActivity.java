/*
 * Shows the user's current deposit amount with a tips text and lets them pay in more. onCreate
 * loads the credit detail, then chains a request for the tips, and reveals the layout only when
 * both succeed. Confirming pay validates the typed amount, creates a bond order and opens a
 * PaymentDialog for it, kept for onStop. Bus events then take over: the pay-success event is
 * reposted and shows progress, and a "MESSAGE" event reloads the amount through
 * updateDepositNumber, which hides progress again.
 */
package com.dorrirel.warehouse9.express.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.dorrirel.warehouse9.express.bean.CreditDetail;
import com.dorrirel.warehouse9.express.bean.OrderResult;
import com.dorrirel.warehouse9.express.view.widget.PaymentDialog;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * 押金
 */
public class DepositActivity extends AbsActionbarActivity {
    @InjectView(R.id.deposit_money)
    TextView depositMoney;
    @InjectView(R.id.deposit_money_add)
    DrawableEditText depositMoneyAdd;
    @InjectView(R.id.deposit_tip)
    TextView depositTip;
    @InjectView(R.id.deposit_all_layout)
    RelativeLayout depositAllLayout;
    private PaymentDialog paymentDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cash_deposit);
        setContentView(R.layout.activity_deposit_detail);
        ButterKnife.inject(this);

        // Progress stays up across both chained requests; every success or failure branch below
        // hides it.
        hasProgress(View.VISIBLE);

        APIManager.getCreditDetail(mActivity, new OKHttpCallBack<CreditDetail>() {
            @Override
            public void onSuccess(CreditDetail creditDetail, String strJson) {
                // Two fixed decimals, so 12.5 shows as "12.50" and 3 as "3.00".
                depositMoney.setText(new DecimalFormat("0.00").format(creditDetail.bondAmount));

                // Tips are requested only after the amount arrives, so when the first request
                // fails no tips request is made.
                APIManager.getBondTips(mActivity, new OKHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String bondTips, String response) {
                        depositTip.setText(bondTips);
                        // The layout is made visible only here; if the tips request fails, the
                        // amount is set but stays hidden.
                        depositAllLayout.setVisibility(View.VISIBLE);
                        hasProgress(View.GONE);
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        super.onFailure(strMsg);
                        hasProgress(View.GONE);
                        ToastUtils.show(mContext, strMsg);
                    }
                });
            }

            @Override
            public void onFailure(String strMsg) {
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
                super.onFailure(strMsg);
            }
        });
    }

    @Override
    protected void onStop() {
        // paymentDialog is null until the first order is created, so this check guards the call.
        if (paymentDialog != null) {
            paymentDialog.hideProgress();
        }
        super.onStop();
    }

    @OnClick(R.id.deposit_comfirm_pay)
    public void onClick(View view) {
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.deposit_comfirm_pay://确认支付
                // Empty input is checked before format so each case gets its own message: "" gives
                // the required error, "12.x" the format error.
                if (TextUtils.isEmpty(depositMoneyAdd.getText().toString())) {
                    ToastUtils.show(mActivity, R.string.error_money_required);
                    return;
                }

                if (!ValidUtils.isPrice(depositMoneyAdd.getText().toString())) {
                    ToastUtils.show(mActivity, R.string.error_money_format);
                    return;
                }
                // Parsing relies on isPrice having accepted the text; e.g. "20.5" becomes 20.5.
                double money = Double.valueOf(depositMoneyAdd.getText().toString());
                hasProgress(View.VISIBLE);
                APIManager.createBondOrder(mActivity, money, new OKHttpCallBack<AbsT<OrderResult>>() {
                    @Override
                    public void onSuccess(AbsT<OrderResult> orderResultAbs, String strJson) {
                        // The request can succeed while the wrapper reports failure; that case
                        // shows the server's message and opens no dialog.
                        if (orderResultAbs.isSuccess()) {
                            hasProgress(View.GONE);
                            // Each successful order replaces the stored dialog, so onStop only
                            // reaches the latest one.
                            paymentDialog = new PaymentDialog(DepositActivity.this,
                                    orderResultAbs.target.orderId,
                                    orderResultAbs.target.finalPrice);

                            paymentDialog.show();
                        } else {
                            hasProgress(View.GONE);
                            ToastUtils.show(mActivity, orderResultAbs.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        hasProgress(View.GONE);
                        ToastUtils.show(mActivity, strMsg);
                        super.onFailure(strMsg);
                    }
                });
                break;
        }
    }

    @Override
    public boolean hasEventBus() {
        return true;
    }

    @Override
    public void onEventMainThread(EventBusInfo message) {
        // The pay-success event is reposted under this class's name and progress is shown; nothing
        // here hides it until a "MESSAGE" event runs updateDepositNumber, whose callbacks do.
        // Other events are ignored.
        if (message.equals("waymem.accountHandler.isPaySuccess")) {
            //支付成功
            EventBus.getDefault().post(new EventBusInfo(DepositActivity.class.getName()));
            hasProgress(View.VISIBLE);
        } else if (message.equals("MESSAGE")) {
            updateDepositNumber(); //更新押金
        }
    }

    /**
     * Repeats the credit detail request from onCreate but only refreshes the amount text, hiding
     * progress on either outcome.
     */
    private void updateDepositNumber() {
        APIManager.getCreditDetail(mActivity, new OKHttpCallBack<CreditDetail>() {
            @Override
            public void onSuccess(CreditDetail creditDetail, String strJson) {
                hasProgress(View.GONE);
                depositMoney.setText(new DecimalFormat("0.00").format(creditDetail.bondAmount));
            }

            @Override
            public void onFailure(String strMsg) {
                hasProgress(View.GONE);
                ToastUtils.show(mActivity, strMsg);
                super.onFailure(strMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result carrying data, whatever its request or result code, is posted on the bus with
        // the "unionpay" tag; results without data are dropped.
        if (data != null) {
            EventBus.getDefault().post(new EventBusInfo("unionpay", data));
        }
    }
}
