/*
 * Extends the gallery page type with the feed it came from: the photo goes to the superclass,
 * while feed id, type, text, time and comment count stay here for the gallery's bars. Plain
 * accessors only.
 */
package com.talvotro.welove.timeline.gallery.model;

import com.talvotro.welove.views.gallery.GalleryItem;

import java.io.Serializable;
import java.util.Date;

/**
 * A gallery page that belongs to a timeline feed: besides the photo, the feed id, the feed type
 * (1 and 4 are text-only entries, which cannot be saved or deleted), its text, time and comment
 * count, shown in the gallery's info and bottom bars.
 */
public class FeedItem extends GalleryItem {

    /**
     * Fixed so serialized pages stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private long feedId;
    private int type;
    private String text;
    /**
     * The Date is stored and returned as the same object, so changing it elsewhere changes this
     * page.
     */
    private Date time;
    private int commentCount;

    public FeedItem() {
    }

    /**
     * Argument order differs from field order: text comes before type, time before photo; the
     * photo is passed to the superclass constructor.
     */
    public FeedItem(long feedId, String text, int type, int commentCount, Date time, Serializable photo) {
        super(photo);
        this.feedId = feedId;
        this.text = text;
        this.type = type;
        this.commentCount = commentCount;
        this.time = time;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
