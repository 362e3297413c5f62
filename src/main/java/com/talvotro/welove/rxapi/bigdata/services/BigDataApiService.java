/*
 * Declares the device report endpoint, a POST whose nine string values all go as query parameters
 * and whose reply is read into JsonModel; DeviceInfoReq builds the call from its fields.
 */
package com.talvotro.welove.rxapi.bigdata.services;

import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface BigDataApiService {

    @POST("v5/app/android/device")
    Observable<JsonModel> reportDeviceInfo(@Query("user_id") String userId,
        @Query("device_id") String deviceId,
        @Query("line1_number") String line1Number,
        @Query("voice_mail_number") String voiceMailNumber,
        @Query("build_brand") String buildBrand,
        @Query("cpu_info") String cpuInfo,
        @Query("cpu_freq") String cpuFreq,
        @Query("wechat_installed") String wechatInstalled,
        @Query("qq_installed") String qqInstalled
    );

}
