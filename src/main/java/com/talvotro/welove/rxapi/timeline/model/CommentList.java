/*
 * Serializable holder for one reply under a comment: an id, an author name, the text, the time as
 * text and an int flag, each with a plain getter and setter.
 */
package com.talvotro.welove.rxapi.timeline.model;

import java.io.Serializable;

/**
 * 评论下的一条回复。
 */
public class CommentList implements Serializable {

    /**
     * Fixed at 1, so serialized copies match this class as long as the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private long commentId;
    private String userName;
    private String text;
    /**
     * Kept as text and never parsed here.
     */
    private String time;
    private int newAdd;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(int newAdd) {
        this.newAdd = newAdd;
    }
}
