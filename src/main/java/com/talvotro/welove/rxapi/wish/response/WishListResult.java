package com.talvotro.welove.rxapi.wish.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 心愿列表。
 */
public class WishListResult extends BaseResponse {

}
