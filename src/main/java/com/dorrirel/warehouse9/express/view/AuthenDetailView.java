/*
 * Display contract for an authentication detail screen: a name paired with an int credit state,
 * the mobile, contact details and the authentication number.
 */
package com.dorrirel.warehouse9.express.view;

public interface AuthenDetailView extends BaseView{
    void setName(String realName, int creditState);
    void setMobile(String mobile);
    void setContactMobile(String contactMobile);
    void setContactName(String contactName);
    void setAuthenNumber(String authenNumber);
}
