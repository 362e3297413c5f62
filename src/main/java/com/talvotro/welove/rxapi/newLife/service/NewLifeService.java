package com.talvotro.welove.rxapi.newLife.service;

import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedReplyListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHomeResult;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxnetwork.model.JsonModel;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
* Description:生活页面的API
*/

public interface NewLifeService {

    /*生活首页*/
    @POST("v5/bbs/home")
    Observable<LifeHomeResult> getLifeHome();

    /*获取生活动态页标签列表*/
    @POST("v5/bbs/tab/list")
    Observable<LifeTabListResult> getLifeTabList();

    /*获取某个tab下的生活动态列表数据*/
    @POST("v5/bbs/feed/list")
    Observable<LifeFeedListResult> getLifeFeedList(@Query("tab_id") int tab_id,@Query("top") int top,@Query("type") int type,
                                            @Query("order") int order,@Query("time") long time);

    /*获取我的分享列表*/
    @POST("v5/bbs/feed/pub_list")
    Observable<LifeFeedListResult> getMypublishList(@Query("time") long time);

    /*生活发布动态接口*/
    @POST("v5/bbs/feed/publish")
    @FormUrlEncoded
    Observable<LifeFeedPublishResult> doLifeFeedPublish(@retrofit2.http.Field("title") String title,@retrofit2.http.Field("content") String content,
                                                 @retrofit2.http.Field("photo_ids") String photo_ids,@retrofit2.http.Field("tab_id") int tab_id,
                                                 @retrofit2.http.Field("tell") int tell);

    /*生活动态详情接口*/
    @POST("v5/bbs/feed/detail")
    Observable<LifeFeedDetailResult> getLifeFeedDetail(@Query("feed_id") long feed_id,@Query("user_id") long user_id,
                                              @Query("order") int order,@Query("tab_id") int tab_id);

    /*生活动态点赞或者收藏*/
    @POST("v5/bbs/action")
    Observable<JsonModel> doLifeFeedAction(@Query("feed_id") long feed_id, @Query("comment_id") long comment_id,
                                      @Query("action") int action, @Query("item_id") long item_id);

    /*生活动态管理操作*/
    @POST("v5/bbs/admin/action")
    Observable<JsonModel> adminAction(@Query("feed_id") long feed_id, @Query("tab_id") int tab_id,
                                    @Query("action") int action, @Query("item_id") long item_id,@Query("to_tab_id") String to_tab_id);


    /*推荐的热门列表*/
    @POST("v5/bbs/hot/list")
    Observable<LifeHotListResult> getLifeHotList(@Query("time") long time, @Query("limit") int limit, @Query("is_refresh") int is_refresh);

    /*更多最新评论列表*/
    @POST("v5/bbs/comment/list")
    Observable<LifeFeedCommentsResult> getCommentList(@Query("feed_id") long feed_id, @Query("user_id") long user_id,
                                               @Query("from_id") long from_id, @Query("order") int order,@Query("tab_id") int tab_id);

    /*某条动态押的热门评论列表*/
    @POST("v5/bbs/comment/hot")
    Observable<LifeFeedCommentsResult> getLifeCommentHot(@Query("feed_id") long feed_id, @Query("begin") int begin,@Query("tab_id") int tab_id);

    /*我的动态收藏接口*/
    @POST("v5/bbs/mark/list")
    Observable<LifeFeedListResult> getMyMarkList(@Query("begin") int begin);

    /*tell状态列表*/
    @POST("v5/bbs/feed/tell_list")
    Observable<LifeFeedListResult> getTellList(@Query("begin") int begin);

    /*发布评论*/
    @POST("v5/bbs/comment/publish")
    Observable<LifeFeedPublishCommentsResult> publishComment(@Query("feed_id") long feed_id, @Query("content") String content,@Query("tab_id") int tab_id);

    /*发布评论的回复*/
    @POST("v5/bbs/comment/reply")
    Observable<LifeFeedCommentReplyResult> publishReply(@Query("comment_id") long comment_id, @Query("feed_id") long feed_id,
                                                  @Query("reply_to") long reply_to, @Query("content") String content,@Query("tab_id") int tab_id);

    /*评论的回复列表*/
    @POST("v5/bbs/reply/list")
    Observable<LifeFeedReplyListResult> getReplyList(@Query("comment_id") long comment_id, @Query("feed_id") long feed_id, @Query("from_id") long from_id);

    /*通知回复列表*/
    @POST("v5/bbs/my/msg")
    Observable<LifeNotificationReplyResult> getNotificationReply(@Query("time") long time, @Query("type") int type);

    /*删除消息*/
    @POST("v5/bbs/msg/delete")
    Observable<JsonModel> delMsg(@Query("msg_ids") String msg_ids);

    /*举报*/
    @POST("v5/bbs/report/post")
    Observable<JsonModel> reportPost(@Query("feed_id") long feed_id, @Query("comment_id") long comment_id, @Query("reason") String reason);

    /*统计用户查看动态的时间*/
    @POST("v5/bbs/stat/feed_read")
    Observable<JsonModel> sendFeedReadTime(@Query("feed_id") long feed_id, @Query("time") long time);
}
