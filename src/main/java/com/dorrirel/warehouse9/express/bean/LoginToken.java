/*
 * Serializable pair of an openId and an encrypted token string.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class LoginToken implements Serializable {

    public String openId;
    public String encryptToken;
}
