package com.dorrirel.warehouse9.express.view;

/**
 * Security screen contract; the set*State methods switch the authentication, card and deposit
 * displays.
 */
public interface SafeView extends BaseView {

    void setAuthenStateFalse(String text,int strID);

    void setAuthenStateFail(String reson,int strID,String text);

    void setAuthenStateTrue(String text,String money);

   void setCardStateTrue();

    void setCardStateFalse();

    void setDepositNumber(double dep);

    void setDepositState(String text,int strID);

    void startActivity(Class<?> aClass,Object Tag);

    void setMobile(String mobile);
}
