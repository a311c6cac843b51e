/*
 * Payment-screen contract that does not extend BaseView: it supplies the Activity and the WeChat
 * SDK's IWXAPI handle, takes the payment type labels, and receives a success callback.
 */
package com.dorrirel.warehouse9.express.view;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

public interface PaymentView {
    void showProgress();
    void hideProgress();
    Activity getActivity();
    void setPaymentTypes(List<String> stringList);
    IWXAPI getIWXAPI();
    void onPaymentSuccess();
}
