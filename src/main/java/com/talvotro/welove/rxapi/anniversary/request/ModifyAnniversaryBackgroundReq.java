/*
 * Changes only the background of an existing anniversary: anniversaryId selects the entry, bgStyle
 * and bgImg carry the new look, and getObservable passes all three to modifyAnniversaryBackground.
 * It is a narrower form of the full update in ModifyAnniversaryReq, which also sends these two
 * fields.
 */
package com.talvotro.welove.rxapi.anniversary.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.services.AnniversaryApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class ModifyAnniversaryBackgroundReq extends BaseRequest {

    private long anniversaryId;
    /**
     * bgImg may stay null; it is forwarded as is together with bgStyle, and nothing here checks
     * that the two go together.
     */
    private int bgStyle;
    private String bgImg;

    /**
     * The progress title comes from R.string.modifying, the same resource ModifyAnniversaryReq
     * uses.
     */
    public ModifyAnniversaryBackgroundReq(ApiSubscriber subscriber, RxAppCompatActivity activity) {
        super(subscriber, activity);

        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.modifying));
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    @Override
    public Observable getObservable() {
        // The order is id, style, image, matching the service method's parameters by position.
        return RetrofitFactory.getRetrofit().create(AnniversaryApiService.class).modifyAnniversaryBackground(
                getAnniversaryId(), getBgStyle(), getBgImg());
    }
}
