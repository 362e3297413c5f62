/*
 * Mutable record for one chat background: its list-position id, the drawable used as its
 * thumbnail, one of the three STATE constants, and, for every entry except position 0, the
 * ChatBackground that the manager builds from a url and a numeric key.
 */
package com.talvotro.welove.settings.background;

import com.talvotro.welove.chat.network.model.ChatBackground;

public class ChatBackgroundItem {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_DOWNLOADED = 1;
    public static final int STATE_USING = 2;

    /**
     * Position in the grid (0 to 26), which is different from the key the manager stores the item
     * under.
     */
    private int id;
    private int resId;
    private int state;

    private ChatBackground chatBackground;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ChatBackground getChatBackground() {
        return chatBackground;
    }

    public void setChatBackground(ChatBackground chatBackground) {
        this.chatBackground = chatBackground;
    }
}
