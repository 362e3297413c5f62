/*
 * Carries the result of posting a feed or uploading an album picture on top of BaseReceive's
 * common response fields, with every field set and read independently.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 发布 feed（或上传相册图片）的结果：feed id、时间，相册上传时还有 albumid 与 url。
 */
public class TimelinePostFeedReceive extends BaseReceive {

    private long feedId;
    private String time;
    /**
     * On a plain feed post, albumid stays 0 and url stays null unless the response sets them.
     */
    private long albumid;
    private String url;

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
