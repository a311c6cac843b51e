/*
 * Name and value string pair that OrderDetailMsg holds as an order's pay type.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 订单支付类型
 */
public class TransData {

    public String name;

    public String value;
}
