/*
 * Holds the timeline's feed rows in display order, plus an index from clientId to row, and keeps
 * the two in step as rows are added, moved, removed and deduplicated. New batches come in through
 * addFeedItems, which appends, or addFeedItemsToHead, which inserts. Both skip rows whose clientId
 * is already indexed, and both decide which rows show a date by comparing neighbouring create
 * times with isIntervalDay. setSendState and setSendStateSuccess look a row up by clientId and
 * move it; setSendStateSuccess also fills in server data read through TimeLineDao. The nested
 * FeedItem classes carry each row's data and the display fields the list reads.
 */
package com.talvotro.welove.timeline;

import android.content.Context;
import android.util.Log;

import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.tools.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimelineFeedListData {

    private static final String LOG_TAG = "TimelineFeedListData";

    /**
     * Rows in display order. It can hold several rows with the same feedId until
     * remveDuplicatedItem runs, and it can hold rows that have no clientId.
     */
    private List<FeedItem> feedItemList;
    /**
     * Index from clientId to row. A row is put here only if it has a non-null clientId and passed
     * the duplicate check, and each removal path in this class drops its entry. Rows changed
     * through getFeedItemList or setFeedItem bypass the index.
     */
    private Map<String, FeedItem> clientIdMap;

    private Context context;

    public TimelineFeedListData(Context context) {
        this.feedItemList = new ArrayList<>();
        this.clientIdMap = new HashMap<>();
        this.context = context;
    }

    public int getFeedItemCount() {
        return feedItemList.size();
    }

    /**
     * Linear scan that returns the first row with this feedId, skipping null entries, or null when
     * none match. Java picks this overload only for a long argument; an int goes to
     * getFeedItem(int).
     */
    public FeedItem getFeedItem(long feedId) {
        if (feedItemList == null) {
            return null;
        }
        for (FeedItem feedItem : feedItemList) {
            if (feedItem == null) {
                continue;
            }
            if (feedItem.getFeedId() == feedId) {
                return feedItem;
            }
        }
        return null;
    }

    /**
     * Returns the live list itself, so a caller's changes reach this object without updating
     * clientIdMap.
     */
    public List<FeedItem> getFeedItemList() {
        return feedItemList;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public FeedItem getFeedItem(int position) {
        return feedItemList.get(position);
    }

    /**
     * Replaces the row without touching clientIdMap. The old row's clientId stays indexed and the
     * new row's clientId is not added.
     */
    public void setFeedItem(int position, FeedItem feedItem) {
        feedItemList.set(position, feedItem);
    }

    /**
     * A null clientId returns false without a lookup, since rows without a clientId are never
     * indexed.
     */
    public boolean hasFeedItem(String clientId) {
        if (clientId == null) {
            return false;
        }
        return clientIdMap.containsKey(clientId);
    }

    /**
     *
     * @param position indicate which index need to remove
     */
    public void removeFeedItem(int position) {
        // The row is read before removal so its clientId can be dropped from the index;
        // remove(int) then shifts every later row down by one. Java routes an int argument here,
        // so a caller holding a feedId must pass a long to reach the other overload.
        FeedItem feedItem = getFeedItem(position);
        if (feedItem != null) {
            clientIdMap.remove(feedItem.getClientId());
        }
        feedItemList.remove(position);
    }

    /**
     * @param feedId feed id need to remove
     */
    public void removeFeedItem(long feedId) {
        if (feedItemList == null) {
            return;
        }
        // Removes every row with this feedId, not just the first. It goes through the iterator so
        // the list can shrink mid-loop without a ConcurrentModificationException, and each removed
        // row's clientId leaves the index.
        Iterator<FeedItem> iterator = feedItemList.iterator();
        while (iterator.hasNext()) {
            FeedItem feedItem = iterator.next();
            if (feedItem == null) {
                continue;
            }
            if (feedItem.getFeedId() == feedId) {
                iterator.remove();
                clientIdMap.remove(feedItem.getClientId());
            }
        }
    }

    /**
     * remove the duplicated feed data in feed list
     */
    public void remveDuplicatedItem() {
        // Keyed by the feedId's string form. LinkedHashMap keeps insertion order, so the first
        // occurrence of each feedId survives in its original place. For feedIds 5, 7, 5 the list
        // becomes 5, 7, and the second 5's clientId is dropped from the index.
        LinkedHashMap<String, FeedItem> map = new LinkedHashMap<>();
        for (FeedItem feedItem: feedItemList) {
            if (!map.containsKey(String.valueOf(feedItem.getFeedId()))) {
                map.put(String.valueOf(feedItem.getFeedId()), feedItem);
            } else {
                clientIdMap.remove(feedItem.getClientId());
            }
        }
        // Refills the same list object, so references obtained from getFeedItemList see the
        // deduplicated rows.
        feedItemList.clear();
        feedItemList.addAll(map.values());
    }

    /**
     * update feed comment count
     *
     * @param feedId feed id need to update
     * @param commentCount feed comment count
     */
    public void updateFeedCommentCount(long feedId, int commentCount) {
        if (feedItemList == null) {
            return;
        }
        // Stops at the first row with this feedId; setCommentCount stores 0 for any count of zero
        // or below.
        for (FeedItem feedItem : feedItemList) {
            if (feedItem.getFeedId() == feedId) {
                feedItem.setCommentCount(commentCount);
                break;
            }
        }
    }

    public FeedItem getFeedItemByClientId(String clientId) {
        return clientIdMap.get(clientId);
    }

    /**
     * Inserts the new rows at firstVisibleItemPosition, which must lie in 0..size or addAll
     * throws, and returns how many were inserted. The batch is walked from last to first and
     * collected in that order, so input A, B, C is inserted as C, B, A. A row whose clientId is
     * already indexed is skipped; a row without a clientId is always inserted.
     */
    public int addFeedItemsToHead(List<FeedItem> feedItems, int firstVisibleItemPosition) {
        List<FeedItem> tempFeedItemList = new ArrayList<>(feedItems.size());
        Date lastCreateTime;
        for (int i = feedItems.size() - 1; i >= 0; i--) {
            FeedItem feedItem = feedItems.get(i);
            lastCreateTime = null;
            if (i < feedItems.size() - 1) {
                // The walk runs backwards, so the neighbour compared against is the input item
                // after this one, which is the one handled on the previous pass. The last input
                // item has no neighbour.
                lastCreateTime = feedItems.get(i + 1).getCreateTime();
            }
            String clientId = feedItem.getClientId();
            if (clientId == null) {
                //no client id, so duplication can not be judged
                tempFeedItemList.add(feedItem);
                // A status-3 row shows its date when isIntervalDay reports its create time differs
                // from that neighbour's.
                if (feedItem.getSendStatus() == 3 && lastCreateTime != null
                        && feedItem.getCreateTime() != null) {
                    if (isIntervalDay(feedItem.getCreateTime(), lastCreateTime)) {
                        feedItem.setShowDate(true);
                    }
                }
            } else {
                if (!clientIdMap.containsKey(clientId)) {
                    clientIdMap.put(clientId, feedItem);
                    tempFeedItemList.add(feedItem);
                    if (feedItem.getSendStatus() == 3 && lastCreateTime != null
                            && feedItem.getCreateTime() != null) {
                        if (isIntervalDay(feedItem.getCreateTime(), lastCreateTime)) {
                            feedItem.setShowDate(true);
                        }
                    }
                }
            }
            // The last input row with status 3 always shows its date, even when it was skipped as
            // a duplicate and not inserted.
            if (feedItem.getSendStatus() == 3 && i == feedItems.size() - 1) {
                feedItem.setShowDate(true);
            }
            // Runs once, on the final pass. feedItemList.get(0) is still the head before
            // insertion, and it is the row at firstVisibleItemPosition only when that position is
            // 0.
            if (i == 0) {
                //the former first item hides its date when it is on the same day as the new first item
                if (feedItemList.size() > 0 && feedItemList.get(0).getCreateTime() != null && feedItem.getCreateTime() != null) {
                    if (!isIntervalDay(feedItemList.get(0).getCreateTime(), feedItem.getCreateTime())) {
                        feedItemList.get(0).setShowDate(false);
                    }
                }
            }
        }
        // When every row was a duplicate, the list is left untouched and 0 is returned.
        if (tempFeedItemList.size() > 0) {
            feedItemList.addAll(firstVisibleItemPosition, tempFeedItemList);
        }
        return tempFeedItemList.size();
    }

    /**
     * Empties the list and the index together so they stay in step; the list object itself is
     * kept.
     */
    public void clear() {
        this.feedItemList.clear();
        this.clientIdMap.clear();
    }

    /**
     * Appends the batch in input order and returns how many rows were added. The first input row
     * with status 3 always shows its date. Each later status-3 row shows it when its day differs
     * from the previous input row's, which is the rule addFeedItemsToHead applies in reverse.
     */
    public int addFeedItems(List<FeedItem> feedItems) {
        int added = 0;
        Date lastCreateTime;
        for (int i=0;i<feedItems.size();i++) {
            FeedItem feedItem = feedItems.get(i);
            lastCreateTime = null;
            if (i > 0) {
                lastCreateTime = feedItems.get(i-1).getCreateTime();
            } else {
                if (feedItem.getSendStatus() == 3) {
                    feedItem.setShowDate(true);
                }
            }
            String clientId = feedItem.getClientId();
            if (clientId == null) {
                //no client id, so duplication can not be judged
                if (feedItem.getSendStatus() == 3 && lastCreateTime != null && feedItem.getCreateTime() != null) {
                    if (isIntervalDay(feedItem.getCreateTime(), lastCreateTime)) {
                        feedItem.setShowDate(true);
                    }
                }
                feedItemList.add(feedItem);
                added++;
                continue;
            }
            // The date flag is set before the duplicate check, so a row skipped below can still
            // have its showDate changed.
            if (feedItem.getSendStatus() == 3 && lastCreateTime != null && feedItem.getCreateTime() != null) {
                if (isIntervalDay(feedItem.getCreateTime(), lastCreateTime)) {
                    feedItem.setShowDate(true);
                }
            }

            // Only the first row for each clientId is kept, and its index entry is added together
            // with the row.
            if (clientIdMap.containsKey(clientId)) {
                continue;
            }
            clientIdMap.put(clientId, feedItem);
            feedItemList.add(feedItem);
            added++;
        }
        return added;
    }

    /**
     * Returns true only when the stored feed found by clientId has post status 3 and a row with
     * that clientId is indexed. That row is removed, given status 3 and the server's feedId,
     * createTime and remark, then reinserted. clientIdMap still points to the same object, so the
     * index needs no update.
     */
    public boolean setSendStateSuccess(String clientId, long feedId, Date createTime, String remark) {
        TimeLineDao timeLineDao = new TimeLineDao();
        TimelineFeed timelineFeed = timeLineDao.getTimelineFeed(clientId);
        //only go on when the stored feed is marked as sent
        if (timelineFeed == null || timelineFeed.getPostStatus() != 3) {
            return false;
        }

        FeedItem feedItem = getFeedItemByClientId(clientId);
        if (feedItem != null) {
            // When it has feed type 2 or 6 and no stored photos, the method returns before
            // changing it, and the item stays where it is.
            if ((feedItem.getFeedType() == 2 || feedItem.getFeedType() == 6)
                    && (timelineFeed.getPhotos() == null || timelineFeed.getPhotos().size() == 0)) {
                return false;
            }
            // The item is taken out before insertPosition is counted, so it does not count itself.
            feedItemList.remove(feedItem);
            feedItem.setSendStatus(3);
            feedItem.setFeedId(feedId);
            feedItem.setCreateTime(createTime);
            feedItem.setRemark(remark);

            // Counts the leading rows whose localState is not 0 and whose sendStatus is not 3,
            // stopping at the first row with either. For rows with localState/sendStatus of 1/1,
            // 1/2 and then 0/1, insertPosition is 2, so the row lands after the first two.
            int insertPosition = 0;
            for (FeedItem feedItemTemp : feedItemList) {
                if (feedItemTemp.getLocalState() == 0 || feedItemTemp.getSendStatus() == 3) {
                    break;
                }
                insertPosition = insertPosition + 1;
            }
            if (feedItem.getFeedType() == 2) {
                if (timelineFeed.getPhotos() == null || timelineFeed.getPhotos().size() == 0) {
                    return false;
                }
                // The cast requires every feed-type-2 row to be a PhotoFeedItem, or it throws
                // ClassCastException. Only the first stored photo's fields are copied, and
                // originalUrl keeps its old value.
                PhotoFeedItem photoFeedItem = (PhotoFeedItem) feedItem;
                TimelinePhoto timelinePhoto = timelineFeed.getPhotos().get(0);
                photoFeedItem.setPhotoId(timelinePhoto.getPhotoId());
                photoFeedItem.setWidth(timelinePhoto.getWidth());
                photoFeedItem.setHeight(timelinePhoto.getHeight());
                photoFeedItem.setHugeUrl(timelinePhoto.getHugeUrl());
                photoFeedItem.setLargeUrl(timelinePhoto.getLargeUrl());
                photoFeedItem.setMainUrl(timelinePhoto.getMainUrl());
                photoFeedItem.setTinyUrl(timelinePhoto.getTinyUrl());
                feedItemList.add(insertPosition, photoFeedItem);
            } else if (feedItem.getFeedType() == 6) {
                if (timelineFeed.getPhotos() == null || timelineFeed.getPhotos().size() == 0) {
                    return false;
                }
                // The cast requires every feed-type-6 row to be a PhotosFeedItem; the row takes
                // the whole list returned by getPhotos.
                PhotosFeedItem photosFeedItem = (PhotosFeedItem) feedItem;
                photosFeedItem.setPhotos(timelineFeed.getPhotos());
                feedItemList.add(insertPosition, photosFeedItem);
            } else {
                feedItemList.add(insertPosition, feedItem);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves the indexed row to index 0 with the new status, or returns false when the clientId is
     * not indexed. list.remove(Object) uses equals, which FeedItem does not override, so exactly
     * that object is removed.
     */
    public boolean setSendState(String clientId, int sendState) {
        FeedItem feedItem = getFeedItemByClientId(clientId);
        if (feedItem != null) {
            feedItemList.remove(feedItem);
            feedItem.setSendStatus(sendState);
            feedItemList.add(0, feedItem);
            return true;
        }
        return false;
    }

    /**
     * Changes only the row's showDate flag; list order is untouched.
     */
    public boolean setIntervalDay(String clientId, boolean showIntervalDay) {
        FeedItem feedItem = getFeedItemByClientId(clientId);
        if (feedItem != null) {
            feedItem.setShowDate(showIntervalDay);
            return true;
        }
        return false;
    }

    /**
     * Returns true when any of the first three strings DateUtil.getDateStr gives for the two dates
     * differ, and false when all three match. Callers treat false as the same day and check
     * createTime for null before calling.
     */
    public static boolean isIntervalDay(Date date1, Date date2) {
        String[] dateStr1 = DateUtil.getDateStr(date1);
        String[] dateStr2 = DateUtil.getDateStr(date2);
        return !(dateStr1[0].equals(dateStr2[0]) && dateStr1[1].equals(dateStr2[1]) && dateStr1[2].equals(dateStr2[2]));
    }

    /**
     * Base row data. setSendStateSuccess relies on feed-type-2 rows being PhotoFeedItem and
     * feed-type-6 rows being PhotosFeedItem.
     */
    public static class FeedItem implements Serializable {
        private int sequence;
        private int feedType;
        private String clientId;
        private long feedId;
        private int localState;
        private int sendStatus;
        private Date createTime;
        private String remark;
        private int commentCount;
        private boolean flagged;
        private boolean highlighted;
        private TimelinePlace place;
        private boolean showDate;
        public int getSequence() {
            return sequence;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public int getFeedType() {
            return feedType;
        }

        public void setFeedType(int feedType) {
            this.feedType = feedType;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public int getLocalState() {
            return localState;
        }

        public void setLocalState(int localState) {
            this.localState = localState;
        }

        public int getSendStatus() {
            return sendStatus;
        }

        public void setSendStatus(int sendStatus) {
            this.sendStatus = sendStatus;
        }

        public Date getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Date createTime) {
            this.createTime = createTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public TimelinePlace getPlace() {
            return place;
        }

        public void setPlace(TimelinePlace place) {
            this.place = place;
        }

        public boolean isShowDate() {
            return showDate;
        }

        public void setShowDate(boolean showDate) {
            this.showDate = showDate;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public boolean isFlagged() {
            return flagged;
        }

        public void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            // Stores 0 for any count of zero or below: -2 and 0 both store 0, while 5 stores 5.
            if (commentCount <=0) {
                this.commentCount = 0;
            } else {
                this.commentCount = commentCount;
            }
        }

        // ---- Display state filled in by TimelineFeedItemGenerator and read by the feed list.

        /** Which row layout the list uses for this item. */
        private int layoutType;
        /** 1 when the current user wrote the feed, 0 for the partner. */
        private int userSelf;
        /** Sending state of a local feed (see TimelineFeed.getPostStatus). */
        private int postStatus;
        /** When the feed was posted. */
        private Date time;
        /** The time as shown on the row. */
        private String timeText;
        /** Whether a long text is shown in full. */
        private boolean expanded;
        /** The feed's text, for the photo and count rows (TextFeedItem keeps its own). */
        private String text;

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public int getUserSelf() {
            return userSelf;
        }

        public void setUserSelf(int userSelf) {
            this.userSelf = userSelf;
        }

        public int getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(int postStatus) {
            this.postStatus = postStatus;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getTimeText() {
            return timeText;
        }

        public void setTimeText(String timeText) {
            this.timeText = timeText;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class FeedItemExtra extends FeedItem implements Serializable{
        private String title;
        private String subtitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    /**
     * These accessors override FeedItem's, so setting or reading text on a TextFeedItem never
     * reaches the base class field.
     */
    public static class TextFeedItem extends FeedItem {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class TextCountFeedItem extends FeedItem {
        private String name;
        private int count;
        private int subType;

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class PhotoFeedItem extends FeedItem {
        private long photoId;
        private String tinyUrl;
        private String mainUrl;
        private String largeUrl;
        private String hugeUrl;
        private int width;
        private int height;
        private String originalUrl;

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public String getTinyUrl() {
            return tinyUrl;
        }

        public void setTinyUrl(String tinyUrl) {
            this.tinyUrl = tinyUrl;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public String getLargeUrl() {
            return largeUrl;
        }

        public void setLargeUrl(String largeUrl) {
            this.largeUrl = largeUrl;
        }

        /** The huge picture's url (the same as getHugeUrl). */
        public String getHugePhotoUrl() {
            return hugeUrl;
        }

        public String getHugeUrl() {
            return hugeUrl;
        }

        public void setHugeUrl(String hugeUrl) {
            this.hugeUrl = hugeUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

    }

    /**
     * setSendStateSuccess fills the photo list of this kind of row from the stored feed.
     */
    public static class PhotosFeedItem extends FeedItem {
        private String title;
        private List<TimelinePhoto> photos;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<TimelinePhoto> getPhotos() {
            return photos;
        }

        public void setPhotos(List<TimelinePhoto> photos) {
            this.photos = photos;
        }
    }

    /**
     * Returns true only for feed types 19, 20 and 22; any other value is logged as an error and
     * rejected.
     */
    public static boolean isValidFeed(int feedType) {
        switch (feedType) {
            case 19:
            case 20:
            case 22:
                return true;
            default:
                Log.e(LOG_TAG, "unrecgnize feedType is "+feedType);
                return false;
        }
    }

}
