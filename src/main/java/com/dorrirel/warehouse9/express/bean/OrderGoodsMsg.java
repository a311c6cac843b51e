/*
 * Ordered goods line in which id, kind id and price are boxed and may be null.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 订单商品
 */

public class OrderGoodsMsg {
    public Long goodsId;

    public String goodsName;

    public Long goodsKindId;

    public String imagePath;

    public Double goodsPrice;

    public int goodsNum;

    public int isComment;
}
