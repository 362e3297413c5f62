/*
 * Declares the timeline data calls the app makes for timeline info, feed pages, comments and cover
 * photos. Each call hands its typed result to a TimeLineDataFlushListener of the matching receive
 * type. Some calls also return a receive object of that type, and the rest return nothing and
 * report only through the listener.
 */
package com.talvotro.welove.timeline.data.interfaces;

import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;

/**
 * receive data from server
 *
 */
public interface ITimelineDataManager {

    TimelineGetInfoReceive getTimeLineInfo(TimeLineDataFlushListener<TimelineGetInfoReceive> listener);

    //get all feed info,include info and comments info
    FeedAllInfoReceive getFeedAllInfo(long serverId, TimeLineDataFlushListener<FeedAllInfoReceive> listener);

    /**
     * Pages through the feed list. timestampId is a boxed Integer, so callers can pass null where
     * the other paging arguments are plain ints.
     */
    TimelineFeedListReceive getTimelineFeedList(int size, int pageType, Integer timestampId, int status, TimeLineDataFlushListener<TimelineFeedListReceive> listener);

    /**
     * Gives no return value, so new comments arrive only through the listener.
     */
    void getFeedNewComments(TimeLineDataFlushListener<FeedCommentsReceive> listener);

    void getFeedEarlyComments(int size, int pageType, TimeLineDataFlushListener<FeedCommentsReceive> listener);

    /**
     * Returns the comments of the one feed given by feed_id, typed as a single FeedCommentReceive
     * rather than the list type used by the two calls above.
     */
    FeedCommentReceive getFeedCommentsByFeedId(long feed_id, TimeLineDataFlushListener<FeedCommentReceive> listener);

    void deleteTimeLineFeed(long serverId, TimeLineDataFlushListener<DeleteFeedReceive> listener);

    /**
     * Ties the uploaded cover image at path to a feed id and reports a TimelineUpdateCoverReceive.
     */
    void uploadCoverPhoto(String path, long feedId, TimeLineDataFlushListener<TimelineUpdateCoverReceive> listener);

    void deleteCoverPhoto(long albumId, TimeLineDataFlushListener<SimpleReceive> listener);

    void addFeedComment(long feedId, String content, TimeLineDataFlushListener<AddNewCommentReceive> listener);

    /**
     * Takes the feed id as well as the comment id.
     */
    void delFeedComment(long commentId, long feedId, TimeLineDataFlushListener<DeleteFeedCommentReceive> listener);
}
