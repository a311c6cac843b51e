/*
 * Member message with ids, title, content, type, category and state, Date create and read times,
 * and a create-time string.
 */
package com.dorrirel.warehouse9.express.bean;

import java.util.Date;

/**
 * 会员消息实体
 */
public class MemMessage {

    public long msgId;

    public long memId;

    public long msgSender;

    public String msgTitle;

    public String msgContent;

    public int msgType;

    public int msgCate;

    public int state;

    public Date createTime;

    public Date readTime;

    public String createTimeStr;
}
