package com.talvotro.welove.rxapi.common.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 弹窗内容。
 */
public class PopWindowContentResult extends BaseResponse {

}
