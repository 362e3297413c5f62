/*
 * Describes one comment with ids, author name, text, a time string, the id of another comment plus
 * a name string, an int newAdd value and a nested list of CommentList entries. All values are
 * stored as given; nothing here links subjectCid to commentList or checks that the referenced
 * comment exists.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.rxapi.timeline.model.CommentList;
import java.io.Serializable;
import java.util.List;

/**
 * 时间轴 feed 的一条评论；subjectCid 不为 0 时是对另一条评论的回复，commentList 是它下面的回复。
 */
public class TimelineComment implements Serializable {

    /**
     * Fixed at 1 so serialized comments still load after fields change; missing fields come back
     * as 0 or null.
     */
    private static final long serialVersionUID = 1L;

    private long commentId;
    private long userId;
    private String userName;
    private String text;
    private String time;
    /**
     * Defaults to 0 when absent, so a missing value and an explicit 0 read the same.
     */
    private long subjectCid;
    private String masterName;
    /**
     * An int rather than a boolean; unset it reads 0.
     */
    private int newAdd;
    /**
     * Entries are of another type, CommentList, not TimelineComment; the list is stored and
     * returned by reference.
     */
    private List<CommentList> commentList;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSubjectCid() {
        return subjectCid;
    }

    public void setSubjectCid(long subjectCid) {
        this.subjectCid = subjectCid;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public int getNewAdd() {
        return newAdd;
    }

    public void setNewAdd(int newAdd) {
        this.newAdd = newAdd;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentList> commentList) {
        this.commentList = commentList;
    }
}
