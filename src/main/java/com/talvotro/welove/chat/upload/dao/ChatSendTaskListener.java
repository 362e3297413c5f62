/*
 * Callbacks for each stage of sending a chat item, from task creation through upload to final
 * success or failure, each also carrying the isEncryCid flag.
 */
package com.talvotro.welove.chat.upload.dao;

import com.talvotro.welove.chat.upload.model.ChatSendItem;

/**
 * 发送任务监听接口
 */
public interface ChatSendTaskListener {

    //发送信件创建结果
    void onChatSendTaskCreated(ChatSendItem chatListItem, boolean isEncryCid);

    void onChatSendTaskCreateFailed(ChatSendItem chatListItem, boolean isEncryCid);

    //上传结果
    void onChatSendTaskUpdated(ChatSendItem chatListItem, boolean isEncryCid);

    //成功发送信件结果
    void onChatSentSuccess(ChatSendItem chatListItem, boolean isEncryCid);

    //发送信件失败结果
    void onChatSentFailed(ChatSendItem chatListItem, boolean isEncryCid, int value);
}
