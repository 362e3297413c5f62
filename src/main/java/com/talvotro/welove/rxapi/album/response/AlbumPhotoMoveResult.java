/*
 * Response after moving photos, carrying one Photo list and no logic. It has the same shape as the
 * delete result but is a separate type.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 把照片移到另一相册后的照片列表。
 */
public class AlbumPhotoMoveResult extends BaseResponse {

    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
