/*
 * Carries the settings for a new album and turns them into the album-create call on AlbumServices;
 * getObservable reads the fields at the moment it is called, so values set afterwards are not
 * sent.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumCreateReq extends BaseRequest {

    private String name;
    private int coverFlag;
    private int themeId;
    private String adId;
    private String albumDescription;


    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(int coverFlag) {
        this.coverFlag = coverFlag;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getAlbumDescription() {
        return albumDescription;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    /**
     * Hands the subscriber and activity to BaseRequest, then disables the progress indicator and
     * caching and allows cancellation, the same three flags the other album requests set.
     */
    public AlbumCreateReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // A new service proxy is created on each call; fields never set go out as null for the
        // Strings and 0 for the ints.
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumCreate(getName(), getCoverFlag(), getThemeId(), getAdId(), getAlbumDescription());
    }
}
