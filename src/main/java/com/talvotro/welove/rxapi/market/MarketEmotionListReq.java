/*
 * Wraps the market emotion-list call as a BaseRequest. The caller sets screen type, width and
 * height on the instance, and getObservable passes those three values to the list endpoint.
 */
package com.talvotro.welove.rxapi.market;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.market.services.MarketEmotionApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MarketEmotionListReq extends BaseRequest {

    /**
     * SCREEN_TYPE_L and SCREEN_TYPE_M share the value 100, so a request built with either one
     * carries the same screen_type.
     */
    public static final int SCREEN_TYPE_L = 100;
    public static final int SCREEN_TYPE_M = 100;
    public static final int SCREEN_TYPE_H = 101;
    public static final int SCREEN_TYPE_XH = 102;
    public static final int SCREEN_TYPE_XXH = 103;

    private int screenType;
    private int height;

    private int width;

    public MarketEmotionListReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
    }

    public MarketEmotionListReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public Observable getObservable() {
        // The fields are read when this runs, so the setters must be called first, and any left
        // unset are sent as 0. The arguments go screen type, width, height, which follows the
        // service signature rather than the field declaration order.
        return RetrofitFactory.getRetrofit().create(MarketEmotionApiService.class).getEmotionList(screenType, width, height);
    }
}
