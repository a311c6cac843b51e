/*
 * Drives a mobile-number and captcha form. isRegister checks a number with the server and records
 * in isNext whether the flow may go on. isCaptche enables the submit button once a well-formed
 * captcha follows a positive check. sendAuthCode requests an SMS code and starts a once-per-second
 * resend countdown kept in count. Every view update goes through a null-checked setter, so server
 * replies or countdown ticks that arrive after onDestroy clears the view only change state.
 */
package com.dorrirel.warehouse9.express.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.dorrirel.library.bean.Abs;
import com.dorrirel.library.bean.EventBusInfo;
import com.dorrirel.library.okhttp.OKHttpCallBack;
import com.dorrirel.library.utils.ToastUtils;
import com.dorrirel.library.utils.ValidUtils;
import com.dorrirel.warehouse9.express.APIManager;
import com.dorrirel.warehouse9.express.R;
import com.dorrirel.warehouse9.express.view.MobileView;

import de.greenrobot.event.EventBus;

public class MobilePresenter extends BasePresenter {
    protected MobileView view;
    /**
     * When true, isNext takes the server's success flag as it is; when false, isNext is the
     * negation of that flag.
     */
    private boolean isRegister;

    public MobilePresenter(MobileView mobileView,boolean isRegister) {
        super(mobileView);
        this.view = mobileView;
        this.isRegister= isRegister;
    }


    /**
     * Result of the latest number check; isCaptche reads it before enabling the submit button.
     */
    public boolean isNext;
    /**
     * Seconds left on the resend countdown: 0 before any code is sent, 59 down to 1 while
     * counting, and reset to 60 once it ends.
     */
    private int count;

    public void isRegister(String mobile) {
        if (!TextUtils.isEmpty(mobile) && ValidUtils.isMobileNO(mobile)) {
            APIManager.isRegisterable(context, mobile, new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs abs, String response) {
                    if (isRegister)
                        isNext=abs.isSuccess();
                    else
                        isNext=!abs.isSuccess();

                    // A value of 60 or 0 means no countdown is running, so the captcha button
                    // follows the check result; during a countdown it stays disabled.
                    if (count==60||count==0){
                        setCaptchaState(isNext);
                        EventBus.getDefault().post(new EventBusInfo(MobilePresenter.class.getName()));
                    }
                    else
                        setCaptchaState(false);
                    // A number that cannot proceed disables the submit button. The server message
                    // is shown, or a fixed account-missing text when it contains the second
                    // substring outside the register flow. Outside that flow, messages containing
                    // the first substring are not shown.
                    if (!isNext)
                    {
                        setBtnState(false);
                        if (!abs.getMsg().contains("注册")||isRegister){
                            if (abs.getMsg().contains("访问")&&!isRegister)
                                ToastUtils.show(context,"该账户不存在");
                            else
                                ToastUtils.show(context,abs.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                }
            });
        } else {
            // An empty or malformed number resets the form state without any server call.
            isNext= false;
            setCaptchaState(false);
            setBtnState(false);
        }
    }

    public void isCaptche(String captcha) {
        if (!TextUtils.isEmpty(captcha)&&ValidUtils.isCaptcha(captcha)){
            // A valid captcha enables the button only after a positive number check; an empty or
            // invalid one disables it.
            if (isNext)
                setBtnState(true);
        }
        else
            setBtnState(false);
    }

    /**
     * 发送验证码
     */
    public void sendAuthCode(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(context, R.string.error_mobile_required);
        } else {
            // The captcha button stays disabled while the request is in flight, and each failure
            // path enables it again.
            setCaptchaText(context.getString(R.string.captcha_sending));
            setCaptchaState(false);
            APIManager.sendAuthCodeSms(context, mobile, new OKHttpCallBack<Abs>() {
                @Override
                public void onSuccess(Abs abs, String response) {
                    boolean state = abs.isSuccess();
                    if (state) {
                        count = 60;//开启倒计时
                        resendCountdown();
                    } else {//验证码发送失败
                        setCaptchaText(context.getString(R.string.captcha_get));
                        setCaptchaState(true);
                        onFail(abs.getMsg());
                    }
                }

                @Override
                public void onFailure(String strMsg) {
                    super.onFailure(strMsg);
                    setCaptchaText(context.getString(R.string.captcha_get));
                    setCaptchaState(true);
                    onFail(strMsg);
                }
            });
        }
    }

    private void resendCountdown() {
        // The decrement comes first, so the first tick after sendAuthCode shows 59. Values below
        // 10 get a leading zero, so 9 shows as 09. Each tick schedules the next one 1000 ms later
        // on a Handler tied to the calling thread's Looper.
        if (--count > 0) {
            setCaptchaText(String.format(context.getString(R.string.captcha_repeat), (count > 9 ? "" : "0") + count));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resendCountdown();
                }
            }, 1000);
        } else {//倒计时结束
            // Setting count back to 60 lets the next isRegister result control the captcha button
            // again.
            count = 60;
            setCaptchaText(context.getString(R.string.captcha_get));
            setCaptchaState(true);
        }
    }

    public void setMobileError(String messsage) {
        if (view != null)
            view.setMobileError(messsage);
    }

    public void setCaptchaText(String content) {
        if (view != null)
            view.setCaptchaText(content);
    }

    public void setCaptchaState(boolean state) {
        if (view != null)
            view.setCaptchaState(state);
    }

    public void setBtnState(boolean state) {
        if (view != null)
            view.setBtnState(state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the view is cleared, the setters' null checks skip updates from pending callbacks
        // and countdown ticks.
        view = null;
    }
}
