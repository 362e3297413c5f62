/*
 * Converts the V5 timeline response models into the models the rest of the timeline uses, and
 * turns picked images into PhotoData for the post screens. Each response converter copies the
 * result, error message and JSON text. Nested lists go to convertFeeds, convertPhotos or
 * convertFeedsWithComments, which map each element through the matching single-item converter.
 * Each photo size tier arrives as a URL list and joinUrls flattens it into one comma-joined
 * string. All methods are static and keep no state.
 */
package com.talvotro.welove.timeline;

import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedNewCommentsReceiveV5;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.FeedWithCommentsV5;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceive;
import com.talvotro.welove.model.receive.timeline.TimelineFeedListReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelineFeedV5;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceive;
import com.talvotro.welove.model.receive.timeline.TimelineGetInfoReceiveV5;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePhotoV5;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceiveV5;
import com.talvotro.welove.timeline.gallery.model.PhotoData;

import java.util.ArrayList;
import java.util.List;

public class PhotoListFilter {
    /**
     * response is used at once, so a null response throws NullPointerException. A null feed list
     * inside it stays null after convertFeeds.
     */
    public static TimelineFeedListReceive convertFeedListReceive(TimelineFeedListReceiveV5 response) {
        TimelineFeedListReceive msgV6 = new TimelineFeedListReceive();
        msgV6.setResult(response.getResult());
        msgV6.setErrorMsg(response.getErrorMsg());
        msgV6.setJson(response.toJson());
        msgV6.setUsers(response.getUsers());
        msgV6.setFeeds(convertFeeds(response.getFeeds()));
        msgV6.setFeedRequestType(response.getFeedRequestType());
        return msgV6;
    }

    /**
     * Keeps order and size. A null element becomes a null entry, and a null list yields null
     * rather than an empty list.
     */
    public static List<TimelineFeed> convertFeeds(List<TimelineFeedV5> ary) {
        if (ary == null) {
            return null;
        }
        List<TimelineFeed> results = new ArrayList<TimelineFeed>(ary.size());
        for (TimelineFeedV5 feed : ary) {
            results.add(convertFeed(feed));
        }
        return results;
    }

    public static TimelineFeed convertFeed(TimelineFeedV5 feedV5) {
        if (feedV5 == null) {
            return null;
        }
        TimelineFeed feed = new TimelineFeed();
        feed.setFeedId(feedV5.getFeedId());
        feed.setUserId(feedV5.getUserId());
        feed.setText(feedV5.getText());
        // Only the photo list is converted; other values, such as video and extension, are set
        // straight from the getters.
        feed.setPhotos(convertPhotos(feedV5.getPhotosV5()));
        feed.setTime(feedV5.getTime());
        feed.setPlace(feedV5.getPlace());
        feed.setFeedType(feedV5.getFeedType());
        feed.setPostStatus(feedV5.getPostStatus());
        feed.setCommentCount(feedV5.getCommentCount());
        feed.setSubType(feedV5.getSubType());
        feed.setExtension(feedV5.getExtension());
        feed.setOp(feedV5.getOp());
        feed.setSubjectId(feedV5.getSubjectId());
        feed.setVideo(feedV5.getVideo());
        return feed;
    }

    /**
     * Unlike the feed-list converter, this one returns null for a null response.
     */
    public static TimelineGetInfoReceive convertGetInfoReceive(TimelineGetInfoReceiveV5 response) {
        if (response == null) {
            return null;
        }
        TimelineGetInfoReceive msg = new TimelineGetInfoReceive();
        msg.setResult(response.getResult());
        msg.setErrorMsg(response.getErrorMsg());
        msg.setJson(response.toJson());
        msg.setAnniversary(response.getAnniversary());
        msg.setCovers(convertPhotos(response.getCoversV5()));
        msg.setNewCommentCount(response.getNewCommentCount());
        return msg;
    }

    public static TimelineUpdateCoverReceive convertUpdateCoverReceive(TimelineUpdateCoverReceiveV5 response) {
        if (response == null) {
            return null;
        }
        TimelineUpdateCoverReceive msg = new TimelineUpdateCoverReceive();
        msg.setResult(response.getResult());
        msg.setErrorMsg(response.getErrorMsg());
        msg.setJson(response.toJson());
        msg.setPhotoId(response.getPhotoId());
        msg.setWidth(response.getWidth());
        msg.setHeight(response.getHeight());
        // Each size tier's URL list is stored as one string, so a list of a and b becomes "a,b".
        msg.setTinyUrl(joinUrls(response.getTinyUrl()));
        msg.setMainUrl(joinUrls(response.getMainUrl()));
        msg.setLargeUrl(joinUrls(response.getLargeUrl()));
        msg.setHugeUrl(joinUrls(response.getHugeUrl()));
        return msg;
    }

    /**
     * Same contract as convertFeeds: null in gives null out, and element order is kept.
     */
    public static List<TimelinePhoto> convertPhotos(List<TimelinePhotoV5> ary) {
        if (ary == null) {
            return null;
        }
        List<TimelinePhoto> results = new ArrayList<TimelinePhoto>(ary.size());
        for (TimelinePhotoV5 photoV5 : ary) {
            results.add(convertPhoto(photoV5));
        }
        return results;
    }

    public static TimelinePhoto convertPhoto(TimelinePhotoV5 photoV5) {
        if (photoV5 == null) {
            return null;
        }
        TimelinePhoto photo = new TimelinePhoto();
        photo.setPhotoId(photoV5.getPhotoId());
        photo.setWidth(photoV5.getWidth());
        photo.setHeight(photoV5.getHeight());
        // The local path is copied as is; only the four URL tiers are joined.
        photo.setLocalPath(photoV5.getLocalPath());
        photo.setTinyUrl(joinUrls(photoV5.getTinyUrl()));
        photo.setMainUrl(joinUrls(photoV5.getMainUrl()));
        photo.setLargeUrl(joinUrls(photoV5.getLargeUrl()));
        photo.setHugeUrl(joinUrls(photoV5.getHugeUrl()));
        return photo;
    }

    /**
     * Like convertFeedListReceive, a null response throws NullPointerException. Comments pass
     * through unconverted while photos are converted.
     */
    public static FeedAllInfoReceive convertFeedAllInfoReceive(FeedAllInfoReceiveV5 response) {
        FeedAllInfoReceive receive = new FeedAllInfoReceive();
        receive.setResult(response.getResult());
        receive.setErrorMsg(response.getErrorMsg());
        receive.setJson(response.toJson());
        receive.setFeedId(response.getFeedId());
        receive.setUserId(response.getUserId());
        receive.setTime(response.getTime());
        receive.setFeedType(response.getFeedType());
        receive.setSubType(response.getSubType());
        receive.setText(response.getText());
        receive.setPhotos(convertPhotos(response.getPhotosV5()));
        receive.setPlace(response.getPlace());
        receive.setComments(response.getComments());
        receive.setExtension(response.getExtension());
        receive.setVideo(response.getVideo());
        return receive;
    }

    /**
     * A null response throws NullPointerException; the feeds are mapped through
     * convertFeedsWithComments.
     */
    public static FeedCommentsReceive convertNewCommentsReceive(FeedNewCommentsReceiveV5 response) {
        FeedCommentsReceive receive = new FeedCommentsReceive();
        receive.setResult(response.getResult());
        receive.setErrorMsg(response.getErrorMsg());
        receive.setJson(response.toString());
        receive.setFeeds(convertFeedsWithComments(response.getFeeds()));
        return receive;
    }

    public static List<FeedWithComments> convertFeedsWithComments(List<FeedWithCommentsV5> ary) {
        if (ary == null) {
            return null;
        }
        List<FeedWithComments> results = new ArrayList<FeedWithComments>(ary.size());
        for (FeedWithCommentsV5 feedV5 : ary) {
            results.add(convertFeedWithComments(feedV5));
        }
        return results;
    }

    /**
     * Fills fewer fields than convertFeed: there is no post status, comment count, op or subject
     * id, but it carries the comments list.
     */
    public static FeedWithComments convertFeedWithComments(FeedWithCommentsV5 feedV5) {
        if (feedV5 == null) {
            return null;
        }
        FeedWithComments feed = new FeedWithComments();
        feed.setFeedId(feedV5.getFeedId());
        feed.setUserId(feedV5.getUserId());
        feed.setTime(feedV5.getTime());
        feed.setFeedType(feedV5.getFeedType());
        feed.setSubType(feedV5.getSubType());
        feed.setText(feedV5.getText());
        feed.setPhotos(convertPhotos(feedV5.getPhotosV5()));
        feed.setPlace(feedV5.getPlace());
        feed.setComments(feedV5.getComments());
        feed.setExtension(feedV5.getExtension());
        feed.setVideo(feedV5.getVideo());
        return feed;
    }

    public static String joinUrls(List<String> ary) {
        if (ary == null) {
            return null;
        }
        // A comma follows each element, so a list of "a" and "b" builds "a,b," and the substring
        // below trims it to "a,b". A null element appends the text "null".
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < ary.size(); i++) {
            buff.append(ary.get(i));
            buff.append(",");
        }
        // Drop the trailing separator; an empty list yields an empty string
        return buff.toString().substring(0, Math.max(0, buff.length() - 1));
    }

    /**
     * ary must not be null. Only the thumbnail path is set on each PhotoData; url, mime type and
     * size are not set here.
     */
    public static ArrayList<PhotoData> toGalleryPhotos(List<String> ary) {
        ArrayList<PhotoData> results = new ArrayList<>();
        for (String imagePath : ary) {
            PhotoData cur = new PhotoData();
            cur.setThumbnailPath(imagePath);
            results.add(cur);
        }
        return results;
    }

    /**
     * The photos a picker returned, as PhotoData for the post screens' photo grids. The picker
     * results may be file paths (the app's own pickers), content or file Uris (Matisse) or
     * PhotoData already; anything else is skipped. Each photo gets its path as thumbnail path and
     * url, its mime type from the name, and its pixel size read from the file header. Returns null
     * for a null list.
     */
    public static ArrayList<PhotoData> toPhotoDataList(List<?> picked) {
        if (picked == null) {
            return null;
        }
        ArrayList<PhotoData> results = new ArrayList<>();
        for (Object o : picked) {
            // Existing PhotoData objects are kept as they are, without reading their size.
            if (o instanceof PhotoData) {
                results.add((PhotoData) o);
                continue;
            }
            String path = null;
            if (o instanceof String) {
                path = (String) o;
            } else if (o instanceof android.net.Uri) {
                android.net.Uri uri = (android.net.Uri) o;
                path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            }
            // Unsupported types and empty strings leave path null or empty, and they are dropped.
            if (path == null || path.length() == 0) {
                continue;
            }
            PhotoData data = new PhotoData();
            data.setThumbnailPath(path);
            data.setUrl(path);
            // Only a name ending in .gif, in any letter case, gives image/gif; every other name,
            // PNG included, is labelled image/jpeg.
            data.setMimeType(path.toLowerCase().endsWith(".gif") ? "image/gif" : "image/jpeg");
            if (!path.startsWith("content:")) {
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight.
                android.graphics.BitmapFactory.decodeFile(path, options);
                // If the file cannot be decoded, the bounds stay non-positive, so width and height
                // are left unset rather than becoming 0 or -1.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    data.setWidth(options.outWidth);
                    data.setHeight(options.outHeight);
                }
            }
            results.add(data);
        }
        return results;
    }
}
