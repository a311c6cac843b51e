/*
 * Serializable coordinate pair held as lng and lat strings.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 经纬度
 */

public class Location implements Serializable {

    public String lng;

    public String lat;
}
