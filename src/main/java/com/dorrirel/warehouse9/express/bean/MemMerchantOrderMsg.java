/*
 * One merchant's part of an order: merchant info, goods list, remark, goods count, and final and
 * post prices.
 */
package com.dorrirel.warehouse9.express.bean;

import java.util.List;

/**
 * 会员商户订单
 */

public class MemMerchantOrderMsg {

    public String mOrderId;

    public MerchantBaseMsg merchantBaseMsg;

    public List<OrderGoodsMsg> goodsMsg;

    public String remark;

    public int totalGoodsNum;

    public double finalPrice;

    public double postPrice;
}
