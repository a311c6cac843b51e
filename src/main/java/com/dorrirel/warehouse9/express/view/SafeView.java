/*
 * Security-screen contract: the authentication state comes in three forms (not done, failed with a
 * reason, passed with a name), alongside card state, deposit amount and status, the mobile, and a
 * tagged activity launch; colors are passed as int ids.
 */
package com.dorrirel.warehouse9.express.view;

public interface SafeView extends BaseView {

    void setAuthenStateFalse(String text,int colorId);

    void setAuthenStateFail(String text,int colorId,String reason);

    void setAuthenStateTrue(String text,String name);

   void setCardStateTrue();

    void setCardStateFalse();

    void setDepositNumber(double dep);

    void setDepositState(String text,int colorId);

    void startActivity(Class<?> aClass,Object Tag);

    void setMobile(String mobile);
}
