/*
 * Carries a shared community post for a chat row, marked with the life-share item type; the
 * constructor stores the post id and three strings as given, without checks.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 分享到聊天里的社区帖子：帖子 id、标题、副标题（服务端字段 reason）和缩略图。
 */
public class LifeShare extends BaseModel {

    public long lifeFeedId;
    public String title;
    public String subtitle;
    public String thumbnailUrl;

    public LifeShare(long lifeFeedId, String title, String subtitle, String thumbnailUrl) {
        super(ItemTypeDef.TYPE_LIFE_SHARE);
        this.lifeFeedId = lifeFeedId;
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
    }

}
