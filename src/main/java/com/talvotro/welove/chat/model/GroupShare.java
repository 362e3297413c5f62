/*
 * Carries a shared group post for a chat row, marked with the group-share item type; the
 * constructor stores the four values as given, with no checks for null strings or a zero id.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 分享到聊天里的小组帖子：帖子 id、标题、副标题（服务端字段 reason）和缩略图。
 */
public class GroupShare extends BaseModel {

    public long groupFeedId;
    public String title;
    public String subtitle;
    public String thumbnailUrl;

    public GroupShare(long groupFeedId, String title, String subtitle, String thumbnailUrl) {
        super(ItemTypeDef.TYPE_GROUP_SHARE);
        this.groupFeedId = groupFeedId;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
    }

}
