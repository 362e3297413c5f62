/*
 * Holds one feedback entry read back from the server. It has getters but no setters, so only
 * reflection can fill its content, reply and time, and otherwise they stay null.
 */
package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 一条意见反馈记录：反馈内容、客服的回复和时间。
 */
public class Feedback implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String reply;
    /**
     * Kept as an unparsed string.
     */
    private String time;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getTime() {
        return time;
    }
}
