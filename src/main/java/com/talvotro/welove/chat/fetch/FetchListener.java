/*
 * Callback pair for a finished audio fetch: errorCode reports a failure, audioData carries the
 * downloaded bytes.
 */
package com.talvotro.welove.chat.fetch;

/**
 * 语音数据拉取结果的监听接口。拉取队列回调时三个 id 依次是语音 id、发送者、接收者；
 * ChatAudioFetchQueueService 转给界面时依次是空间 id、消息 id、语音 id。
 */
public interface FetchListener {
    void onFetchFailed(long spaceId, long feedId, long audioId, int errorCode);

    void onFetchSucceed(long spaceId, long feedId, long audioId, byte[] audioData);
}
