/*
 * Serializable pair of profiles. The own side keeps nick, gender and head picture, and the lover
 * side keeps the same three plus an openId, each in its own field.
 */
package com.talvotro.welove.model.receive.lovespace;

import java.io.Serializable;

/**
 * QQ 情侣空间里双方的资料：昵称、性别、头像与对方 openId。
 */
public class CoupleSpace implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The lover-prefixed fields below mirror these own-side fields.
     */
    private String nick;
    /**
     * An int code with no meaning defined in this class; 0 until set.
     */
    private int gender;
    private String headPic;
    /**
     * Only the lover has an openId field; no openId is kept for the own side.
     */
    private String loverOpenId;
    private String loverNick;
    /**
     * Like gender, an int code that reads 0 until set.
     */
    private int loverGender;
    /**
     * Picture URLs are stored as plain strings without any checks.
     */
    private String loverHeadPic;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getLoverOpenId() {
        return loverOpenId;
    }

    public void setLoverOpenId(String loverOpenId) {
        this.loverOpenId = loverOpenId;
    }

    public String getLoverNick() {
        return loverNick;
    }

    public void setLoverNick(String loverNick) {
        this.loverNick = loverNick;
    }

    public int getLoverGender() {
        return loverGender;
    }

    public void setLoverGender(int loverGender) {
        this.loverGender = loverGender;
    }

    public String getLoverHeadPic() {
        return loverHeadPic;
    }

    public void setLoverHeadPic(String loverHeadPic) {
        this.loverHeadPic = loverHeadPic;
    }
}
