/*
 * Empty subclass that gives the user-info update call a typed response carrying only BaseResponse
 * fields.
 */
package com.talvotro.welove.rxapi.userinfo.model;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class UserInfoUpdateResult extends BaseResponse {
}
