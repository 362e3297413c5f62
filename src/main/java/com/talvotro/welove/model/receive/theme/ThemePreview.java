package com.talvotro.welove.model.receive.theme;

/**
 * 一个主题的概要；ThemeListReceive 的 themes 列表元素。
 */
public class ThemePreview {
}
