/*
 * Login request on ApiRequest2. The field named email takes either an email address or a phone
 * number, and password is stored as given by the caller.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 账号（邮箱或手机号）密码登录。
 */
public class UserLoginSendV2 extends ApiRequest2 {

    private String email;
    private String password;

    public UserLoginSendV2(String method) {
        super(method);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
