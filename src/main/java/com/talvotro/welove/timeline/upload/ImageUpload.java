/*
 * Holds one pending image upload (target album, local file path, position and retry count) as a
 * Serializable bean whose fields match the image_upload columns that ImageUploadDao reads and
 * writes, and toString renders it as JSON.
 */
package com.talvotro.welove.timeline.upload;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class ImageUpload implements Serializable {
    private String cid;
    private long albumId;
    private String albumName;
    private String imagePath;
    private String note;
    private int pos;
    private int retryTimes;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call and serializes every non-transient field, so any new
        // field automatically appears in the string output.
        return new GsonBuilder().create().toJson(this);
    }
}
