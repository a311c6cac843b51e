/*
 * Serializable payment-order data: order number, total fee, Alipay partner, seller, notify URL,
 * private key and charge description.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class AlipayResult  implements Serializable{
    public String orderNo;
    public double totalFee;
    public String alipayPartner;
    public String alipaySellerEmail;
    public String alipayNotifyUrl;
    public String alipayPrivateKey;
    public String chargeDesc;
}
