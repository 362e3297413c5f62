/*
 * Requests one page of photos from an album. The caller sets albumId plus the paging values
 * endTime, count and lastPhotoId, and getObservable forwards all five fields to
 * AlbumServices.getAlbumImageList in that order. Nothing here derives these values from a previous
 * response; they go out exactly as set.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumImageListReq extends BaseRequest {

    private long albumId;
    private long endTime;
    private int count;
    private long lastPhotoId;
    /**
     * Sent as an int rather than a boolean, so the caller chooses the exact value the server
     * reads; it is 0 when unset.
     */
    private int needAlbumDetail;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastPhotoId() {
        return lastPhotoId;
    }

    public void setLastPhotoId(long lastPhotoId) {
        this.lastPhotoId = lastPhotoId;
    }

    public int getNeedAlbumDetail() {
        return needAlbumDetail;
    }

    public void setNeedAlbumDetail(int needAlbumDetail) {
        this.needAlbumDetail = needAlbumDetail;
    }

    public AlbumImageListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Each call builds a fresh proxy from the current fields, so changing a field and calling
        // again issues a request with the new values.
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).getAlbumImageList(getAlbumId(), getEndTime(), getCount(), getLastPhotoId(), getNeedAlbumDetail());
    }
}
