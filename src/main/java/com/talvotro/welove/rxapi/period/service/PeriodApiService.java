/*
 * Declares the period endpoints as Retrofit POST methods whose arguments travel as query
 * parameters rather than in a body, each returning an Observable of the parsed reply. The start,
 * end and settings writes reply with the same PeriodHomeInfoResult as the home read, while
 * calendar, notification and stats each have their own reply type.
 */
package com.talvotro.welove.rxapi.period.service;

import com.talvotro.welove.rxapi.period.response.PeriodCalendarResult;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxapi.period.response.PeriodStatsResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface PeriodApiService {

    @POST("v5/menses/home/info")
    Observable<PeriodHomeInfoResult> getPeriodHomeInfo();


    /**
     * Retrofit appends time as a query string on the POST URL and omits it when it is null.
     */
    @POST("v5/menses/start")
    Observable<PeriodHomeInfoResult> setPeriodStart(@Query("time") String time);

    @POST("v5/menses/end")
    Observable<PeriodHomeInfoResult> setPeriodEnd(@Query("time") String time);

    /**
     * The parameters map one-to-one onto last_time, period and month_period, and the two ints are
     * always sent.
     */
    @POST("v5/menses/info/set")
    Observable<PeriodHomeInfoResult> setPeriodInfo(@Query("last_time") String lastTime,
                                          @Query("period") int period,
                                          @Query("month_period") int monthPeriod);

    @POST("v5/menses/calendar")
    Observable<PeriodCalendarResult> getPeriodCalendar(@Query("begin") String begin,
                                            @Query("end") String end);

    @POST("v5/menses/notification")
    Observable<JsonModel> notification();

    @POST("v5/menses/stats")
    Observable<PeriodStatsResult> getPeriodStats();
}
