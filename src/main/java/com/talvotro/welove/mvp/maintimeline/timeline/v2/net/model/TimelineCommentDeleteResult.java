/*
 * Typed response for comment deletion; it adds nothing to BaseResponse.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

public class TimelineCommentDeleteResult extends BaseResponse {

}
