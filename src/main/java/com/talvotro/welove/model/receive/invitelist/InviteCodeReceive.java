/*
 * Single-string response; the invitation code is null until set and is not validated here.
 */
package com.talvotro.welove.model.receive.invitelist;

import com.talvotro.welove.request.BaseReceive;

/**
 * 自己的邀请码。
 */
public class InviteCodeReceive extends BaseReceive {

    private String invitationCode;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
