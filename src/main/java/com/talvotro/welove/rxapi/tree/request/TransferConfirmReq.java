/*
 * Request that confirms a tree transfer: the transfer id is set after construction and sent by
 * TreeApiService.transferConfirm. It shows a progress display titled with the syncing string.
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

public class TransferConfirmReq extends BaseRequest {
    private String transferId;

    public TransferConfirmReq(ApiSubscriber apiSubscriber, RxAppCompatActivity rxAppCompatActivity) {
        super(apiSubscriber, rxAppCompatActivity);
        // The title is looked up from resources when the request is built, so it is fixed for this
        // instance.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.syncing));
    }

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    /**
     * A null transferId is handed to transferConfirm unchanged, so set it before the request
     * starts.
     */
    @Override
    public Observable getObservable() {
        return RetrofitFactory.getRetrofit().create(TreeApiService.class).transferConfirm(getTransferId());
    }
}
