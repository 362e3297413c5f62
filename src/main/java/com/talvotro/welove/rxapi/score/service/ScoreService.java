package com.talvotro.welove.rxapi.score.service;

import com.talvotro.welove.rxapi.score.response.ScoreDetailResult;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;

import d.c.o;

import rx.e_2;

/**
 * Each method takes no arguments, so each request body carries nothing beyond what the shared
 * Retrofit setup adds.
 */
public interface ScoreService {
    @o(a = "v5/sweet/score/detail")
    e_2<ScoreDetailResult> getScoreDetail();

    /**
     * Both paths are relative and resolve against the base URL of the Retrofit instance that
     * creates this service.
     */
    @o(a = "v5/sweet/score/list")
    e_2<ScoreListResult> getScoreList();
}
