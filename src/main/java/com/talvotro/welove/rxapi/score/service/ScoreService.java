/*
 * Retrofit interface for the two score endpoints. Neither POST sends any parameters, and the
 * relative paths resolve against the base URL of the Retrofit instance that creates it.
 */
package com.talvotro.welove.rxapi.score.service;

import com.talvotro.welove.rxapi.score.response.ScoreDetailResult;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;

import retrofit2.http.POST;

import rx.Observable;

public interface ScoreService {
    @POST("v5/sweet/score/detail")
    Observable<ScoreDetailResult> getScoreDetail();

    @POST("v5/sweet/score/list")
    Observable<ScoreListResult> getScoreList();
}
