/*
 * Serializable certification data in which the four image ids are boxed Long values, so each may
 * be null.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class CreditCert implements Serializable {
    public String certId;
    public String custName;
    public String contactName;
    public String contactMobile;
    public Long positiveId;
    public Long backId;
    public Long handId;
    public Long frontId;
}
