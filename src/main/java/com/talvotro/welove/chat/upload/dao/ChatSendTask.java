/*
 * Contract for a chat send task: it is bound to and cleared from a load listener, identified by a
 * task id, given an upload path, chat item and cid, and observed by send listeners.
 */
package com.talvotro.welove.chat.upload.dao;

import com.talvotro.welove.chat.upload.model.ChatSendItem;

/**
 * 发送任务接口
 */
public interface ChatSendTask {

    void setParams(ChatLoadListener chatListener);

    void clearParams(ChatLoadListener chatListener);

    int getTaskId();

    void setTaskId(int taskId);

    void setUploadPath(String path);

    void addListener(ChatSendTaskListener chatSendTaskListener);

    void removeListener(ChatSendTaskListener chatSendTaskListener);

    void setChatItem(ChatSendItem chatItem);

    void setCid(String cid);
}
