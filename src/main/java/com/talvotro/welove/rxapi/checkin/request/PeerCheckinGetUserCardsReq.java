package com.talvotro.welove.rxapi.checkin.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.checkin.services.CheckinApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

/**
 * Fetches the peer's check-in cards from CheckinApiService with no arguments, after the
 * constructor switches off progress and caching and sets cancel to true. getObservable holds no
 * state, so every call builds a fresh service call.
 */
public class PeerCheckinGetUserCardsReq extends BaseRequest {
    public PeerCheckinGetUserCardsReq(ApiSubscriber apiSubscriber, RxAppCompatActivity activity) {
        super(apiSubscriber, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        // The title is stored even with progress off, ready if progress is turned on later.
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(CheckinApiService.class).peerCheckinGetUserCards();
    }
}
