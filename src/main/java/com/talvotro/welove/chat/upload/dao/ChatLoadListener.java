package com.talvotro.welove.chat.upload.dao;

/**
 * 发送队列从数据库恢复未完成任务后的回调
 */
public interface ChatLoadListener {
    /**
     * @param totalCount 恢复的任务数，没有时为 0
     */
    void onLoad(int totalCount);
}
