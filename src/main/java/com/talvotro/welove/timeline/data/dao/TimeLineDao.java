/*
 * Keeps a timeline's local data in greenDAO tables and reads it back. The tables are one basic row
 * per love space (newest and oldest feed times plus head info JSON), feed rows, comment rows and
 * an upload queue of feed tasks. Queries filter on the current love space ID from UserSpaceData,
 * except the upload queue lookup in insertFeedTaskListOnly4Transaction, which matches on client ID
 * alone. replaceFeed and replaceComment map server TimelineFeed and TimelineComment models into
 * TLFeed and TLComment rows, and the read methods map them back by parsing stored JSON for photos,
 * place and video. A locally posted feed goes through insertFeedItemAndTask, then photo, video or
 * retry updates keyed by client ID, and ends in deleteFeedTaskWithSuccess or
 * deleteFeedTaskWithFailure. Those two set the feed's post status and remove its queue row;
 * methods named Only4Transaction open no transaction themselves.
 */
package com.talvotro.welove.timeline.data.dao;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.timeline.data.dao.TLBasicDao;
import com.talvotro.welove.album.recommend.dao.TLCommentDao;
import com.talvotro.welove.album.recommend.dao.TLFeedDao;
import com.talvotro.welove.album.recommend.dao.TLUploadFeedQueueDao;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedPhotos;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5.FeedsBean.VideoBean;
import com.talvotro.welove.timeline.data.TimeLineInfo;
import com.talvotro.welove.timeline.data.interfaces.ITimelineDao;
import com.talvotro.welove.timeline.feedqueue.FeedTask;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Holds no instance state; every call reads the current space from UserSpaceData and reaches the
 * tables through WeloveDaoContext, so results change when the user's space changes.
 */
public class TimeLineDao implements ITimelineDao {

    private static final String LOG_TAG = "TimeLineDao";

    // Client ID stored for an upload task that has none.
    private static final String DEFAULT_CID = "def_cid_220";

    @Override
    public TimeLineInfo selectTimeLineInfo() {
        // fillTimelineInfo always returns an object. When no basic row exists that object carries
        // the masked space ID.
        TimeLineInfo timeLineInfo = fillTimelineInfo();
        if (timeLineInfo == null) {
            timeLineInfo = new TimeLineInfo();
            timeLineInfo.setId((UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF));
        }

        return timeLineInfo;
    }

    /**
     * Builds the same info as selectTimeLineInfo; the extra query over basic rows only supplies
     * the row count for the debug log.
     */
    @Override
    public TimeLineInfo selectSecondTimeLineInfo() {
        TimeLineInfo timeLineInfo = fillTimelineInfo();

        List<TLBasic> tlBasicList = WeloveDaoContext.get().getDaoSession().getTLBasicDao().queryBuilder()
                .where(TLBasicDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId())).build().list();
        WeloveLog.debug(LOG_TAG, "TLBasic list size : " + tlBasicList.size());

        if (timeLineInfo == null) {
            timeLineInfo = new TimeLineInfo();
            timeLineInfo.setId((UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF));
        }

        return timeLineInfo;
    }

    /**
     * Unlike selectTimeLineInfo, this always overwrites the ID with the masked space ID, even when
     * the stored row had another row ID, so a later replaceBasic writes to the row keyed by that
     * masked ID.
     */
    @Override
    public TimeLineInfo selectTimeLineInfoOnly4Transaction() {
        TimeLineInfo timeLineInfo = fillTimelineInfo();
        timeLineInfo.setId((UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF));
        return timeLineInfo;
    }

    /**
     * Delegates to replaceBasic, so nothing is written while the current space ID is not positive.
     */
    @Override
    public void updateTimeLineInfo(TimeLineInfo timeLineInfo) {
        replaceBasic(timeLineInfo);
    }

    /**
     * Returns null when the feed ID has no row in the current space; otherwise wraps the feed and
     * attaches its comments converted by fillComment, which copies only ID, user, time and text.
     */
    @Override
    public FeedAllInfoReceive selectFeedWithComments(long feedId) throws Exception {
        TimelineFeed receive = getTimelineFeed(feedId);
        if (receive == null) {
            return null;
        }

        List<TLComment> tlCommentList = getTlComments(feedId);
        FeedAllInfoReceive feedAllInfoReceive = new FeedAllInfoReceive(receive);
        List<TimelineComment> commentList = new ArrayList<>();

        for (TLComment tlComment : tlCommentList) {
            commentList.add(fillComment(tlComment));
        }
        feedAllInfoReceive.setComments(commentList);

        return feedAllInfoReceive;
    }

    /**
     * Comment rows of one feed in the current space, in whatever order the query yields, since no
     * ordering is set.
     */
    private List<TLComment> getTlComments(long feedId) {
        QueryBuilder<TLComment> qbComment = WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder();
        qbComment.where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                TLCommentDao.Properties.FeedId.eq(feedId));
        return qbComment.build().list();
    }

    /**
     * DO NOT UPDATE THE BASIC!
     */
    @Override
    public void updateFeedWithComments(FeedAllInfoReceive feedWithComments) {
        // A null argument is ignored. The feed row is replaced, then every stored comment of this
        // feed is deleted before the new list is written, so a null or empty comment list leaves
        // the feed with no comment rows.
        if (feedWithComments != null) {
            replaceFeed(new TimelineFeed(feedWithComments));
            List<TimelineComment> commentList = feedWithComments.getComments();
            long feedId = feedWithComments.getFeedId();

            WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder()
                            .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                                    TLCommentDao.Properties.FeedId.eq(feedId))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

            if (commentList != null && commentList.size() > 0) {
                for (TimelineComment timelineComment : commentList) {
                    replaceComment(feedId, timelineComment);
                }
            }
        }
    }

    /**
     * Pages feeds of the current space newest first by tlTime. postStatus 1 keeps only rows whose
     * stored image list is not the literal "{}", and any other value returns all rows. For
     * example, start 20 and limit 10 return the 21st to 30th newest feeds.
     */
    @Override
    public List<TimelineFeed> selectFeedList(int postStatus, int start, int limit) throws Exception {
        List<TimelineFeed> timelineFeedList = new ArrayList<>();

        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();

        List<TLFeed> tlFeedList;

        if (postStatus == 1) {
            tlFeedList = tlFeedDao.queryBuilder()
                    .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                            TLFeedDao.Properties.ImageList.notEq("{}"))
                            .orderDesc(TLFeedDao.Properties.TlTime)
                            .offset(start)
                            .limit(limit)
                            .build().list();
        } else {
            tlFeedList = tlFeedDao.queryBuilder()
                    .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()))
                            .orderDesc(TLFeedDao.Properties.TlTime)
                            .offset(start)
                            .limit(limit)
                            .build().list();
        }

        // Each row is mapped through getTimelineFeed(TLFeed), which parses its stored JSON
        // columns.
        if (tlFeedList != null) {
            for (TLFeed tlFeed : tlFeedList) {
                if (tlFeed != null) {
                    timelineFeedList.add(getTimelineFeed(tlFeed));
                }
            }
        }

        return timelineFeedList;
    }

    /**
     * Maps a stored row back to the model. The client ID is wrapped in an Extension string so
     * replaceFeed can read the same CID back through getClientId. The image list and place are
     * parsed with Gson, and the video is parsed only when its stored string is non-empty.
     */
    private TimelineFeed getTimelineFeed(TLFeed tlFeed) {
        TimelineFeed timelineFeed = new TimelineFeed();


        Extension extension = new Extension();
        extension.setCid(tlFeed.getClientId());
        timelineFeed.setExtension(extension.toString());
        timelineFeed.setFeedId(tlFeed.getFeedId());
        timelineFeed.setUserId(tlFeed.getUserId());
        timelineFeed.setText(tlFeed.getContent());
        String photos = tlFeed.getImageList();
        FeedPhotos feedPhotos = new GsonBuilder().create().fromJson(photos, FeedPhotos.class);
        timelineFeed.setPhotos(feedPhotos.getPhotos());
        // Milliseconds become time text in the server time zone, the same zone getTime uses when
        // it parses this text on the way back in.
        timelineFeed.setTime(longTime2StringTime(tlFeed.getTlTime()));
        String placePlace = tlFeed.getPlace();
        if (placePlace != null) {
            timelineFeed.setPlace(new GsonBuilder().create().fromJson(placePlace, TimelinePlace.class));
        }
        timelineFeed.setFeedType(tlFeed.getFeedType());
        timelineFeed.setPostStatus(tlFeed.getPostStatus());
        timelineFeed.setCommentCount(tlFeed.getCommentCount());

        String videoStr = tlFeed.getVideo();
        if (!TextUtils.isEmpty(videoStr)) {
            VideoBean bean = new GsonBuilder().create().fromJson(videoStr, VideoBean.class);
            timelineFeed.setVideo(bean);
        }

        return timelineFeed;
    }

    /**
     * Finds the feed by server feed ID in the current space and maps it the same way as the TLFeed
     * overload; greenDAO's unique() throws when more than one row matches.
     */
    private TimelineFeed getTimelineFeed(long feedId) {
        TLFeed tlFeed = WeloveDaoContext.get().getDaoSession().getTLFeedDao().queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.FeedId.eq(feedId))
                .build().unique();
        if (tlFeed == null) {
            return null;
        }

        TimelineFeed timelineFeed = new TimelineFeed();

        Extension extension = new Extension();
        extension.setCid(tlFeed.getClientId());
        timelineFeed.setExtension(extension.toString());
        timelineFeed.setFeedId(tlFeed.getFeedId());
        timelineFeed.setUserId(tlFeed.getUserId());
        timelineFeed.setText(tlFeed.getContent());
        String photos = tlFeed.getImageList();
        FeedPhotos feedPhotos = new GsonBuilder().create().fromJson(photos, FeedPhotos.class);
        timelineFeed.setPhotos(feedPhotos.getPhotos());
        timelineFeed.setTime(longTime2StringTime(tlFeed.getTlTime()));
        String placePlace = tlFeed.getPlace();
        if (placePlace != null) {
            timelineFeed.setPlace(new GsonBuilder().create().fromJson(placePlace, TimelinePlace.class));
        }
        timelineFeed.setFeedType(tlFeed.getFeedType());
        timelineFeed.setPostStatus(tlFeed.getPostStatus());
        timelineFeed.setCommentCount(tlFeed.getCommentCount());

        String videoStr = tlFeed.getVideo();
        if (!TextUtils.isEmpty(videoStr)) {
            VideoBean bean = new GsonBuilder().create().fromJson(videoStr, VideoBean.class);
            timelineFeed.setVideo(bean);
        }

        return timelineFeed;
    }

    @Override
    public TimelineFeed getTimelineFeed(String clientId) {
        if(clientId == null){
            return null;
        }

        TLFeed tlFeed = WeloveDaoContext.get().getDaoSession().getTLFeedDao().queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId))
                .build().unique();
        if (tlFeed == null) {
            return null;
        }

        TimelineFeed timelineFeed = new TimelineFeed();

        Extension extension = new Extension();
        extension.setCid(tlFeed.getClientId());
        timelineFeed.setExtension(extension.toString());
        timelineFeed.setFeedId(tlFeed.getFeedId());
        timelineFeed.setUserId(tlFeed.getUserId());
        timelineFeed.setText(tlFeed.getContent());
        String photos = tlFeed.getImageList();
        FeedPhotos feedPhotos = new GsonBuilder().create().fromJson(photos, FeedPhotos.class);
        timelineFeed.setPhotos(feedPhotos.getPhotos());
        timelineFeed.setTime(longTime2StringTime(tlFeed.getTlTime()));
        String placePlace = tlFeed.getPlace();
        if (placePlace != null) {
            timelineFeed.setPlace(new GsonBuilder().create().fromJson(placePlace, TimelinePlace.class));
        }
        timelineFeed.setFeedType(tlFeed.getFeedType());
        timelineFeed.setPostStatus(tlFeed.getPostStatus());
        timelineFeed.setCommentCount(tlFeed.getCommentCount());

        String videoStr = tlFeed.getVideo();
        if (!TextUtils.isEmpty(videoStr)) {
            VideoBean bean = new GsonBuilder().create().fromJson(videoStr, VideoBean.class);
            timelineFeed.setVideo(bean);
        }

        return timelineFeed;
    }

    /**
     * 同时操作两张表,需要事务支持
     */
    @Override
    public void replaceFeedsAndUpdateBasic(int direction, List<TimelineFeed> items, TimeLineInfo timeLineInfo) {
        // Null or empty items change nothing, not even the basic row.
        if (items != null && items.size() > 0) {
            // Walks from the last item to the first, so items[0] is the last one written.
            for (int i = items.size() - 1; i >= 0; i--) {
                final TimelineFeed tlFeed = items.get(i);
                // Entries of feed type 29 are never stored themselves. Their subject ID becomes
                // the feed ID, op 29 deletes that feed with its comments, op 30 or 31 sets its
                // comment count, and any other op does nothing.
                if (tlFeed.getFeedType() == 29) {
                    tlFeed.setFeedId(tlFeed.getSubjectId());
                    if (tlFeed.getOp() == 29) {
                        doDeleteFeedWithComments(tlFeed.getFeedId());
                    } else if (tlFeed.getOp() == 31 || tlFeed.getOp() == 30) {
                        updateFeedCommentCount(tlFeed.getFeedId(), tlFeed.getCommentCount());
                    }
                } else {
                    replaceFeed(tlFeed);
                }

                // Direction picks which list ends update the range: 3 sets oldest from the last
                // item, 2 sets newest from the first, and 1 sets both. With three items, i=2 sets
                // oldest to items[2]'s time and i=0 sets newest to items[0]'s time. Type 29
                // entries count here too, and other directions leave both times unchanged.
                if (direction == 3) {
                    if (i == items.size() - 1) {
                        timeLineInfo.setFeedOldestTime(tlFeed.getTime());
                    }
                } else if (direction == 2) {
                    if (i == 0) {
                        timeLineInfo.setFeedNewestTime(tlFeed.getTime());
                    }
                } else if (direction == 1) {
                    // 更新newestTime 和 oldestTime
                    if (i == items.size() - 1) {
                        timeLineInfo.setFeedOldestTime(tlFeed.getTime());
                    }
                    if (i == 0) {
                        timeLineInfo.setFeedNewestTime(tlFeed.getTime());
                    }
                }
            }

            // Written once after the loop, so the saved range reflects the whole batch.
            replaceBasic(timeLineInfo);
        }
    }

    /**
     * Needs a non-null list. Replaces every item and sets only the newest time, taken from
     * items[0]. The basic row is written even for an empty list, in which case it keeps its
     * previous times.
     */
    @Override
    public void insertFeedsOnly4Transaction(List<TimelineFeed> items, TimeLineInfo timeLineInfo) {
        for (int i = items.size() - 1; i >= 0; i--) {
            final TimelineFeed tlFeed = items.get(i);
            this.replaceFeed(tlFeed);

            if (i == 0) {
                // 更新newestTime
                timeLineInfo.setFeedNewestTime(tlFeed.getTime());
            }
        }

        replaceBasic(timeLineInfo);
    }

    /**
     * 需要事务支持
     */
    @Override
    public void deleteFeedWithComments(long feedId) {
        // Deletes the feed row and then its comment rows as two separate statements, both scoped
        // to the current space.
        doDeleteFeedWithComments(feedId);
    }

    /**
     * Removes only the feed row matched by client ID; its comment rows stay. A null client ID does
     * nothing.
     */
    @Override
    public void deleteFeedWithoutComments(String clientId) {
        if(clientId == null){
            return;
        }

        WeloveDaoContext.get().getDaoSession().getTLFeedDao().queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Unlike fillComment, also copies subject CID, master name, user name and the new-add flag; a
     * feed without comments gives an empty list.
     */
    @Override
    public List<TimelineComment> selectTimelineCommentList(long feedId) {
        List<TimelineComment> timelineCommentList = new ArrayList<>();

        List<TLComment> tlCommentList = WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder()
                .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLCommentDao.Properties.FeedId.eq(feedId))
                .build().list();

        for (TLComment tlComment : tlCommentList) {
            TimelineComment comment = new TimelineComment();
            comment.setCommentId(tlComment.getCommentId());
            comment.setUserId(tlComment.getUserId());
            comment.setTime(tlComment.getCommentTime());
            comment.setText(tlComment.getContent());
            comment.setSubjectCid(tlComment.getSubjectCid());
            comment.setMasterName(tlComment.getMasterName());
            comment.setUserName(tlComment.getUserName());
            comment.setNewAdd(tlComment.getNewAdd());

            timelineCommentList.add(comment);
        }

        return timelineCommentList;
    }

    /**
     * 根据后台返回顺序,插入(更新)所有评论
     *
     * @param clearTable 为true时先清空评论表并将新评论数置0
     */
    @Override
    public void updateComments(List<FeedWithComments> feedWithCommentsList, boolean clearTable) throws Exception {

        // A null or empty list returns at once, so clearTable then has no effect either.
        if (feedWithCommentsList != null && feedWithCommentsList.size() > 0) {

            // Clearing first sets newCommentCount to 0 inside the stored head info JSON and saves
            // the basic row; this step is skipped when no head info is stored.
            if (clearTable) {
                TimeLineInfo timeLineInfo = this.fillTimelineInfo();
                if (timeLineInfo == null) {
                    timeLineInfo = new TimeLineInfo();
                    timeLineInfo.setId((UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF));
                }
                String timelineHeadInfo = timeLineInfo.getHeadInfo();
                if (timelineHeadInfo != null) {
                    TimelineGetInfoReceiveV5 timelineGetInfoReceiveV5 = new GsonBuilder().create().fromJson(timelineHeadInfo, TimelineGetInfoReceiveV5.class);
                    timelineGetInfoReceiveV5.setNewCommentCount(0);
                    timeLineInfo.setHeadInfo(JsonSerializer.serializeApiReceiveBean(timelineGetInfoReceiveV5));

                    this.replaceBasic(timeLineInfo);
                }

                // Then deletes the comments of every feed in the space, not only the feeds named
                // in the list.
                WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder()
                            .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

            }

            // Comments are written in the order received, one insertOrReplace each; feed comment
            // counts are not touched here.
            for (FeedWithComments feedWithComments : feedWithCommentsList) {
                long feedId = feedWithComments.getFeedId();

                List<TimelineComment> timelineCommentList = feedWithComments.getComments();
                if (timelineCommentList != null) {
                    for (TimelineComment comment : timelineCommentList) {
                        replaceComment(feedId, comment);
                    }
                }
            }

        }
    }

    /**
     * Replaces one feed's comment set. It deletes all stored comments, inserts the new ones and
     * sets the count to the list size: three comments give 3, and a null or empty list gives 0.
     */
    public void updateTimelineComment(long feedId, List<TimelineComment> comments) {

        WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder()
                    .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                            TLCommentDao.Properties.FeedId.eq(feedId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

        if (comments != null && comments.size() > 0) {
            for (TimelineComment comment : comments) {
                replaceComment(feedId, comment);
            }

            // update commment count
            updateFeedCommentCount(feedId, comments.size());
        } else {
            updateFeedCommentCount(feedId, 0);
        }
    }

    /**
     * Stores the comment and raises the feed's count by one, whether the comment row was new or
     * replaced an existing row.
     */
    @Override
    public void addTimelineComment(long feedId, TimelineComment comment) {
        replaceComment(feedId, comment);
        increaseCommentCount(feedId);
    }

    /**
     * Reads the feed, adds one and writes it back; does nothing when the feed ID has no row in the
     * current space.
     */
    private void increaseCommentCount(long feedId) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.FeedId.eq(feedId))
                .build().unique();
        if (tlFeed != null) {
            tlFeed.setCommentCount(tlFeed.getCommentCount() + 1);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * Subtracts one from the stored count with no lower bound; a missing feed row is left alone.
     */
    private void reduceCommentCount(long feedId) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.FeedId.eq(feedId))
                .build().unique();
        if (tlFeed != null) {
            tlFeed.setCommentCount(tlFeed.getCommentCount() - 1);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * The delete matches comment ID within the space and ignores feedId. feedId is then used only
     * to lower that feed's count by one, even when no comment row was deleted.
     */
    @Override
    public void deleteTimelineComment(long feedId, long commentId) {

        TLCommentDao tlCommentDao = WeloveDaoContext.get().getDaoSession().getTLCommentDao();
        tlCommentDao.queryBuilder()
                .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLCommentDao.Properties.CommentId.eq(commentId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        reduceCommentCount(feedId);
    }

    /**
     * Inserts the feed and a task for uploading it.
     * <p/>
     * Need calling in transaction.
     */
    @Override
    public FeedTask insertFeedItemAndTask(TimelineFeed timelineFeed) {
        FeedTask feedTask = new FeedTask();

        // Step 1. Insert TimelineFeed.
        List<TimelineFeed> feedList = new ArrayList<>(1);
        feedList.add(timelineFeed);

        // The info's ID is forced to the masked space ID, so the basic row written in step 1 is
        // keyed by it.
        TimeLineInfo timeLineInfo = selectTimeLineInfoOnly4Transaction();
        // Replaces the feed row and sets the basic row's newest time to this feed's time.
        insertFeedsOnly4Transaction(feedList, timeLineInfo);

        // Step 2. Insert task item for uploading feed.
        feedTask.setClientId(timelineFeed.getClientId());
        // Status 1 is the value getFeedTaskList selects, so the new task appears in the next
        // listing; its local ID keeps FeedTask's default.
        feedTask.setStatus(1);
        feedTask.setRetryCount(0);
        insertFeedTaskListOnly4Transaction(feedTask);

        return feedTask;
    }

    /**
     * A new Task for a post which is failed for resend.
     */
    @Override
    public FeedTask createResendTaskForTimelineFeed(TimelineFeed timelineFeed) {
        // Puts the feed's post status back to 1 before queuing. When no feed row has this client
        // ID the update is skipped, but the task is still inserted.
        updatePostStateOnly4Transaction(timelineFeed.getClientId(), 1);

        FeedTask feedTask = new FeedTask();
        feedTask.setClientId(timelineFeed.getClientId());
        feedTask.setStatus(1);
        feedTask.setRetryCount(0);
        // This local ID is stored as the queue row's task ID.
        feedTask.setLocalId(0L);
        insertFeedTaskListOnly4Transaction(feedTask);

        return feedTask;
    }

    /**
     * Insert or update one task for uploading timeline feed item.
     *
     * @param feedTask The item to be processed.
     */
    @Override
    public void insertFeedTaskListOnly4Transaction(FeedTask feedTask) {

        if (feedTask == null) {
            return;
        }

        long targetSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        // Logs remotely and stores nothing when there is no positive space ID, so the caller still
        // gets back its task object with no row behind it.
        if (targetSpaceId <= 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.insertFeedTaskListOnly4Transaction for userId: "
                            + UserSpaceData.getInstance().getCurUserId(),
                    true, true);
            return;
        }
        TLUploadFeedQueueDao tlUploadFeedQueueDao = WeloveDaoContext.get().getDaoSession().getTLUploadFeedQueueDao();
        // Looks up an existing queue row by client ID across all spaces. Reusing that row keeps
        // its key for insertOrReplace; unique() throws if several rows share the CID.
        TLUploadFeedQueue tlUploadFeedQueue = tlUploadFeedQueueDao.queryBuilder()
                .where(TLUploadFeedQueueDao.Properties.Cid.eq(feedTask.getClientId())).unique();
        if (tlUploadFeedQueue == null) {
            tlUploadFeedQueue = new TLUploadFeedQueue();
        }

        // Set the cid, falling back to the default one when the task has none.
        String insCid = getInsCid(feedTask.getClientId());

        // The stored CID falls back to DEFAULT_CID, although the lookup above used the raw,
        // possibly null, client ID.
        tlUploadFeedQueue.setCid(insCid);
        // Set upload task's status.
        tlUploadFeedQueue.setTaskStatus(feedTask.getStatus());
        // Set upload task's retry times.
        tlUploadFeedQueue.setRetryTimes(feedTask.getRetryCount());
        // Set spaceId.
        tlUploadFeedQueue.setLoveSpaceId(targetSpaceId);
        // The task ID comes from the FeedTask's local ID, while getFeedTask later fills the local
        // ID from the row ID instead.
        tlUploadFeedQueue.setTaskId(feedTask.getLocalId());

        tlUploadFeedQueueDao.insertOrReplace(tlUploadFeedQueue);

    }

    /**
     * Get all uploading tasks of timeline feed.
     *
     * @return Get all uploading tasks.
     */
    @Override
    public List<FeedTask> getFeedTaskList() {
        // Returns only status 1 rows of the current space, in unspecified order; tasks finished by
        // success or failure have had their rows deleted already.
        List<FeedTask> feedTaskList = new ArrayList<>();

        List<TLUploadFeedQueue> tlUploadFeedQueueList = WeloveDaoContext.get().getDaoSession().getTLUploadFeedQueueDao().queryBuilder()
                .where(TLUploadFeedQueueDao.Properties.TaskStatus.eq(1),
                        TLUploadFeedQueueDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()))
                .build().list();

        for (TLUploadFeedQueue tlUploadFeedQueue : tlUploadFeedQueueList) {
            feedTaskList.add(getFeedTask(tlUploadFeedQueue));
        }

        return feedTaskList;
    }

    /**
     * The local ID comes from the queue row ID; a null row gives null.
     */
    private FeedTask getFeedTask(TLUploadFeedQueue tlUploadFeedQueue) {
        if (tlUploadFeedQueue == null) {
            return null;
        }

        FeedTask feedTask = new FeedTask();
        feedTask.setLocalId(tlUploadFeedQueue.getRowId());
        feedTask.setClientId(tlUploadFeedQueue.getCid());
        feedTask.setStatus(tlUploadFeedQueue.getTaskStatus());
        feedTask.setRetryCount(tlUploadFeedQueue.getRetryTimes());

        return feedTask;
    }

    /**
     * Update one retry times of uploading task.
     *
     * @param clientId   The CID of task item.
     * @param retryTimes New retry times to be updated.
     * @return True unless clientId is null.
     */
    @Override
    public boolean updateRetryTimesForFeedTask(String clientId, int retryTimes) {
        // Returns false only for a null client ID. A non-null one returns true even when no queue
        // row matched and nothing changed.
        if (clientId == null) {
            return false;
        }

        TLUploadFeedQueueDao tlUploadFeedQueueDao = WeloveDaoContext.get().getDaoSession().getTLUploadFeedQueueDao();
        TLUploadFeedQueue tlUploadFeedQueue = tlUploadFeedQueueDao.queryBuilder()
                .where(TLUploadFeedQueueDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLUploadFeedQueueDao.Properties.Cid.eq(clientId))
                .unique();
        if (tlUploadFeedQueue != null) {
            tlUploadFeedQueue.setRetryTimes(retryTimes);
            tlUploadFeedQueueDao.update(tlUploadFeedQueue);
        }

        return true;
    }

    /**
     * Saves the photo list of a feed.
     *
     * @param clientId        The client ID of target feed.
     * @param photoUrlUidList The photos to store.
     * @return True for OK.
     */
    @Override
    public boolean updatePhotoListForTimelineFeed(String clientId, List<TimelinePhoto> photoUrlUidList) {

        // Returns false for a null client ID or photo list; otherwise true, even when no feed row
        // has this client ID.
        if (clientId == null || photoUrlUidList == null) {
            return false;
        }
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId)).unique();
        if (tlFeed != null) {
            FeedPhotos feedPhotos = new FeedPhotos();
            feedPhotos.setPhotos(photoUrlUidList);

            // Stores FeedPhotos.toString(), which the read methods later parse with Gson as
            // FeedPhotos.
            tlFeed.setImageList(feedPhotos.toString());
            tlFeedDao.update(tlFeed);
        }

        return true;
    }

    @Override
    public boolean updateVideoForTimelineFeed(String clientId, TimelineFeed feed) {

        // Returns true only when the feed row exists and the model carries a video; a null video
        // leaves the stored one unchanged.
        if (clientId == null || feed == null) {
            return false;
        }

        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId)).unique();
        if (tlFeed != null) {
            VideoBean bean = feed.getVideo();
            if (bean != null) {
                tlFeed.setVideo(bean.toString());
                tlFeedDao.update(tlFeed);
                return true;
            }
        }

        return false;
    }

    /**
     * First gives the feed its server ID, server time and post status 3, then removes its queue
     * row. A null task or client ID returns false without writing anything.
     */
    @Override
    public boolean deleteFeedTaskWithSuccess(FeedTask task, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList) {
        if (task == null || task.getClientId() == null) {
            return false;
        }

        String clientId = task.getClientId();
        updateSuccessOnly4Transaction(clientId, serverFeedId, serverTime, photoUrlUidList);
        deleteFeedTaskOnly4Transaction(clientId);

        return true;
    }

    /**
     * Same as the overload above, but a non-empty video string also replaces the stored video.
     */
    @Override
    public boolean deleteFeedTaskWithSuccess(FeedTask task, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList, String video) {
        if (task == null || task.getClientId() == null) {
            return false;
        }

        String clientId = task.getClientId();
        updateSuccessOnly4Transaction(clientId, serverFeedId, serverTime, photoUrlUidList, video);
        deleteFeedTaskOnly4Transaction(clientId);

        return true;
    }

    /**
     * Sets post status 4 and drops the queue row, so getFeedTaskList no longer returns it. The
     * feed row stays, so createResendTaskForTimelineFeed can queue it again.
     */
    @Override
    public boolean deleteFeedTaskWithFailure(FeedTask task) {
        if (task == null || task.getClientId() == null) {
            return false;
        }

        String clientId = task.getClientId();
        updatePostStateOnly4Transaction(clientId, 4);
        deleteFeedTaskOnly4Transaction(clientId);

        return true;
    }

    /**
     * Deletes the queue rows with this client ID in the current space.
     */
    private void deleteFeedTaskOnly4Transaction(String clientId) {
        TLUploadFeedQueueDao tlUploadFeedQueueDao = WeloveDaoContext.get().getDaoSession().getTLUploadFeedQueueDao();
        tlUploadFeedQueueDao.queryBuilder()
                .where(TLUploadFeedQueueDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLUploadFeedQueueDao.Properties.Cid.eq(clientId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * A null photo list keeps the stored image list. The feed ID switches to the server's value
     * and tlTime to the server time, so the newest-first listing sorts the feed by server time
     * from then on.
     */
    private void updateSuccessOnly4Transaction(String clientId, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId)).unique();
        if (tlFeed != null) {
            if (photoUrlUidList != null) {
                FeedPhotos feedPhotos = new FeedPhotos();
                feedPhotos.setPhotos(photoUrlUidList);

                tlFeed.setImageList(feedPhotos.toString());
            }
            tlFeed.setFeedId(serverFeedId);
            tlFeed.setTlTime(serverTime);
            tlFeed.setPostStatus(3);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * Like the overload above; in addition a non-empty video string replaces the stored video, and
     * a null or empty one keeps it.
     */
    private void updateSuccessOnly4Transaction(String clientId, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList,
                                               String video) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId)).unique();
        if (tlFeed != null) {
            if (photoUrlUidList != null) {
                FeedPhotos feedPhotos = new FeedPhotos();
                feedPhotos.setPhotos(photoUrlUidList);
                tlFeed.setImageList(feedPhotos.toString());
            }

            if (!TextUtils.isEmpty(video)) {
                tlFeed.setVideo(video);
            }
            tlFeed.setFeedId(serverFeedId);
            tlFeed.setTlTime(serverTime);
            tlFeed.setPostStatus(3);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * Sets one feed's post status by client ID; does nothing when no feed matches.
     */
    private void updatePostStateOnly4Transaction(String clientId, int postState) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.ClientId.eq(clientId)).unique();
        if (tlFeed != null) {
            tlFeed.setPostStatus(postState);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * Builds a fresh row instead of loading the stored one, so insertOrReplace overwrites every
     * column. The row ID is the info's ID, which fillTimelineInfo sets to the stored row ID or the
     * masked space ID.
     */
    private void replaceBasic(TimeLineInfo basic) {
        long targetSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (targetSpaceId <= 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceBasic for userId: " + UserSpaceData.getInstance().getCurUserId(),
                    true,
                    true);
            return;
        }

        TLBasicDao tlBasicDao = WeloveDaoContext.get().getDaoSession().getTLBasicDao();

        TLBasic tlBasic = new TLBasic();
        tlBasic.setRowId(basic.getId());
        tlBasic.setFeedNewestTime(basic.getFeedNewestTime());
        tlBasic.setFeedOldestTime(basic.getFeedOldestTime());
        tlBasic.setHeadInfo(basic.getHeadInfo());
        tlBasic.setLoveSpaceId(targetSpaceId);

        tlBasicDao.insertOrReplace(tlBasic);
    }

    private void replaceFeed(TimelineFeed timelineFeed) {
        long targetSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (targetSpaceId == 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceFeed for userId: " + UserSpaceData.getInstance().getCurUserId(), true,
                    true);
            return;
        }

        TimelinePlace place = timelineFeed.getPlace();

        // Photos are always wrapped, so even a feed without photos gets a FeedPhotos string in its
        // image list.
        FeedPhotos feedPhotos = new FeedPhotos();
        feedPhotos.setPhotos(timelineFeed.getPhotos());
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed feed = new TLFeed();

        feed.setFeedId(timelineFeed.getFeedId());

        // 当后台返回Ext字段时,则使用Ext字段中的CID字段,若没有则使用FeedId作为CID;
        feed.setClientId(getClientId(timelineFeed.getExtension(), timelineFeed.getFeedId()));

        feed.setUserId(timelineFeed.getUserId());
        feed.setContent(timelineFeed.getText());
        feed.setImageList(feedPhotos.toString());
        // The row is built new and insertOrReplace writes every column. A model without video or
        // place therefore clears those stored columns, and the extra state set by
        // updateDownloadState goes back to the new row's default.
        if (timelineFeed.getVideo() != null) {
            feed.setVideo(timelineFeed.getVideo().toString());
        }
        // Time text becomes epoch milliseconds; see getTime for the fallback.
        feed.setTlTime(getTime(timelineFeed));
        if (place != null) {
            feed.setPlace(JsonSerializer.serializeApiReceiveBean(place));
        }
        feed.setFeedType(timelineFeed.getFeedType());
        feed.setPostStatus(timelineFeed.getPostStatus());
        feed.setCommentCount(timelineFeed.getCommentCount());
        feed.setLovespaceId(targetSpaceId);

        tlFeedDao.insertOrReplace(feed);
    }

    /**
     * Parses the model's time text in the server time zone. A null time, or a null result from
     * parsing, gives 0, which sorts the feed last in the newest-first listing.
     */
    private long getTime(TimelineFeed timelineFeed) {
        if (timelineFeed.getTime() != null) {
            Date date = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            if (date != null) {
                return date.getTime();
            }
        }

        return 0L;
    }

    /**
     * Rejects a non-positive space ID like replaceBasic does; the row's feed ID comes from the
     * argument, not from the comment model.
     */
    private void replaceComment(long feedId, TimelineComment comment) {
        long targetSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        if (targetSpaceId <= 0) {
            RemoteLog.traceCritical("love space ID = 0 when TimeLineDao.replaceComment for userId: " + UserSpaceData.getInstance().getCurUserId(),
                    true,
                    true);
            return;
        }

        TLCommentDao tlCommentDao = WeloveDaoContext.get().getDaoSession().getTLCommentDao();

        TLComment tlComment = new TLComment();
        tlComment.setCommentId(comment.getCommentId());
        tlComment.setFeedId(feedId);
        tlComment.setUserId(comment.getUserId());
        tlComment.setContent(comment.getText());
        tlComment.setCommentTime(comment.getTime());
        tlComment.setLoveSpaceId(targetSpaceId);
        tlComment.setSubjectCid(comment.getSubjectCid());
        tlComment.setMasterName(comment.getMasterName());
        tlComment.setUserName(comment.getUserName());
        tlComment.setNewAdd(comment.getNewAdd());

        // Writes the comment row; feed comment counts are the caller's job.
        tlCommentDao.insertOrReplace(tlComment);
    }

    /**
     * Deletes the feed row first, then its comments, both matched by server feed ID in the current
     * space.
     */
    private void doDeleteFeedWithComments(long feedId) {
        WeloveDaoContext.get().getDaoSession().getTLFeedDao().queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.FeedId.eq(feedId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        WeloveDaoContext.get().getDaoSession().getTLCommentDao().queryBuilder()
                    .where(TLCommentDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                            TLCommentDao.Properties.FeedId.eq(feedId))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();

    }

    /**
     * Overwrites the count with the given value; does nothing when the feed is missing.
     */
    private void updateFeedCommentCount(long feedId, int commentCount) {
        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()), TLFeedDao.Properties.FeedId.eq(feedId))
                .build().unique();
        if (tlFeed != null) {
            tlFeed.setCommentCount(commentCount);
            tlFeedDao.update(tlFeed);
        }
    }

    /**
     * Never returns null. Only the first basic row found for the space is used, and a missing row
     * gives an info with no times or head info.
     */
    private TimeLineInfo fillTimelineInfo() {

        List<TLBasic> list = WeloveDaoContext.get().getDaoSession().getTLBasicDao().queryBuilder()
                .where(TLBasicDao.Properties.LoveSpaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()))
                .build().list();
        TimeLineInfo timeLineInfo = new TimeLineInfo();
        // Returns an info object carrying the masked space ID when the space has no basic row.
        if (list == null || list.isEmpty()) {
            // For example, space ID 4294967301 (0x100000005) masked with 0x7FFFFFFF gives 5, and
            // 12345 stays 12345.
            timeLineInfo.setId((UserSpaceData.getInstance().getLoveSpaceId() & 0x7FFFFFFF));
            return timeLineInfo;
        }

        TLBasic tlBasic = list.get(0);
        if (tlBasic != null) {
            timeLineInfo.setId(tlBasic.getRowId());
            timeLineInfo.setFeedNewestTime(tlBasic.getFeedNewestTime());
            timeLineInfo.setFeedOldestTime(tlBasic.getFeedOldestTime());
            timeLineInfo.setHeadInfo(tlBasic.getHeadInfo());
        }

        return timeLineInfo;
    }

    /**
     * Copies only comment ID, user, time and text; the other stored columns are not read back
     * here.
     */
    private TimelineComment fillComment(TLComment tlComment) {

        TimelineComment comment = new TimelineComment();
        comment.setCommentId(tlComment.getCommentId());
        comment.setUserId(tlComment.getUserId());
        comment.setTime(tlComment.getCommentTime());
        comment.setText(tlComment.getContent());

        return comment;
    }

    /**
     * Formats with DateUtil format 5 in the server time zone; a stored 0 becomes the text for the
     * epoch instant in that zone.
     */
    private static String longTime2StringTime(long milliseconds) {
        return DateUtil.formatTime(new Date(milliseconds), 5, TimeZoneUtil.getServerTimeZone());
    }

    /**
     * @param defaultIdAsCid 默认id，如果请求ext为空，就把领值记录id当cid。
     */
    public static String getClientId(String extStr, long defaultIdAsCid) {
        // When ext text is present its CID is used; otherwise the given ID as decimal text, so a
        // null ext with ID 123 gives "123".
        return extStr != null ? Extension.fromString(extStr).getCid() : String.valueOf(defaultIdAsCid);
    }

    /**
     * Sets the extra state column of one feed found by server feed ID and does nothing when none
     * matches. The next replaceFeed of that feed writes a new row and drops the value.
     */
    public void updateDownloadState(long feedId, int state) {

        TLFeedDao tlFeedDao = WeloveDaoContext.get().getDaoSession().getTLFeedDao();
        TLFeed tlFeed = tlFeedDao.queryBuilder()
                .where(TLFeedDao.Properties.LovespaceId.eq(UserSpaceData.getInstance().getLoveSpaceId()),
                        TLFeedDao.Properties.FeedId.eq(feedId))
                .build().unique();
        if (tlFeed != null) {
            tlFeed.setExtraState(state);
            tlFeedDao.update(tlFeed);
        }
    }

    // Returns the given cid, or the default one when it is null.
    private String getInsCid(String cid) {

        String insCid;
        // Returns the given CID as is, with DEFAULT_CID substituted for null.
        if (cid == null) {
            insCid = DEFAULT_CID;
        } else {
            insCid = cid;
        }

        return insCid;
    }
}
