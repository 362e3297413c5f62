/*
 * Deletes several photos from one album in a single request. The caller joins the ids into
 * photoIds; for example, ids 12, 34 and 56 become "12,34,56".
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 从相册删除照片，photoIds 为逗号分隔的 id。
 */
public class AlbumPhotoDeleteSend extends ApiRequest2 {

    private long albumId;
    private String photoIds;

    public AlbumPhotoDeleteSend(String method) {
        super(method);
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }
}
