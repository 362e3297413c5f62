/*
 * Request that deletes a feed item on the server by its subject id, showing a progress indicator
 * titled from the deleting string resource.
 */
package com.talvotro.welove.chat.network.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class DeleteFeedReq extends BaseRequest {
    private long subjectId;

    public long getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }

    public DeleteFeedReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        // The title string is looked up only once, here at construction.
        setProgressTitle(ResourceUtil.getStr(com.talvotro.welove.R.string.deleting));
    }

    /**
     * subjectId is read when this runs, so setSubjectId must come first; if it is left unset, 0 is
     * sent.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(ChatApiService.class).deleteFeed(getSubjectId());
    }
}
