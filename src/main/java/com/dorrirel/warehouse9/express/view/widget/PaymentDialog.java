/*
 * Shows a full-width payment sheet at the bottom of the screen for one order id and price, with a
 * list of payment types and a confirm button. It implements PaymentView so that a PaymentPresenter
 * can drive it. The presenter fetches payment types, runs the payment when confirm is tapped, and
 * handles EventBus events that the dialog relays. The dialog registers on the default EventBus in
 * onCreate and unregisters in dismiss. isPaySuccess reports afterwards whether onPaymentSuccess
 * was reached.
 */
package com.dorrirel.warehouse9.express.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.presenter.PaymentPresenter;
import com.dorrirel.warehouse9.express.view.PaymentView;
import com.dorrirel.warehouse9.express.view.activity.AbsActivity;
import com.dorrirel.warehouse9.express.view.adapter.PayTypeAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * @Description:
 * 支付弹出框
 */
public class PaymentDialog extends Dialog implements PaymentView, View.OnClickListener, DialogInterface {

    @InjectView(R.id.pay_type_list)
    ListView payTypeList;
    @InjectView(R.id.confirm_pay)
    TextView confirmPay;
    @InjectView(R.id.loading)
    ImageView loading;
    private AnimationDrawable animationDrawable;
    //支付
    private PaymentPresenter paymentPresenter;
    private AbsActivity mActivity;
    private String orderId;
    private double finalPrice;
    private PayTypeAdapter payTypeAdapter;
    @InjectView(R.id.confirm_pay_money)
    TextView confirmPayMoney;

    /**
     * Only stores the arguments; views, adapter and presenter are set up in onCreate, so the
     * PaymentView methods can't be used before the dialog is first created.
     */
    public PaymentDialog(AbsActivity activity, String orderId, double finalPrice) {
        super(activity, R.style.common_dialog);
        this.mActivity = activity;
        this.orderId = orderId;
        this.finalPrice = finalPrice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment);
        // Must follow setContentView so the views to inject are already in the layout.
        ButterKnife.inject(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.pay_dialog_anim);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        payTypeAdapter = new PayTypeAdapter(getContext());
        payTypeList.setAdapter(payTypeAdapter);
        // Fills the list from the paytype array first; the presenter can replace it later through
        // setPaymentTypes.
        setPaymentTypes(Arrays.asList(getContext().getResources().getStringArray(R.array.paytype)));
        confirmPayMoney.setText(String.format(getContext().getString(R.string.price_yuan),finalPrice));
        // Starts false; only onPaymentSuccess sets it true.
        isPaySuccess = false;
        paymentPresenter = new PaymentPresenter(this);
        paymentPresenter.getPayTypes();
        // Pairs with the unregister in dismiss; while registered, onEventMainThread receives
        // posted EventBusInfo objects on the main thread.
        EventBus.getDefault().register(this);
    }

    private boolean isPaySuccess;

    public boolean isPaySuccess() {
        return isPaySuccess;
    }

    @OnClick(R.id.confirm_pay)
    @Override
    public void onClick(View v) {
        // Sends the adapter's currently selected type with this order's id; while progress is
        // showing, confirmPay is not clickable, so the button can't start a second request.
        paymentPresenter.requestPay(payTypeAdapter.getSelectType(), orderId);
    }

    public void onEventMainThread(EventBusInfo info) {
        paymentPresenter.handleEventBus(info);
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public IWXAPI getIWXAPI() {
        // Gets the IWXAPI instance from the owning activity's application object.
        return mActivity.getMyApplication().getIWXAPI();
    }


    @Override
    public void setPaymentTypes(List<String> payTypes) {
        payTypeAdapter.setDatas(payTypes);
        // Resizes the list to fit its rows after the new data is set.
        payTypeAdapter.changeListHeight(payTypeList);
    }

    @Override
    public void onPaymentSuccess() {
        // The flag is set before dismiss, so anything checking isPaySuccess once the dialog closes
        // sees true.
        isPaySuccess = true;
        dismiss();
    }

    @Override
    public void showProgress() {
        // The loading drawable is fetched once and cast, so the loading image has to hold an
        // AnimationDrawable.
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) loading
                    .getDrawable();
        }
        animationDrawable.start();
        loading.setVisibility(View.VISIBLE);
        // Blocks the confirm button while a request runs; hideProgress makes it clickable again.
        confirmPay.setClickable(false);
    }

    @Override
    public void hideProgress() {
        if (animationDrawable == null) {
            animationDrawable = (AnimationDrawable) loading
                    .getDrawable();
        }
        animationDrawable.stop();
        loading.setVisibility(View.GONE);
        confirmPay.setClickable(true);
    }

    @Override
    public void dismiss() {
        // Unregisters after closing, so no further events reach the presenter once the dialog is
        // gone.
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
