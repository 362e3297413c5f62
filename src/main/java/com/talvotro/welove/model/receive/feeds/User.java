/*
 * Serializable element type with no fields beyond its serialization version.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * v5 聊天记录接口附带的用户；ChatFeedListReceiveV5 的 users 列表元素。
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;
}
