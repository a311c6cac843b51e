/*
 * Serializable tip notice: fee as a string, customer and merchant names, and order id.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 小费信息
 */
public class TipFeeMsg implements Serializable{

    public String tipFee;

    public String custName;

    public String mchName;

    public String mOrderId;
}
