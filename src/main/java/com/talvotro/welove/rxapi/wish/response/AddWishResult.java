package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 新建心愿的结果。
 */
public class AddWishResult extends BaseResponse {

}
