/*
 * Serializable bank card with bank number, card number, mobile and bank name.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class DepositCard implements Serializable {

    public String bankNo;
    public String cardNo;
    public String mobile;
    public String bankName;
}
