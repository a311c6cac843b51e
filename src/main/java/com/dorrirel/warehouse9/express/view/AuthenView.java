/*
 * Form contract for an authentication screen: one error setter per input field, plus goNextView to
 * advance the flow.
 */
package com.dorrirel.warehouse9.express.view;

public interface AuthenView extends BaseView{
    void setRealNameError(String error);
    void setIdNumberError(String error);
    void setCardNumberError(String error);
    void setPutThreeNumberError(String error);
    void setPutPhonenumError(String error);
    void setCarIndateError(String error);
    void goNextView();
}
