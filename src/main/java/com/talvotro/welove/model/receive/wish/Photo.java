/*
 * Wish picture bean. It must be Serializable because Wish holds it as a field, and Java
 * serialization requires every non-transient field to be serializable.
 */
package com.talvotro.welove.model.receive.wish;

import java.io.Serializable;

/**
 * 心愿的配图。
 */
public class Photo implements Serializable {

    /**
     * The fixed UID plays the same role as the one in Wish.
     */
    private static final long serialVersionUID = 1L;

    private String photoUrl;
    private int width;
    private int height;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
