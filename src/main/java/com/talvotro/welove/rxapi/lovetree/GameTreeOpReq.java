/*
 * Sends a tree operation code, set through setOp, to the love tree service. Unlike the sibling
 * requests, it builds its own Retrofit instance on every getObservable call. That instance points
 * at a host read from UserLocalSettings under DEBUG_TREE_URL, and falls back to the release HTTPS
 * host when that setting is empty.
 */
package com.talvotro.welove.rxapi.lovetree;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.lovetree.service.LovetreeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.user.UserLocalSettings;

import rx.Observable;

public class GameTreeOpReq extends BaseRequest{

    private static final String RELEASE_HTTPS_URL = "https://api.service.example";
    private static final String DEBUG_HTTPS_URL = "https://api-test.service.example";
    private static final String RELEASE_HTTP_URL = "http://api.service.example";
    private static final String DEBUG_HTTP_URL = "http://api-test.service.example";

    private int op;

    public void setOp(int op) {
        this.op = op;
    }

    public int getOp() {
        return op;
    }

    /**
     * As with the other requests, only the Context constructor passes true to setShowProgress.
     */
    public GameTreeOpReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public GameTreeOpReq(ApiSubscriber apiSubscriber, Context activity) {
        super(apiSubscriber, activity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The tree host chosen in the server-environment switcher (DebugApiAdapter), else the release host
        String debugTreeUrl = UserLocalSettings.getInstance().getStringByName("DEBUG_TREE_URL");
        return RetrofitFactory.buildCustomRetrofit(debugTreeUrl.isEmpty() ? RELEASE_HTTPS_URL : debugTreeUrl).create(LovetreeApiService.class).loveTreeOP(getOp());
    }

}
