/*
 * Holds the welcome message text under the welcome item type; the no-argument constructor
 * delegates to the other with null text.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

/**
 * 配对成功后的欢迎消息；从数据库读出时没有文字，界面显示默认文案。
 */
public class Welcome extends BaseModel {

    public String text;

    public Welcome() {
        this(null);
    }

    public Welcome(String text) {
        super(ItemTypeDef.TYPE_WELCOME);
        this.text = text;
    }

}
