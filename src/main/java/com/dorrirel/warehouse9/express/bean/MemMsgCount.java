/*
 * Four int message counts: log, pro, sys and total.
 */
package com.dorrirel.warehouse9.express.bean;

/**
 * 消息数量
 */
public class MemMsgCount {

    public int logNum;

    public int proNum;

    public int sysNum;

    public int totalNum;
}
