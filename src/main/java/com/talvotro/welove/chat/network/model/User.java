/*
 * Carries one member of the space as returned by the server, with plain private fields, getters
 * and setters and only the default constructor, so unset numbers read 0 and unset strings null.
 */
package com.talvotro.welove.chat.network.model;

/**
 * 聊天列表接口返回的空间成员信息，UserListSyncer 用它更新本地的自己和对方。
 */
public class User {

    private long userId;
    private String userName;
    private String headurl;
    /**
     * Id of a photo, kept apart from the head image address in headurl.
     */
    private long photoId;
    private int gender;
    /**
     * Background type and address for this member, held as a number and a string just as in
     * ChatBackground.
     */
    private int coverType;
    private String coverUrl;
    private String phoneNumber;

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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
