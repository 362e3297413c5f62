package com.talvotro.welove.rxapi.bigdata.services;

import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Device reporting endpoint, answered with a generic JsonModel.
 */
public interface BigDataApiService {

    /**
     * Parameter order must match the call in DeviceInfoReq, because all nine are Strings and a
     * swap would not fail to compile.
     */
    @o(a = "v5/app/android/device")
    Observable<JsonModel> reportDeviceInfo(@t(a = "user_id") String userId,
        @t(a = "device_id") String deviceId,
        @t(a = "line1_number") String line1Number,
        @t(a = "voice_mail_number") String voiceMailNumber,
        @t(a = "build_brand") String buildBrand,
        @t(a = "cpu_info") String cpuInfo,
        @t(a = "cpu_freq") String cpuFreq,
        @t(a = "wechat_installed") String wechatInstalled,
        @t(a = "qq_installed") String qqInstalled
    );

}
