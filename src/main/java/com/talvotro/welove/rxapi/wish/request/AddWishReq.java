/*
 * Request wrapper that creates a wish from text and an optional uploaded photo. getObservable
 * passes text, photoId and extension to WishApiService.addWish, so all three must be set before it
 * runs.
 */
package com.talvotro.welove.rxapi.wish.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.wish.services.WishApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class AddWishReq extends BaseRequest {
    //心愿文字内容
    private String text;
    //上传图片ID
    private long photoId;
    //上传图片扩展参数
    private String extension;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Shows progress titled with the adding string, resolved once at construction. Cancel is on
     * and cache is off.
     */
    public AddWishReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
        this.setProgressTitle(ResourceUtil.getStr(R.string.adding));
    }

    @Override
    public Observable getObservable() {
        // Arguments go in the order text, photoId, extension. photoId stays 0 when no photo was
        // set, and text or extension stay null if their setters were never called.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).addWish(this.getText(), this.getPhotoId(), this.getExtension());
    }

}
