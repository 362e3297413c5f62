package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 空间的挂件弹窗信息。
 */
public class SpacePopResult extends BaseResponse {

}
