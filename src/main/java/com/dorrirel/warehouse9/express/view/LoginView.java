/*
 * Login form contract: an error message for each field, and setters that prefill the username and
 * password.
 */
package com.dorrirel.warehouse9.express.view;

public interface LoginView extends BaseView {
    void setPasswordError(String text);
    void setUsernameError(String text);
    void setPassword(String text);
    void setUsername(String text);
}
