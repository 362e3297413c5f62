/*
 * Wraps the animation number in a field named type, separate from the inherited feedType, under
 * the rich-emoticon item type.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 表情动画消息，type 是动画的 subType。
 */
public class RichEmoticon extends BaseModel {

    public int type;

    public RichEmoticon(int type) {
        super(ItemTypeDef.TYPE_RICH_EMOTICON);
        this.type = type;
    }

}
