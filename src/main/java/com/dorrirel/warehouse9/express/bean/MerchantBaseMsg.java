/*
 * Merchant basics: long id, name, code, latitude and longitude as strings, position and phone.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 商户基础信息
 */
public class MerchantBaseMsg {

    public long merchantId;

    public String merchantName;

    public String merchantCode;

    public String latitude;

    public String longitude;

    public String merchantPosition;

    public String relaPhone;
}
