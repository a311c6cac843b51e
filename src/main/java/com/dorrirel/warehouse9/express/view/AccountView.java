/*
 * Contract the account screen's presenter drives: it exposes the avatar ImageView and the
 * MyApplication object, and accepts mobile, nickname and WX account text, a logout-hiding call and
 * a click-enable flag.
 */
package com.dorrirel.warehouse9.express.view;

import android.widget.ImageView;

import com.dorrirel.warehouse9.express.MyApplication;

public interface AccountView extends BaseView {
    ImageView getFaceView();
    void setMobile(String mobile);
    void setNickname(String nickName);
    void setWXAccount(String wxName);
    void hindLoginOut();
    void setCanClick(boolean isCanClick);
    MyApplication getMyApplication();
}
