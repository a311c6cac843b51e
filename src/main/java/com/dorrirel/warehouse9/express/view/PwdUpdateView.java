/*
 * Password-change contract with separate error setters for the current, new and confirmation
 * fields.
 */
package com.dorrirel.warehouse9.express.view;

public interface PwdUpdateView extends BaseView {
    void setPasswordError(String error);
    void setPasswordNewError(String error);
    void setPasswordConfirmError(String error);
}
