/*
 * One chat face entry: a subType, a description, and two Android resource ids, one for the still
 * image and one for the animation. The int fields read 0 until set, and 0 is never a valid
 * resource id.
 */
package com.talvotro.welove.model.view;

/**
 * 聊天里的一个表情：subType、说明文字、静态图与动画资源 id。
 */
public class ChatFace {

    private int subType;
    private String descStr;
    private int imageResId;
    private int animResId;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getDescStr() {
        return descStr;
    }

    public void setDescStr(String descStr) {
        this.descStr = descStr;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getAnimResId() {
        return animResId;
    }

    public void setAnimResId(int animResId) {
        this.animResId = animResId;
    }
}
