/*
 * Serializable type with no data fields, only the version id.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * 图片消息的附件；Feed 的 photo 字段。
 */
public class Photo implements Serializable {

    private static final long serialVersionUID = 1L;
}
