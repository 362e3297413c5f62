/*
 * Serializable element type with no fields beyond its fixed serialization version.
 */
package com.talvotro.welove.model.receive.lovespace;

import java.io.Serializable;

/**
 * 黄钻兑换的一条历史记录；QqCooperationVipPayinfoReceive 的 historyList 列表元素。
 */
public class QqCooperationVipHistoryList implements Serializable {

    private static final long serialVersionUID = 1L;
}
