/*
 * Holds account details as three strings, each null when not set. The platform is plain text, not
 * a numeric code.
 */
package com.talvotro.welove.rxapi.settings.model;

import java.io.Serializable;

/**
 * 账号资料：昵称、邮箱与登录平台。
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    /**
     * Not checked for format; whatever is set is returned as is.
     */
    private String email;
    private String platform;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
