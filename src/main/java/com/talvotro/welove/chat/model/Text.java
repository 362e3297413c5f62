/*
 * Wraps the message text for a chat row under the text item type; a null text is accepted
 * unchanged.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 文字消息。
 */
public class Text extends BaseModel {

    public String text;

    public Text(String text) {
        super(ItemTypeDef.TYPE_TEXT);
        this.text = text;
    }

}
