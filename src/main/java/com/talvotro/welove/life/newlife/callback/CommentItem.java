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
     * Copies the upload's fields and starts in status 0.
     */
    public CommentItem(ImageUpload imageUpload) {
        this.setAlbumId(imageUpload.getAlbumId());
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

    // ---- Photo-slot state used by the life post screen's photo grid (NewlifePostActivity,
    // NewLifePostFeedPhotoRVAdapter). A slot starts uploading as soon as it is picked.

    /** The photo is still uploading. */
    public static final int UPLOAD_STATUS_UPLOADING = 0;
    /** The photo is uploaded; getPhotoId() holds the server id. */
    public static final int UPLOAD_STATUS_DONE = 1;
    /** The upload failed; tapping the slot retries it. */
    public static final int UPLOAD_STATUS_FAILED = 2;

    /** Local file path of the picked photo. */
    private String path;
    /** Client key of this slot's upload: the progress callbacks and the ProgressBinder use it. */
    private String uploadKey;
    private int uploadStatus = UPLOAD_STATUS_UPLOADING;
    private long photoId;

    /** A slot for a freshly picked local photo. */
    public CommentItem(String path, String uploadKey) {
        this.path = path;
        this.uploadKey = uploadKey;
        setImagePath(path);
        setCid(uploadKey);
        setNote(path);
    }

    public String getPath() {
        return path != null ? path : getImagePath();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUploadKey() {
        return uploadKey != null ? uploadKey : getCid();
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
