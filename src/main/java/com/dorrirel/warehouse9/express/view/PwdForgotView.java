/*
 * Extends MobileView for password recovery with error setters for the new password, its
 * confirmation and an empty mobile.
 */
package com.dorrirel.warehouse9.express.view;

public interface PwdForgotView extends MobileView {
    void setPasswordError(String error);
    void setPasswordConfirmError(String error);
    void setMobileEmpty(String error);
}
