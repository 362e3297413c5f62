/*
 * Represents one wish as a serializable bean that embeds a Photo. Serializing a Wish also writes
 * its Photo, which is why Photo is Serializable too. All fields are independent plain values
 * filled from responses.
 */
package com.talvotro.welove.model.receive.wish;

import java.io.Serializable;

/**
 * 一个心愿：内容、配图、是否实现与回复类型；extension 带客户端 cid。
 */
public class Wish implements Serializable {

    private static final long serialVersionUID = 1L;

    private long wishId;
    private long userId;
    private String text;
    /**
     * photo stays null until it is set, so code that calls getPhoto() must check for null before
     * reading width, height or URL.
     */
    private Photo photo;
    private String time;
    /**
     * realize and replySubType are int codes that are not interpreted here.
     */
    private int realize;
    private int replySubType;
    /**
     * extension is kept as a raw String and is never parsed in this class.
     */
    private String extension;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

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

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getRealize() {
        return realize;
    }

    public void setRealize(int realize) {
        this.realize = realize;
    }

    public int getReplySubType() {
        return replySubType;
    }

    public void setReplySubType(int replySubType) {
        this.replySubType = replySubType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
