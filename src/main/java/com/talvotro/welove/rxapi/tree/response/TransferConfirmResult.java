/*
 * Response body for the tree-transfer confirm call. Gson fills newTreeId and the BaseResponse
 * fields, and toString serializes the whole object back to JSON.
 */
package com.talvotro.welove.rxapi.tree.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class TransferConfirmResult extends BaseResponse {

    public static int TREE_TRANSFER_ID_EXPIRED = 1019;
    public static int TREE_ALREADY_TRANSFERED = 1020;
    public static int TREE_NOT_SAME_COUPLE = 1021;

    /**
     * Stays 0 unless the response JSON supplies it.
     */
    private long newTreeId;

    public long getNewTreeId() {
        return newTreeId;
    }

    public void setNewTreeId(long newTreeId) {
        this.newTreeId = newTreeId;
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
