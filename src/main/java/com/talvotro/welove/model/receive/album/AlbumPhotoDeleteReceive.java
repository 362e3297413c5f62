/*
 * Response bean for deleting photos from an album, listing the ids that were removed; the list is
 * null until set.
 */
package com.talvotro.welove.model.receive.album;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 从相册删除照片的结果：被删除的照片 id。
 */
public class AlbumPhotoDeleteReceive extends BaseReceive {

    private List<Long> photoIds;

    public List<Long> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<Long> photoIds) {
        this.photoIds = photoIds;
    }
}
