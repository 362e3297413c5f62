/*
 * Mutable bean with no logic. Each field is read and written only through its getter and setter,
 * and every field stays null until its setter is called, so a caller can tell which of platform,
 * email or phone was recorded.
 */
package com.talvotro.welove.register.model;

/**
 * 上次登录的账号：第三方平台、邮箱或手机号，以及昵称和头像（UserLocalSettings 保存）
 */
public class LoginInfo {
    private String platform;
    private String email;
    private String phone;
    private String name;
    private String hade;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHade() {
        return hade;
    }

    public void setHade(String hade) {
        this.hade = hade;
    }
}
