/*
 * Plain bean, one per user and emotion pack, whose flag follows the pack's download.
 */
package com.talvotro.welove.model;

/**
 * 用户已拥有的表情包及其下载状态，表名 user_emotion，由 UserEmotionDAO 读写。
 * flag：0 未下载，1 下载中，2 下载失败，3 已下载。
 */
public class UserEmotion {

    private long userId;
    private int emotionId;
    private int categoryId;
    /**
     * Starts at 0 on a new object, so it reads as not downloaded until set.
     */
    private int flag;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
