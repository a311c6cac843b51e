/*
 * Serializable holder of a balance amount and whether a payment password exists.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class AccountBalance  implements Serializable {

    public double balance;//余额
    public boolean hasPayPwd;//是否设置支付密码
}
