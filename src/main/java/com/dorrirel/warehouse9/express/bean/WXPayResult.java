/*
 * Serializable payment response: return and result codes, error details, prepay id, payed and
 * success flags, and the wxpay-prefixed fields, timestamp included, all kept as strings.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class WXPayResult implements Serializable {

    public String returnCode;

    public String returnMsg;

    public String resultCode;

    public String errCode;

    public String errDesc;

    public String prepayId;

    public boolean payed;

    public String wxpayAppId;
    public String wxpayNoncestr;
    public String wxpayPartnerId;
    public String wxpayPrepayId;
    public String wxpaySign;
    public String wxpayTimestamp;
    public String wxpayPackage;
    public String jsApiJsonStr;

    public boolean success;
}
