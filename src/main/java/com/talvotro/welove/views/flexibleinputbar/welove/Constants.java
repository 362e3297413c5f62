/*
 * Each constant is a PageSetEntity's action type. It is passed back with every click, so the
 * listener can tell inserting apart from sending.
 */
package com.talvotro.welove.views.flexibleinputbar.welove;

/**
 * 表情面板点击的种类，随点击一起交给 EmoticonClickListener。
 */
public class Constants {
    /** 小表情（emoji），插入表情代码 */
    public static final int EMOTICON_CLICK_EMOJI = 1;
    /** 颜文字，插入文字 */
    public static final int EMOTICON_CLICK_KAOMOJI = 2;
    /** 甜蜜表情，直接发送 */
    public static final int EMOTICON_CLICK_SWEET = 3;
    /** 报备（“在做什么”），直接发送 */
    public static final int EMOTICON_CLICK_REPORT = 4;
    /** 下载的自定义表情，直接发送 */
    public static final int EMOTICON_CLICK_CUSTOM_EMOITON = 5;

    private Constants() {
    }
}
