package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 检查新版本的结果。
 */
public class VersionResult extends BaseResponse {

}
