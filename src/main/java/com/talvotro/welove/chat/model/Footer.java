/*
 * Carries no data; only its record-footer item type lets the list draw the footer row.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 聊天记录导出图中的页脚行，不是真正的消息。
 */
public class Footer extends BaseModel {

    public Footer() {
        super(ItemTypeDef.TYPE_RECORD_FOOTER);
    }

}
