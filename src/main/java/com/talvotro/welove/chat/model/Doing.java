/*
 * Wraps the action number of an action message and marks the row with the doing item type for the
 * chat list.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 动作消息（拍拍、亲亲等），subType 是动作编号。
 */
public class Doing extends BaseModel {

    public int subType;

    public Doing(int subType) {
        super(ItemTypeDef.TYPE_DOING);
        this.subType = subType;
    }

}
