package com.talvotro.welove.rxapi.loveTrace.service;

import com.talvotro.welove.rxapi.loveTrace.response.LoveTraceListResult;
import com.talvotro.welove.rxapi.loveTrace.response.LoverDynamicResult;
import com.talvotro.welove.rxapi.loveTrace.response.LoverRenameNicknameResult;

import d.c.o;
import d.c.t;

import rx.Observable;

/**
 * Retrofit service for the couple trace and feed endpoints; each is a POST with query parameters.
 */
public interface LoveTraceService {

    //情侣足迹列表
    @o(a = "v5/loverrecord/list")
    Observable<LoveTraceListResult> loveTraceList(@t(a = "last_record_id") long lastRecordId);

    //情侣动态列表
    @o(a = "v5/lover_feed/list")
    Observable<LoverDynamicResult> loverDynamicList(@t(a = "is_lover") int isLover, @t(a = "begin") long begin, @t(a = "limit") int limit);

    //修改情侣名字，用于动态列表
    @o(a = "v5/lover_feed/lover_name")
    Observable<LoverRenameNicknameResult> loverDynamicNick(@t(a = "lover_name") String loverName);
}
