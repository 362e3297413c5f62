/*
 * Carries no data; only its record-header item type lets the list draw the header row.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 聊天记录导出图中的页眉行，不是真正的消息。
 */
public class Header extends BaseModel {

    public Header() {
        super(ItemTypeDef.TYPE_RECORD_HEADER);
    }

}
