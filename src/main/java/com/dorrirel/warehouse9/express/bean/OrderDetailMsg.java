/*
 * Full order view that combines base, merchant, goods, address, pay type and invoice parts.
 */
package com.dorrirel.warehouse9.express.bean;

import java.util.List;

/**
 * 订单详情实体
 */
public class OrderDetailMsg {

    public OrderBaseMsg baseMsg;

    /**
     * Typed as MerchantMsg despite the field name.
     */
    public MerchantMsg merchantBaseMsg;

    public List<OrderGoodsMsg> goodsMsg;

    public OrderAddressMsg addressMsg;

    public TransData payType;

    public OrderInvoiceData invoiceData;
}
