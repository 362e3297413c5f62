/*
 * Models a list of hot feeds, each with the same display fields and counters as a LifeFeeds entry
 * plus the LifeTabModel of its tab, so each post can show which tab it belongs to. It is a
 * separate class, not a subclass of LifeFeeds, and lacks status, isAd and ttFeedAd, so code
 * written for LifeFeeds does not accept it.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 热门帖子列表。
 */
public class LifeHotListResult extends BaseResponse {

    /**
     * Null until set; getFeeds hands out this list itself.
     */
    private List<HotFeeds> feeds;

    public List<HotFeeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<HotFeeds> feeds) {
        this.feeds = feeds;
    }

    /**
     * 一个热门帖子。
     */
    public static class HotFeeds {

        private long feedId;
        private String title;
        private String shortTxt;
        /**
         * Null until set, and a list that is present may be empty.
         */
        private List<String> images;
        private String userName;
        private String head;
        private int sex;
        private long time;
        /**
         * time and mtime are separate longs; neither is derived from the other here.
         */
        private long mtime;
        /**
         * essence is an int code, not a boolean.
         */
        private int essence;
        /**
         * replyCnt, likeCnt and isLike are plain ints; setIsLike leaves likeCnt unchanged, so a
         * local like toggle must update both separately.
         */
        private int replyCnt;
        private int likeCnt;
        private int isLike;
        /**
         * LifeTabModel is Serializable, though HotFeeds itself is not; tab is null until set, so
         * reading its name needs a null check.
         */
        private LifeTabModel tab;

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShortTxt() {
            return shortTxt;
        }

        public void setShortTxt(String shortTxt) {
            this.shortTxt = shortTxt;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public int getEssence() {
            return essence;
        }

        public void setEssence(int essence) {
            this.essence = essence;
        }

        public int getReplyCnt() {
            return replyCnt;
        }

        public void setReplyCnt(int replyCnt) {
            this.replyCnt = replyCnt;
        }

        public int getLikeCnt() {
            return likeCnt;
        }

        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public LifeTabModel getTab() {
            return tab;
        }

        public void setTab(LifeTabModel tab) {
            this.tab = tab;
        }
    }
}
