/*
 * Holds a feed of activity entries together with the partner's name and an unread counter. The
 * outer class stores the list as given. Each Feeds entry carries a type and an icon as ints, text
 * fields, a list of photo links with a separate count, an item id and two long time values.
 */
package com.talvotro.welove.rxapi.loveTrace.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 对方（或自己）的动态：动态列表、对方昵称与未读数。
 */
public class LoverDynamicResult extends BaseResponse {

    private String loverName;
    /**
     * Defaults to 0 when unset; nothing here ties it to the length of feeds.
     */
    private int unreadNum;
    private List<Feeds> feeds;

    public String getLoverName() {
        return loverName;
    }

    public void setLoverName(String loverName) {
        this.loverName = loverName;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public List<Feeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Feeds> feeds) {
        this.feeds = feeds;
    }

    /**
     * 一条动态：类型、图标、标题、文字、图片与时间。
     */
    public static class Feeds {

        private int type;
        private int icon;
        private String title;
        private String text;
        /**
         * photoNum is stored apart from photos, so it can differ from photos.size(); a count of 9
         * with only 3 links is possible. The list is null when unset.
         */
        private List<String> photos;
        private int photoNum;
        private long itemId;
        /**
         * time and date are both longs set independently; neither is derived from the other here.
         */
        private long time;
        private long date;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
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

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public int getPhotoNum() {
            return photoNum;
        }

        public void setPhotoNum(int photoNum) {
            this.photoNum = photoNum;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }
    }
}
