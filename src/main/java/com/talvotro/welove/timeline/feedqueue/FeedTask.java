/*
 * Holds the stored record for one queued timeline post: a local row id, a status, the client id
 * linking it to its feed, and how many retries have been used. It is Serializable and prints
 * itself as JSON.
 */
package com.talvotro.welove.timeline.feedqueue;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class FeedTask implements Serializable {
    private Long localId;

    private int status;

    /**
     * The upload service matches queue entries, database rows and feeds by this value.
     */
    private String clientId;

    /**
     * The upload service raises this by one after each failed attempt and ends the task once the
     * new count reaches 3.
     */
    private int retryCount;


    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        // A new Gson instance is built on every call, and every field is written out, including
        // nulls' absence as Gson omits them.
        return new GsonBuilder().create().toJson(this);
    }
}
