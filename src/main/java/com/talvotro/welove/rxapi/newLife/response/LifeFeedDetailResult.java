/*
 * Models the detail response in two parts: one Feed with author, text, images and counters, and a
 * list of Ads with display fields and a click target. Neither nested class implements
 * Serializable, unlike the model types in this package.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 帖子详情（v5/bbs/feed/detail）：帖子与插在评论里的广告。
 */
public class LifeFeedDetailResult extends BaseResponse {

    /**
     * Null until set; getFeed returns this same Feed, so an edit made through it shows up for
     * every holder of the result.
     */
    private Feed feed;
    /**
     * Kept beside the feed rather than inside it, and each Ads entry carries its own feedId.
     */
    private List<Ads> ads;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    /**
     * 帖子本身：作者、标题、正文与照片。
     */
    public static class Feed {

        private long feedId;
        private long userId;
        private String title;
        private String text;
        private String userName;
        private String head;
        /**
         * Null until set, and a list that is present may still be empty, so index 0 is not
         * guaranteed.
         */
        private List<String> images;
        private long time;
        /**
         * commentCount is a plain counter; nothing here keeps it in step with any list of
         * comments.
         */
        private int commentCount;
        /**
         * layoutType is an int code, and this class defines no values for it.
         */
        private int layoutType;

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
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

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }
    }

    /**
     * 评论区的一条广告：头像、名称、文字、图片与点击动作。
     */
    public static class Ads {

        /**
         * adName, adHeadurl and text are display strings, each null until set.
         */
        private String adName;
        private String adHeadurl;
        private String adUrl;
        private String text;
        /**
         * opType and gameType are stored as plain ints with no named values here.
         */
        private int opType;
        private int gameType;
        /**
         * Can hold a feed id different from Feed.feedId; nothing in this class ties the two
         * together.
         */
        private long feedId;
        /**
         * link and adUrl are separate strings, and this class holds both without choosing which
         * one is used.
         */
        private String link;

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getAdHeadurl() {
            return adHeadurl;
        }

        public void setAdHeadurl(String adHeadurl) {
            this.adHeadurl = adHeadurl;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
