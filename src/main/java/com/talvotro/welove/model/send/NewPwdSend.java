/*
 * Password-reset request carrying one email String, built on ApiRequest with no path argument.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest;

/**
 * 忘记密码：向注册邮箱发送重置邮件。
 */
public class NewPwdSend extends ApiRequest {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
