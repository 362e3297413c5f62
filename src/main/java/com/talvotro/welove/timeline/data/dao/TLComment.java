/*
 * Holds one timeline comment as a flat row: row, comment, feed, user and love space ids, the time
 * and text as strings, user and master names, a subjectCid and an Integer newAdd. No logic runs
 * here; values pass straight through the constructor, getters and setters, and every field is
 * boxed or a String, so any may be null.
 */
package com.talvotro.welove.timeline.data.dao;

/**
 * Entity mapped to table "TLCOMMENT": one comment of a timeline feed.
 */
public class TLComment {

    /**
     * Row key, separate from commentId; nothing in the class ties one to the other.
     */
    private Long rowId;
    private Long commentId;
    private Long feedId;
    private Long userId;
    /**
     * Kept as an unparsed String.
     */
    private String commentTime;
    private String content;
    private Long loveSpaceId;
    private Long subjectCid;
    private String userName;
    private String masterName;
    /**
     * Integer rather than int, so a caller must handle null before unboxing it.
     */
    private Integer newAdd;

    public TLComment() {
    }

    /**
     * Eleven arguments assigned in declaration order; four Longs come first and Strings sit in
     * pairs, so a swapped neighbour compiles silently.
     */
    public TLComment(Long rowId, Long commentId, Long feedId, Long userId, String commentTime, String content, Long loveSpaceId, Long subjectCid, String userName, String masterName, Integer newAdd) {
        this.rowId = rowId;
        this.commentId = commentId;
        this.feedId = feedId;
        this.userId = userId;
        this.commentTime = commentTime;
        this.content = content;
        this.loveSpaceId = loveSpaceId;
        this.subjectCid = subjectCid;
        this.userName = userName;
        this.masterName = masterName;
        this.newAdd = newAdd;
    }

    public Long getRowId() {
        return rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(Long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public Long getSubjectCid() {
        return subjectCid;
    }

    public void setSubjectCid(Long subjectCid) {
        this.subjectCid = subjectCid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public Integer getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(Integer newAdd) {
        this.newAdd = newAdd;
    }
}
