/*
 * Holds the partner's platform uid, name, gender and head picture, plus the user's own platform
 * uid and expiry, for a registration request built on ApiRequest2. The path is not fixed here: the
 * constructor hands the caller's path to ApiRequest2. Each field is filled only through its own
 * setter.
 */
package com.talvotro.welove.model.send.lovespace;

import com.talvotro.welove.request.ApiRequest2;

/**
 * Desc: QQ注册
 */
public class QQCoupleRegSend extends ApiRequest2 {

    private String loverPlatformUid;//对方pid
    private String loverUserName;//对方昵称
    /**
     * An int, so a gender that was never set reads as 0.
     */
    private int loverGender; //对方性别
    private String loverHeadPic; //对方头像

    private String platformUid;
    /**
     * A long that defaults to 0; nothing in this class derives it from the other fields.
     */
    private long platformExpireIn;


    public String getLoverPlatformUid() {
        return loverPlatformUid;
    }

    public void setLoverPlatformUid(String loverPlatformUid) {
        this.loverPlatformUid = loverPlatformUid;
    }

    public String getLoverUserName() {
        return loverUserName;
    }

    public void setLoverUserName(String loverUserName) {
        this.loverUserName = loverUserName;
    }


    public int getLoverGender() {
        return loverGender;
    }

    public String getLoverHeadPic() {
        return loverHeadPic;
    }

    public void setLoverHeadPic(String loverHeadPic) {
        this.loverHeadPic = loverHeadPic;
    }

    public void setLoverGender(int loverGender) {
        this.loverGender = loverGender;
    }

    public String getPlatformUid() {
        return platformUid;
    }

    public void setPlatformUid(String platformUid) {
        this.platformUid = platformUid;
    }

    public long getPlatformExpireIn() {
        return platformExpireIn;
    }

    public void setPlatformExpireIn(long platformExpireIn) {
        this.platformExpireIn = platformExpireIn;
    }

    public QQCoupleRegSend(String path){
        super(path);
    }

}
