/*
 * Declares the local timeline store: head info, feed pages, single feeds with their comments, and
 * feed upload tasks from creation through retries to success or failure. Feeds are addressed two
 * ways, by numeric feedId and by String clientId, so a caller must know which id a feed has at
 * that point. Several methods declare throws Exception, so callers must catch broadly.
 */
package com.talvotro.welove.timeline.data.interfaces;

import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.timeline.data.TimeLineInfo;
import com.talvotro.welove.timeline.feedqueue.FeedTask;

import java.util.List;

/**
 * local cache of the timeline: head info, feeds, comments and the feed upload queue
 *
 */
public interface ITimelineDao {

    TimeLineInfo selectTimeLineInfo();

    TimeLineInfo selectSecondTimeLineInfo();

    TimeLineInfo selectTimeLineInfoOnly4Transaction();

    void updateTimeLineInfo(TimeLineInfo timeLineInfo);

    FeedAllInfoReceive selectFeedWithComments(long feedId) throws Exception;

    void updateFeedWithComments(FeedAllInfoReceive feedWithComments);

    List<TimelineFeed> selectFeedList(int postStatus, int start, int limit) throws Exception;

    TimelineFeed getTimelineFeed(String clientId);

    /**
     * Takes a direction together with the items and the head info, so feeds and basics are written
     * by one call instead of two.
     */
    void replaceFeedsAndUpdateBasic(int direction, List<TimelineFeed> items, TimeLineInfo timeLineInfo);

    void insertFeedsOnly4Transaction(List<TimelineFeed> items, TimeLineInfo timeLineInfo);

    void deleteFeedWithComments(long feedId);

    void deleteFeedWithoutComments(String clientId);

    List<TimelineComment> selectTimelineCommentList(long feedId);

    void updateComments(List<FeedWithComments> feedWithCommentsList, boolean clearTable) throws Exception;

    void addTimelineComment(long feedId, TimelineComment comment);

    void deleteTimelineComment(long feedId, long commentId);

    /**
     * Returns the FeedTask made for the feed; deleteFeedTaskWithSuccess or
     * deleteFeedTaskWithFailure take that task back when the upload ends.
     */
    FeedTask insertFeedItemAndTask(TimelineFeed timelineFeed);

    FeedTask createResendTaskForTimelineFeed(TimelineFeed timelineFeed);

    void insertFeedTaskListOnly4Transaction(FeedTask feedTask);

    List<FeedTask> getFeedTaskList();

    /**
     * Keyed by the feed's clientId rather than by a FeedTask; the boolean result should be
     * checked.
     */
    boolean updateRetryTimesForFeedTask(String clientId, int retryTimes);

    boolean updatePhotoListForTimelineFeed(String clientId, List<TimelinePhoto> photoUrlUidList);

    boolean updateVideoForTimelineFeed(String clientId, TimelineFeed feed);

    boolean deleteFeedTaskWithSuccess(FeedTask task, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList);

    /**
     * Same as the overload above plus a video string; the other overload passes no video.
     */
    boolean deleteFeedTaskWithSuccess(FeedTask task, long serverFeedId, long serverTime, List<TimelinePhoto> photoUrlUidList, String video);

    boolean deleteFeedTaskWithFailure(FeedTask task);
}
