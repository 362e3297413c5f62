/*
 * Same layout as TimelineGetInfoReceive, except that covers are TimelinePhotoV5 items stored under
 * the name coversV5, so any mapping by field name expects that key.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class TimelineGetInfoReceiveV5 extends BaseReceive {
    private TimelineAnniversary anniversary;
    private List<TimelinePhotoV5> coversV5;
    /**
     * An int with no lower-bound check; it reads 0 until set.
     */
    private int newCommentCount;//未读的评论数

    public TimelineAnniversary getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(TimelineAnniversary anniversary) {
        this.anniversary = anniversary;
    }

    public List<TimelinePhotoV5> getCoversV5() {
        return coversV5;
    }

    public void setCoversV5(List<TimelinePhotoV5> coversV5) {
        this.coversV5 = coversV5;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }
}
