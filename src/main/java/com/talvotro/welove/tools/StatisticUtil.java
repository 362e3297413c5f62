/*
 * Builds statistic payloads for ad events, generic named events and device info, and sends each
 * one to the server's log endpoint. Each public report method fills a fresh model with its
 * arguments and turns it into a string through the model's toString. It then hands that string to
 * postStatistic, which returns at once while a new thread posts it as application/json. Calls
 * share nothing but the base URL, which is read at send time, and they need no order. A failed
 * post only prints its stack trace, so callers never learn of it.
 */
package com.talvotro.welove.tools;

import com.talvotro.welove.rxnetwork.base.request.ApiUrls;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;

public class StatisticUtil {
    public static String AD_LOAD  = "onAdLoad";
    public static String AD_SHOW  = "onAdShow";
    public static String PLAY_CLICK  = "onPlayClick";
    public static String AD_CLICK  = "onAdClick";
    public static String SV_DEVICE  = "device_info";
    // The log endpoint lies on the server the app is pointed at (ApiUrls.baseUrl ends with "/"),
    // read when an event is posted.
    private static final String LOG_PATH = "v1/log";
    /**
     * Reports an ad lifecycle action; the error code and message stay unset, unlike in
     * reportAdDataError.
     */
    public static void reportAdData(String sv,String adName, String adId, String adAction) {
        StatisticAdModel statisticModel = new StatisticAdModel();
        statisticModel.setSv(sv);
        statisticModel.setAdName(adName);
        statisticModel.setAdId(adId);
        statisticModel.setAdAction(adAction);
        String josnString = statisticModel.toString();
        postStatistic(josnString);
    }

    /**
     * Uses the base model, so bn is whatever the caller passes, whereas the share model presets it
     * to "share".
     */
    public static void reportData(String sv, String bn,String eventName,String eventValue) {
        WeloveStatisticBaseModel statisticModel = new WeloveStatisticBaseModel();
        statisticModel.setSv(sv);
        statisticModel.setBn(bn);
        statisticModel.setEventName(eventName);
        statisticModel.setEventValue(eventValue);
        String josnString = statisticModel.toString();
        postStatistic(josnString);
    }

    /**
     * Same payload as reportAdData plus the error; the int code is stored as text, so a code of -1
     * becomes "-1".
     */
    public static void reportAdDataError(String sv,String adName, String adId, String adAction ,int code, String msg) {
        StatisticAdModel statisticModel = new StatisticAdModel();
        statisticModel.setSv(sv);
        statisticModel.setAdName(adName);
        statisticModel.setAdId(adId);
        statisticModel.setAdAction(adAction);
        statisticModel.setErrCode(String.valueOf(code));
        statisticModel.setErrMsg(msg);
        String josnString = statisticModel.toString();
        postStatistic(josnString);
    }

    // Posts the JSON payload to the log endpoint on a background thread; KibanaUtil posts here too.
    static void postStatistic(final String josnString){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new client is built for each post, so no connection pool or settings carry
                // over between events.
                OkHttpClient client = new OkHttpClient();
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(JSON, josnString);
                Request request = new Request.Builder()
                        .url(ApiUrls.baseUrl + LOG_PATH)
                        .post(body)
                        .build();
                try {
                    // Blocks only this worker thread; the response is never inspected, so a
                    // non-2xx status is treated the same as success.
                    client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        }).start();
    }

    public static void reportDeviceData(String sv, String from, String deviceId) {
        StatisticDeviceModel statisticModel = new StatisticDeviceModel();
        statisticModel.setSv(sv);
        statisticModel.setFrom(from);
        statisticModel.setDeviceId(deviceId);

        String josnString = statisticModel.toString();
        postStatistic(josnString);
    }

}
