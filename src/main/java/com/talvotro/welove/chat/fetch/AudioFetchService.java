/*
 * Contract for a queue of audio fetches: callers request by audio id, check the queue size and
 * register result listeners.
 */
package com.talvotro.welove.chat.fetch;

/**
 * 通过推送连接拉取长语音数据的队列
 */
public interface AudioFetchService {
    /**
     * 请求拉取一条语音；与排队中的请求重复时忽略
     */
    void requestFetch(long audioId, long fromUser, long toUser);

    int getQueueSize();

    void addListener(FetchListener listener);

    void removeListener(FetchListener listener);
}
