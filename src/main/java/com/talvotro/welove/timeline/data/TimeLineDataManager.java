/*
 * Serves timeline data (cover photos, the feed list, single feeds and their comments) by answering
 * a call from the local TimeLineDao cache at once and then refreshing from the server, writing the
 * server's answer back into the cache before notifying the caller. Requests take two paths:
 * NetworkClient calls with inline callbacks for the v5 endpoints, whose results PhotoListFilter
 * converts to the older receive types, and ApiClient calls tagged with a private request code,
 * whose results come back to onRequestSucceed and are dispatched by that code. Public calls store
 * their listener in the one shared timeLineDataFlushListener field, and the callbacks report to
 * whatever listener is stored when the response arrives. Results reach the listener as a result
 * code plus a receive object, or as one of the local error codes, mostly with null data.
 */
package com.talvotro.welove.timeline.data;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedNewCommentsReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceiveV5;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.model.send.timeline.TimelineFeedAllInfoSend;
import com.talvotro.welove.model.send.timeline.TimelineFeedListSend;
import com.talvotro.welove.model.send.timeline.TimelineUpdateCoverSend;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.timeline.PhotoListFilter;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.ITimelineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements RequestCallback so that the ApiClient instances built by createApiCient report back
 * to this object, and ITimelineDataManager for the callers; one instance holds one upload manager
 * and one current listener.
 */
public class TimeLineDataManager implements RequestCallback, ITimelineDataManager {

    private static final String LOG_TAG = "TimelineDataManager";

    /**
     * Application context taken once at construction and used for every NetworkClient lookup.
     */
    private Context context = AppContextHolder.getInstance().getContext();
    /**
     * Upload settings and manager are built once in the constructor and reused by every cover
     * upload; uploadPhoto overwrites the manager's user tag before each upload.
     */
    private UploadConfig photoUploadParams;
    private PhotoUploadManager photoUploadManager;
    /**
     * Listener for the latest call; each public call overwrites it and each response callback
     * reads it at the moment it runs, so responses go to whichever listener was stored last. It is
     * a raw type so one field can carry every receive class.
     */
    private TimeLineDataFlushListener timeLineDataFlushListener;

    /**
     * Request codes for the ApiClient path; onRequestSucceed picks its branch by these values, so
     * each must stay distinct from the others.
     */
    private static final int COVER_DELETE = 3;
    private static final int FEED_DELETE = 7;
    private static final int FEED_COMMENTS_EARLY = 9;
    private static final int FEED_COMMENTS_ADD = 10;
    private static final int FEED_COMMENTS = 11;
    private static final int FEED_COMMENTS_DELETE = 12;

    /**
     * Local error codes handed to the listener in place of a server result; handleError treats any
     * code of zero or below as a client-side failure and shows the network message only for
     * NETWORK_ERROR.
     */
    public static final int DATABASE_ERROR = 0;
    public static final int NETWORK_ERROR = -2;
    public static final int UNKOWN_ERROR = -1;
    public static final int HTTP_ERROR = -3;


    /**
     * Kinds of feed list request accepted by getTimelineFeedList, sent along with the request and
     * passed to the DAO when the returned feeds are stored.
     */
    public static final int FEED_REQUEST_INIT_LIST = 1;//首次列表请求
    public static final int FEED_REQUEST_NEW_LIST = 2;//获取更新列表
    public static final int FEED_REQUEST_OLD_LIST = 3;//获取老列表


    /**
     * Builds the upload settings with a connect timeout of 10 and a response timeout of 60, and
     * one upload manager shared by all cover uploads.
     */
    public TimeLineDataManager() {
        photoUploadParams = new UploadConfig.Builder().withConnectTimeout(10)
                .withResponseTimeout(60).build();

        // 初始化上传对象
        photoUploadManager = new PhotoUploadManager(photoUploadParams);
    }

    //获取封面和feed列表的头部信息
    @Override
    public TimelineGetInfoReceive getTimeLineInfo(TimeLineDataFlushListener<TimelineGetInfoReceive> tl) {
        // Reads the cached header JSON and parses it; if the info row or its head info is missing,
        // or parsing throws, null is returned while the refresh below still runs.
        TimeLineInfo tlInfo = null;
        TimelineGetInfoReceive tlInfoReceive = null;
        try {
            TimeLineDao dao = new TimeLineDao();
            tlInfo = dao.selectTimeLineInfo();
            if (null != tlInfo) {
                String info = tlInfo.getHeadInfo();
                if (null != info) {
                    tlInfoReceive = JSONHandler.parse(info, TimelineGetInfoReceive.class);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        // The listener must be stored before the request goes out, because the response callback
        // reads the field rather than a captured value.
        this.timeLineDataFlushListener = tl;
        doTimelineGetInfoRequest();//发送请求，更新封面
        return tlInfoReceive;
    }

    //获取封面列表信息
    private void doTimelineGetInfoRequest() {
        // Fetches header and cover data from the v5 endpoint; nothing but the path is sent.
        SimpleSendV2 send = new SimpleSendV2("/v5/timeline/getInfo");
        NetworkClient.getInstance(context).sendRequest(send, TimelineGetInfoReceiveV5.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive result) {
                        Log.d(LOG_TAG, "getTimeLineInfo succeed");
                        // Converts the v5 response into the older TimelineGetInfoReceive shape
                        // that the cache and the listener use.
                        TimelineGetInfoReceive receive = PhotoListFilter.convertGetInfoReceive((TimelineGetInfoReceiveV5) result);
                        TimelineGetInfoReceive tlInfoReceive = receive;
                        try {
                            TimeLineDao dao = new TimeLineDao();
                            // Replaces the cached header JSON with the fresh response, then
                            // notifies the listener with the server's result code; any exception
                            // from the DAO or serialization, including selectTimeLineInfo
                            // returning null, is reported as DATABASE_ERROR with no data.
                            TimeLineInfo tlInfo = dao.selectTimeLineInfo();
                            String headInfo = JsonSerializer.serializeApiReceiveBean(tlInfoReceive);
                            tlInfo.setHeadInfo(headInfo);//封面数据转成json
                            dao.updateTimeLineInfo(tlInfo);//更新数据
                            timeLineDataFlushListener.receive(receive.getResult(), tlInfoReceive);//回调上层
                        } catch (Exception e) {
                            Log.e(LOG_TAG,"getTimeLineInfo exception : " + e.toString(),e);
                            timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        // A failure that carries request info forwards its code; without one the
                        // listener gets UNKOWN_ERROR.
                        if (requestInfo != null) {
                            timeLineDataFlushListener.receive(requestInfo.getCode(), null);
                        } else {
                            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                        }
                    }
                }
        );
    }

    //上传封面
    @Override
    public void uploadCoverPhoto(String path, long replacePhotoId, TimeLineDataFlushListener<TimelineUpdateCoverReceive> tl) {
        // Two steps: the file is uploaded first, and only after that succeeds is the returned
        // photo id registered as a cover by doUploadCoverRequest.
        this.timeLineDataFlushListener = tl;
        this.uploadPhoto(path, replacePhotoId);
    }

    //上传图片
    private void uploadPhoto(String path, final long replacePhotoId) {
        // The path becomes the manager's user tag, which the upload callbacks receive back as
        // userTag.
        photoUploadManager.setUserTag(path);
        // The fixed arguments are passed as they stand; progress reports are ignored.
        photoUploadManager.uploadPhotoToAlbum(-1,
                path, null,
                0, "tl", new UploadListener() {

                    @Override
                    public void progress(String key, double progress,
                                         Object userTag) {
                    }

                    @Override
                    public void uploadSucceed(String key, long photoId,
                                              int width, int height, String mainUrl,
                                              String previewUrl, String tinyUrl, String largeUrl,
                                              String hugeUrl, Object userTag) {
                        // The photo id from the upload and the caller's replacePhotoId go on to
                        // the cover request.
                        doUploadCoverRequest(photoId, replacePhotoId);
                    }

                    @Override
                    public void uploadFailed(String key, Object userTag) {
                        String fileName = (String) userTag;
                        // An upload failure is reported as UNKOWN_ERROR; no cover request is sent
                        // and the cache is untouched.
                        timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                    }


                }, true);
    }

    //更新封面包含新的图片
    private void doUploadCoverRequest(long longPhotoId, final long replacePhotoId) {
        // Sends the uploaded photo id to the cover endpoint; a positive replacePhotoId is sent as
        // the cover to swap, while zero or a negative value leaves that field unset and the photo
        // is added as a new cover.
        TimelineUpdateCoverSend send = new TimelineUpdateCoverSend("/v5/timeline/cover");
        send.setPhotoId(longPhotoId);
        if (replacePhotoId > 0) {//替换某张封面图片
            send.setReplacePhotoId(replacePhotoId);
        }

        NetworkClient.getInstance(context).sendRequest(send, TimelineUpdateCoverReceiveV5.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive result) {
                        // Converts the v5 cover response; its id, size and url fields feed the
                        // cache patch below.
                        TimelineUpdateCoverReceive receive = PhotoListFilter.convertUpdateCoverReceive((TimelineUpdateCoverReceiveV5) result);
                        TimelineUpdateCoverReceive uploadCoverReceive = receive;
                        try {
                            TimeLineDao dao = new TimeLineDao();
                            TimeLineInfo tlInfo = dao.selectTimeLineInfo();
                            // The cache is patched only when header JSON exists; otherwise nothing
                            // is written but the listener is still notified below.
                            if (tlInfo.getHeadInfo() != null) {
                                TimelineGetInfoReceive tlInfoReceive = JSONHandler.parse(tlInfo.getHeadInfo(), TimelineGetInfoReceive.class);
                                // Replace case: the first cached cover whose id matches gets the
                                // new id, size and urls in place, e.g. covers 5 and 8 with
                                // replacePhotoId 8 leave 5 alone and turn 8 into the new photo.
                                // With no match the list is saved back unchanged; a null cover
                                // list throws here and ends as DATABASE_ERROR.
                                if (replacePhotoId > 0) {
                                    for (TimelinePhoto photo : tlInfoReceive.getCovers()) {
                                        if (photo.getPhotoId() == replacePhotoId) {
                                            photo.setPhotoId(uploadCoverReceive.getPhotoId());
                                            photo.setHeight(uploadCoverReceive.getHeight());
                                            photo.setWidth(uploadCoverReceive.getWidth());
                                            photo.setHugeUrl(uploadCoverReceive.getHugeUrl());
                                            photo.setLargeUrl(uploadCoverReceive.getLargeUrl());
                                            photo.setMainUrl(uploadCoverReceive.getMainUrl());
                                            photo.setTinyUrl(uploadCoverReceive.getTinyUrl());
                                            break;
                                        }
                                    }
                                } else {
                                    // Add case: builds a cover from the server response and
                                    // appends it, creating the cover list first when the cached
                                    // header has none.
                                    TimelinePhoto photo = new TimelinePhoto();
                                    photo.setPhotoId(uploadCoverReceive.getPhotoId());
                                    photo.setHeight(uploadCoverReceive.getHeight());
                                    photo.setWidth(uploadCoverReceive.getWidth());
                                    photo.setHugeUrl(uploadCoverReceive.getHugeUrl());
                                    photo.setLargeUrl(uploadCoverReceive.getLargeUrl());
                                    photo.setMainUrl(uploadCoverReceive.getMainUrl());
                                    photo.setTinyUrl(uploadCoverReceive.getTinyUrl());
                                    List<TimelinePhoto> photos = tlInfoReceive.getCovers();
                                    if (photos == null) {
                                        photos = new ArrayList<TimelinePhoto>();
                                        tlInfoReceive.setCovers(photos);
                                    }
                                    photos.add(photo);
                                }
                                // Writing the patched header back means the next getTimeLineInfo
                                // returns the new covers from the cache before its own refresh
                                // completes.
                                String headInfo = JsonSerializer.serializeApiReceiveBean(tlInfoReceive);
                                tlInfo.setHeadInfo(headInfo);
                                dao.updateTimeLineInfo(tlInfo);
                            }

                            // The listener receives the server's result code with the converted
                            // cover response.
                            timeLineDataFlushListener.receive(receive.getResult(), uploadCoverReceive);

                        } catch (Exception e) {
                            Log.e(LOG_TAG,"uploadCoverPhoto exception : " + e.toString(),e);
                            timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        // Same failure handling as the other NetworkClient callbacks: request info
                        // code if present, else UNKOWN_ERROR.
                        if (requestInfo != null) {
                            timeLineDataFlushListener.receive(requestInfo.getCode(), null);
                        } else {
                            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                        }
                    }

                });
    }

    //删除封面
    @Override
    public void deleteCoverPhoto(long photoId, TimeLineDataFlushListener<SimpleReceive> tl) {
        // Deletion goes through ApiClient; the photo id is the request tag so the success branch
        // in onRequestSucceed knows which cached cover to remove.
        this.timeLineDataFlushListener = tl;
        ApiClient client = this.createApiCient(COVER_DELETE);
        client.setRequestTag(photoId);
        client.deleteCover(photoId);
    }

    //查看活动和相关评论
    @Override
    public FeedAllInfoReceive getFeedAllInfo(long feedId, TimeLineDataFlushListener<FeedAllInfoReceive> tl) {
        // Returns the cached feed with comments, or null if the read fails, and always sends a
        // refresh request afterwards.
        this.timeLineDataFlushListener = tl;
        FeedAllInfoReceive feedAllInfoReceive = null;
        try {
            TimeLineDao timeLineDao = new TimeLineDao();

            feedAllInfoReceive = timeLineDao.selectFeedWithComments(feedId);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
            doGetTimelineFeedAllInfoRequest(feedId);

        return feedAllInfoReceive;
    }

    //查看活动和相关评论
    private void doGetTimelineFeedAllInfoRequest(long feedId) {
        // Requests one feed with its comments by id from the v5 endpoint.
        TimelineFeedAllInfoSend send = new TimelineFeedAllInfoSend("/v5/timeline/feed/get");
        send.setFeedId(feedId);

        NetworkClient.getInstance(context).sendRequest(send, FeedAllInfoReceiveV5.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive result) {
                        FeedAllInfoReceive receive = PhotoListFilter.convertFeedAllInfoReceive((FeedAllInfoReceiveV5) result);
                        FeedAllInfoReceive feedAllInfo = receive;
                        try {
                            TimeLineDao timelineDao = new TimeLineDao();
                            // Stores the fresh feed and comments, then records (feedId, 0,
                            // received comment count) in the comment action cache, the same call
                            // the other full comment loads make; a null comment list records 0.
                            timelineDao.updateFeedWithComments(feedAllInfo);
                            TimelineCommentActionCache commentActionCache = TimelineCommentActionCache.getInstance();
                            long feedId = feedAllInfo.getFeedId();
                            int from = 0;
                            int afterOpCommentNum = 0;
                            if (feedAllInfo.getComments() != null) {
                                afterOpCommentNum = feedAllInfo.getComments().size();
                            }
                            commentActionCache.add(feedId, from, afterOpCommentNum);


                            timeLineDataFlushListener.receive(receive.getResult(), feedAllInfo);
                        } catch (Exception e) {
                            // An exception here is only logged; the listener is not called.
                            Log.e(LOG_TAG,"getFeedAllInfo exception : " + e.toString());
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        // Failure forwards the request info code, or UNKOWN_ERROR when there is
                        // none.
                        if (requestInfo != null) {
                            timeLineDataFlushListener.receive(requestInfo.getCode(), null);
                        } else {
                            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                        }
                    }
                });
    }


    //获取活动列表
    @Override
    public TimelineFeedListReceive getTimelineFeedList(int feedRequestType, int begin, Integer count, int albumMode, TimeLineDataFlushListener<TimelineFeedListReceive> tl) {
        // feedList stays null if a branch throws before assigning it, and the returned receive
        // then carries a null feed list.
        List<TimelineFeed> feedList = null;
        TimeLineDao _dao = new TimeLineDao();//本地数据库
        try {
            // Stored first so that both the synchronous answer in the old-list branch and later
            // network callbacks reach this listener.
            this.timeLineDataFlushListener = tl;
            TimeLineInfo _tlInfo = _dao.selectTimeLineInfo();//获取头信息
            // @formatter:off

            if(feedRequestType==FEED_REQUEST_INIT_LIST){//首次请求
                String beginTime = _tlInfo.getFeedNewestTime();//需要开始时间
                feedList = _dao.selectFeedList(albumMode, 0, count);//取得图片列表
                // Example: with a stored newest time and 12 cached feeds, the type becomes
                // FEED_REQUEST_NEW_LIST, so only feeds newer than that time are requested and the
                // returned receive is labelled as a new-list result; with an empty cache the first
                // page is requested as FEED_REQUEST_INIT_LIST.
                if (null != beginTime && feedList.size() > 0) {//本地已有数据时改为获取更新列表
                    feedRequestType = FEED_REQUEST_NEW_LIST;
                }
                // The request starts at offset 0 with no end time; beginTime is null when no
                // newest time has been stored.
                doTimelineFeedListRequest(beginTime, null, 0, count, albumMode, feedRequestType);//从最新时间开始请求
            }else if(feedRequestType==FEED_REQUEST_OLD_LIST){//最下面请求时候调用
                String endTime = _tlInfo.getFeedOldestTime();//获取最老的图片时间
                // Example: begin 20 and count 10 with 25 cached feeds yields 5 rows, fewer than
                // 10, so the server is asked for up to 10 feeds older than the oldest stored time;
                // with 40 cached feeds the 10 rows are enough. count is unboxed in the comparison,
                // so a null count throws and is only logged.
                feedList = _dao.selectFeedList(albumMode, begin, count);//起始位置为 begin 开始分页的图片列表
                if (feedList.size() < count) {//如果小于 count，从最老的时间开始请求
                    // Start is 0 because the end time, not an offset, marks where the older page
                    // begins.
                    doTimelineFeedListRequest(null, endTime, 0, count,albumMode, FEED_REQUEST_OLD_LIST);
                } else {//数据库获取的 足够 显示
                    // Enough cached rows: the listener is called synchronously with result 1 and
                    // the same page that is returned, and no request is sent.
                    timeLineDataFlushListener.receive(1,createTimelineFeedListReceive(feedRequestType, feedList));
                }
            }else if(feedRequestType==FEED_REQUEST_NEW_LIST){//获取更新列表
                //获取 最上次 的记录时间，
                _tlInfo = _dao.selectSecondTimeLineInfo();
                // The newest time here comes from selectSecondTimeLineInfo, not from the info row
                // the other branches read; if that returns null the call throws and is only
                // logged.
                String beginTime = _tlInfo.getFeedNewestTime();
                //直接 更新最新动态请求
               doTimelineFeedListRequest(beginTime, null, 0, count, albumMode, FEED_REQUEST_NEW_LIST);
            }
        } catch (Exception e) {
            // Any exception in the branches is logged with an empty message; the caller still gets
            // a receive, possibly with null feeds, and if the throw came before a request the
            // listener is never called.
            Log.e(LOG_TAG, "", e);
        }
        // @formatter:on

        return createTimelineFeedListReceive(feedRequestType, feedList);
    }

    //请求活动列表
    private void doTimelineFeedListRequest(final String beginTime, final String endTime, int start, Integer count, int albumMode, final int type) {
        TimelineFeedListSend send;
        // When getIsSweetCouple() returns 1 a different endpoint is used that takes only end time,
        // count and credentials: beginTime, start and albumMode are not sent, and a null endTime
        // becomes "0".
        if (UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            send = new TimelineFeedListSend("/v5/sweet/timeline/feed/list");
            send.setEndTime(endTime == null ? String.valueOf(0) : endTime);
            send.setCount(count);
            send.setOpenId(TPTokenStore.getInstance().getOpenId());
            // The open id and open key come from the token store; the key is the access token of
            // the token loaded under "qq".
            send.setOpenKey(TPTokenStore.getInstance().loadToken("qq", false)
                    .getAccessToken());
        } else {
            // Otherwise all paging fields are sent as given, nulls included.
            send = new TimelineFeedListSend("/v5/timeline/feed/list");
            send.setBeginTime(beginTime);
            send.setEndTime(endTime);
            send.setStart(start);
            send.setCount(count);
            send.setAlbumMode(albumMode);
        }

        NetworkClient.getInstance(context).sendRequest(send, TimelineFeedListReceiveV5.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive result) {
                        TimelineFeedListReceiveV5 resultV5 = (TimelineFeedListReceiveV5) result;
                        // The request type is stamped onto the v5 result before conversion, so the
                        // converted receive tells the listener which kind of list it holds.
                        resultV5.setFeedRequestType(type);
                        TimelineFeedListReceive receive = PhotoListFilter.convertFeedListReceive(resultV5);
                        TimelineFeedListReceive timelineFeedListReceive = receive;

                        try {
                            TimeLineDao dao = new TimeLineDao();
                            TimeLineInfo tlInfo = dao.selectTimeLineInfo();
                            List<TimelineFeed> feeds = timelineFeedListReceive.getFeeds();
                            if (null != feeds) {
                                for (TimelineFeed feed : feeds) {
                                    // Each received feed is marked with post status 3 before it is
                                    // stored.
                                    feed.setPostStatus(3);
                                }
                                // The DAO stores the feeds according to the request type and
                                // updates the info row read above; with a null feed list the cache
                                // is untouched but the listener is still notified.
                                dao.replaceFeedsAndUpdateBasic(type, feeds, tlInfo);
                            }
                            timeLineDataFlushListener.receive(receive.getResult(), timelineFeedListReceive);

                        } catch (Exception e) {
                            Log.e(LOG_TAG,"getTimelineFeedList exception : " + e.toString());
                            // DAO or conversion failures after a successful response reach the
                            // listener as DATABASE_ERROR with no data.
                            timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        if (requestInfo != null) {
                            timeLineDataFlushListener.receive(requestInfo.getCode(), null);
                        } else {
                            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                        }
                    }
                });

    }

    //删除活动
    @Override
    public void deleteTimeLineFeed(long feedId, TimeLineDataFlushListener<DeleteFeedReceive> listener) {
        // The feed id is the request tag; on success onRequestSucceed deletes the feed and its
        // comments from the cache.
        this.timeLineDataFlushListener = listener;
        ApiClient client = this.createApiCient(FEED_DELETE);
        client.setRequestTag(feedId);
        client.deleteFeed(feedId);
    }

    //获取评论新数据
    @Override
    public void getFeedNewComments(TimeLineDataFlushListener<FeedCommentsReceive> listener) {
        this.timeLineDataFlushListener = listener;
        this.doFeedNewCommentsRequest();
    }

    //请求最新评论
    private void doFeedNewCommentsRequest() {
        // Asks for new comments across feeds; nothing but the path is sent.
        SimpleSendV2 send = new SimpleSendV2("/v5/timeline/comment/getNew");

        NetworkClient.getInstance(context).sendRequest(send, FeedNewCommentsReceiveV5.class,
                new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive result) {
                        FeedCommentsReceive receive = PhotoListFilter.convertNewCommentsReceive((FeedNewCommentsReceiveV5) result);
                        FeedCommentsReceive commentsReceive = receive;
                        try {
                            List<FeedWithComments> fwcs = commentsReceive.getFeeds();
                            if (null != fwcs && fwcs.size() > 0) {
                                // Only a non-empty list touches the cache; an empty or null list
                                // still reaches the listener with the server result.
                                // updateComments gets true here and false for early comments,
                                // passed through to the DAO as it stands.
                                TimeLineDao timelineDao = new TimeLineDao();
                                //更新最新评论数据信息
                                timelineDao.updateComments(fwcs, true);
                                // Each feed in the response gets an action cache entry of 0 and
                                // its received comment count, e.g. a feed with 3 new comments
                                // records (feedId, 0, 3).
                                for (FeedWithComments feedWithComments : fwcs) {
                                    //更新最新评论数据的缓存操作
                                    TimelineCommentActionCache commentActionCache = TimelineCommentActionCache.getInstance();
                                    long feedId = feedWithComments.getFeedId();
                                    int from = 0;
                                    int afterOpCommentNum = 0;
                                    if (feedWithComments.getComments() != null) {
                                        afterOpCommentNum = feedWithComments.getComments().size();
                                    }
                                    commentActionCache.add(feedId, from, afterOpCommentNum);
                                }
                            }
                            timeLineDataFlushListener.receive(receive.getResult(), commentsReceive);

                        } catch (Exception e) {
                            Log.e(LOG_TAG,"getFeedNewComments exception : " + e.toString());
                            timeLineDataFlushListener.receive(DATABASE_ERROR, null);
                        }
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo requestInfo) {
                        if (requestInfo != null) {
                            timeLineDataFlushListener.receive(requestInfo.getCode(), null);
                        } else {
                            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
                        }
                    }
                });

    }

    //获取更早的评论
    @Override
    public void getFeedEarlyComments(int timestamp, int count, TimeLineDataFlushListener<FeedCommentsReceive> listener) {
        this.timeLineDataFlushListener = listener;

        // No request tag is set; the early-comment branch reads everything it needs from the
        // response.
        ApiClient client = this.createApiCient(FEED_COMMENTS_EARLY);
        client.getEarlyComments(timestamp, count);
    }

    //发评论
    @Override
    public void addFeedComment(long feedId, String text, TimeLineDataFlushListener<AddNewCommentReceive> listener) {
        this.timeLineDataFlushListener = listener;

        // The success handler takes the comment id and time from the response and the feed id and
        // text from this tag, so both must be stored here; the feed id is kept as a string and
        // parsed back.
        ApiClient client = this.createApiCient(FEED_COMMENTS_ADD);
        // @formatter:off
        Map<String,String> requestTag = new HashMap<String, String>();
        requestTag.put("feedId", String.valueOf(feedId));
        requestTag.put("text", text);
        // @formatter:on

        client.setRequestTag(requestTag);
        client.addComment(feedId, text);
    }

    //获取活动的评论
    @Override
    public FeedCommentReceive getFeedCommentsByFeedId(long feedId, TimeLineDataFlushListener<FeedCommentReceive> listener) {
        // Returns cached comments wrapped in a receive only when at least one exists; an empty
        // cache or a failed read gives null.
        FeedCommentReceive commentReceive = null;
        try {
            TimeLineDao dao = new TimeLineDao();
            List<TimelineComment> comments = dao.selectTimelineCommentList(feedId);
            if (comments.size() > 0) {
                commentReceive = new FeedCommentReceive();
                commentReceive.setSubjectId(feedId);
                commentReceive.setComments(comments);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

        // With a null listener the call is a cache read only: no request is sent and the shared
        // listener field keeps its previous value.
        if (listener != null) {
            this.timeLineDataFlushListener = listener;
            ApiClient client = this.createApiCient(FEED_COMMENTS);
            client.getComments(feedId);
        }

        return commentReceive;
    }


    //删除评论
    @Override
    public void delFeedComment(long feedId, long commentId, TimeLineDataFlushListener<DeleteFeedCommentReceive> listener) {
        this.timeLineDataFlushListener = listener;

        // Both ids are kept as Long values in the tag; the success handler unboxes them, so
        // neither may be missing from the map.
        ApiClient client = this.createApiCient(FEED_COMMENTS_DELETE);
        // @formatter:off
        Map<String,Long> requestTag = new HashMap<String, Long>();
        requestTag.put("feedId", feedId);
        requestTag.put("commentId", commentId);
        // @formatter:on

        client.setRequestTag(requestTag);
        client.deleteComment(feedId, commentId);
    }

    /**
     * Dispatches ApiClient successes by the request code set in createApiCient; a code matching
     * none of the branches is ignored and the listener is not called. Each branch casts
     * baseReceive to the type its request returns, so codes and response classes must stay paired.
     */
    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object requestTag) {
        // 删除封面处理
        if (requestType == COVER_DELETE) {
            SimpleReceive receive = (SimpleReceive) baseReceive;
            try {
                TimeLineDao dao = new TimeLineDao();
                TimeLineInfo timeLineInfo = dao.selectTimeLineInfo();
                if (timeLineInfo.getHeadInfo() != null) {
                    TimelineGetInfoReceive getInfoReceive = JSONHandler.parse(timeLineInfo.getHeadInfo(), TimelineGetInfoReceive.class);
                    // The tag was a boxed long, so its string form parses back to the photo id.
                    // Only the first matching cover is removed; with no match the header is saved
                    // unchanged, and a null cover list throws and becomes DATABASE_ERROR.
                    long photoId = Long.parseLong(requestTag.toString());
                    //查找删除
                    List<TimelinePhoto> covers = getInfoReceive.getCovers();
                    for (int i = 0; i < covers.size(); i++) {
                        if (covers.get(i).getPhotoId() == photoId) {
                            covers.remove(i);
                            break;
                        }
                    }
                    timeLineInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(getInfoReceive));
                    dao.updateTimeLineInfo(timeLineInfo);
                }
                // The listener is notified even when no header was cached and nothing was removed.
                this.timeLineDataFlushListener.receive(receive.getResult(), receive);
            } catch (Exception e) {
                Log.e(LOG_TAG,"deleteCoverPhoto exception : " + e.toString(),e);
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        } else if (requestType == FEED_DELETE) {
            DeleteFeedReceive receive = (DeleteFeedReceive) baseReceive;

            // The feed id is parsed from the tag before the try block, so a parse failure is not
            // turned into DATABASE_ERROR.
            long feedId = Long.parseLong(requestTag.toString());
            try {
                TimeLineDao dao = new TimeLineDao();
                // The feed and its comments are removed from the cache before the listener hears
                // of the success.
                dao.deleteFeedWithComments(feedId);
                this.timeLineDataFlushListener.receive(receive.getResult(), receive);
            } catch (Exception e) {
                Log.e(LOG_TAG, "", e);
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        } else if (requestType == FEED_COMMENTS_EARLY) {
            FeedCommentsReceive commentsReceive = (FeedCommentsReceive) baseReceive;

            try {
                // Early comments go to the cache with false as the flag; a null or empty list
                // skips the cache but still notifies the listener.
                List<FeedWithComments> fwcs = commentsReceive.getFeeds();
                if (null != fwcs && fwcs.size() > 0) {
                    TimeLineDao timelineDao = new TimeLineDao();
                    timelineDao.updateComments(fwcs, false);
                    // Same bookkeeping as the new-comment path: each feed records (feedId, 0,
                    // received comment count).
                    for (FeedWithComments feedWithComments : fwcs) {
                        TimelineCommentActionCache commentActionCache = TimelineCommentActionCache.getInstance();
                        long feedId = feedWithComments.getFeedId();
                        int from = 0;
                        int afterOpCommentNum = 0;
                        if (feedWithComments.getComments() != null) {
                            afterOpCommentNum = feedWithComments.getComments().size();
                        }
                        commentActionCache.add(feedId, from, afterOpCommentNum);
                    }
                }
                this.timeLineDataFlushListener.receive(commentsReceive.getResult(), commentsReceive);

            } catch (Exception e) {
                Log.e(LOG_TAG,"getFeedEarlyComments exception : " + e.toString());
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        } else if (requestType == FEED_COMMENTS_ADD) {
            AddNewCommentReceive addNewCommentReceive = (AddNewCommentReceive) baseReceive;

            // The cached comment input is cleared as soon as the add succeeds, before the local
            // insert, so it is cleared even if the insert fails.
            InputCacheManager.getInstance().setTimelineCommentInputCache("");

            try {
                // The author is the current user; the rest of the comment is assembled from the
                // tag map and the response.
                Map<String, String> requestTagMap = (HashMap<String, String>) requestTag;
                long feedId = Long.parseLong(requestTagMap.get("feedId"));
                String text = requestTagMap.get("text");

                TimelineComment addComment = new TimelineComment();
                addComment.setCommentId(addNewCommentReceive.getCommentId());
                addComment.setUserId(UserSpaceData.getInstance().getCurUserId());
                addComment.setText(text);
                addComment.setTime(addNewCommentReceive.getTime());

                TimeLineDao dao = new TimeLineDao();
                // @formatter:off
                dao.addTimelineComment(feedId,addComment);
                // Records the add with arguments 1 and 0, where the full loads pass 0 and a count.
                TimelineCommentActionCache.getInstance().add(feedId, 1, 0);
                this.timeLineDataFlushListener.receive(addNewCommentReceive.getResult(), addNewCommentReceive);
                // @formatter:on

            } catch (Exception e) {
                Log.e(LOG_TAG,"addFeedComment exception : " + e.toString());
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        } else if (requestType == FEED_COMMENTS) {
            FeedCommentReceive commentReceive = (FeedCommentReceive) baseReceive;

            try {
                // @formatter:off
                long feedId = commentReceive.getSubjectId();
                List<TimelineComment> comments = commentReceive.getComments();
                TimeLineDao dao = new TimeLineDao();
                // The feed's stored comments are updated from the response list, then the action
                // cache records (feedId, 0, count), with 0 for a null list.
                dao.updateTimelineComment(feedId, comments);
                // @formatter:on

                TimelineCommentActionCache commentActionCache = TimelineCommentActionCache.getInstance();
                int from = 0;
                int afterOpCommentNum = 0;
                if (comments != null) {
                    afterOpCommentNum = comments.size();
                }
                commentActionCache.add(feedId, from, afterOpCommentNum);

                this.timeLineDataFlushListener.receive(commentReceive.getResult(), commentReceive);

            } catch (Exception e) {
                Log.e(LOG_TAG,"getFeedCommentsByFeedId exception : " + e.toString());
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }

        } else if (requestType == FEED_COMMENTS_DELETE) {
            DeleteFeedCommentReceive deleleReceive = (DeleteFeedCommentReceive) baseReceive;

            try {
                // Unboxing throws if a key is absent; that exception is caught below and reported
                // as DATABASE_ERROR.
                Map<String, Long> requestTagMap = (Map<String, Long>) requestTag;
                long feedId = requestTagMap.get("feedId");
                long commentId = requestTagMap.get("commentId");

                TimeLineDao dao = new TimeLineDao();
                dao.deleteTimelineComment(feedId, commentId);


                // @formatter:off
                TimelineCommentActionCache.getInstance().add(feedId, 2, 0);
                this.timeLineDataFlushListener.receive(deleleReceive.getResult(), deleleReceive);
                // @formatter:on

            } catch (Exception e) {
                Log.e(LOG_TAG,"delFeedComment exception : " + e.toString());
                this.timeLineDataFlushListener.receive(DATABASE_ERROR, null);
            }
        }
    }

    /**
     * Forwards the server's failure result and object when there is one, otherwise UNKOWN_ERROR;
     * request type and tag are not read, so no cache change follows any failed request.
     */
    @Override
    public void onRequestFailed(BaseReceive failedResult, int requestType, Object requestTag) {
        if (failedResult != null) {
            timeLineDataFlushListener.receive(failedResult.getResult(), failedResult);
        } else {
            timeLineDataFlushListener.receive(UNKOWN_ERROR, null);
        }
    }

    /**
     * Any ApiClient request that could not reach the network reports NETWORK_ERROR, which
     * handleError shows as the disconnect message.
     */
    @Override
    public void onNetworkUnavailable(int requestType, int errCode, Object requestTag) {
        timeLineDataFlushListener.receive(NETWORK_ERROR, null);
    }

    public void onUploading(int requestType, int progress, int totalSize, Object object,
                            Object requestTag) {

    }

    /**
     * A fresh client per request keeps each request code and tag separate, and registering this
     * object as listener routes the outcome to onRequestSucceed or the failure methods.
     */
    private ApiClient createApiCient(int requestCode) {
        ApiClient client = new ApiClient();
        client.setListener(this);
        client.setRequestCode(requestCode);
        return client;
    }

    /**
     * 构造響應對象的简单方式
     */
    private TimelineFeedListReceive createTimelineFeedListReceive(int requestType, List<TimelineFeed> feedList) {
        // Wraps a cached page with its request type; no result code is set on it.
        TimelineFeedListReceive _receive = new TimelineFeedListReceive();
        _receive.setFeedRequestType(requestType);
        _receive.setFeeds(feedList);

        return _receive;
    }


    /**
     * Shows the user a message for a listener result. Codes of zero or below are local:
     * NETWORK_ERROR shows the disconnect message and any other, such as DATABASE_ERROR,
     * UNKOWN_ERROR or HTTP_ERROR, shows the internal-error message. A positive code defers to the
     * receive's own result, and msgErrId is shown when the receive is null.
     */
    public static void handleError(int codeResult, BaseReceive receive, int msgErrId, FragmentActivity activity, String TAG) {

        if (codeResult <= 0) {
            if (codeResult == NETWORK_ERROR) {
                ResourceUtil.showMsg(R.string.network_disconnect_exception);
            } else {
                //数据库异常
                ResourceUtil.showMsg(R.string.client_internal_error);
            }
        } else {
            if (null != receive) {
                // The activity is used only for the dialog; if ResourceUtil reports no dialog for
                // this result code, msgErrId is shown instead.
                int errCode = receive.getResult();

                if (!ResourceUtil.apiRequestFailedDialog(errCode, activity)) {
                    //未匹配到返回码
                    ResourceUtil.showMsg(msgErrId);
                }
            } else {
                //请求失败时服务器未返回
                ResourceUtil.showMsg(msgErrId);
            }
        }
    }
}
