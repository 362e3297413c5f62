/*
 * Response listing ResourceMessage entries. The list is null until set and is returned as the same
 * reference, not a copy.
 */
package com.talvotro.welove.model.receive.game;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 游戏资源列表：每条是一个要下载的资源文件或文本。
 */
public class GameResourceReceive extends BaseReceive {

    private List<ResourceMessage> messages;

    public List<ResourceMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ResourceMessage> messages) {
        this.messages = messages;
    }
}
