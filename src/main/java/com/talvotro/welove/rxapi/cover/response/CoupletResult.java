package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 春联信息。
 */
public class CoupletResult extends BaseResponse {

}
