/*
 * Gives BaseResponse a concrete subclass that adds no members.
 */
package com.talvotro.welove.rxapi.common;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class CommonResult extends BaseResponse {

}
