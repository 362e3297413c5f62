/*
 * Holds one talent user of the life community as plain fields, each with a getter and setter, and
 * no checks or logic. Its fields match LifeTalentRank except that it has no rank, so filling one
 * from the other is a field-by-field copy.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A talent user of the life community: the couple's avatars, level and title, score and likes received; talent is 1 for a talent.
 */
public class LifeTalentUser {
    private long userId;
    private String userName;
    private int gender;
    private String headurl;
    /**
     * A second avatar address beside headurl; it is null until set, and nothing requires both to
     * be present.
     */
    private String loverHeadurl;
    /**
     * Passed to TalentLevelHelper.getLevelDrawable, 0 or less gives null, and every value of 3 or
     * more maps to the same gold badge.
     */
    private int level;
    private String title;
    private int score;
    private int totalLikeCount;
    private int talent;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getLoverHeadurl() {
        return loverHeadurl;
    }

    public void setLoverHeadurl(String loverHeadurl) {
        this.loverHeadurl = loverHeadurl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(int totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }
}
