/*
 * Response describing a photo move: the source album id, the target album id and the ids of the
 * moved photos. The two album ids are 0 until set.
 */
package com.talvotro.welove.model.receive.album;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class AlbumPhotoMoveReceive extends BaseReceive {

    private long toAlbumId;

    private long fromAlbumId;

    /**
     * Holds boxed Long ids, and is null until setPhotoIds is called.
     */
    private List<Long> photoIds;

    public long getToAlbumId() {
        return toAlbumId;
    }

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    public long getFromAlbumId() {
        return fromAlbumId;
    }

    public void setFromAlbumId(long fromAlbumId) {
        this.fromAlbumId = fromAlbumId;
    }

    public List<Long> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<Long> photoIds) {
        this.photoIds = photoIds;
    }
}
