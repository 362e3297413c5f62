/*
 * Holds one entry of the feed upload queue: row and love space ids, a task id, an Integer task
 * status and retry count, and a String cid. Only accessors; no status change or retry limit is
 * enforced here.
 */
package com.talvotro.welove.timeline.data.dao;

/**
 * Entity mapped to table "TLUPLOAD_FEED_QUEUE": one feed waiting in the upload queue.
 */
public class TLUploadFeedQueue {

    private Long rowId;
    private Long loveSpaceId;
    private Long taskId;
    private Integer taskStatus;
    /**
     * No upper bound is checked here, and null must be handled before unboxing.
     */
    private Integer retryTimes;
    /**
     * A String, unlike the Long ids beside it.
     */
    private String cid;

    public TLUploadFeedQueue() {
    }

    /**
     * Six arguments in declaration order; the first three are Longs, so rowId, loveSpaceId and
     * taskId swap unnoticed.
     */
    public TLUploadFeedQueue(Long rowId, Long loveSpaceId, Long taskId, Integer taskStatus, Integer retryTimes, String cid) {
        this.rowId = rowId;
        this.loveSpaceId = loveSpaceId;
        this.taskId = taskId;
        this.taskStatus = taskStatus;
        this.retryTimes = retryTimes;
        this.cid = cid;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(Long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
