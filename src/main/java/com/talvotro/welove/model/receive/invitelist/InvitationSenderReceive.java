/*
 * Response holding a sender's name, head image URL and int gender, all plain fields with
 * accessors.
 */
package com.talvotro.welove.model.receive.invitelist;

import com.talvotro.welove.request.BaseReceive;

/**
 * 按邀请码查到的邀请人信息。
 */
public class InvitationSenderReceive extends BaseReceive {

    private String userName;
    /**
     * Stored as a string and never fetched or checked here.
     */
    private String headUrl;
    /**
     * An int code; this class defines no constants for its values.
     */
    private int senderGender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }
}
