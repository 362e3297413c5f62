/*
 * Groups an anniversary record, a list of cover photos and an unread comment count; all three are
 * plain fields with getters and setters and no checks.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class TimelineGetInfoReceive extends BaseReceive{
    private TimelineAnniversary anniversary;
    private List<TimelinePhoto> covers;
    /**
     * Reads 0 until set, which is the same value as having no unread comments.
     */
    private int newCommentCount;//未读的评论数

    public TimelineAnniversary getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(TimelineAnniversary anniversary) {
        this.anniversary = anniversary;
    }

    public List<TimelinePhoto> getCovers() {
        return covers;
    }

    public void setCovers(List<TimelinePhoto> covers) {
        this.covers = covers;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }
}
