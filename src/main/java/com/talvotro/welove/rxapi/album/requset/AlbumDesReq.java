/*
 * Sends a new description for one album: the caller sets albumId and albumDescription, then
 * getObservable hands both to AlbumServices.albumDes as they stand at call time.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumDesReq extends BaseRequest {

    /**
     * A primitive long, so an instance whose setter was never called sends 0 rather than failing
     * locally.
     */
    private long albumId;
    private String albumDescription;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    /**
     * Same flag setup as the other album requests: no progress indicator, no cache, cancellable.
     */
    public AlbumDesReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumDes(getAlbumId(), getAlbumDescription());
    }
}
