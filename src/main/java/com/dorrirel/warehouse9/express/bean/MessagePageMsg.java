/*
 * One page of MemMessage items with the current and total page numbers.
 */
package com.dorrirel.warehouse9.express.bean;

import java.util.List;

/**
 * 消息列表封装
 */
public class MessagePageMsg {

    public int totalPageNo;

    public int pageNo;

    public List<MemMessage> memMessages;
}
