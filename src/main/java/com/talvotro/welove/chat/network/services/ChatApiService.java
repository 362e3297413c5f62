/*
 * Declares the chat HTTP endpoints as a Retrofit interface. Each method is a POST to a path
 * relative to the Retrofit base URL, and every argument is sent as a URL query parameter rather
 * than in a body. Each method returns an RxJava 1 Observable of the parsed response type, or of
 * JsonModel for the delete and stat calls.
 */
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

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ChatApiService {

    /**
     * 获取uptoken
     */
    @POST("v5/common/uptoken")
    Observable<ChatUptokenResult> getUploadToken();

    /**
     * 获取语音信息
     */
    @POST("v1/ugc/audio/urls")
    Observable<AudioUrlResult> audioUrl(@Query("audio_id") long id);

    /**
     * 删除消息记录
     */
    @POST("v1/ugc/delete")
    Observable<JsonModel> deleteFeed(@Query("subject_id") long id);

    /**
     * 获取背景列表
     */
    @POST("v1/market/cover/list")
    Observable<ChatBackgroundResult> getBackground(@Query("screen_type") int screenType);

    /**
     * 更新聊天统计
     */
    @POST("v5/chattime/stat")
    Observable<JsonModel> getChattimeStat();

    /**
     * 获取聊天统计信息
     */
    @POST("v5/chattime/general")
    Observable<ChattimeGeneralResult> getChattimeGeneral();

    /**
     * 获取表情动画
     *
     * @param subType 动画类型
     */
    @POST("v1/market/emotion/getBySubType")
    Observable<RichEmoticonResult> getRichEmoticon(@Query("sub_type") int subType);

    /**
     * 聊天记录上传列表
     */
    @POST("v5/chatrecord/list")
    Observable<ChatRecordListResult> getChatRecordList();

    /**
     * 获取聊天详情
     */
    @POST("v5/chattime/detail")
    Observable<ChattimeDetailResult> getChattimeDetail();


    /**
     * 获取下载地址
     */
    @POST("v5/chatrecord/download")
    Observable<ChatDownloadUrlResult> getChatRecordDownload(@Query("id") long id);


    /**
     * 获取聊天记录列表
     *
     * @param order 排序
     */
    @POST("v5/feed/list")
    Observable<ChatListResult> getChatFeedList(@Query("love_space_id") long loveSpaceId, @Query("begin_time") String beginTime, @Query("end_time") String endTime
                                        , @Query("start") int startFeed, @Query("count") Integer pageSize, @Query("order") int order);

}
