/*
 * Request wrapper that posts a reply to a wish. Callers set wishId, subType and extension, then
 * getObservable passes all three to WishApiService.addWishReply in that order.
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

public class AddWishReplyReq extends BaseRequest {

    //心愿ID
    private long wishId;

    //回复类型
    private int subType;

    //扩展参数
    private String extension;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Shows progress titled with the adding string, which is resolved once here rather than per
     * call. Cancel is on and cache is off.
     */
    public AddWishReplyReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        this.setShowProgress(true);
        this.setCancel(true);
        this.setCache(false);
        this.setProgressTitle(ResourceUtil.getStr(R.string.adding));
    }

    @Override
    public Observable getObservable() {
        // Reads the fields through their getters when called, so every setter must run before
        // this. An unset wishId or subType goes out as 0, and an unset extension as null.
        return RetrofitFactory.getRetrofit().create(WishApiService.class).addWishReply(this.getWishId(), this.getSubType(), this.getExtension());
    }

}
