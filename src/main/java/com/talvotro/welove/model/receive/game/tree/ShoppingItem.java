/*
 * Spend record of a user id, a text and a time string, with the time left as unparsed text.
 */
package com.talvotro.welove.model.receive.game.tree;

/**
 * 魔法小屋金币的一条消费记录。
 */
public class ShoppingItem {

    /**
     * A long id that defaults to 0 until set.
     */
    private long userId;
    private String text;
    private String time;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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
}
