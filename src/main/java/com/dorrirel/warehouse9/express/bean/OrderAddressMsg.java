/*
 * Delivery address of an order: consignee, province, city, area, street and location strings,
 * postcode and mobile.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 地址信息实体
 */
public class OrderAddressMsg {

    public String orderId;

    public String consignee;

    public String province;

    public String city;

    public String area;

    public String address;

    public String locationAddress;

    public String locationDetailAddress;

    public String postCode;

    public String mobile;
}
