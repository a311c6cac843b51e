/*
 * Serializable invoice settings: int codes for whether, type and content, plus the head and
 * display names.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 订单发票信息
 */
public class OrderInvoiceData implements Serializable {

    public int doInvoice;

    public int invoiceType;

    public int invoiceContent;

    public String invoiceHead;

    public String invoiceContentName;

    public String invoiceTypeName;
}
