/*
 * Serializable order summary: ids, merchant, address, final price, two distances and a string
 * express fee.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 订单摘要信息
 */
public class OrderMsg implements Serializable {
    public String mOrderId;
    public String mchName;
    public String custLocationAddress;
    public double finalPrice;
    public double custDistance;
    public double mchDistance;
    public String expressFee;


}
