/*
 * Declares the alarm-clock endpoints for Retrofit: each method POSTs to a path under v5/clock with
 * its arguments as query parameters and returns an RxJava Observable of the parsed response.
 */
package com.talvotro.welove.rxapi.alarm.services;

import com.talvotro.welove.model.receive.alarm.AlarmRecordListReceive;
import com.talvotro.welove.rxapi.alarm.response.AlarmHomeResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations, so renaming a query key here changes
 * what the server receives.
 */
public interface AlarmApiService {

    /**
     * 获取闹钟首页接口
     *
     * @return 闹钟首页信息
     */
    @POST(value = "v5/clock/home")
    Observable<AlarmHomeResult> getAlarmHomeFeed();


    /**
     * 设置闹钟确认时间
     * */
    @POST(value = "v5/clock/check")
    Observable<JsonModel> setAlarmCheck(@Query("type") int type, @Query("time") long time, @Query("offset") long offset);


    /**
     * 设置闹钟起床
     * */
    @POST(value = "v5/clock/wakeup")
    Observable<JsonModel> setAlarmWakeup(@Query("type") int type);

    /**
     * 起床记录，date 之前（含）的一页，flag 为 1 时还有更早的记录
     * */
    @POST(value = "v5/clock/records")
    Observable<AlarmRecordListReceive> getAlarmRecords(@Query("date") String date);
}
