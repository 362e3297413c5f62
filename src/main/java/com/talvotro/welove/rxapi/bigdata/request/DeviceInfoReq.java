/*
 * Collects device details as strings and sends them to the device report endpoint of
 * BigDataApiService. The caller fills each field through its setter, then getObservable passes all
 * nine values in the order reportDeviceInfo declares them. The constructor switches off the
 * progress display and caching and sets cancel to true before any field is set.
 */
package com.talvotro.welove.rxapi.bigdata.request;

import android.content.Context;

import com.talvotro.welove.rxapi.bigdata.services.BigDataApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;

import rx.Observable;

public class DeviceInfoReq extends BaseRequest {

    /**
     * Only a Context constructor exists here, unlike the activity constructors of the check-in
     * requests, so a caller without an RxAppCompatActivity can still send it.
     */
    public DeviceInfoReq(ApiSubscriber apiSubscriber, Context context) {
        super(apiSubscriber, context);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLine1Number() {
        return line1Number;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public void setVoiceMailNumber(String voiceMailNumber) {
        this.voiceMailNumber = voiceMailNumber;
    }

    public String getBuildBrand() {
        return buildBrand;
    }

    public void setBuildBrand(String buildBrand) {
        this.buildBrand = buildBrand;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public void setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
    }

    public String getCpuFreq() {
        return cpuFreq;
    }

    public void setCpuFreq(String cpuFreq) {
        this.cpuFreq = cpuFreq;
    }

    public String getWechatInstalled() {
        return wechatInstalled;
    }

    public void setWechatInstalled(String wechatInstalled) {
        this.wechatInstalled = wechatInstalled;
    }

    public String getQqInstalled() {
        return qqInstalled;
    }

    public void setQqInstalled(String qqInstalled) {
        this.qqInstalled = qqInstalled;
    }

    /**
     * All nine values are strings, so the caller decides how each one, including the installed
     * entries, is written; any left null is dropped from the query by Retrofit.
     */
    String userId;
    String deviceId;
    String line1Number;
    String voiceMailNumber;
    String buildBrand;
    String cpuInfo;
    String cpuFreq;
    String wechatInstalled;
    String qqInstalled;

    @Override
    public Observable getObservable() {
        // Argument order must match the parameter list of reportDeviceInfo exactly, since all nine
        // are Strings and a swap would still compile but send values under the wrong names.
        return RetrofitFactory.getRetrofit().create(BigDataApiService.class)
            .reportDeviceInfo(getUserId(), getDeviceId(), getLine1Number(), getVoiceMailNumber(), getBuildBrand(), getCpuInfo(), getCpuFreq(), getWechatInstalled(), getQqInstalled());
    }
}
