/*
 * Serializable record of one visitor: display name, openId, photo string and a visit time kept as
 * a long.
 */
package com.talvotro.welove.rxapi.visitor.model;

import java.io.Serializable;

/**
 * 一位访客：昵称、openId、头像与访问时间。
 */
public class Visitor implements Serializable {

    /**
     * Fixed at 1, so stored copies stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String openId;
    private String photo;
    /**
     * A long whose unit is not set here; it is stored exactly as received.
     */
    private long time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
