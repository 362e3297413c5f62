/*
 * Request body asking for a verification code to be sent to phoneNumber. The caller passes the
 * endpoint path, and clientId goes along with the number; both fields stay null until set.
 */
package com.talvotro.welove.model.send.verify;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 请求向手机号发送验证码。
 */
public class RequestMessageSend extends ApiRequest2 {

    private String phoneNumber;
    private String clientId;

    public RequestMessageSend(String method) {
        super(method);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
