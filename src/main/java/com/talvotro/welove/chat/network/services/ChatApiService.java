package com.talvotro.welove.chat.network.services;

import com.talvotro.welove.chat.network.response.AudioUrlResult;
import com.talvotro.welove.chat.network.response.ChatBackgroundResult;
import com.talvotro.welove.chat.network.response.ChatDownloadUrlResult;
import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.network.response.ChatRecordListResult;
import com.talvotro.welove.chat.network.response.ChatUptokenResult;
import com.talvotro.welove.chat.network.response.ChattimeDetailResult;
import com.talvotro.welove.chat.network.response.ChattimeGeneralResult;
import com.talvotro.welove.chat.network.response.RichEmoticonResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import d.c.o;
import d.c.t;

import rx.e_2;

/**
 * Retrofit-style API; every call is a POST with its arguments sent as query parameters, returning
 * an RxJava observable.
 */
public interface ChatApiService {

    /**
     * 获取uptoken
     */
    @o(a = "v5/common/uptoken")
    e_2<ChatUptokenResult> getUploadToken();

    /**
     * 获取语音信息
     */
    @o(a = "v1/ugc/audio/urls")
    e_2<AudioUrlResult> audioUrl(@t(a = "audio_id") long id);

    /**
     * 删除消息记录
     */
    @o(a = "v1/ugc/delete")
    e_2<JsonModel> deleteFeed(@t(a = "subject_id") long id);

    /**
     * 获取背景列表
     */
    @o(a = "v1/market/cover/list")
    e_2<ChatBackgroundResult> getBackground(@t(a = "screen_type") int screenType);

    /**
     * 更新聊天统计
     */
    @o(a = "v5/chattime/stat")
    e_2<JsonModel> getChattimeStat();

    /**
     * 获取聊天统计信息
     */
    @o(a = "v5/chattime/general")
    e_2<ChattimeGeneralResult> getChattimeGeneral();

    /**
     * 获取表情动画
     *
     * @param subType 动画类型
     */
    @o(a = "v1/market/emotion/getBySubType")
    e_2<RichEmoticonResult> getRichEmoticon(@t(a = "sub_type") int subType);

    /**
     * 聊天记录上传列表
     */
    @o(a = "v5/chatrecord/list")
    e_2<ChatRecordListResult> getChatRecordList();

    /**
     * 获取聊天详情
     */
    @o(a = "v5/chattime/detail")
    e_2<ChattimeDetailResult> getChattimeDetail();


    /**
     * 获取下载地址
     */
    @o(a = "v5/chatrecord/download")
    e_2<ChatDownloadUrlResult> getChatRecordDownload(@t(a = "id") long id);


    /**
     * 获取聊天记录列表
     *
     * @param order 排序
     */
    @o(a = "v5/feed/list")
    e_2<ChatListResult> getChatFeedList(@t(a = "love_space_id") long loveSpaceId, @t(a = "begin_time") String beginTime, @t(a = "end_time") String endTime
                                        , @t(a = "start") int startFeed, @t(a = "count") Integer pageSize, @t(a = "order") int order);

}
