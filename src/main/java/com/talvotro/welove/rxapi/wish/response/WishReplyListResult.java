package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 心愿回复列表。
 */
public class WishReplyListResult extends BaseResponse {

}
