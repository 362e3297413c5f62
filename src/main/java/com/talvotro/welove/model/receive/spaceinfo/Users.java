/*
 * Describes one member with a long id, display name, int gender, a photo id next to a head URL
 * string, a phone number, an int cover type with a cover URL, and an openid string. It is a
 * mutable, Java-serializable bean; no field is validated or derived from another.
 */
package com.talvotro.welove.model.receive.spaceinfo;

import java.io.Serializable;

/**
 * 空间里的一个成员：id、昵称、性别、头像（photoId 与 headurl）、手机号与聊天背景；
 * 邀请里的邀请人或被邀请人还带着第三方账号的 openid（接受、拒绝、取消邀请都按它发送）。
 */
public class Users implements Serializable {

    /**
     * Fixed at 1 so serialized members still load after fields change; new fields then read as 0
     * or null.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    private int gender;
    /**
     * photoId and headurl are stored separately and nothing here keeps them in step.
     */
    private long photoId;
    private String headurl;
    private String phoneNumber;
    /**
     * coverType is an int whose values are not defined here; coverUrl is kept regardless of it.
     */
    private int coverType;
    private String coverUrl;
    /**
     * Null for members filled without it, so code that sends by openid must check it first.
     */
    private String openid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
