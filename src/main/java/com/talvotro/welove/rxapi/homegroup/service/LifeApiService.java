package com.talvotro.welove.rxapi.homegroup.service;

import com.talvotro.welove.rxapi.homegroup.model.HomeGroupModel;

import d.c.o;

import rx.Observable;

public interface LifeApiService {

    /**
     * All three endpoints here return a HomeGroupModel, so the same model is parsed for each of
     * them.
     */
    @o(a = "v5/ad/list")
    Observable<HomeGroupModel> getLifeAd();


    @o(a = "v5/life/group/home")
    Observable<HomeGroupModel> getLifeGroup();

    @o(a = "v5/life/home")
    Observable<HomeGroupModel> getLife();

}
