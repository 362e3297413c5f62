package com.talvotro.welove.mvp.maincover.userinfo;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * Reply of v5/space/homeinfo; only the common result and error message are read.
 */
public class HomeInfoResponse extends BaseResponse {
}
