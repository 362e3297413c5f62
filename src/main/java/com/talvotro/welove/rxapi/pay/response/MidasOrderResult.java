package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 米大师下单的结果。
 */
public class MidasOrderResult extends BaseResponse {

}
