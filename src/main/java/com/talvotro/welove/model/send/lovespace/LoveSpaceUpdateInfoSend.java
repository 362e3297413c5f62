/*
 * Profile-update request on ApiRequest2: the caller passes the path, then sets the three Strings
 * independently, and unset ones stay null.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 更新昵称、性别与头像地址。
 */
public class LoveSpaceUpdateInfoSend extends ApiRequest2 {

    private String userName;
    /**
     * sex is a String here, while TimelineUser keeps gender as an int, so a numeric gender must be
     * turned into text before it is set.
     */
    private String sex;
    private String headUrl;

    public LoveSpaceUpdateInfoSend(String method) {
        super(method);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
