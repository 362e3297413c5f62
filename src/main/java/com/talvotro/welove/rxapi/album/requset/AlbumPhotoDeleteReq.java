/*
 * Removes photos from an album: albumId picks the album and photoIds lists the photos in one
 * String, both forwarded unchanged to AlbumServices.albumPhotoDelete when getObservable is called.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumPhotoDeleteReq extends BaseRequest {

    private long albumId;
    /**
     * Holds all target photo ids at once; the code does not parse or check it, so its format is
     * the caller's job.
     */
    private String photoIds;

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

    public AlbumPhotoDeleteReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumPhotoDelete(getAlbumId(), getPhotoIds());
    }
}
