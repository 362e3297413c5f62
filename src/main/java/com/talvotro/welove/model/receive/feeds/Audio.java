/*
 * Serializable type with no fields beyond its serialization version.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * 语音消息的附件；Feed 的 audio 字段。
 */
public class Audio implements Serializable {

    private static final long serialVersionUID = 1L;
}
