/*
 * Serializable type with no fields apart from the version id.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * 群组消息的附件；Feed 的 group 字段。
 */
public class Group implements Serializable {

    private static final long serialVersionUID = 1L;
}
