/*
 * Response holding the ids of the deleted albums as boxed Long values; the list stays null when
 * the reply leaves it out.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 删除相册的结果：被删除的相册 id。
 */
public class AlbumDeleteResult extends BaseResponse {

    private List<Long> albumIds;

    public List<Long> getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(List<Long> albumIds) {
        this.albumIds = albumIds;
    }
}
