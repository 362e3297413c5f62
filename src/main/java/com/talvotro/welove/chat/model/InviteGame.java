/*
 * Carries the three display strings of a game invitation and marks the row with the invite-game
 * item type; no id is kept, and values are stored unchecked.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 游戏邀请消息：标题、副标题和缩略图。
 */
public class InviteGame extends BaseModel {

    public String title;
    public String subtitle;
    public String thumbnailUrl;

    public InviteGame(String title, String subtitle, String thumbnailUrl) {
        super(ItemTypeDef.TYPE_INVITE_GAME);
        this.title = title;
        this.subtitle = subtitle;
        this.thumbnailUrl = thumbnailUrl;
    }

}
