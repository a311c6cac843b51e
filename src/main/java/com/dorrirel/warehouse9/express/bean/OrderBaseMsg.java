/*
 * Order header: ids, member id, source, five double price fields, goods count, remark, state code
 * and name, creator, long creation time, flags and totals.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 订单基础信息
 */

public class OrderBaseMsg {

    public String orderId;

    public String mOrderId;

    public long memId;

    public int orderSource;

    public double totalPrice;

    public double finalPrice;

    public double postPrice;

    public double reducePrice;

    public double discountPrice;

    public int goodsNum;

    public String remark;

    public int orderState;

    public String orderStateName;

    public int createMan;

    public long createTime;

    public int deleteMark;

    public boolean commonFinished;

    public int isH;

    public int orderType;

    public int totalNum;
}
