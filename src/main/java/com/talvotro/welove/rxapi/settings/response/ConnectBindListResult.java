/*
 * Holds the sign-in methods an account has linked: a phone number, an email, and a display name
 * for each of three social platforms. Each field is null when the reply omits it. A null field is
 * the only sign of absence here, since there are no separate flags.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 已绑定的账号：手机号、邮箱与 QQ/微信/微博昵称。
 */
public class ConnectBindListResult extends BaseResponse {

    private String phoneNumber;
    private String email;
    private String qqName;
    private String wechatName;
    private String weiboName;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWeiboName() {
        return weiboName;
    }

    public void setWeiboName(String weiboName) {
        this.weiboName = weiboName;
    }
}
