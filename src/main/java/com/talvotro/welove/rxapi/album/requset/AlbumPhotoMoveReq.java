/*
 * Moves photos between albums in one call. The caller sets the source album, the destination album
 * and the photo ids, and getObservable forwards them to AlbumServices.albumPhotoMove in that
 * order.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumPhotoMoveReq extends BaseRequest {

    /**
     * Source and destination are separate longs; nothing here checks that they differ or were set,
     * so an unset id goes out as 0.
     */
    private long fromAlbumId;
    private long toAlbumId;
    private String photoIds;


    public long getFromAlbumId() {
        return fromAlbumId;
    }

    public void setFromAlbumId(long fromAlbumId) {
        this.fromAlbumId = fromAlbumId;
    }

    public long getToAlbumId() {
        return toAlbumId;
    }

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public AlbumPhotoMoveReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Swapping the first two arguments would move the photos the opposite way, since both are
        // plain longs the compiler cannot tell apart.
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumPhotoMove(getFromAlbumId(), getToAlbumId(), getPhotoIds());
    }
}
