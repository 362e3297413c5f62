/*
 * Reply type for the publish call, adding nothing to BaseResponse.
 */
package com.talvotro.welove.mvp.maincover.surprise.model;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;

public class SurprisePublishResult extends BaseResponse implements Serializable {
}
