/*
 * Retrofit interface for three lover feed and record endpoints. Each one sends its arguments as
 * URL query parameters on a POST and yields an Observable of the matching result type. The request
 * classes in the loveTrace package call these methods through a proxy obtained from
 * RetrofitFactory.
 */
package com.talvotro.welove.rxapi.loveTrace.service;

import com.talvotro.welove.rxapi.loveTrace.response.LoveTraceListResult;
import com.talvotro.welove.rxapi.loveTrace.response.LoverDynamicResult;
import com.talvotro.welove.rxapi.loveTrace.response.LoverRenameNicknameResult;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoveTraceService {

    //情侣足迹列表
    @POST("v5/loverrecord/list")
    Observable<LoveTraceListResult> loveTraceList(@Query("last_record_id") long lastRecordId);

    //情侣动态列表
    @POST("v5/lover_feed/list")
    Observable<LoverDynamicResult> loverDynamicList(@Query("is_lover") int isLover, @Query("begin") long begin, @Query("limit") int limit);

    //修改情侣名字，用于动态列表
    @POST("v5/lover_feed/lover_name")
    Observable<LoverRenameNicknameResult> loverDynamicNick(@Query("lover_name") String loverName);
}
