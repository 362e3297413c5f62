/*
 * Response holding the album's photo list after a delete, as Photo entries; the list is null when
 * the reply leaves it out.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 从相册删除照片后的照片列表。
 */
public class AlbumPhotoDeleteResult extends BaseResponse {

    private List<Photo> photos;

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
