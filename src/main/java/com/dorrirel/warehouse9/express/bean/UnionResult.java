/*
 * Serializable payment order with number, total fee, tn string and description.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class UnionResult implements Serializable {

    public String orderNo;
    public double totalFee;
    public String tn;
    public String chargeDesc;
}
