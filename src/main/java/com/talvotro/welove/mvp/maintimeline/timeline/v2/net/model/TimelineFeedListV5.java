/*
 * Models the JSON body of the full feed list: Gson fills users and feeds from their
 * @SerializedName keys, and each feed nests its place, video, comments and photos as further
 * beans. Users and feeds both carry a user_id, and comments nest one level of CommentListBean
 * entries. Some fields have no key and hold display state filled through setters, and GalleryFeed
 * is built entirely that way. Every class here implements Serializable and overrides toString to
 * emit itself as JSON through a new Gson.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * describe:time line feed list v5
 */
public class TimelineFeedListV5 extends BaseResponse implements Serializable {

    /**
     * Pins the stream version of this class; Java deserialization rejects a stream written under a
     * different UID with InvalidClassException, and each nested class below carries its own UID.
     */
    private static final long serialVersionUID = -8437815573067594796L;


    public static final String KEY_EXTRA_FEEDS = "key_extra_feeds";
    public static final String KEY_EXTRA_TIMELINE_FEEDS = "key_extra_timeline_feeds";
    public static final String KEY_EXTRA_GALLERY_FEEDS = "key_extra_gallery_feeds";
    public static final String KEY_EXTRA_GALLERY_POSITION = "key_extra_gallery_position";
    public static final String KEY_EXTRA_GALLERY_FEED = "key_extra_gallery_feed";

    /**
     * Both lists stay null, not empty, when their key is missing from the JSON, since Gson leaves
     * absent fields at their Java default; when the key is present Gson fills the list as an
     * ArrayList, which is Serializable.
     */
    @SerializedName("users")
    private List<UsersBean> users;
    @SerializedName("feeds")
    private List<FeedsBean> feeds;


    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * response; the feed getters work the same way.
     */
    public List<UsersBean> getUsers() {
        return users;
    }

    /**
     * Keeps the given reference; if that List is not Serializable, serializing this object fails.
     */
    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public List<FeedsBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsBean> feeds) {
        this.feeds = feeds;
    }

    /**
     * Creates a fresh default Gson on every call and writes the whole tree, including nested beans
     * and inherited BaseResponse fields; default Gson drops null fields and skips static fields,
     * so the KEY_EXTRA_* constants and serialVersionUID never appear.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }

    /**
     * One user of the response; every field has a JSON key, so the bean holds only what the server
     * sent.
     */
    public static class UsersBean implements Serializable {

        private static final long serialVersionUID = -8943074453393156915L;

        /**
         * Missing keys leave numbers at 0 and strings at null: a user object holding only user_id
         * 5 parses to userId 5, with gender, coverType and photoId all 0.
         */
        @SerializedName("user_id")
        private long userId;
        @SerializedName("user_name")
        private String userName;
        /**
         * The key and the field are both spelled headurl, which is why the accessors are
         * getHeadurl and setHeadurl.
         */
        @SerializedName("headurl")
        private String headurl;
        /**
         * gender and coverType are stored as the server sends them; nothing in this class limits
         * their range.
         */
        @SerializedName("gender")
        private int gender;
        @SerializedName("cover_type")
        private int coverType;
        @SerializedName("cover_url")
        private String coverUrl;
        @SerializedName("photo_id")
        private long photoId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadurl() {
            return headurl;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getCoverType() {
            return coverType;
        }

        public void setCoverType(int coverType) {
            this.coverType = coverType;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        /**
         * For the user in the example above this returns
         * {"user_id":5,"gender":0,"cover_type":0,"photo_id":0}, following field order and leaving
         * out the null strings.
         */
        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }

    /**
     * One timeline entry: keyed fields and nested beans come from the JSON, while year, dayOfYear,
     * galleryPos, layoutType and the two show flags hold display state set through setters.
     */
    public static class FeedsBean implements Serializable {
        /**
         * None of these values is 0, so a feed whose setLayoutType was never called reads
         * layoutType 0, which is not LAYOUT_TYPE_UNKNOWN.
         */
        public static final int LAYOUT_TYPE_UNKNOWN = -1;
        public static final int LAYOUT_TYPE_TEXT_ONLY = 1;
        public static final int LAYOUT_TYPE_SINGLE_PHOTO = 2;
        public static final int LAYOUT_TYPE_MULTI_PHOTO = 3;
        public static final int LAYOUT_TYPE_ANNIVERSARY = 4;
        public static final int LAYOUT_TYPE_VIDEO = 5;

        private static final long serialVersionUID = -2693051298130437266L;

        @SerializedName("feed_id")
        private long feedId;
        @SerializedName("user_id")
        private long userId;
        /**
         * subType, feedType and op are kept as raw ints; nothing in this class maps them onto the
         * LAYOUT_TYPE_* values.
         */
        @SerializedName("sub_type")
        private int subType;
        /**
         * commentCount is taken from the server and is not derived from the comments list, so the
         * two are read separately.
         */
        @SerializedName("comment_count")
        private int commentCount;
        /**
         * extension is kept as one raw string; any structure inside it is left to whoever reads
         * it.
         */
        @SerializedName("extension")
        private String extension;
        /**
         * place is null when the feed JSON has no place object.
         */
        @SerializedName("place")
        private PlaceBean place;
        /**
         * time is the server's string as received, and nothing here parses it into year or
         * dayOfYear.
         */
        @SerializedName("time")
        private String time;
        @SerializedName("feed_type")
        private int feedType;
        @SerializedName("text")
        private String text;
        @SerializedName("op")
        private int op;
        /**
         * subjectId uses the same key name as the subject_id query parameter of the add and delete
         * comment calls, and it is held apart from feedId.
         */
        @SerializedName("subject_id")
        private long subjectId;
        /**
         * video stays null unless the JSON carries a video object for this feed.
         */
        @SerializedName("video")
        private VideoBean video;
        /**
         * comments and photosV5 are null, not empty, when their keys are missing.
         */
        @SerializedName("comments")
        private List<CommentsBean> comments;
        @SerializedName("photos_v5")
        private List<PhotosV5Bean> photosV5;

        private int year;
        private int dayOfYear;

        //图片的位置
        private int galleryPos;
        //layout type
        private int layoutType;
        //show year
        private boolean showYearFlag;
        //show day
        private boolean showDayFlag;

        /**
         * Returns the nested VideoBean itself, so changes made through it are visible in this
         * feed.
         */
        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getFeedType() {
            return feedType;
        }

        public void setFeedType(int feedType) {
            this.feedType = feedType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public PlaceBean getPlace() {
            return place;
        }

        public void setPlace(PlaceBean place) {
            this.place = place;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(long subjectId) {
            this.subjectId = subjectId;
        }

        public int getOp() {
            return op;
        }

        public void setOp(int op) {
            this.op = op;
        }

        /**
         * Reads 0 for a feed whose setYear was never called, the same as an actual stored 0.
         */
        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getDayOfYear() {
            return dayOfYear;
        }

        public void setDayOfYear(int dayOfYear) {
            this.dayOfYear = dayOfYear;
        }

        /**
         * Returns the live photo list, or null when the JSON had no photos_v5 key.
         */
        public List<PhotosV5Bean> getPhotosV5() {
            return photosV5;
        }

        public void setPhotosV5(List<PhotosV5Bean> photosV5) {
            this.photosV5 = photosV5;
        }

        /**
         * Returns the live comment list, or null when the comments key was absent.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        //图片的位置
        public void setGalleryPos(int pos) {
            // Stored as given, with no check against the number of photos; it is separate from
            // each PhotosV5Bean's own galleryPos.
            this.galleryPos = pos;
        }

        public int getGalleryPos() {
            return this.galleryPos;
        }


        /**
         * Accepts any int, including values outside the LAYOUT_TYPE_* constants.
         */
        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public int getLayoutType() {
            return layoutType;
        }

        /**
         * Both show flags start false, the Java default, until their setters are called.
         */
        public boolean isShowYearFlag() {
            return showYearFlag;
        }

        public void setShowYearFlag(boolean showYearFlag) {
            this.showYearFlag = showYearFlag;
        }

        public boolean isShowDayFlag() {
            return showDayFlag;
        }

        public void setShowDayFlag(boolean showDayFlag) {
            this.showDayFlag = showDayFlag;
        }

        /**
         * Unkeyed fields appear under their Java names: a feed with feedId 9 and layoutType 2
         * writes "feed_id":9 and later "layoutType":2, and booleans such as "showYearFlag":false
         * are always written because a primitive is never null.
         */
        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }


        /**
         * Place of a feed: an id, a display name and a coordinate pair, all keyed from JSON.
         */
        public static class PlaceBean implements Serializable {

            private static final long serialVersionUID = -2895719847535249994L;

            @SerializedName("place_id")
            private long placeId;
            @SerializedName("place_name")
            private String placeName;
            /**
             * A missing longitude or latitude reads as 0.0, the same as a real coordinate of 0.0.
             */
            @SerializedName("longitude")
            private double longitude;
            @SerializedName("latitude")
            private double latitude;

            public long getPlaceId() {
                return placeId;
            }

            public void setPlaceId(long placeId) {
                this.placeId = placeId;
            }

            public String getPlaceName() {
                return placeName;
            }

            public void setPlaceName(String placeName) {
                this.placeName = placeName;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            @Override
            public String toString() {
                Gson gson = new GsonBuilder().create();
                return gson.toJson(this);
            }
        }

        /**
         * Video of a feed, with separate frame and video URLs and its width, height and size as
         * numbers.
         */
        public static class VideoBean implements Serializable {

            private static final long serialVersionUID = -1219733167176906540L;

            /**
             * photo_id is the same key name that PhotosV5Bean and UsersBean use.
             */
            @SerializedName("photo_id")
            private long photoId;

            @SerializedName("width")
            private int width;

            @SerializedName("frame_url")
            private String frameUrl;

            @SerializedName("video_url")
            private String videoUrl;

            @SerializedName("height")
            private int height;

            /**
             * size is a long, so values beyond Integer.MAX_VALUE still parse.
             */
            @SerializedName("size")
            private long size;

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public long getPhotoId() {
                return photoId;
            }

            public void setPhotoId(long photoId) {
                this.photoId = photoId;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public String getFrameUrl() {
                return frameUrl;
            }

            public void setFrameUrl(String frameUrl) {
                this.frameUrl = frameUrl;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            @Override
            public String toString() {
                Gson gson = new GsonBuilder().create();
                return gson.toJson(this);
            }
        }

        /**
         * Comment on a feed; its commentList holds CommentListBean entries that have no list of
         * their own, so Gson keeps one level of nesting and ignores any deeper comment_list key.
         */
        public static class CommentsBean implements Serializable {
            private static final long serialVersionUID = 4736271459867185049L;

            @SerializedName("user_id")
            private long userId;
            /**
             * timeX and textX carry the JSON keys time and text, so toString still writes those
             * keys despite the field names.
             */
            @SerializedName("time")
            private String timeX;
            /**
             * newAdd is the raw int from new_add, kept without interpretation.
             */
            @SerializedName("new_add")
            private int newAdd;
            @SerializedName("text")
            private String textX;
            @SerializedName("comment_id")
            private long commentId;
            @SerializedName("comment_list")
            private List<CommentListBean> commentList;

            /**
             * previewUrl and feedId have no JSON key and stay null and 0 until setPreviewUrl and
             * setFeedId run.
             */
            private String previewUrl;

            private long feedId;

            public long getFeedId() {
                return feedId;
            }

            public void setFeedId(long feedId) {
                this.feedId = feedId;
            }

            public void setPreviewUrl(String url) {
                this.previewUrl = url;
            }

            public String getPreviewUrl() {
                return previewUrl;
            }

            public long getCommentId() {
                return commentId;
            }

            public void setCommentId(long commentId) {
                this.commentId = commentId;
            }

            public long getUserId() {
                return userId;
            }

            public void setUserId(long userId) {
                this.userId = userId;
            }

            public int getNewAdd() {
                return newAdd;
            }

            public void setNewAdd(int newAdd) {
                this.newAdd = newAdd;
            }

            public String getTimeX() {
                return timeX;
            }

            public void setTimeX(String timeX) {
                this.timeX = timeX;
            }

            public String getTextX() {
                return textX;
            }

            public void setTextX(String textX) {
                this.textX = textX;
            }

            /**
             * Null when this comment's JSON has no comment_list key.
             */
            public List<CommentListBean> getCommentList() {
                return commentList;
            }

            public void setCommentList(List<CommentListBean> commentList) {
                this.commentList = commentList;
            }

            @Override
            public String toString() {
                Gson gson = new GsonBuilder().create();
                return gson.toJson(this);
            }


            /**
             * Same keys as the outer comment minus comment_list, and no client-side fields.
             */
            public static class CommentListBean implements Serializable {

                private static final long serialVersionUID = 2563582229183711658L;

                @SerializedName("comment_id")
                private long commentId;
                @SerializedName("user_id")
                private long userId;
                @SerializedName("new_add")
                private int newAdd;
                @SerializedName("time")
                private String timeX;
                @SerializedName("text")
                private String textX;

                public long getCommentId() {
                    return commentId;
                }

                public void setCommentId(long commentId) {
                    this.commentId = commentId;
                }

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public String getTimeX() {
                    return timeX;
                }

                public void setTimeX(String timeX) {
                    this.timeX = timeX;
                }

                public String getTextX() {
                    return textX;
                }

                public void setTextX(String textX) {
                    this.textX = textX;
                }

                public int getNewAdd() {
                    return newAdd;
                }

                public void setNewAdd(int newAdd) {
                    this.newAdd = newAdd;
                }

                @Override
                public String toString() {
                    Gson gson = new GsonBuilder().create();
                    return gson.toJson(this);
                }
            }
        }

        /**
         * Photo of a feed; each size comes as a list of URL strings rather than one string.
         */
        public static class PhotosV5Bean implements Serializable {

            private static final long serialVersionUID = -5761899714148433073L;

            @SerializedName("photo_id")
            private long photoId;
            @SerializedName("width")
            private int width;
            @SerializedName("height")
            private int height;
            /**
             * A missing URL key leaves its list null, while an empty JSON array gives an empty
             * list, so readers meet both cases.
             */
            @SerializedName("tiny_url")
            private List<String> tinyUrl;
            @SerializedName("huge_url")
            private List<String> hugeUrl;
            @SerializedName("main_url")
            private List<String> mainUrl;
            @SerializedName("large_url")
            private List<String> largeUrl;

            /**
             * galleryPos has no JSON key and stays 0 until setGalleryPos runs.
             */
            private int galleryPos;

            public long getPhotoId() {
                return photoId;
            }

            public void setPhotoId(long photoId) {
                this.photoId = photoId;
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

            public List<String> getTinyUrl() {
                return tinyUrl;
            }

            public void setTinyUrl(List<String> tinyUrl) {
                this.tinyUrl = tinyUrl;
            }

            public List<String> getHugeUrl() {
                return hugeUrl;
            }

            public void setHugeUrl(List<String> hugeUrl) {
                this.hugeUrl = hugeUrl;
            }

            public List<String> getMainUrl() {
                return mainUrl;
            }

            public void setMainUrl(List<String> mainUrl) {
                this.mainUrl = mainUrl;
            }

            public List<String> getLargeUrl() {
                return largeUrl;
            }

            public void setLargeUrl(List<String> largeUrl) {
                this.largeUrl = largeUrl;
            }

            @Override
            public String toString() {
                Gson gson = new GsonBuilder().create();
                return gson.toJson(this);
            }

            //图片的位置
            public void setGalleryPos(int pos) {
                this.galleryPos = pos;
            }

            public int getGalleryPos() {
                return this.galleryPos;
            }

        }
    }




    /**
     * No field of the response holds this type, so parsing the feed list never creates one;
     * instances are built through setters from FeedsBean, PhotosV5Bean and VideoBean objects.
     */
    public static class GalleryFeed implements Serializable {
        private static final long serialVersionUID = 1022421153907333920L;

        /**
         * 区分视频和图片
         */
        private int type;
        /**
         * 当前图片在整个相册里面的位置
         */
        private int galleryPosition;
        /**
         * 反查原始feed的字段
         */
        private FeedsBean feed;
        /**
         * feed集合，用作相册的数据
         */
        private List<FeedsBean> feedsBeanList;
        /**
         * 图片才会用到这个字段
         */
        private FeedsBean.PhotosV5Bean photo;
        /**
         * 视频存在这个字段
         */
        private FeedsBean.VideoBean video;
        private int layoutType;

        /**
         * type is a plain int; photo and video are independent fields, so nothing here keeps only
         * one of them set to match it.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        public int getGalleryPosition() {
            return galleryPosition;
        }

        public void setGalleryPosition(int galleryPosition) {
            this.galleryPosition = galleryPosition;
        }

        public FeedsBean getFeed() {
            return feed;
        }

        public void setFeed(FeedsBean feed) {
            this.feed = feed;
        }

        public List<FeedsBean> getFeedsBeanList() {
            return feedsBeanList;
        }

        /**
         * Stores the caller's list reference, so later edits to that list show through here.
         */
        public void setFeedsBeanList(List<FeedsBean> feedsBeanList) {
            this.feedsBeanList = feedsBeanList;
        }

        public FeedsBean.PhotosV5Bean getPhoto() {
            return photo;
        }

        public void setPhoto(FeedsBean.PhotosV5Bean photo) {
            this.photo = photo;
        }

        public FeedsBean.VideoBean getVideo() {
            return video;
        }

        public void setVideo(FeedsBean.VideoBean video) {
            this.video = video;
        }

        /**
         * Writes feed and every element of feedsBeanList, so the output grows with the list, and a
         * feed that is also in the list is written twice.
         */
        @Override
        public String toString() {
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }

    }

}
