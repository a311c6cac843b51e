/*
 * Registration contract: errors for the password, confirmation, mobile and captcha fields, plus
 * getWXCode so the presenter can read a WX code string.
 */
package com.dorrirel.warehouse9.express.view;

public interface RegisterView extends BaseView {
    void setPasswordError(String text);
    void setPasswordConfirmError(String text);
    void setMobileEmpty(String error);
    void setCaptchaError(String error);
    String getWXCode();
}
