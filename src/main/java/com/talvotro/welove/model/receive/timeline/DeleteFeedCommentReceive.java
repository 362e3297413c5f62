package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 用于删除一条timeline评论
 */
public class DeleteFeedCommentReceive extends BaseReceive {

}
