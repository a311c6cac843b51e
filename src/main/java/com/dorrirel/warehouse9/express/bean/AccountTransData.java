/*
 * Serializable transaction record with a string amount and string types, a long time and an int
 * enterType.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class AccountTransData implements Serializable {

    public String transId;
    public String mchName;
    public String amount;
    public String payType;
    public String transType;
    public long transTime;
    public int enterType;
}
