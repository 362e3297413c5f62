/*
 * Converts timeline feeds between the server-side TimelineFeed form and the TimelineFeedListData
 * item types the timeline list holds, in both directions. getFeedItem asks getLayoutType which
 * item subclass to build, copies the shared fields, then adds the fields specific to that
 * subclass. getUnknownFeedItem gives a bare item for feeds that have no supported layout.
 * getTextFeedItem, getSinglePhotoFeedItem and getMultiPhotoFeedItem build items for posts made on
 * this device, each with feed type 19, feed id 0, userSelf 1, the current device time and local
 * file paths as image URLs. The generateTimelineFeed overloads turn items back into TimelineFeed
 * objects and store the client id in a serialized Extension, which getClientId parses back; user
 * ids come from the shared UserSpaceData singleton.
 */
package com.talvotro.welove.timeline.data;

import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineFeedItemGenerator {
    private static final String LOG_TAG = "TimelineFeedItemG";

    /**
     * Returns null when getLayoutType gives anything other than 1, 2, 4 or 6, for example -1 for
     * an unlisted feed type; getUnknownFeedItem builds the bare layout -1 item for such feeds.
     */
    public static TimelineFeedListData.FeedItem getFeedItem(TimelineFeed timelineFeed) {
        TimelineFeedListData.FeedItem ret = null;

        // Null when the feed has no extension or the extension does not parse, and the item then
        // carries no client id.
        String cid = getClientId(timelineFeed);
        int feedType = timelineFeed.getFeedType();
        int postStatus = timelineFeed.getPostStatus();
        int isUserSelf = 0;
        // isUserSelf is an int flag, 1 when the author id equals the logged-in user's id and 0
        // otherwise; generateTimelineFeed reads it back to choose between the current user's id
        // and the peer's id.
        if (UserSpaceData.getInstance().getCurUser().getUserId() == timelineFeed.getUserId()) {
            isUserSelf = 1;
        }

        // The raw time string is parsed in the server zone, then formatted with style 2 in the
        // client zone, so timeText follows the device's zone while createTime holds the parsed
        // instant.
        Date time = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
        String timeText = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());

        int layoutType = getLayoutType(timelineFeed);
        int commentCount = timelineFeed.getCommentCount();
        long userId = timelineFeed.getUserId();
        UserSpaceData userSpaceData = UserSpaceData.getInstance();
        String faceUrl = (userId == userSpaceData.getCurUserId()
                ? userSpaceData.getCurUser()
                : userSpaceData.getPeerUser()).getHeadUrl();

        // Each case repeats the same shared setters (comment count, type, layout, ids, ownership,
        // status, time, place, time text) and differs only in the fields specific to its subclass.
        switch (layoutType) {
            case 1:
                TimelineFeedListData.TextFeedItem textFeedItem = new TimelineFeedListData.TextFeedItem();
                textFeedItem.setCommentCount(commentCount);
                textFeedItem.setFeedType(feedType);
                textFeedItem.setLayoutType(layoutType);
                textFeedItem.setClientId(cid);
                textFeedItem.setFeedId(timelineFeed.getFeedId());
                textFeedItem.setUserSelf(isUserSelf);
                textFeedItem.setSendStatus(postStatus);
                textFeedItem.setCreateTime(time);
                textFeedItem.setPlace(timelineFeed.getPlace());
                textFeedItem.setTimeText(timeText);
                textFeedItem.setText(timelineFeed.getText());
                textFeedItem.setExpanded(false);
                ret = textFeedItem;
                break;
            case 2:
                // Layout 2 reads only the first entry of the photo list; for feed type 19,
                // getLayoutType chooses 2 only when the list holds exactly one photo.
                TimelinePhoto photo = timelineFeed.getPhotos().get(0);
                TimelineFeedListData.PhotoFeedItem photoFeedItem = new TimelineFeedListData.PhotoFeedItem();
                photoFeedItem.setCommentCount(commentCount);
                photoFeedItem.setFeedType(feedType);
                photoFeedItem.setLayoutType(layoutType);
                photoFeedItem.setClientId(cid);
                photoFeedItem.setFeedId(timelineFeed.getFeedId());
                photoFeedItem.setUserSelf(isUserSelf);
                photoFeedItem.setSendStatus(postStatus);
                photoFeedItem.setCreateTime(time);
                photoFeedItem.setPlace(timelineFeed.getPlace());
                photoFeedItem.setTimeText(timeText);
                photoFeedItem.setText(timelineFeed.getText());
                photoFeedItem.setPhotoId(photo.getPhotoId());

                photoFeedItem.setWidth(photo.getWidth());
                photoFeedItem.setHeight(photo.getHeight());
                // All four server URL sizes are copied here, whereas locally built photo items get
                // only large, main and tiny, each set from the local path.
                photoFeedItem.setHugeUrl(photo.getHugeUrl());
                photoFeedItem.setLargeUrl(photo.getLargeUrl());
                photoFeedItem.setMainUrl(photo.getMainUrl());
                photoFeedItem.setTinyUrl(photo.getTinyUrl());

                photoFeedItem.setExpanded(false);
                ret = photoFeedItem;
                break;
            case 6:
                TimelineFeedListData.PhotosFeedItem photosFeedItem = new TimelineFeedListData.PhotosFeedItem();
                photosFeedItem.setCommentCount(commentCount);
                photosFeedItem.setFeedType(feedType);
                photosFeedItem.setLayoutType(layoutType);
                photosFeedItem.setClientId(cid);
                photosFeedItem.setFeedId(timelineFeed.getFeedId());
                photosFeedItem.setUserSelf(isUserSelf);
                photosFeedItem.setSendStatus(postStatus);
                photosFeedItem.setCreateTime(time);
                photosFeedItem.setPlace(timelineFeed.getPlace());
                photosFeedItem.setTimeText(timeText);
                // For layout 6 the feed text is stored as the item's title rather than its text,
                // and generateTimelineFeed for PhotosFeedItem maps the title back to text.
                photosFeedItem.setTitle(timelineFeed.getText());
                // The whole photo list goes onto the item with no per-photo rebuild here, unlike
                // getMultiPhotoFeedItem, which makes a new TimelinePhoto for each entry.
                photosFeedItem.setPhotos(timelineFeed.getPhotos());
                photosFeedItem.setExpanded(false);
                ret = photosFeedItem;
                break;
            case 4:
                TimelineFeedListData.TextCountFeedItem countFeedItem = new TimelineFeedListData.TextCountFeedItem();
                countFeedItem.setCommentCount(commentCount);
                countFeedItem.setFeedType(feedType);
                countFeedItem.setLayoutType(layoutType);
                countFeedItem.setClientId(cid);
                countFeedItem.setFeedId(timelineFeed.getFeedId());
                countFeedItem.setUserSelf(isUserSelf);
                countFeedItem.setSendStatus(postStatus);
                countFeedItem.setCreateTime(time);
                countFeedItem.setPlace(timelineFeed.getPlace());
                countFeedItem.setTimeText(timeText);
                // For layout 4 the feed text is stored as the item's name, and the feed's sub type
                // is kept alongside it.
                countFeedItem.setName(timelineFeed.getText());
                countFeedItem.setSubType(timelineFeed.getSubType());
                countFeedItem.setExpanded(false);
                ret = countFeedItem;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Fallback for feeds with no supported layout: it sets layout -1 and only identity, ownership,
     * send status and time, leaving text, place and comment count unset.
     */
    public static TimelineFeedListData.FeedItem getUnknownFeedItem(TimelineFeed timelineFeed) {
        String cid = getClientId(timelineFeed);
        int isUserSelf = 0;
        if (UserSpaceData.getInstance().getCurUser().getUserId() == timelineFeed.getUserId()) {
            isUserSelf = 1;
        }
        TimelineFeedListData.FeedItem feedItem = new TimelineFeedListData.FeedItem();
        feedItem.setFeedType(timelineFeed.getFeedType());
        feedItem.setLayoutType(-1);
        feedItem.setClientId(cid);
        feedItem.setFeedId(timelineFeed.getFeedId());
        feedItem.setUserSelf(isUserSelf);
        feedItem.setSendStatus(timelineFeed.getPostStatus());
        Date time = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
        feedItem.setCreateTime(time);
        String timeText = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
        feedItem.setTimeText(timeText);

        return feedItem;
    }

    /**
     * Builds a layout 1 item for a text post written on this device that has no server id yet. The
     * clientId passed in is the value generateTimelineFeed writes into the extension cid, which
     * getClientId reads back.
     */
    public static TimelineFeedListData.TextFeedItem getTextFeedItem(String clientId, String text, TimelinePlace timelinePlace, int postStatus) {
        TimelineFeedListData.TextFeedItem textFeedItem = new TimelineFeedListData.TextFeedItem();
        textFeedItem.setFeedType(19);
        textFeedItem.setLayoutType(1);
        textFeedItem.setClientId(clientId);
        textFeedItem.setFeedId(0L);
        textFeedItem.setUserSelf(1);
        textFeedItem.setSendStatus(postStatus);
        // The device clock supplies the time, formatted in the client zone; there is no server
        // string to parse.
        Date time = new Date();
        String timeText = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
        textFeedItem.setCreateTime(time);
        textFeedItem.setTimeText(timeText);
        textFeedItem.setPlace(timelinePlace);
        textFeedItem.setText(text);

        return textFeedItem;
    }

    public static TimelineFeedListData.PhotoFeedItem getSinglePhotoFeedItem(String clientId, TimelinePhoto timelinePhoto, String text, TimelinePlace timelinePlace, int postStatus) {
        // Fills width and height from the local file when either is zero; this changes the
        // caller's TimelinePhoto before its values are copied.
        initPhotoWidthHeight(timelinePhoto);

        TimelineFeedListData.PhotoFeedItem photoFeedItem = new TimelineFeedListData.PhotoFeedItem();
        photoFeedItem.setFeedType(19);
        photoFeedItem.setLayoutType(2);
        photoFeedItem.setClientId(clientId);
        photoFeedItem.setFeedId(0L);
        photoFeedItem.setUserSelf(1);
        photoFeedItem.setSendStatus(postStatus);
        Date time = new Date();
        String timeText = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
        photoFeedItem.setCreateTime(time);
        photoFeedItem.setTimeText(timeText);
        photoFeedItem.setPlace(timelinePlace);
        photoFeedItem.setText(text);
        photoFeedItem.setPhotoId(timelinePhoto.getPhotoId());

        // The local file path serves as the large, main and tiny URL, and hugeUrl is left unset.
        photoFeedItem.setLargeUrl(timelinePhoto.getLocalPath());
        photoFeedItem.setMainUrl(timelinePhoto.getLocalPath());
        photoFeedItem.setTinyUrl(timelinePhoto.getLocalPath());
        photoFeedItem.setWidth(timelinePhoto.getWidth());
        photoFeedItem.setHeight(timelinePhoto.getHeight());

        return photoFeedItem;
    }

    /**
     * Builds a layout 6 item for a multi-photo post made on this device, storing the text as the
     * title; an empty input list still yields an item, with an empty photo list.
     */
    public static TimelineFeedListData.PhotosFeedItem getMultiPhotoFeedItem(String clientId, List<TimelinePhoto> timelinePhotoList, String text, TimelinePlace timelinePlace, int postStatus) {
        TimelineFeedListData.PhotosFeedItem photosFeedItem = new TimelineFeedListData.PhotosFeedItem();
        photosFeedItem.setFeedType(19);
        photosFeedItem.setLayoutType(6);
        photosFeedItem.setClientId(clientId);
        photosFeedItem.setFeedId(0L);
        photosFeedItem.setUserSelf(1);
        photosFeedItem.setSendStatus(postStatus);
        Date time = new Date();
        String timeText = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());
        photosFeedItem.setCreateTime(time);
        photosFeedItem.setTimeText(timeText);
        photosFeedItem.setPlace(timelinePlace);
        photosFeedItem.setTitle(text);

        // Each input photo is measured if needed and rebuilt as a new TimelinePhoto holding only
        // id, size and the local path as its three URLs, so the item gets its own list, not the
        // caller's.
        List<TimelinePhoto> photoList = new ArrayList<TimelinePhoto>();
        for (TimelinePhoto photo : timelinePhotoList) {
            initPhotoWidthHeight(photo);

            TimelinePhoto timelinePhoto = new TimelinePhoto();
            timelinePhoto.setPhotoId(photo.getPhotoId());
            timelinePhoto.setLargeUrl(photo.getLocalPath());
            timelinePhoto.setMainUrl(photo.getLocalPath());
            timelinePhoto.setTinyUrl(photo.getLocalPath());
            timelinePhoto.setWidth(photo.getWidth());
            timelinePhoto.setHeight(photo.getHeight());
            photoList.add(timelinePhoto);
        }
        photosFeedItem.setPhotos(photoList);

        return photosFeedItem;
    }

    /**
     * Maps the feed type, and for type 19 also the photo count, to a layout. Type 19 with a null
     * or empty photo list gives 1, exactly one photo gives 2, more give 6; type 20 gives 4; type
     * 22 gives 2; any other type gives -1. For example, a type 19 feed with three photos returns
     * 6.
     */
    public static int getLayoutType(TimelineFeed timelineFeed) {
        if (timelineFeed.getFeedType() == 19) {
            if (timelineFeed.getPhotos() == null || timelineFeed.getPhotos().size() == 0) {
                return 1;
            } else if (timelineFeed.getPhotos().size() == 1) {
                return 2;
            } else {
                return 6;
            }
        } else if (timelineFeed.getFeedType() == 20) {
            return 4;
        } else if (timelineFeed.getFeedType() == 22) {
            return 2;
        }

        return -1;
    }


    /**
     * Reads the client id from the feed's serialized extension string and returns null if that
     * string is null or Extension.fromString yields null.
     */
    public static String getClientId(TimelineFeed timelineFeed) {
        if (timelineFeed.getExtension() != null) {
            Extension extension = Extension.fromString(timelineFeed.getExtension());
            if (extension != null) {
                return extension.getCid();
            }
        }

        return null;
    }

    /**
     * Measures the file only when width or height is zero, so a photo with both sizes known skips
     * the file read. When it does measure, both fields are overwritten: width 800 with height 0
     * becomes the bitmap's own width and height.
     */
    private static void initPhotoWidthHeight(TimelinePhoto timelinePhoto) {
        if (timelinePhoto.getWidth() == 0 || timelinePhoto.getHeight() == 0) {
            BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(timelinePhoto.getLocalPath());
            timelinePhoto.setWidth(bitmapSize.getWidth());
            timelinePhoto.setHeight(bitmapSize.getHeight());
        }
    }

    /**
     * Rebuilds a TimelineFeed from a text item, the reverse of getFeedItem layout 1; a null item
     * gives null. userSelf 1 maps to the current user's id and any other value to the peer's id.
     */
    public static TimelineFeed generateTimelineFeed(TimelineFeedListData.TextFeedItem textFeedItem) {
        if (textFeedItem == null) return null;

        long userId;
        if (textFeedItem.getUserSelf() == 1) {
            userId = UserSpaceData.getInstance().getCurUser().getUserId();
        } else {
            userId = UserSpaceData.getInstance().getPeerUser().getUserId();
        }
        Extension extension = new Extension();
        extension.setCid(textFeedItem.getClientId());

        TimelineFeed newFeed = new TimelineFeed();
        newFeed.setUserId(userId);
        newFeed.setFeedId(textFeedItem.getFeedId());
        newFeed.setFeedType(textFeedItem.getFeedType());
        newFeed.setText(textFeedItem.getText());
        // With no photos, getLayoutType on the rebuilt feed gives layout 1 again when the type is
        // 19.
        newFeed.setPhotos(null);
        newFeed.setPlace(textFeedItem.getPlace());
        newFeed.setCommentCount(textFeedItem.getCommentCount());
        // Written with format 5 in the server zone, the same zone getFeedItem parses in.
        newFeed.setTime(DateUtil.formatTime(textFeedItem.getCreateTime(), 5, TimeZoneUtil.getServerTimeZone()));
        // Only the cid is set on the new Extension, and its string form is what getClientId parses
        // back.
        newFeed.setExtension(extension.toString());

        return newFeed;
    }

    /**
     * Reverse of getFeedItem layout 2; the item's single photo is wrapped in a one-element list,
     * so a type 19 feed maps back to layout 2.
     */
    public static TimelineFeed generateTimelineFeed(TimelineFeedListData.PhotoFeedItem photoFeedItem) {
        if (photoFeedItem == null) return null;

        long userId;
        if (photoFeedItem.getUserSelf() == 1) {
            userId = UserSpaceData.getInstance().getCurUser().getUserId();
        } else {
            userId = UserSpaceData.getInstance().getPeerUser().getUserId();
        }
        Extension extension = new Extension();
        extension.setCid(photoFeedItem.getClientId());

        TimelinePhoto photo = new TimelinePhoto();
        photo.setPhotoId(photoFeedItem.getPhotoId());
        // The local path is taken from largeUrl, which for items from getSinglePhotoFeedItem holds
        // the local file path.
        photo.setLocalPath(photoFeedItem.getLargeUrl());
        photo.setWidth(photoFeedItem.getWidth());
        photo.setHeight(photoFeedItem.getHeight());
        photo.setHugeUrl(photoFeedItem.getHugeUrl());
        photo.setLargeUrl(photoFeedItem.getLargeUrl());
        photo.setMainUrl(photoFeedItem.getMainUrl());
        photo.setTinyUrl(photoFeedItem.getTinyUrl());

        List<TimelinePhoto> photoList = new ArrayList<TimelinePhoto>(1);
        photoList.add(photo);

        TimelineFeed newFeed = new TimelineFeed();
        newFeed.setUserId(userId);
        newFeed.setFeedId(photoFeedItem.getFeedId());
        newFeed.setFeedType(photoFeedItem.getFeedType());
        newFeed.setText(photoFeedItem.getText());
        newFeed.setPhotos(photoList);
        newFeed.setPlace(photoFeedItem.getPlace());
        newFeed.setCommentCount(photoFeedItem.getCommentCount());
        newFeed.setTime(DateUtil.formatTime(photoFeedItem.getCreateTime(), 5, TimeZoneUtil.getServerTimeZone()));
        newFeed.setExtension(extension.toString());

        return newFeed;
    }

    /**
     * Reverse of getFeedItem layout 6; the item's photo list is set on the feed without rebuilding
     * each photo.
     */
    public static TimelineFeed generateTimelineFeed(TimelineFeedListData.PhotosFeedItem photosFeedItem) {
        if (photosFeedItem == null) return null;

        long userId;
        if (photosFeedItem.getUserSelf() == 1) {
            userId = UserSpaceData.getInstance().getCurUser().getUserId();
        } else {
            userId = UserSpaceData.getInstance().getPeerUser().getUserId();
        }
        Extension extension = new Extension();
        extension.setCid(photosFeedItem.getClientId());

        TimelineFeed newFeed = new TimelineFeed();
        newFeed.setUserId(userId);
        newFeed.setFeedId(photosFeedItem.getFeedId());
        newFeed.setFeedType(photosFeedItem.getFeedType());
        // The title goes back into text, mirroring how getFeedItem layout 6 stored the text as the
        // title.
        newFeed.setText(photosFeedItem.getTitle());
        newFeed.setPhotos(photosFeedItem.getPhotos());
        newFeed.setPlace(photosFeedItem.getPlace());
        newFeed.setCommentCount(photosFeedItem.getCommentCount());
        newFeed.setTime(DateUtil.formatTime(photosFeedItem.getCreateTime(), 5, TimeZoneUtil.getServerTimeZone()));
        newFeed.setExtension(extension.toString());

        return newFeed;
    }
}
