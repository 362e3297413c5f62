/*
 * Persists timeline posts passed in by start intents and uploads them one at a time: each feed is
 * saved with a FeedTask through TimeLineDao, wrapped in an UploadTask and queued in pendingTasks.
 * Only the task at the head of the queue does any work; processTask uploads its photos one by one
 * on a thread pool, then publishes the post. Whether the couple is a sweet couple decides both the
 * upload route and the endpoint and photo format of the post. Failures are retried on the main
 * looper with growing delays. finishTask then deletes the stored task, reports the result and
 * either starts the next task or stops the service.
 */
package com.talvotro.welove.timeline.v2;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.network.LovespaceFileUploadManager;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.feedqueue.FeedTask;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.json.JsonSerializer;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 * TlFeedUploadService：时间线动态上传服务，主要持久化发送任务，并执行上传任务。
 * </pre>
 */
public class TimelineFeedUploadServiceV2 extends Service {
    // outside callbacks
    private UploadCallback callback;
    /**
     * Results that arrive while callback is null are kept here. The list is static, so it outlives
     * any single service instance, and it grows with every such result, success or failure alike.
     */
    private static List<PendingCallback> pendingCallbacks = new ArrayList<PendingCallback>();

    // photo uploader
    private UploadConfig uploadConfig;
    /**
     * Built in onCreate from uploadConfig, with connect and response timeouts of 10 and 60. It
     * serves both the token-based photo route and the plain photo route.
     */
    private PhotoUploadManager uploader;

    // binder
    private LocalBinder binder = new LocalBinder();

    // db
    private TimeLineDao timeLineDao;

    // pending tasks to be sent
    private final Queue<UploadTask> pendingTasks = new LinkedList<>();

    // first time start
    private boolean needRestore = true;

    // time handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        uploadConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
        uploader = new PhotoUploadManager(uploadConfig);
        timeLineDao = new TimeLineDao();
        // Reset on each creation so that the first onStartCommand of this instance runs the
        // restore step exactly once.
        needRestore = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder instance, which is held in a field for the life of
        // the service.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The default Service implementation returns false, so onRebind is not called for later
        // binds.
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Used for bind service.
     */
    public static class PendingCallback {
        private String clientId;

        /**
         * 0 for a success recorded by notifySuccess; otherwise the nonzero failure code passed to
         * notifyFailure (1, 2, 3 or 4 from this class).
         */
        private int resultCode;

        //these two members are for success
        private long feedId;
        /**
         * Left unset for failures. A success stores the server-assigned feed id and the post time
         * parsed in the server time zone.
         */
        private Date time;

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }

    /**
     * onSuccess receives the client id the feed was queued under, the feed id returned by the
     * publish request and its parsed post time. onFailure receives the same client id together
     * with a nonzero result code.
     */
    public interface UploadCallback {

        void onSuccess(String clientId, long feedId, Date time);

        void onFailure(String clientId, int resultCode);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default return value. With sticky restarts the system may call again with a
        // null intent; that case is logged and then handled as a call carrying no new tasks.
        int ret = super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            WeloveXlog.e("TlFeedUploadService", "onStartCommand(" + startId + "), intent is null....");
        }

        //get params from intent
        List<TimelineFeed> tasks = null;
        boolean isResend = false;
        if (intent != null) {
            //get tasks to be sent and resend param
            tasks = (List<TimelineFeed>) intent.getSerializableExtra("INTENT_EXTRA_KEY_FEED_TASKS");
            isResend = intent.getBooleanExtra("INTENT_EXTRA_KEY_IS_RESEND", false);

            WeloveXlog.e("TlFeedUploadService", "Get Resend Status:" + isResend);

            if (isResend && tasks != null) {
                for (TimelineFeed feed : tasks) {
                    // For resends, the stored copy of each feed is looked up by client id and a
                    // missing copy is only logged. The feed taken from the intent is still the one
                    // used below.
                    TimelineFeed cloneFeed = timeLineDao.getTimelineFeed(feed.getClientId());
                    if (cloneFeed != null) {
                        UserSpaceData.getInstance().getIsSweetCouple();
                    } else {
                        WeloveLog.e("TlFeedUploadService", "load timeline feed failed: " + feed.getClientId() + " when resend!!!");
                    }
                }
            }

        }

        //if first start, we need restore tasks from sqlite into queue
        if (needRestore) {
            // Restore runs before the new tasks are queued, so restored tasks would sit ahead of
            // them. loadPendingTasks returns null, so nothing is added here.
            List<UploadTask> toUploads = loadPendingTasks(startId);
            if (toUploads != null && toUploads.size() > 0) {
                for (UploadTask toUpload : toUploads) {
                    if (isTaskValid(toUpload)) {
                        enqueueTask(toUpload);
                    }
                }
            }

            //only restore at the first time
            needRestore = false;
        }

        WeloveXlog.e("TlFeedUploadService", "onStartCommand(" + startId + "), tasks = " + tasks + ", isResend?" + isResend);

        if (tasks != null && !tasks.isEmpty()) {
            //save tasks into sqlite
            UploadTask uploadTask;
            for (TimelineFeed feed : tasks) {
                FeedTask task;

                // New posts are inserted as a feed plus a task, while resends only get a fresh
                // task for the feed that is already stored. A null result from either call is
                // reported with code 3, and the feed is not queued.
                if (!isResend) {
                    task = timeLineDao.insertFeedItemAndTask(feed);
                } else {
                    task = timeLineDao.createResendTaskForTimelineFeed(feed);
                }

                //enqueue task
                if (task != null) {
                    WeloveXlog.e("TlFeedUploadService", "Send task:" + task.toString());

                    uploadTask = new UploadTask();
                    // Keeps the start id so that finishTask can pass it to stopSelf once the queue
                    // drains.
                    uploadTask.setStartId(startId);
                    uploadTask.setFeed(feed);
                    uploadTask.setTask(task);

                    //check params first
                    if (isTaskValid(uploadTask)) {
                        // A task that fails validation is reported at once with code 1 and is
                        // never queued or retried.
                        enqueueTask(uploadTask);
                    } else {
                        //callback failure
                        notifyFailure(feed.getClientId(), 1);
                    }
                } else {
                    //callback failure
                    notifyFailure(feed.getClientId(), 3);
                }
            }
        }

        // stopSelf(startId) stops the service only if startId is the most recent start id. While
        // tasks are queued the service stays up until finishTask drains the queue.
        if (pendingTasks.size() <= 0) {
            WeloveXlog.e("TlFeedUploadService", "onStartCommand(" + startId + "), tasks = " + tasks + ", isResend?" + isResend);
            //stop service if no tasks inside
            stopSelf(startId);
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        // Shutdown stops the pool from taking new photo uploads but does not interrupt running
        // ones. The field is nulled, so uploadPhotoInBackground would build a fresh pool if it
        // were called again.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Pairs the feed being posted with its stored FeedTask and the start id of the command that
     * queued it. Within the queue, a task is identified by the FeedTask client id (see
     * isTaskAtHead).
     */
    private static class UploadTask {
        private int startId; // each service call when onStartCommand bind an id

        private TimelineFeed feed; // feed posted by user in time line

        private FeedTask task;// a task about feed and photo to be updated

        public TimelineFeed getFeed() {
            return feed;
        }

        public void setFeed(TimelineFeed feed) {
            this.feed = feed;
        }

        public FeedTask getTask() {
            return task;
        }

        public void setTask(FeedTask task) {
            this.task = task;
        }

        public int getStartId() {
            return startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        @Override
        public String toString() {
            // Printed only in the log when deleting the stored task fails, so it shows just the
            // feed.
            return String.valueOf(feed);
        }
    }

    /**
     * 参数校验
     */
    private boolean isTaskValid(UploadTask task) {
        // Valid means that the task and the feed are both present, both client ids are non-null,
        // and there is either non-null text or a non-empty photo list in which every entry has a
        // local path. Example: null text with an empty list fails, while text "" with no photos
        // passes, because only null is checked.
        FeedTask feedTask = task.getTask();
        TimelineFeed timelineFeed = task.getFeed();
        if (feedTask == null || timelineFeed == null) {
            //do nothing
            WeloveXlog.e("TlFeedUploadService", "Send checkParams task == null ? " + (feedTask == null) + " timelineFeed == null ? " + (timelineFeed == null));
            return false;
        } else {
            if (feedTask.getClientId() == null || timelineFeed.getClientId() == null) {
                WeloveXlog.e("TlFeedUploadService", "Send checkParams task.getClientId() == null ? " + (feedTask.getClientId() == null) + " timelineFeed.getClientId() == null ? " + (timelineFeed.getClientId() == null));
                return false;
            } else {
                if (timelineFeed.getText() != null || (timelineFeed.getPhotos() != null && !timelineFeed.getPhotos().isEmpty())) {
                    // check photos
                    if (timelineFeed.getPhotos() != null && !timelineFeed.getPhotos().isEmpty()) {
                        for (TimelinePhoto photo : timelineFeed.getPhotos()) {
                            if (photo == null || photo.getLocalPath() == null) {
                                WeloveXlog.e("TlFeedUploadService", "Send photo == null ? " + (photo == null) + " photo.getLocalPath() : " + (photo == null ? false : photo.getLocalPath()));
                                return false;
                            }
                        }
                    }

                    WeloveXlog.e("TlFeedUploadService", "Send checkParams true");
                    return true;
                } else {
                    WeloveXlog.e("TlFeedUploadService", "Send checkParams timelineFeed.getText() == null ? " + (timelineFeed.getText() == null) + " timelineFeed.getPhotos() == null ? " + (timelineFeed.getPhotos() == null) + " timelineFeed.getPhotos().isEmpty() ? " + (timelineFeed.getPhotos() != null && timelineFeed.getPhotos().isEmpty()));
                    return false;
                }
            }
        }
    }

    /**
     * Enqueue task.
     */
    private void enqueueTask(UploadTask task) {
        // offer on a LinkedList always returns true, so processTask is called for every queued
        // task. It only starts work when this task is at the head; otherwise the task waits until
        // finishTask reaches it.
        if (pendingTasks.offer(task)) { // add task to queue from tail
            //process it at once
            processTask(task);
            WeloveXlog.e("TlFeedUploadService", "Get first send task : " + task.getStartId());
        }
    }

    /**
     * Created with the instance. onDestroy shuts it down and nulls it, and uploadPhotoInBackground
     * recreates it when it is null.
     */
    ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Execute task including photo uploading and timeline post.
     *
     * @param task task to be executed
     */
    private void processTask(UploadTask task) {
        // Only the head task proceeds, which keeps uploads and posts strictly one task at a time.
        // The same check lets a delayed retry resume its task.
        if (isTaskAtHead(task)) {
            //检查得到第一个需要上传的图片
            int firstToUploadIndex = -1;
            List<TimelinePhoto> photos = task.getFeed().getPhotos();

            if (photos != null && photos.size() > 0) {
                for (int i = 0; i < photos.size(); i++) {
                    TimelinePhoto photo = photos.get(i);
                    // A photo counts as pending when it has no id, or its large URL is null or
                    // does not start with http. Photos finished before a retry are therefore
                    // skipped. Example: for photos [done, pending, pending] the scan stops at
                    // index 1.
                    if (photo.getPhotoId() == 0 || photo.getLargeUrl() == null || !photo.getLargeUrl().startsWith("http")) {
                        firstToUploadIndex = i;
                        break;
                    }
                }
            }

            if (firstToUploadIndex >= 0) {
                WeloveXlog.e("TlFeedUploadService", "Upload photoIndex : " + firstToUploadIndex);
                //the first photo can be uploaded
                uploadPhotoInBackground(task, firstToUploadIndex);
            } else {
                WeloveXlog.e("TlFeedUploadService", "Upload timeline feed");
                //all photo has been uploaded or maybe no photos, just post timeline feed
                postTimelineFeed(task);
            }
        }
    }

    /**
     * Upload photo background.
     *
     * @param task       task including photo to be sent
     * @param photoIndex photoIndex in task photos to uploading
     */
    private void uploadPhotoInBackground(final UploadTask task, final int photoIndex) {
        // Each photo is handed to the pool as its own job. uploadPhoto chains the next index from
        // its success callback, so the photos of one task upload in order, never in parallel.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadPhoto(task, photoIndex);
            }
        });
    }

    /**
     * Upload photo.
     *
     * @param task       task including photo to be sent
     * @param photoIndex photoIndex in task photos to uploading
     */
    private void uploadPhoto(final UploadTask task, final int photoIndex) {
        final List<TimelinePhoto> photos = task.getFeed().getPhotos();
        final TimelinePhoto photo = photos.get(photoIndex);

        // submitIndex is the index of the next photo, or -1 for the last one. With three photos,
        // index 0 gives 1 and index 2 gives -1. Only the plain upload route passes it on.
        int submitIndex = photoIndex;

        if (photoIndex == photos.size() - 1) {
            submitIndex = -1;
        } else {
            submitIndex++;
        }

        // Ends the task at once with code 1, with no retry.
        if (photo == null || photo.getLocalPath() == null) {
            WeloveXlog.e("TlFeedUploadService", "Upload photo param error");
            finishTask(task, 1);
        } else {
            //压缩
            String smallImagePath = ImageCompressor.getInstance(getApplicationContext()).compressImage(
                    UriUtil.getUriForFile(TimelineFeedUploadServiceV2.this, new File(photo.getLocalPath())).toString(),
                    1280
                    , 1920
                    , 500
            );

            // A null or missing compressed path falls back to the original file. fileExists
            // reports a null path as not existing.
            if (!fileExists(smallImagePath)) {
                WeloveXlog.e("TlFeedUploadService", "Upload photo compress error");
                smallImagePath = photo.getLocalPath();
            }

            final String realUploadImagePath = smallImagePath;

            //check file existence
            if (!fileExists(realUploadImagePath)) {
                WeloveXlog.e("TlFeedUploadService", "Upload photo file not exist");
                // If even the original file is gone, the task ends with code 4 and is not retried.
                finishTask(task, 4);
                return;
            }

            //photo is ready, about to upload
            int sweet = UserSpaceData.getInstance().getIsSweetCouple();
            // The couple flag picks the upload route here and again in postTimelineFeed. The two
            // reads must agree, because the posted photo format (upload receives or ids) depends
            // on which route filled in the photos.
            if (sweet == 1) {
                //如果是甜蜜情侣，则走甜蜜的UploadToken流程
                WeloveLog.e("TlFeedUploadService", " ------------- 111111111111 is sweet couple ------------- ");
                // A fresh id is generated for each token request and passed to fetchPhotoToken.
                String sendId = UniqueIdGenerator.getInstance().newId();

                PhotoUploadManager.UploadResultListener listener = new PhotoUploadManager.UploadResultListener() {
                    @Override
                    public void onSucceed(LovespaceFileUploadManager.PhotoUploadReceive receive, Object param) {
                        WeloveXlog.e("TlFeedUploadService", "upload photo succeed, album is " + receive.getAlbumid() + ", url is " + receive.getUrl());
                        // The timestamp gives the photo a nonzero id. Together with a returned URL
                        // that starts with http, this lets processTask skip the photo on a retry.
                        // The four size URLs are built by appending fixed suffixes to the returned
                        // URL.
                        photo.setPhotoId(System.currentTimeMillis());
                        photo.setHugeUrl(receive.getUrl() + "800");
                        photo.setLargeUrl(receive.getUrl() + "670");
                        photo.setMainUrl(receive.getUrl() + "200");
                        photo.setTinyUrl(receive.getUrl() + "100");
                        // The receive object is kept because, on this route, postTimelineFeed
                        // serialises these objects rather than photo ids.
                        photo.setPhotoUploadReceive(receive);
                        //插入或更新图片
                        timeLineDao.updatePhotoListForTimelineFeed(task.getTask().getClientId(), photos);

                        // Success for photo i chains photo i+1. After the last photo the post is
                        // published directly, since the task is still at the head.
                        if (photoIndex < photos.size() - 1) {
                            uploadPhotoInBackground(task, photoIndex + 1);
                        } else {
                            postTimelineFeed(task);
                        }
                    }

                    @Override
                    public void onFailed(String msg, Object param) {
                        // Any upload failure goes through retryTask. After the delay it restarts
                        // from the first photo still pending.
                        retryTask(task);
                    }
                };

                uploader.fetchPhotoToken(sendId, realUploadImagePath, 0, listener);
            } else {
                //如果是非甜蜜情侣，则走普通的上传流程
                WeloveLog.e("TlFeedUploadService", " ------------- not sweet couple ------------- ");
                uploader.uploadPhotoWithToken(-1L, null, realUploadImagePath, null, submitIndex, 0, "tl", new UploadListener() {
                    @Override
                    public void uploadSucceed(String fileKey, long id, int photoWidth, int photoHeight, String tinyUrl, String mainUrl, String largeUrl, String hugeUrl, String serviceToken, Object param) {
                        // Plain route: the server's photo id, dimensions and size URLs are stored
                        // on the photo and the whole list is saved. The next photo or the post
                        // then follows, exactly as on the token route.
                        photo.setPhotoId(id);
                        photo.setWidth(photoWidth);
                        photo.setHeight(photoHeight);
                        photo.setHugeUrl(hugeUrl);
                        photo.setLargeUrl(largeUrl);
                        photo.setMainUrl(mainUrl);
                        photo.setTinyUrl(tinyUrl);
                        //插入或更新图片
                        timeLineDao.updatePhotoListForTimelineFeed(task.getTask().getClientId(), photos);

                        if (photoIndex < photos.size() - 1) {
                            uploadPhotoInBackground(task, photoIndex + 1);
                        } else {
                            postTimelineFeed(task);
                        }
                    }

                    @Override
                    public void uploadFailed(String msg, Object param) {
                        retryTask(task);
                    }

                    @Override
                    public void progress(String key, double percent, Object date) {
                        //do nothing

                    }
                }, true);
            }
        }
    }

    /**
     * Post timeline feed.
     *
     * @param task task including timeline feed to be posted
     */
    private void postTimelineFeed(final UploadTask task) {
        // Runs once every photo is uploaded, or at once for a text-only feed. A successful request
        // finishes the task with code 0, and a failed one goes through retryTask.
        final TimelineFeed feed = task.getFeed();
        final FeedTask feedTask = task.getTask();

        TimelinePostFeedSend request;
        String photoIdsStr = null;

        List<TimelinePhoto> photoList = feed.getPhotos();
        if (photoList != null && photoList.size() > 0) {
            String photoIds;
            StringBuilder photoStrings = new StringBuilder();
            // The sweet route sends a single JSON array of the stored upload receives, in photo
            // order.
            if (UserSpaceData.getInstance().getIsSweetCouple() == 1) {
                //所有图片为Token
                List<LovespaceFileUploadManager.PhotoUploadReceive> photoUploadReceives = new ArrayList<>();
                for (TimelinePhoto photo : photoList) {
                    photoUploadReceives.add(photo.getPhotoUploadReceive());
                }
                photoStrings.append(JsonSerializer.serialize(photoUploadReceives));
                photoIds = photoStrings.toString();
            } else {
                //图片为PhotoId
                for (TimelinePhoto photo : photoList) {
                    photoStrings.append(photo.getPhotoId()).append(",");
                }
                // The plain route joins the ids with commas and drops the trailing one: ids 11 and
                // 12 give "11,12," and then "11,12". The list is non-empty here, so the builder
                // always holds at least two characters.
                photoIds = photoStrings.substring(0, photoStrings.length() - 1);
            }
            photoIdsStr = photoIds;
            WeloveXlog.e("TlFeedUploadService", "photoIds:" + photoIds);
        }

        String placeName = null;
        if (feed.getPlace() != null) {
            placeName = feed.getPlace().getPlaceName();
        }

        // Coordinates are sent only when a place exists. The place name is set either way and
        // stays null when there is no place.
        boolean usePlace = false;
        if (feed.getPlace() != null) {
            usePlace = true;
        }

        double longitude = 0;
        if (feed.getPlace() != null) {
            longitude = feed.getPlace().getLongitude();
        }

        double latitude = 0;
        if (feed.getPlace() != null) {
            latitude = feed.getPlace().getLatitude();
        }

        Extension extension = new Extension();
        // The extension carries the task's client id along with the post.
        extension.setCid(feedTask.getClientId());
        WeloveXlog.e("TlFeedUploadService", "posting timeline feed (" + feedTask.getClientId() + "), with text: " + feed.getText() + ", photoIds: " + photoIdsStr
                + ", place: " + feed.getPlace());

        // The endpoint follows the same couple flag that chose the photo format above.
        if (UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            //甜蜜情侣接口
            request = new TimelinePostFeedSend("/v5/sweet/timeline/publish");
        } else {
            request = new TimelinePostFeedSend("/v5/timeline/publish");
        }
        request.setText(feed.getText());
        request.setPhotoIds(photoIdsStr);
        request.setPlaceName(placeName);
        if (usePlace) {
            request.setLongitude(longitude);
            request.setLatitude(latitude);
        }
        request.setExtension(extension);

        NetworkClient.getInstance(getApplicationContext()).sendRequest(request, TimelinePostFeedReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                TimelinePostFeedReceive receive = (TimelinePostFeedReceive) baseReceive;

                WeloveXlog.e("TlFeedUploadService", "post timeline feed (" + feedTask.getClientId() + ") successfully. with feedId: " + receive.getFeedId() + ", time: " + receive.getTime());

                // got feedId and time
                feed.setFeedId(receive.getFeedId());
                // The server time string is stored as received. finishTask parses it in the server
                // time zone, both for the database and for the callback.
                feed.setTime(receive.getTime());

                //清空时间线输入框缓存
                InputCacheManager.getInstance().setTimelineInputCache("");

                //successfully post, everything is done(timeline feed saved ,update feed task, update photo list).
                finishTask(task, 0);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                // Network failures follow the same retry path as photo upload failures.
                retryTask(task);
            }
        });
    }

    /**
     * Counts this attempt and persists the new count before using it. The count is written to the
     * database first, then to the in-memory task, and processTask runs again on the main looper
     * after retryDelaySeconds.
     */
    private void retryTask(final UploadTask task) {
        FeedTask feedTask = task.getTask();
        TimelineFeed timelineFeed = task.getFeed();
        int retryCount = feedTask.getRetryCount();
        retryCount++;

        // Example: a stored count of 5 becomes 6 here and the task ends with code 2. Counts 1 to 5
        // wait 2, 8, 18, 32 and 50 seconds.
        if (retryCount >= 6) {
            //over 5 times in this task, give up
            finishTask(task, 2);
            return;
        } else {
            // If the retry count cannot be saved, the task ends with code 3 instead of waiting.
            if (!timeLineDao.updateRetryTimesForFeedTask(feedTask.getClientId(), retryCount)) {
                //update database failed, give up
                finishTask(task, 3);
                return;
            }
        }

        //own internal params
        feedTask.setRetryCount(retryCount);

        final int waitSeconds = retryDelaySeconds(retryCount);

        WeloveXlog.e("TlFeedUploadService", "task (" + feedTask.getClientId() + ") retry in " + waitSeconds + " seconds");

        //retry
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // processTask rechecks the head and rescans the photos, so the retry resumes from
                // the first photo that is still pending.
                processTask(task);
            }
        }, waitSeconds * 1000);

    }

    /**
     * Closes a task whatever the outcome: it updates the database, pops the queue head, reports
     * the result, then moves on to the next task or stops the service. Codes used here: 0 success,
     * 1 bad params, 2 retries used up, 3 database update failed, 4 file missing.
     */
    private void finishTask(UploadTask task, int resultCode) {
        FeedTask feedTask = task.getTask();
        TimelineFeed timelineFeed = task.getFeed();

        WeloveXlog.e("TlFeedUploadService", "task (" + feedTask.getClientId() + ") finally FINISH with result code:" + resultCode);
        boolean dbResult;
        if (resultCode == 0) {
            // The feed time was set from the publish response. It is parsed in the server time
            // zone and stored as epoch milliseconds with the feed id and photos.
            Date postTime = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            dbResult = timeLineDao.deleteFeedTaskWithSuccess(feedTask, timelineFeed.getFeedId(), postTime.getTime(), timelineFeed.getPhotos());
        } else {
            dbResult = timeLineDao.deleteFeedTaskWithFailure(feedTask);
        }

        // A failed delete is logged locally and remotely, but it does not stop the queue from
        // moving on.
        if (!dbResult) {
            String log = "finishTask but remove task failed: " + task;
            WeloveLog.e("TlFeedUploadService", log);
            RemoteLog.traceCritical("TlFeedUploadService: " + log, false, true);
        }

        // The head check guards the poll, so a task that is not at the head never removes another
        // task's entry.
        if (isTaskAtHead(task)) {
            //remove task from header of queue
            pendingTasks.poll();
        } else {
            WeloveLog.e("TlFeedUploadService", "impossible case: finished task is not in queue!!!");
        }

        if (resultCode == 0) {
            Date postTime = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            notifySuccess(feedTask.getClientId(), timelineFeed.getFeedId(), postTime);
        } else {
            notifyFailure(feedTask.getClientId(), resultCode);
        }

        // The next head starts straight away, so queued tasks run back to back without a new start
        // command. When the queue is empty, stopSelf uses the finished task's start id, so the
        // service stops only if no later start has arrived.
        if (pendingTasks.size() > 0) {
            //keep going
            UploadTask newTask = pendingTasks.peek();

            //process it
            processTask(newTask);
        } else {
            //stop service by start id
            stopSelf(task.getStartId());
        }
    }

    private boolean isTaskAtHead(UploadTask task) {
        // Tasks are matched by FeedTask client id, not by object identity. An empty queue means no
        // task is at the head.
        return pendingTasks.size() > 0 && pendingTasks.peek().getTask().getClientId().equals(task.getTask().getClientId());
    }

    private void notifyFailure(final String clientId, final int resultCode) {
        // Without a callback, a failure shows a notification and is stored in pendingCallbacks.
        // Exceptions thrown by the callback are caught and logged so the queue keeps going.
        if (callback != null) {
            try {
                callback.onFailure(clientId, resultCode);
            } catch (Throwable e) {
                WeloveLog.e("TlFeedUploadService", "failure callback exception: ", e);
            }
        } else {
            //show send failed notification
            showSendFailedNotification();

            PendingCallback pending = new PendingCallback();
            pending.setResultCode(resultCode);
            pending.setClientId(clientId);
            pendingCallbacks.add(pending);
        }
    }

    private void notifySuccess(final String clientId, final long feedId, final Date postTime) {
        if (callback != null) {
            try {
                callback.onSuccess(clientId, feedId, postTime);
            } catch (Throwable e) {
                WeloveLog.e("TlFeedUploadService", "success callback exception: ", e);
            }
        } else {
            // Successes with no callback are stored without any notification.
            PendingCallback pending = new PendingCallback();
            pending.setResultCode(0);
            pending.setClientId(clientId);
            pending.setFeedId(feedId);
            pending.setTime(postTime);

            pendingCallbacks.add(pending);
        }
    }

    private boolean fileExists(String filePath) {
        try {
            // new File(null) throws NullPointerException, which is caught below and reported as
            // false.
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            WeloveLog.e("TlFeedUploadService", "", e);
        }
        return false;
    }

    /**
     * 从缓存中恢复发送任务（当前不恢复任何任务）
     */
    private List<UploadTask> loadPendingTasks(int startId) {
        String accountId = String.valueOf(UserSpaceData.getInstance().getCurUserId());
        String countryId = String.valueOf(1);

        return null;
    }

    private void showSendFailedNotification() {
        try {
            NotificationParams params = new NotificationParams();

            // Builds a notification with a fixed type, title, sound, target activity and tab
            // index. Any exception is caught below, so a notification error never breaks
            // notifyFailure's callers.
            params.setType(201);
            String msgInfo = ResourceUtil.getStr(R.string.tl_msg_send_failed);
            params.setTicker(msgInfo);
            params.setSoundEnabled(true);
            params.setTitle(ResourceUtil.getStr(R.string.app_name));
            params.setContent(msgInfo);
            params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
            params.setTargetTabIndex(1);

            NotificationHelper.sendNotification(getApplicationContext(), params);

        } catch (Throwable ignored) {
            //catch notification failure exception
            WeloveLog.e("TlFeedUploadService", "", ignored);
        }
    }

    /**
     * Calculate resend interval by retry count.
     */
    private int retryDelaySeconds(int retryCount) {
        // Quadratic back-off in seconds, 2 × n²; for example, retry 3 waits 18 seconds and retry 5
        // waits 50.
        return (retryCount * retryCount * 2);
    }

}
