/*
 * Serializable result carrying an order id with final and total prices.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 订单结果封装
 */

public class OrderResult implements Serializable {

    public String orderId;

    public double finalPrice;

    public double totalPrice;
}
