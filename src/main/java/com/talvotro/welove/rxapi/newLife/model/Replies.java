/*
 * Holds one reply as a serializable value with ids, display names, a single text and a time.
 * LifeComment keeps a list of these and LifeFeedReplyListResult returns them, so one type serves
 * both places.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;

/**
 * 评论下的一条回复：谁回复谁、内容与时间。
 */
public class Replies implements Serializable {

    private static final long serialVersionUID = 1L;

    private long replyId;
    private long userId;
    private String name;
    /**
     * Only a display name is stored for the person replied to, not an id, so this object alone
     * cannot identify that user.
     */
    private String toName;
    private String content;
    private long time;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
