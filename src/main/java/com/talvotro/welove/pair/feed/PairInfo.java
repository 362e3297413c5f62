/*
 * Serializable record of a pair and the partner: ids, nickname, avatar, gender, age, location and
 * creation time. id, partnerId, nickName and avatarUrl are public, so they can be read and written
 * directly as well as through the accessors.
 */
package com.talvotro.welove.pair.feed;

import java.io.Serializable;
import java.util.Date;

/**
 * 配对信息
 */
public class PairInfo implements Serializable{

    public long id;  //配对ID
    public long partnerId;   //配对人用户ID
    public String nickName;   //配对人昵称
    public String avatarUrl;

    private int gender;
    private int age;

    private String city;
    private String province;
    private String country;

    private Date createTime;   //创建时间


    /**
     * id has only a setter here, so it is read through the public field.
     */
    public void setId(long id) {
        this.id = id;
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }


    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }


    /**
     * Returns the stored Date itself, so a caller that changes it changes this record.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

}
