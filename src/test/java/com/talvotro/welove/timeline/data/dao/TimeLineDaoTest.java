/*
 * Exercises TimeLineDao against a fresh SpaceSession per test. Feeds are written through
 * replaceFeedsAndUpdateBasic together with the current TimeLineInfo, then read back through the
 * select and get methods. Every test stores feeds first, so its reads depend on that write
 * updating both the feed rows and the newest and oldest time bounds. Comment add and delete, and
 * type-29 operation feeds, are judged by their effect on the stored feed's comment count and on
 * whether the feed is still present.
 */
package com.talvotro.welove.timeline.data.dao;

import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.data.TimeLineInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The timeline cache (TimeLineDao): pages newest first, keeps comment counts with the comments and
 * applies the server's type-29 operations on stored feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineDaoTest {

    /**
     * Opened in setUp and closed in tearDown, so each test starts from its own session.
     */
    private SpaceSession space;
    private TimeLineDao dao;

    @Before
    public void setUp() {
        space = new SpaceSession();
        dao = new TimeLineDao();
    }

    @After
    public void tearDown() {
        space.close();
    }

    /**
     * Builds an ordinary feed of type 19, not the operation type 29, whose text is "f" plus its
     * id, so feed 3 reads "f3".
     */
    private static TimelineFeed feed(long id, String time) {
        TimelineFeed feed = new TimelineFeed();
        feed.setFeedId(id);
        feed.setFeedType(19);
        feed.setText("f" + id);
        feed.setTime(time);
        return feed;
    }

    private void store(TimelineFeed... feeds) {
        // The current info is read first because replaceFeedsAndUpdateBasic takes it along with
        // the feeds. The first argument is 1 here and 2 in the operation test.
        TimeLineInfo info = dao.selectTimeLineInfo();
        dao.replaceFeedsAndUpdateBasic(1, Arrays.asList(feeds), info);
    }

    /**
     * Scans the first 50 stored feeds for the id. A missing feed fails the test instead of
     * returning 0, so a deleted feed cannot pass as one with no comments.
     */
    private int commentCount(long feedId) throws Exception {
        for (TimelineFeed feed : dao.selectFeedList(0, 0, 50)) {
            if (feed.getFeedId() == feedId) {
                return feed.getCommentCount();
            }
        }
        throw new AssertionError("feed " + feedId + " not stored");
    }

    @Test
    public void pagesRunNewestFirstAndTheBoundsFollowTheServerPage() throws Exception {
        // Stored newest first as 3, 2, 1. The call selectFeedList(0, 1, 2) returns feeds 2 and 1,
        // so the middle argument acts as a row offset of 1 and the last as a count of 2.
        store(feed(3, "2026-01-03 10:00:00"), feed(2, "2026-01-02 10:00:00"), feed(1, "2026-01-01 10:00:00"));

        List<TimelineFeed> second = dao.selectFeedList(0, 1, 2);
        assertEquals(2, second.size());
        assertEquals(2, second.get(0).getFeedId());
        assertEquals(1, second.get(1).getFeedId());
        // Both bounds come from the stored times: the newest is feed 3's time and the oldest is
        // feed 1's.
        TimeLineInfo info = dao.selectTimeLineInfo();
        assertEquals("2026-01-03 10:00:00", info.getFeedNewestTime());
        assertEquals("2026-01-01 10:00:00", info.getFeedOldestTime());
    }

    @Test
    public void commentsKeepTheFeedsCount() throws Exception {
        store(feed(5, "2026-01-05 10:00:00"));
        TimelineComment comment = new TimelineComment();
        comment.setCommentId(51);
        comment.setText("好");
        comment.setTime("2026-01-05 11:00:00");

        // Adding one comment raises feed 5's count from 0 to 1, and deleting comment 51 brings it
        // back to 0. The comment list size matches the count each time.
        dao.addTimelineComment(5, comment);
        assertEquals(1, commentCount(5));
        assertEquals(1, dao.selectTimelineCommentList(5).size());
        dao.deleteTimelineComment(5, 51);
        assertEquals(0, commentCount(5));
        assertEquals(0, dao.selectTimelineCommentList(5).size());
    }

    @Test
    public void operationFeedsDeleteOrRecountTheirSubject() throws Exception {
        store(feed(7, "2026-01-07 10:00:00"), feed(6, "2026-01-06 10:00:00"));
        // Both operation feeds carry id 0 and type 29. Op 29 names feed 6 as its subject, and op
        // 30 sets feed 7's comment count to 4.
        TimelineFeed delete = feed(0, "2026-01-08 10:00:00");
        delete.setFeedType(29);
        delete.setOp(29);
        delete.setSubjectId(6);
        TimelineFeed recount = feed(0, "2026-01-08 11:00:00");
        recount.setFeedType(29);
        recount.setOp(30);
        recount.setSubjectId(7);
        recount.setCommentCount(4);

        // Applied in one batch, the two ops leave only feed 7, now with a count of 4. The size of
        // 1 also shows that neither op feed is kept as a row.
        dao.replaceFeedsAndUpdateBasic(2, Arrays.asList(recount, delete), dao.selectTimeLineInfo());
        List<TimelineFeed> left = dao.selectFeedList(0, 0, 50);
        assertEquals(1, left.size());
        assertEquals(7, left.get(0).getFeedId());
        assertEquals(4, left.get(0).getCommentCount());
    }

    @Test
    public void aFeedThatIsNotStoredReadsAsNothing() throws Exception {
        store(feed(8, "2026-01-08 10:00:00"));

        // A lookup by an unknown cid and a lookup of the unstored feed 9 both give null rather
        // than an empty feed.
        assertNull(dao.getTimelineFeed("no-such-cid"));
        assertNull(dao.selectFeedWithComments(9));
    }
}
