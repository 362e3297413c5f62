package com.talvotro.welove.rxapi.loveTrace.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 爱的足迹列表。
 */
public class LoveTraceListResult extends BaseResponse {

}
