/*
 * Carries an invitee phone number and an area code on top of ApiRequest, each a string kept
 * exactly as set.
 */
package com.talvotro.welove.model.send.invite;

import com.talvotro.welove.request.ApiRequest;

public class InviteInfoSend extends ApiRequest
{
    private String inviteePhoneNumber;
    /**
     * Kept apart from the number; neither setter joins, trims or checks the two values.
     */
    private String areaCode;

    public String getInviteePhoneNumber()
    {
        return inviteePhoneNumber;
    }

    public void setInviteePhoneNumber(String inviteePhoneNumber)
    {
        this.inviteePhoneNumber = inviteePhoneNumber;
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public void setAreaCode(String areaCode)
    {
        this.areaCode = areaCode;
    }
}
