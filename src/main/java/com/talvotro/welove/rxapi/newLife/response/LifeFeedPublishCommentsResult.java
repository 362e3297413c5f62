package com.talvotro.welove.rxapi.newLife.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 发表评论的结果。
 */
public class LifeFeedPublishCommentsResult extends BaseResponse {

}
