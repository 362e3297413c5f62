/*
 * ApiRequest that carries one value, the partner phone number to save, stored exactly as given
 * with no checking.
 */
package com.talvotro.welove.model.send.userinfo;

import com.talvotro.welove.request.ApiRequest;

public class SaveLoverPhoneNumberSend extends ApiRequest {

    private String loverPhoneNumber;

    public String getLoverPhoneNumber() {
        return loverPhoneNumber;
    }

    public void setLoverPhoneNumber(String loverPhoneNumber) {
        this.loverPhoneNumber = loverPhoneNumber;
    }

}
