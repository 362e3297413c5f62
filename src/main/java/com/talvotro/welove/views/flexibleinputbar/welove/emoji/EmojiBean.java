/*
 * Holds one emoji: the drawable PageSetEntity draws, and its code in text.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.emoji;

/**
 * 一个小表情：图标与它在文字里的代码。
 */
public class EmojiBean {
    /**
     * The cell renderer passes this to setImageResource.
     */
    public final int icon;
    public final String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
