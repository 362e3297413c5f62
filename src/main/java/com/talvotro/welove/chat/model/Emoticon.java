/*
 * Wraps the emoticon number of a small-emoticon message and marks the row with the emoticon item
 * type code.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 小表情消息，subType 是表情编号。
 */
public class Emoticon extends BaseModel {

    public int subType;

    public Emoticon(int subType) {
        super(ItemTypeDef.TYPE_EMOTICON);
        this.subType = subType;
    }

}
