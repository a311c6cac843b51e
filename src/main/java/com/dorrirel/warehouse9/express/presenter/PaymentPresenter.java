/*
 * Drives one in-app payment, either a balance top-up or an order payment, from fetching the
 * allowed methods to confirming with the server that the money arrived. requestCharge or
 * requestPay asks the server for a payment number, keeps it in paymentNo, then dispatches on the
 * method string to an Alipay, WeChat Pay, UnionPay or balance preparation step; each step fetches
 * method-specific data and launches that SDK or a password dialog. SDK outcomes reach
 * handleEventBus, which the hosting view must feed with EventBus messages, and a success there
 * leads to getIsPayed, which polls the server until that payment number is reported paid. onSucc
 * and onFail hide progress and report the outcome, and onDestroy detaches the view so late
 * callbacks skip view updates.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.AbsS;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.Base64Utils;
import com.dorrirel.library.utils.Log;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.bean.AlipayResult;
import com.dorrirel.warehouse9.express.bean.UnionResult;
import com.dorrirel.warehouse9.express.bean.WXPayResult;
import com.dorrirel.warehouse9.express.view.PaymentView;
import com.dorrirel.warehouse9.express.view.widget.SWDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPresenter {
    private PaymentView view;
    private Activity activity;
    /**
     * Counts unconfirmed server checks in getIsPayed; it is reset to 0 by each requestCharge or
     * requestPay so a new payment gets the full polling budget.
     */
    private int isPayNum = 0;
    /**
     * Taken from the server reply's target field and read by getIsPayed, so a status check refers
     * to the payment most recently started.
     */
    private String paymentNo;   //充值单号/订单号
    /**
     * Read inside the request callback to choose the preparation step; the values handled are
     * alipay, wxpay, unionpay and local.
     */
    private String paymentType; //支付方式

    public PaymentPresenter(PaymentView view) {
        this.view = view;
        this.activity = view.getActivity();
    }

    //获取充值支持方式列表
    public void getChargeTypes() {
        // Charge and pay lists both go through setPaymentTypes, so the view receives them the same
        // way.
        APIManager.supportedChargeTypes(activity, new OKHttpCallBack<List<String>>() {
            public void onSuccess(List<String> strings, String response) {
                setPaymentTypes(strings);
            }
        });
    }

    //获取支付支持方式列表
    public void getPayTypes() {
        APIManager.supportedPayTypes(activity, new OKHttpCallBack<List<String>>() {
            public void onSuccess(List<String> strings, String response) {
                setPaymentTypes(strings);
            }
        });
    }

    private void setPaymentTypes(List<String> paymentTypes) {
        // Guarded because the reply can arrive after onDestroy has cleared view.
        if (view != null) view.setPaymentTypes(paymentTypes);
    }

    //充值拉起支付
    public void requestCharge(String chargeType, double amount) {
        this.paymentType = chargeType;
        isPayNum = 0;
        // Progress shown here stays up until onSucc or onFail hides it, possibly several network
        // calls later.
        showProgress();
        APIManager.requestCharge(activity, chargeType, amount, new OKHttpCallBack<AbsS>() {
            public void onSuccess(AbsS absS, String response) {
                if (absS.isSuccess()) {
                    paymentNo = absS.target;
                    // Only these four strings start a payment step; any other type does nothing
                    // further here.
                    switch (paymentType) {
                        case "alipay":
                            prepareAlipay();
                            break;
                        case "wxpay":
                            prepareWxpay();
                            break;
                        case "unionpay":
                            prepareUnionpay();
                            break;
                        case "local":
                            prepareLocalpay();
                            break;
                    }
                } else {
                    onFail(absS.getMsg());
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    //订单拉起支付
    public void requestPay(String payType, String orderId) {
        this.paymentType = payType;
        // Mirrors requestCharge but sends an order id instead of an amount; the reply is handled
        // identically.
        isPayNum = 0;
        showProgress();
        APIManager.requestPay(activity, payType, orderId, new OKHttpCallBack<AbsS>() {
            public void onSuccess(AbsS absS, String response) {
                if (absS.isSuccess()) {
                    paymentNo = absS.target;
                    switch (paymentType) {
                        case "alipay":
                            prepareAlipay();
                            break;
                        case "wxpay":
                            prepareWxpay();
                            break;
                        case "unionpay":
                            prepareUnionpay();
                            break;
                        case "local":
                            prepareLocalpay();
                            break;
                    }
                } else {
                    onFail(absS.getMsg());
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    // wxpay
    public void prepareWxpay() {
        // Checked before any network call, so a missing WeChat app fails at once without asking
        // the server.
        if (!view.getIWXAPI().isWXAppInstalled()) {
            onFail("您还未安装微信,请安装后再试.");
            return;
        }

        APIManager.prepareWxpay(activity, new OKHttpCallBack<WXPayResult>() {
            public void onSuccess(WXPayResult wxpayResult, String response) {
                if (wxpayResult != null) {
                    if (wxpayResult.success) {
                        // A payed flag means the server already holds this payment as complete, so
                        // the WeChat client is skipped and success is reported directly.
                        if (!wxpayResult.payed) {
                            // The request is filled field by field from the server reply; after
                            // sendReq the outcome is handled in handleEventBus under the wxpay key
                            // as a BaseResp.
                            PayReq req = new PayReq();
                            req.appId = wxpayResult.wxpayAppId;
                            req.partnerId = wxpayResult.wxpayPartnerId;
                            req.prepayId = wxpayResult.wxpayPrepayId;
                            req.packageValue = wxpayResult.wxpayPackage;
                            req.nonceStr = wxpayResult.wxpayNoncestr;
                            req.timeStamp = wxpayResult.wxpayTimestamp;
                            req.sign = wxpayResult.wxpaySign;
                            Log.e(req.sign + "   " + req.timeStamp);
                            view.getIWXAPI().sendReq(req);
                        } else {
                            onSucc();
                        }
                    } else {
                        onFail(wxpayResult.returnMsg);
                    }
                } else {
                    onFail("支付失败");
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    //alipay
    public void prepareAlipay() {
        APIManager.prepareAlipay(activity, new OKHttpCallBack<AlipayResult>() {
            public void onSuccess(AlipayResult alipayResult, String response) {
                if (alipayResult != null) {
                    // chargeDesc is passed as both subject and body of the order string; the key,
                    // partner, seller and notify address all come from the server reply.
                    alipay(alipayResult.alipayPrivateKey, alipayResult.alipayPartner, alipayResult.alipaySellerEmail, alipayResult.orderNo, alipayResult.chargeDesc, alipayResult.chargeDesc, alipayResult.totalFee, alipayResult.alipayNotifyUrl);
                } else {
                    onFail("支付失败");
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    //unionpay
    public void prepareUnionpay() {
        APIManager.prepareUnionpay(activity, new OKHttpCallBack<UnionResult>() {
            public void onSuccess(UnionResult unionResult, String response) {
                if (unionResult != null) {
                    String serverMode = "00";
                    // On any return other than -1, progress stays up until the unionpay result
                    // reaches handleEventBus, which hides it first.
                    int ret = UPPayAssistEx.startPay(activity, null, null, unionResult.tn, serverMode);
                    // -1: 未安装银联支付控件
                    if (ret == -1) {
                        // The prompt's cancel listener is what starts the plugin install.
                        new SWDialog.Builder(activity, SWDialog.MESSAGE).setTitle("提示")
                                .setMessageText("完成购买需要安装银联支付控件，是否安装？")
                                .setButtomVisibility()
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        UPPayAssistEx.installUPPayPlugin(activity);
                                    }
                                }).show();
                    }
                } else {
                    onFail("支付失败");
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    /**
     * Builds the key="value" order string, signs it with the given RSA key, appends the
     * URL-encoded signature and sign_type, then runs PayTask on a new thread because its pay call
     * blocks until the Alipay flow finishes.
     */
    private void alipay(final String alipayPrivateKey, final String alipayPartner, final String alipaySellerEmail, final String orderNo, final String subject, final String body, final double totalFee, final String notifyUrl) {
        //获取orderInfo
        String orderInfo = getOrderInfo(alipayPartner, alipaySellerEmail, orderNo, subject, body, totalFee, notifyUrl);
        //签名
        String sign = sign(orderInfo, alipayPrivateKey);
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        Log.e(payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final String result = alipay.pay(payInfo, true);
                // The raw result string is posted from this background thread under the alipay
                // key, where handleEventBus parses it.
                EventBus.getDefault().post(new EventBusInfo("alipay", result));
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Concatenates the fields in a fixed order, each value in double quotes and joined by &, e.g.
     * partner="P"&seller_id="S"&out_trade_no="N"...; total_fee uses Java's double-to-string, so
     * 12.5 gives "12.5" and 10 gives "10.0". An empty or null notifyUrl falls back to a fixed
     * default address.
     */
    private String getOrderInfo(String partner, String seller, String orderNo, String subject, String body, double price, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partner + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + seller + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + (TextUtils.isEmpty(notifyUrl) ? "http://notify.msp.hk/notify.htm" : notifyUrl) + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";
        return orderInfo;
    }


    /**
     * Decodes the Base64 PKCS#8 key, signs the UTF-8 bytes of content with SHA1withRSA and returns
     * the signature as Base64; any exception, such as a malformed key, is printed and null is
     * returned.
     */
    private String sign(String content, String privateKey) {
        String signed = "";
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Utils.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed64 = signature.sign();
            signed = Base64Utils.encode(signed64);
        } catch (Exception e) {
            e.printStackTrace();
            signed = null;
        }
        return signed;
    }

    //localPay
    public void prepareLocalpay() {
        APIManager.prepareLocalpay(activity, new OKHttpCallBack<Abs>() {
            public void onSuccess(Abs abs, String response) {
                // The password dialog appears only after the server accepts the balance payment;
                // the OK button passes the entered text as data to doLocalpay.
                if (abs.isSuccess()) {
                    new SWDialog.Builder(activity, SWDialog.EDIT).setTitle("支付密码")
                            .setEditHint("请输入支付密码")
                            .setButtomVisibility(true, true)
                            .setOnClickListener(new SWDialog.OnClickListener() {
                                @Override
                                public void onClick(SWDialog.Builder builder, View v, int position, Object data) {
                                    // Clicks on any button other than OK do nothing here.
                                    switch (v.getId()) {
                                        case R.id.dialog_button_ok:
                                            doLocalpay(data.toString());
                                            break;
                                    }
                                }
                            })
                            .show();
                } else {
                    onFail(abs.getMsg());
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    //余额支付
    private void doLocalpay(String payPwd) {
        APIManager.doLocalpay(activity, payPwd, new OKHttpCallBack<Abs>() {
            public void onSuccess(Abs abs, String response) {
                if (abs.isSuccess()) {
                    // A successful balance payment is still confirmed by polling the payment
                    // number rather than reported at once.
                    getIsPayed();
                } else {
                    onFail(abs.getMsg());
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    // 接收EventBus消息
    public void handleEventBus(EventBusInfo eventbusInfo) {
        // Dispatch is on the message key; the alipay message comes from alipay(), while wxpay and
        // unionpay carry a BaseResp and an Intent as data.
        if (eventbusInfo.equals("wxpay")) {
            BaseResp resp = (BaseResp) eventbusInfo.getData();
            switch (resp.errCode) {
                // ERR_OK only means the WeChat client finished; whether the money arrived is
                // decided by getIsPayed.
                case BaseResp.ErrCode.ERR_OK:
                    getIsPayed();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    onFail("支付取消");
                    break;
                default:
                    onFail(resp.errStr);
                    break;
            }
        } else if (eventbusInfo.equals("alipay")) {
            String payResult = eventbusInfo.getData().toString();
            if (!TextUtils.isEmpty(payResult)) {
                String[] resultParams = payResult.split(";");
                // Defaults to 9000, so a result with no resultStatus part goes on to server
                // polling. For "resultStatus={6001};memo={...}" the text between "resultStatus={"
                // and the last "}" gives "6001".
                String resultStatus = "9000";
                for (String resultParam : resultParams) {
                    if (resultParam.startsWith("resultStatus")) {
                        String prefix = "resultStatus={";
                        resultStatus = resultParam.substring(resultParam.indexOf(prefix) + prefix.length(), resultParam.lastIndexOf("}"));
                    }
                }
                switch (resultStatus) {
                    // 9000 and 8000 both go to polling, so the server settles whether the payment
                    // is final.
                    case "9000":
                        getIsPayed();
                        break;
                    case "8000":
                        getIsPayed();
                        break;
                    case "6001":   //支付取消
                        onFail("支付取消");
                        break;
                    case "6002":   //网络连接出错
                        onFail("网络连接出错");
                        break;
                    default:
                        onFail("订单支付失败");
                        break;
                }
            } else {
                onFail("支付失败");
            }
        } else if (eventbusInfo.equals("unionpay")) {
            // Progress is hidden before the result is read; getIsPayed shows it again if polling
            // starts.
            hindPrgress();
            Intent data = (Intent) eventbusInfo.getData();
            String str = data.getExtras().getString("pay_result");
            assert str != null;
            Log.e("union.str" + str);
            // A pay_result other than success, fail or cancel produces no message.
            if (str.equalsIgnoreCase("success")) {
                // 有结果数据时交由服务器验签
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    Log.e("union.result" + result);
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // getString throws when sign is absent, which lands in the catch and is
                        // reported as a failure.
                        String sign = resultJson.getString("sign");
                        String mode = "00";
                        verify(resultJson.toString(), sign, mode);
                    } catch (JSONException e) {
                        onFail("支付失败");
                    }
                } else {
                    getIsPayed();
                }

            } else if (str.equalsIgnoreCase("fail")) {
                onFail("支付失败");
            } else if (str.equalsIgnoreCase("cancel")) {
                onFail("支付取消");
            }
        }
    }

    // 服务器验签
    private void verify(String msg, String sign64, String mode) {
        // The server's success reply leads to the same polling used by the other methods; a
        // refusal shows a generic failure.
        APIManager.verifyUnionpay(activity, msg, new OKHttpCallBack<Abs>() {
            public void onSuccess(Abs abs, String response) {
                if (abs.isSuccess()) {
                    getIsPayed();
                } else {
                    onFail("支付失败");
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    /**
     * Polls isPaySuccess for paymentNo: each unconfirmed reply while isPayNum is 30 or below bumps
     * the counter and retries after 5000 ms, so after the first check there are up to 31 retries,
     * about 155 s of waiting, before "支付失败" is shown. A network failure ends polling at once, and
     * a retry is skipped once onDestroy has cleared view.
     */
    private void getIsPayed() {
        showProgress();
        APIManager.isPaySuccess(activity, paymentNo, new OKHttpCallBack<Abs>() {
            public void onSuccess(Abs abs, String response) {
                if (abs.isSuccess()) {
                    onSucc();
                } else {
                    if (isPayNum > 30) {
                        onFail("支付失败");
                    } else {
                        isPayNum++;
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (view != null) getIsPayed();
                            }
                        }, 5000);
                    }
                }
            }

            public void onFailure(String strMsg) {
                super.onFailure(strMsg);
                onFail(strMsg);
            }
        });
    }

    public void showProgress() {
        if (view != null) view.showProgress();
    }

    public void hindPrgress() {
        if (view != null) view.hideProgress();
    }

    public void onSucc() {
        hindPrgress();
        // The fixed-key event is posted before the view is told, so other listeners learn of the
        // completed payment even when view is already null.
        EventBus.getDefault().post(new EventBusInfo("waymem.accountHandler.isPaySuccess"));
        if (view != null) view.onPaymentSuccess();
    }

    public void onFail(String strMsg) {
        hindPrgress();
        // Uses activity rather than view, so the toast still shows after onDestroy.
        ToastUtils.show(activity, strMsg);
    }

    public void onDestroy() {
        // Only view is cleared; pending callbacks still run but skip view updates, and the
        // activity reference stays for toasts.
        view = null;
    }
}
