/*
 * Request wrapper for the getSettingItemUrl call. The caller picks an item with setSettingId, for
 * example using one of the constants below, and getObservable sends that ID through a new
 * SettingsApiService proxy. Both constructors set progress off, cancel on and cache off.
 */
package com.talvotro.welove.rxapi.settings.request;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.settings.services.SettingsApiService;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/**
 * 说明:
 * 获取设置各个选项的url
 */

public class SettingsItemUrlReq extends BaseRequest {
    /**
     * Defaults to 0, so forgetting setSettingId sends 0, which matches none of the constants.
     */
    private int settingId;

    /**
     * These constants are plain IDs for setSettingId. For example, setSettingId(USER_AGREEMENT)
     * makes getObservable call getSettingItemUrl(8). The values are neither in order nor
     * contiguous.
     */
    public static final int JOIN_WELOVE = 6;
    public static final int FREQUENT_ASK_QUESTION = 3;
    public static final int HELP_AND_FEEDBACK = 9;
    public static final int USER_AGREEMENT = 8;

    public SettingsItemUrlReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public SettingsItemUrlReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public int getSettingId() {
        return settingId;
    }

    public void setSettingId(int settingId) {
        this.settingId = settingId;
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(SettingsApiService.class).getSettingItemUrl(getSettingId());
    }
}
