/*
 * Carries no data; its unknown item type alone tells the list to draw the placeholder row.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 当前版本不认识的消息类型，显示为提示升级的占位行。
 */
public class Unknown extends BaseModel {

    public Unknown() {
        super(ItemTypeDef.TYPE_UNKNOWN);
    }

}
