/*
 * Builds the album-delete call: the caller puts the target ids into albumIds, and getObservable
 * passes that single String unchanged to AlbumServices.albumDelete.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumDeleteReq extends BaseRequest {

    /**
     * Every album to delete travels in this one String; the code neither splits nor joins it, so
     * the caller must supply the list already formatted.
     */
    private String albumIds;

    public String getAlbumIds() {
        return albumIds;
    }

    public void setAlbumIds(String albumIds) {
        this.albumIds = albumIds;
    }

    public AlbumDeleteReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumDelete(getAlbumIds());
    }
}
