/*
 * WeChat app settings; MyApplication uses appId to create and register IWXAPI.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class WXAPPInfo implements Serializable {

    public String appId;

    public String appSecret;

    public String apiUrl;
}
