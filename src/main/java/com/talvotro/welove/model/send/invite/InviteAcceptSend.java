/*
 * Carries one inviter id as a long on top of ApiRequest; it reads as 0 until setInviterId is
 * called.
 */
package com.talvotro.welove.model.send.invite;

import com.talvotro.welove.request.ApiRequest;

public class InviteAcceptSend extends ApiRequest
{
    private long inviterId;

    public long getInviterId()
    {
        return inviterId;
    }

    public void setInviterId(long inviterId)
    {
        this.inviterId = inviterId;
    }
}
