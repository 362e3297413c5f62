/*
 * Declares the Retrofit endpoints for the love-tree feature. Each method sends a POST with its
 * arguments as URL query parameters and returns an RxJava Observable of the parsed response.
 */
package com.talvotro.welove.rxapi.lovetree.service;

import com.talvotro.welove.rxapi.lovetree.GameTreeOpResult;
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo;
import com.talvotro.welove.rxapi.lovetree.TreeGetInfoResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Tree Api service
 */
public interface LovetreeApiService {

    @POST("v1/game/tree/getInfo")
    Observable<TreeGetInfoResult> treeGetInfo(@Query("tree_version")int treeVersion, @Query("screen_type")int screenType, @Query("is_manual")int isManual);

    @POST("v1/game/tree/op")
    Observable<GameTreeOpResult> loveTreeOP(@Query("op")int op);

    /**
     * playId is a String query value, so a null id leaves play_id out of the request, while the
     * int adPlat is always sent.
     */
    @POST("v1/game/tree/ad/view")
    Observable<GameTreeOpResult> loveTreeAd(@Query("play_id")String playId, @Query("ad_plat")int adPlat);

    @POST("v1/game/tree/video/switch/info")
    Observable<LovetreeVideoInfo> getLovetreeVideoInfo();
}
