/*
 * Models the reply of v5/space/getInfo, the space detail call in CoverApiService that takes a
 * space ID, a fields string and a login flag. Most members are int counts or flags. The two
 * birthdays and the verified phone are plain strings, the space is a Space object and its members
 * are a list of Users. Every getter and setter moves one field with no checks. Serializable lets
 * the whole result travel as one object.
 */
package com.talvotro.welove.rxapi.cover.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <b>功能描述：</b>获取空间详情\n
 */
public class SpaceInfoResult extends BaseResponse implements Serializable {
    /**
     * Java serialization compares this ID when it reads back a stored instance. Changing it makes
     * earlier serialized data fail to load.
     */
    private static final long serialVersionUID = -7516845566725358449L;
    private int goHome;
    /**
     * Both birthdays stay raw strings, and no date parsing happens here, so their format is
     * whatever the reply holds.
     */
    private String loverBirthday;
    private String birthday;
    private int careTree;
    private int msgCnt;
    private int recordCnt;
    private int timeline;
    private int photo;
    private int farmTime;
    private int chatRecord;
    private int anniversary;
    private int together;
    /**
     * Until set, fields keep Java defaults: 0 for the ints and null for the strings, space and
     * users.
     */
    private Space space;
    private int punch;
    /**
     * The list is handed out and replaced by reference, not copied, so changes a caller makes to
     * it show up here.
     */
    private List<Users> users;
    private String verifiedPhone;//验证过的号码
    private int isSweetCouple;//是否是热恋情侣

    /**
     * Public user-kind codes, 0 and 1, for callers to compare against.
     */
    public final static int NORMAL_USER = 0;
    public final static int LOVESPACE_USER = 1;

    public int getGoHome() {
        return goHome;
    }

    public void setGoHome(int goHome) {
        this.goHome = goHome;
    }

    public String getLoverBirthday() {
        return loverBirthday;
    }

    public void setLoverBirthday(String loverBirthday) {
        this.loverBirthday = loverBirthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getCareTree() {
        return careTree;
    }

    public void setCareTree(int careTree) {
        this.careTree = careTree;
    }

    public int getMsgCnt() {
        return msgCnt;
    }

    public void setMsgCnt(int msgCnt) {
        this.msgCnt = msgCnt;
    }

    public int getRecordCnt() {
        return recordCnt;
    }

    public void setRecordCnt(int recordCnt) {
        this.recordCnt = recordCnt;
    }

    public int getTimeline() {
        return timeline;
    }

    public void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public int getPhoto() {
        return photo;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public int getFarmTime() {
        return farmTime;
    }

    public void setFarmTime(int farmTime) {
        this.farmTime = farmTime;
    }

    public int getChatRecord() {
        return chatRecord;
    }

    public void setChatRecord(int chatRecord) {
        this.chatRecord = chatRecord;
    }

    public int getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(int anniversary) {
        this.anniversary = anniversary;
    }

    public int getTogether() {
        return together;
    }

    public void setTogether(int together) {
        this.together = together;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public int getPunch() {
        return punch;
    }

    public void setPunch(int punch) {
        this.punch = punch;
    }

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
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

    /**
     * Each call creates a new default Gson and writes every non-static field, including nested
     * Space and Users. Null fields are omitted, as Gson skips them by default.
     */
    public String toString() {
        Gson gson = (new GsonBuilder()).create();
        return gson.toJson(this);
    }
}
