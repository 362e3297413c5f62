/*
 * Request that queries a tree transfer's state: the transfer id is set after construction and sent
 * by TreeApiService.transferQuery. It shows a progress display titled with the doing string.
 */
package com.talvotro.welove.rxapi.tree.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.tree.services.TreeApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class TransferQueryReq extends BaseRequest {
    private String transferId;

    public TransferQueryReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        // Unlike the timeline requests, this one shows progress, with the title resolved through
        // ResourceUtil at construction.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.doing));
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    /**
     * The id is read at call time, so setTransferId must run first; otherwise null is passed to
     * transferQuery.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TreeApiService.class).transferQuery(getTransferId());
    }
}
