package com.talvotro.welove.rxapi.period.service;

import com.talvotro.welove.rxapi.period.response.PeriodCalendarResult;
import com.talvotro.welove.rxapi.period.response.PeriodHomeInfoResult;
import com.talvotro.welove.rxapi.period.response.PeriodStatsResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Retrofit interface; every endpoint is a POST through the o annotation, and parameters travel as
 * query values through t, not in the body.
 */
public interface PeriodApiService {

    @o(a = "v5/menses/home/info")
    Observable<PeriodHomeInfoResult> getPeriodHomeInfo();


    @o(a = "v5/menses/start")
    Observable<PeriodHomeInfoResult> setPeriodStart(@t(a = "time") String time);

    @o(a = "v5/menses/end")
    Observable<PeriodHomeInfoResult> setPeriodEnd(@t(a = "time") String time);

    /**
     * Query names must match the server keys exactly; the Java parameter names do not matter.
     */
    @o(a = "v5/menses/info/set")
    Observable<PeriodHomeInfoResult> setPeriodInfo(@t(a = "last_time") String lastTime,
                                          @t(a = "period") int period,
                                          @t(a = "month_period") int monthPeriod);

    /**
     * Has no request class among these, so callers build it directly.
     */
    @o(a = "v5/menses/calendar")
    Observable<PeriodCalendarResult> getPeriodCalendar(@t(a = "begin") String begin,
                                            @t(a = "end") String end);

    /**
     * Typed as JsonModel, so only the generic envelope is parsed.
     */
    @o(a = "v5/menses/notification")
    Observable<JsonModel> notification();

    @o(a = "v5/menses/stats")
    Observable<PeriodStatsResult> getPeriodStats();
}
