package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 抢单列表实体
 */
public class GrabOrder implements Serializable {

    /**
     * Coordinates are Strings and must be parsed before any distance math; distances and
     * finalPrice are already doubles.
     */
    public String mOrderId; //主订单号
    public String carryCode; //收货码
    public String mchName; //商户名称
    public String mchPosition; //商户位置信息
    public String mchLongitude; //商户经度
    public String mchLatitude; //商户纬度
    public String mchRelaPhone; //商户联系电话
    public double mchDistance; //配送距离
    public String custLocationAddress; //用户地址
    public String custLocationDetail; //用户地址详情
    public String custAddress; //用户地址
    public String custLongitude; //客户经度
    public String custLatitude; //客户纬度
    public String custName; //客户名字
    public String custMobile; //客户电话
    public long demandTime; //配送时间
    public double finalPrice; //最终价格
    /**
     * tipFee and expressFee are Strings, unlike finalPrice, so parse them before adding.
     */
    public String tipFee; //捎单费
    public String expressFee; //捎物费

    public double custDistance; //客户距离
    public int state; //订单状态
    public String stateName;
    /**
     * Maps a step key to its time as a boxed Long, which may be null.
     */
    public Map<String, Long> stepTimes; //各步骤时间
    /**
     * An int flag, not a boolean.
     */
    public int isTimeout; //是否超时
    public String note;
    public long merchantId;
    public long orderTime;

}
