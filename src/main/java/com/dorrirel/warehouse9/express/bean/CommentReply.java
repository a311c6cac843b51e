/*
 * Holds a comment reply's text and reply time, both as private strings.
 */
package com.dorrirel.warehouse9.express.bean;

public class CommentReply {

    private String commentReply;

    private String replyTime;
}
