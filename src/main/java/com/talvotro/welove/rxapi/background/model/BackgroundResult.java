/*
 * Carries the cover URL the server returns after a cover change, alongside the common fields of
 * BaseResponse.
 */
package com.talvotro.welove.rxapi.background.model;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class BackgroundResult extends BaseResponse {
    public String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
