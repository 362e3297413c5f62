/*
 * Serializable type holding no fields besides its serialization version.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

/**
 * 位置消息的附件；Feed 的 place 字段。
 */
public class Place implements Serializable {

    private static final long serialVersionUID = 1L;
}
