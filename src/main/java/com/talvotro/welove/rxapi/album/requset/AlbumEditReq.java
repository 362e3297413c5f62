/*
 * Updates an existing album's name, cover and theme in one call. getObservable forwards all five
 * fields to AlbumServices.albumEdit together, so a partial edit still sends every field, with 0 or
 * null for those the caller left unset.
 */
package com.talvotro.welove.rxapi.album.requset;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.album.services.AlbumServices;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class AlbumEditReq extends BaseRequest {

    private long albumId;
    private String name;
    /**
     * Unlike the create request, an edit can name a specific cover photo by id alongside
     * coverFlag.
     */
    private long coverPhotoId;
    private int coverFlag;
    private int themeId;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCoverPhotoId() {
        return coverPhotoId;
    }

    public void setCoverPhotoId(long coverPhotoId) {
        this.coverPhotoId = coverPhotoId;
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

    public AlbumEditReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Argument order must match albumEdit's parameters: album id, name, cover photo id, cover
        // flag, theme id.
        return RetrofitFactory.getRetrofit().create(AlbumServices.class).albumEdit(getAlbumId(), getName(), getCoverPhotoId(), getCoverFlag(), getThemeId());
    }
}
