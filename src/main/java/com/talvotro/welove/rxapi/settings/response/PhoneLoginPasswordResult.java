/*
 * Holds everything a phone and password login returns: the access token with its lifetime, the
 * user and love space ids, the verified phone, the Space and Users records, and the user's
 * settings as UserConfig entries. All fields are plain holders filled from the reply with no
 * checks, so absent numbers read 0 and absent objects null.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 手机号密码登录的结果：会话、空间、成员与用户设置。
 */
public class PhoneLoginPasswordResult extends BaseResponse {

    private String accessToken;
    /**
     * The unit of this lifetime is not fixed here. A caller that stores an expiry must add it to a
     * time in the same unit.
     */
    private long expireIn;
    private long userId;
    /**
     * 0 when the reply omits it, which a caller cannot tell apart from a real id of 0.
     */
    private long loveSpaceId;
    private String verifiedPhone;
    private Space space;
    private List<Users> users;
    private List<UserConfig> configs;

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

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public void setVerifiedPhone(String verifiedPhone) {
        this.verifiedPhone = verifiedPhone;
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
}
