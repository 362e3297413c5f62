/*
 * One card record: an int type, a display text, a time string and a card count, each read and
 * written through accessors.
 */
package com.talvotro.welove.model.receive.game.tree;

/**
 * 补签卡的一条获得/使用记录。
 */
public class CardRecordsItem {

    /**
     * The type codes are not interpreted in this class.
     */
    private int type;
    private String text;
    private String time;
    /**
     * A plain int; nothing here checks its sign or range.
     */
    private int cardCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }
}
