/*
 * Request body for posting a timeline feed; the caller passes the endpoint path to the
 * constructor. photoIds is one comma-joined string, so ids 11 and 12 become "11,12". Place name,
 * latitude and longitude describe the location. The Extension type comes from the receive model
 * package and is reused here for sending.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.request.ApiRequest2;

/**
 * 发布一条时间轴 feed：文字、图片 id（逗号分隔）、地点与 extension（带客户端 cid）。
 */
public class TimelinePostFeedSend extends ApiRequest2 {

    private String text;
    private String photoIds;
    private String placeName;
    /**
     * Latitude and longitude are boxed Doubles, so they stay null when no place is attached
     * instead of reading as 0.0, 0.0.
     */
    private Double latitude;
    private Double longitude;
    private Extension extension;
    /**
     * is_video is an Integer and stays null unless it is set.
     */
    private Integer is_video;

    public TimelinePostFeedSend(String method) {
        super(method);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public Integer getIs_video() {
        return is_video;
    }

    public void setIs_video(Integer is_video) {
        this.is_video = is_video;
    }
}
