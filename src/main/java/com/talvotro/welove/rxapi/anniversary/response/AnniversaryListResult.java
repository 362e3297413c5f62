package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 纪念日列表。
 */
public class AnniversaryListResult extends BaseResponse {

}
