/*
 * Keeps the type code each subclass constructor passes up in one public field for list code to
 * read.
 */
package com.talvotro.welove.chat.model.base;

import java.io.Serializable;

/**
 * 聊天消息内容 model 的基类，feedType 取 {@link ItemTypeDef} 中的类型码。
 */
public abstract class BaseModel implements Serializable {

    public int feedType;

    protected BaseModel(int feedType) {
        this.feedType = feedType;
    }

}
