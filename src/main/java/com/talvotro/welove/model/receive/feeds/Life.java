/*
 * Serializable type that declares only its serialization version.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * “生活”分享消息的附件；Feed 的 life 字段。
 */
public class Life implements Serializable {

    private static final long serialVersionUID = 1L;
}
