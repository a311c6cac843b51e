/*
 * Comment record with author name, star count, commented flag, long time, text, tag name list,
 * avatar path, order number and level.
 */
package com.dorrirel.warehouse9.express.bean;

import java.util.List;

public class CommentData {

    public String commentMemName;

    public int commentStar;

    public boolean hasCommented;

    public long commentTime;

    public String commentDesc;

    public List<String> commentTagNames;

    /**
     * 头像路径
     */
    public String avatarPath;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 评论等级
     */
    public int level;
}
