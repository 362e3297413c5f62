/*
 * Retrofit declarations for the two tree-transfer calls. transferQuery returns the web and sweet
 * stats for a transfer id, and transferConfirm returns the new tree id. Both are POSTs that send
 * transfer_id as a URL query parameter.
 */
package com.talvotro.welove.rxapi.tree.services;

import com.talvotro.welove.rxapi.tree.response.TransferConfirmResult;
import com.talvotro.welove.rxapi.tree.response.TransferQueryResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface TreeApiService {

    @POST("v1/game/tree/data/transfer/query")
    Observable<TransferQueryResult> transferQuery(@Query("transfer_id") String transferId);

    @POST("v1/game/tree/data/transfer/confirm")
    Observable<TransferConfirmResult> transferConfirm(@Query("transfer_id") String transferId);
}
