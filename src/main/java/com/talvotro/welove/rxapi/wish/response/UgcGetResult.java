package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 取一张用户图片的结果。
 */
public class UgcGetResult extends BaseResponse {

}
