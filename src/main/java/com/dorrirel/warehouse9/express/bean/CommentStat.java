/*
 * Pairs a count with a comment level, both plain ints.
 */
package com.dorrirel.warehouse9.express.bean;

public class CommentStat {

    public int num;

    public int level;
}
