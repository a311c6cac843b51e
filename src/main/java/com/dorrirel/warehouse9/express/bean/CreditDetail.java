/*
 * Serializable credit status: the same fields as CreditCert plus credit state, note, bond amount
 * and sim state.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class CreditDetail implements Serializable {

    public String certId;
    public String custName;
    public String contactName;
    public String contactMobile;
    public Long positiveId;
    public Long backId;
    public Long frontId;
    public Long handId;
    /**
     * This is a boxed Integer, so it may be null, whereas simState defaults to 0.
     */
    public Integer creditState; // 0->未提交    1->审核中  2->审核拒绝    3->审核通过
    public String creditNote;
    public double bondAmount;
    public int simState; //0->未提交    1->审核中    3->审核通过
}
