/*
 * Serializable card details, all strings: cert id, holder name, number, CVN2, expiry and mobile.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class CreditCard implements Serializable {

    public String certId;
    public String custName;
    public String cardNo;
    public String cvn2;
    public String expired;
    public String mobile;
}
