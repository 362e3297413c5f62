/*
 * Declares Retrofit endpoints for ad configuration, each a POST whose JSON response is mapped to a
 * result type and emitted through an RxJava Observable.
 */
package com.talvotro.welove.rxapi.gameAd.service;

import com.talvotro.welove.rxapi.gameAd.response.GameVideoAdResult;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.gameAd.response.OpenAdResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface GameVideoAdApiService {

    @POST("v5/ad/config/list")
    Observable<GameVideoAdResult> getGameVideoAdConfig();



    /**
     * The game code goes in the query string, so getNewGameVideoAdConfig(7) posts to
     * v5/ad/game/config?game_code=7 relative to the Retrofit base URL.
     */
    @POST("v5/ad/game/config")
    Observable<NewGameVideoAdResult> getNewGameVideoAdConfig(@Query("game_code") int gameCode);



    @POST("v5/ad/index/info")
    Observable<OpenAdResult> getOpenAdConfig();


}
