package com.talvotro.welove.mvp.maincover.userinfo;

import d.c.o;

import rx.Observable;

public interface HomeInfoApi {

    /**
     * POST with no body to the home info endpoint.
     */
    @o(a = "v5/space/homeinfo")
    Observable<HomeInfoResponse> getHomeInfo();
}
