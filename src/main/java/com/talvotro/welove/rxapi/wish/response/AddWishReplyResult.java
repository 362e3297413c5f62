package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 回复心愿的结果。
 */
public class AddWishReplyResult extends BaseResponse {

}
