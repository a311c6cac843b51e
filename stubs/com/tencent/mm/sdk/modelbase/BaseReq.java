/*
 * Stand-in for the WeChat SDK's request base: what the app sends to (the stand-in) WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
    public String openId;

    public abstract int getType();
}
