package com.talvotro.welove.chat.upload.dao;

import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.pair.feed.PairOrder;

/**
 * 图片、视频消息上传状态监听接口，由 {@link ChatMediaSendQueueService} 在主线程回调
 */
public interface ChatMediaSendListener {
    //上传任务创建（或重发）成功，消息可以显示
    void onTaskCreated(PairOrder pairOrder, String clientId, boolean isResend);

    //上传任务创建失败
    void onTaskCreateFailed(String clientId, int errorCode);

    //上传进度
    void onSendProgress(String clientId, int progress, int total, int feedType);

    //媒体上传完成，转交消息发送队列
    void onTimestampDisabled(String clientId);

    //上传失败：type 1 标记失败，type 2 移除
    void onSendFailed(String clientId, int errorCode, int type);
}
