package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 用于删除一条timeline
 */
public class DeleteFeedReceive extends BaseReceive {
}
