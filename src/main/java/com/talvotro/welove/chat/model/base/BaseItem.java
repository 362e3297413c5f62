/*
 * Pairs a content model with its FeedBasic; the type parameter gives callers the concrete model
 * class without casting.
 */
package com.talvotro.welove.chat.model.base;

/**
 * 聊天列表中的一行：内容 model 加上基本 feed 信息。
 */
public class BaseItem<Content extends BaseModel> {

    public Content baseModel;
    public FeedBasic feedBasic;

    public BaseItem(Content baseModel, FeedBasic feedBasic) {
        this.baseModel = baseModel;
        this.feedBasic = feedBasic;
    }

}
