/*
 * Holds the reply to a QQ couple-space login: the session token and its lifetime, the user's ids
 * and profile, whether a space already exists, any inviters, and the space, members and user
 * configs. Fields are independent and filled through the setters, so lists stay null and ints stay
 * 0 until set. It shares most fields with ThirdPlatformLoginResult but adds haveSpace, inviters
 * and timeline and has no linked-account list.
 */
package com.talvotro.welove.rxapi.lovespace.response;

import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * QQ 情侣空间登录的结果：会话、是否已有空间、邀请者与成员。
 */
public class LovespaceLoginResult extends BaseResponse {

    private String accessToken;
    private long expireIn;
    private long userId;
    private long loveSpaceId;
    /**
     * An int flag defaulting to 0. loveSpaceId and space are separate fields and are not checked
     * against it.
     */
    private int haveSpace;
    private String userName;
    private String headPic;
    /**
     * Same Users type as users but kept in its own list; either can be null or empty
     * independently.
     */
    private List<Users> inviters;
    private String verifiedPhone;
    private int isSweetCouple;
    private int timeline;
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

    public int getHaveSpace() {
        return haveSpace;
    }

    public void setHaveSpace(int haveSpace) {
        this.haveSpace = haveSpace;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public List<Users> getInviters() {
        return inviters;
    }

    public void setInviters(List<Users> inviters) {
        this.inviters = inviters;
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

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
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
