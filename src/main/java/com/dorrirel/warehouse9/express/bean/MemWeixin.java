/*
 * Serializable pair of a user nickname and an open id.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

/**
 * 微信昵称
 */
public class MemWeixin implements Serializable {

    public String userNickName;

    public String userOpenId;
}
