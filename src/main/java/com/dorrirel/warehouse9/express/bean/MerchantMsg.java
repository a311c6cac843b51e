/*
 * Merchant entity with a boxed Long id, descriptive strings, coordinates as strings, image paths,
 * a favourite id and a memFav flag.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 商户实体
 */
public class MerchantMsg {
    public Long merchantId;

    public String merchantName;

    public String merchantDesc;

    public String merchantCode;

    public String merchantPosition;

    public String relaPhone;

    public String latitude;

    public String longitude;

    public String picImagePath;

    public String logoImagePath;

    public long favId;

    public boolean memFav;
}
