/*
 * Request body pairing a phone number with the verification code received for it, sent to the
 * endpoint path the caller passes. It has the same phoneNumber field as RequestMessageSend, with
 * the code added.
 */
package com.talvotro.welove.model.send.verify;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 校验手机验证码。
 */
public class VerifySent extends ApiRequest2 {

    private String phoneNumber;
    private String verifyCode;

    public VerifySent(String method) {
        super(method);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
