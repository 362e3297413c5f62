/*
 * Holds the reply to a third-party login. For an existing account it carries the session, profile,
 * space, members, user configs and the list of linked platform accounts. The extra WeChat fields
 * hold the platform's own authorization data. Every field is an independent plain value, so
 * readers check registered before relying on the session group. Each nested ConnectBean describes
 * one linked account and uses boxed Integer fields, which stay null when a value was never set.
 */
package com.talvotro.welove.rxapi.login.response;

import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 第三方账号登录的结果：registered 为 1 时已注册并登录，附带会话、空间与绑定的账号；微信授权时还带 openid/refreshToken/expiresIn。
 */
public class ThirdPlatformLoginResult extends BaseResponse {

    /**
     * Defaults to 0 when unset; only the value 1 is described as the registered case.
     */
    private int registered;
    private String accessToken;
    /**
     * Lifetime of this app's accessToken. It is separate from expiresIn below, which belongs to
     * the WeChat authorization, so the two must not be swapped.
     */
    private long expireIn;
    private long userId;
    private long loveSpaceId;
    private String userName;
    private int gender;
    private String headPic;
    private String verifiedPhone;
    private int isSweetCouple;
    private Space space;
    private List<Users> users;
    private List<UserConfig> configs;
    /**
     * Named in the singular but holds a list; it is null when no linked accounts are set.
     */
    private List<ConnectBean> connect;
    /**
     * openid, refreshToken and expiresIn form the WeChat group. expiresIn is a different field
     * from expireIn and has one letter more; the getters follow the field names exactly.
     */
    private String openid;
    private String refreshToken;
    private long expiresIn;

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(String verifiedPhone) {
        this.verifiedPhone = verifiedPhone;
    }

    public int getIsSweetCouple() {
        return isSweetCouple;
    }

    public void setIsSweetCouple(int isSweetCouple) {
        this.isSweetCouple = isSweetCouple;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public List<UserConfig> getConfigs() {
        return configs;
    }

    public void setConfigs(List<UserConfig> configs) {
        this.configs = configs;
    }

    public List<ConnectBean> getConnect() {
        return connect;
    }

    public void setConnect(List<ConnectBean> connect) {
        this.connect = connect;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * 一个绑定的第三方账号，交给 TPTokenStore.saveTokenDetails 保存。
     */
    public static class ConnectBean {

        private String platform;
        private String token;
        private String platformUid;
        /**
         * Boxed, so an unset value stays null instead of 0. Unboxing a null, for example assigning
         * getMainAccount() to an int, throws NullPointerException.
         */
        private Integer mainAccount;
        /**
         * A String, while authExpire next to it is a boxed Integer with the same null-unboxing
         * rule as mainAccount.
         */
        private String expireTime;
        private Integer authExpire;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPlatformUid() {
            return platformUid;
        }

        public void setPlatformUid(String platformUid) {
            this.platformUid = platformUid;
        }

        public Integer getMainAccount() {
            return mainAccount;
        }

        public void setMainAccount(Integer mainAccount) {
            this.mainAccount = mainAccount;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public Integer getAuthExpire() {
            return authExpire;
        }

        public void setAuthExpire(Integer authExpire) {
            this.authExpire = authExpire;
        }
    }
}
