/*
 * Phone-verification contract: mobile and captcha errors, enable states for the submit and captcha
 * buttons, and the captcha button's text passed as a time string.
 */
package com.dorrirel.warehouse9.express.view;

public interface MobileView extends BaseView{
    void setMobileError(String error);
    void setCaptchaError(String error);
    void setBtnState(boolean isClick);
    void setCaptchaState(boolean isClick);
    void setCaptchaText(String time);
}
