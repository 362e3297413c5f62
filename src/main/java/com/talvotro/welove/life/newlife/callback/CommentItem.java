package com.talvotro.welove.life.newlife.callback;

import java.io.Serializable;

import com.talvotro.welove.timeline.upload.ImageUpload;

/**
 * A pending comment with an image, built from an image upload so it can be shown and retried while
 * sending.
 */
public class CommentItem extends ImageUpload implements Serializable {
    //评论失败时间
    private long timestamp;
    //评论状态(正在评论或者评论失败)0表示正在评论，1表示评论失败
    private int status = 0;

    /**
     * Copies the upload's fields and starts in status 0. The album id is passed to setAlbumName
     * and is then overwritten by the album name on the next line, so the album id is not kept.
     */
    public CommentItem(ImageUpload imageUpload) {
        this.setAlbumName(imageUpload.getAlbumId());
        this.setAlbumName(imageUpload.getAlbumName());
        this.setCid(imageUpload.getCid());
        this.setImagePath(imageUpload.getImagePath());
        this.setPos(imageUpload.getPos());
        this.setRetryTimes(imageUpload.getRetryTimes());
        this.setNote(imageUpload.getNote());
        this.setStatus(0);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
