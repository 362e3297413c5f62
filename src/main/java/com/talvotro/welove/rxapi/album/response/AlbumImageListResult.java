/*
 * Response for one page of an album's photos, with the album's cover as a string beside the Photo
 * list; both stay null when the reply leaves them out.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 相册里的照片分页列表与封面。
 */
public class AlbumImageListResult extends BaseResponse {

    private String coverPhoto;
    private List<Photo> photos;

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }
}
