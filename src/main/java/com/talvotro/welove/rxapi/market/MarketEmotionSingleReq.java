/*
 * Builds the request for the emotions of a single sub type. screenType, width, height and subType
 * are set on the instance, and getObservable passes all four to the getBySubType endpoint.
 */
package com.talvotro.welove.rxapi.market;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.market.services.MarketEmotionApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class MarketEmotionSingleReq extends BaseRequest {

    /**
     * As in the list request, L and M both map to 100 and cannot be told apart once sent.
     */
    public static final int SCREEN_TYPE_L = 100;
    public static final int SCREEN_TYPE_M = 100;
    public static final int SCREEN_TYPE_H = 101;
    public static final int SCREEN_TYPE_XH = 102;
    public static final int SCREEN_TYPE_XXH = 103;

    private int screenType;
    private int height;
    private int width;
    /**
     * Sent as the first argument, sub_type; if no setter call sets it, it defaults to 0.
     */
    private int subType;

    public MarketEmotionSingleReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
    }

    public MarketEmotionSingleReq(ApiSubscriber apiSubscriber, Context context) {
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

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public Observable getObservable() {
        // Creates a service proxy from the shared Retrofit on each call. The arguments are
        // captured when the proxy method is invoked, so setter calls made after this returns do
        // not change the Observable it produced.
        return RetrofitFactory.getRetrofit().create(MarketEmotionApiService.class).getBySubType(subType, screenType, width, height);
    }
}
