/*
 * Serializable element type with no fields; only the serialization version is declared.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * v5 聊天记录接口的一条消息；ChatFeedListReceiveV5 的 feeds 列表元素。
 */
public class FeedV5 implements Serializable {

    private static final long serialVersionUID = 1L;
}
