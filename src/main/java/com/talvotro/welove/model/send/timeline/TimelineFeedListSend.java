/*
 * Request body for one page of timeline feeds. The caller passes the endpoint path to the
 * constructor and fills only the fields that request needs. Every field is a String or a boxed
 * Integer, so an unset one stays null rather than taking a default such as 0.
 */
package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 分页取时间轴 feed 列表；热恋情侣只按 endTime 分页并带 QQ openId/openKey。
 */
public class TimelineFeedListSend extends ApiRequest2 {

    private String beginTime;
    private String endTime;
    /**
     * start and count are boxed like albumMode, so they can stay null, as in the endTime-only
     * paging the class comment describes.
     */
    private Integer start;
    private Integer count;
    private Integer albumMode;
    /**
     * openId and openKey go together and both stay null unless set.
     */
    private String openId;
    private String openKey;

    public TimelineFeedListSend(String method) {
        super(method);
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getAlbumMode() {
        return albumMode;
    }

    public void setAlbumMode(Integer albumMode) {
        this.albumMode = albumMode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenKey() {
        return openKey;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }
}
