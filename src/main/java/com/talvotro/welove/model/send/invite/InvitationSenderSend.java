/*
 * Lookup request carrying the invitation code as a String, so leading zeros and letters survive
 * unchanged.
 */
package com.talvotro.welove.model.send.invite;

import com.talvotro.welove.request.ApiRequest;

/**
 * 按邀请码查询邀请人。
 */
public class InvitationSenderSend extends ApiRequest {

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
