/*
 * Declares the Retrofit endpoints of the miss feature, where each method maps to a GET path under
 * v5. Each returns an RxJava 1 Observable of a result class from the response package, except
 * missRemind and missRestore, which return JsonModel. Arguments are added to the URL under the
 * names given in @Query. Int arguments are therefore always sent, while Retrofit leaves out a
 * String parameter passed as null. getBaseUrl returns the release HTTPS constant.
 */
package com.talvotro.welove.rxapi.miss.service;

import com.talvotro.welove.rxapi.miss.response.GetOpenIdResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDataResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDetailScoreResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDetailThirtyResult;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreChanceResult;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreHistoryResult;
import com.talvotro.welove.rxapi.miss.response.MissYouSignResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.user.UserLocalSettings;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit can build this interface only if an RxJava 1 call adapter is registered, since every
 * method returns rx.Observable; with that adapter, each request runs when the Observable is
 * subscribed to.
 */
public interface MissYouApiService {
    /*
     * Release接口地址
     */
    String RELEASE_HTTP_URL = "http://api.couple.example";
    String RELEASE_HTTPS_URL = "https://api.couple.example";

    /*
     * Debug接口地址
     */
    String DEBUG_HTTP_URL = "http://api-test.couple.example";
    String DEBUG_HTTPS_URL = "https://api-test.couple.example";

    /**
     * Static interface method, so callers reach it as MissYouApiService.getBaseUrl() and an
     * implementation cannot override it.
     */
    static String getBaseUrl(){
        // 读取调试地址设置，但始终使用正式地址
        UserLocalSettings.getInstance().getDebugAppUrl();
        return MissYouApiService.RELEASE_HTTPS_URL;
    }

    /**
     * A call with userId 42 and platformId 1 requests v5/getOpenId?userId=42&platformId=1.
     */
    @GET(value = "v5/getOpenId")
    Observable<GetOpenIdResult> getOpenId(
            @Query(value = "userId") long userId,
            @Query(value = "platformId") int platformId
    );
    // 想念签到列表接口
    @GET(value = "v5/sweet/miss/sign")
    Observable<MissYouSignResult> missSign(
            @Query(value = "open_id") String userOpenId,
            @Query(value = "lover_open_id") String loverOpenId,
            @Query(value = "last_days") int days

    );

    /**
     * 想念主界面数据接口
     */
    @GET(value = "v5/sweet/miss/data")
    Observable<MissYouDataResult> missData(
            @Query(value = "open_id") String userOpenId,
            @Query(value = "lover_open_id") String loverOpenId
    );

    /**
     * 想念记录按月数据
     */
    @GET(value = "v5/sweet/miss/detail/score")
    Observable<MissYouDetailScoreResult> missDetailScore(
            @Query(value = "month") int month,
            @Query(value = "year") int year
    );

    /**
     * 想念提醒接口
     */
    @GET(value = "v5/sweet/miss/remind")
    Observable<JsonModel> missRemind(
    );

    /**
     * 修复想念记录接口
     */
    @GET(value = "v5/sweet/miss/restore")
    Observable<JsonModel> missRestore(
            @Query(value = "month") int month,
            @Query(value = "year") int year,
            @Query(value = "date") int date,
            @Query(value = "to_partner") int toPartner,
            @Query(value = "is_vip_chance") int isVipChance,
            @Query(value = "open_id") String userOpenId,
            @Query(value = "platform") int platform
    );


    /**
     * Both restore values are int query parameters, so a 0 is sent as is rather than omitted; the
     * reply's paid_chance lands in MissYouRestoreChanceResult.
     */
    @GET(value = "v5/sweet/miss/restore/chance/text")
    Observable<MissYouRestoreChanceResult> missRestoreChance(
            @Query(value = "user_restore_data") int userRestoreData,
            @Query(value = "lover_restore_data") int loverRestoreData
    );

    /**
     * Takes no arguments, so every call requests the same path with no query string.
     */
    @GET(value = "v5/sweet/miss/detail/30dayscore")
    Observable<MissYouDetailThirtyResult> missDetailThirty(
    );


    /**
     * Sends month, year and open_id. A null userOpenId makes Retrofit leave open_id out, so the
     * query carries only month and year.
     */
    @GET(value = "v5/sweet/miss/restore/history")
    Observable<MissYouRestoreHistoryResult> missRestoreHistory(
            @Query(value = "month") int month,
            @Query(value = "year") int year,
            @Query(value = "open_id") String userOpenId
    );

}
