/*
 * Android service that posts timeline feeds one at a time from a FIFO queue, uploading each feed's
 * photos before the post request. onStartCommand recovers unfinished tasks from the database once
 * per instance, then stores the incoming feed as a task and queues it. Only the head task runs:
 * photos are compressed and uploaded one by one on a thread pool, with each success saved to the
 * database, and then the feed is sent. Failures go through retryTask, which waits longer after
 * each failure up to a limit. finishTask deletes the database task, pops the queue, reports the
 * result to the bound listener or to the static pending list, and either starts the next task or
 * stops the service.
 */
package com.talvotro.welove.timeline.feedqueue;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePostFeedReceive;
import com.talvotro.welove.model.send.timeline.TimelinePostFeedSend;
import com.talvotro.welove.network.LovespaceFileUploadManager;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.KibanaUtil;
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
 * 时间轴请求服务类
 */
public class TimelineFeedUploadService extends Service {
    /**
     * Built in onCreate and handed to the photo uploader, which uses it for every photo upload of
     * this instance.
     */
    private UploadConfig uploadConfig;
    private PhotoUploadManager uploader;
    private TimeLineDao timelineDao;

    /**
     * Set by a bound client through setListener. While it is null, results are kept in
     * pendingCallbacks instead, and failures also raise a system notification.
     */
    private UploadListener listener;

    /**
     * Makes onStartCommand reload unfinished tasks from the database only on the first start after
     * onCreate.
     */
    private boolean needsRecovery = true;

    private LocalBinder binder = new LocalBinder();
    /**
     * Delayed retries are posted here, so a retried processTask runs on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * FIFO of pending uploads. Only the head is worked on, and finishTask polls it off before
     * starting the next one. Head checks compare client ids, not object identity.
     */
    private final Queue<UploadTask> taskQueue = new LinkedList<>();
    /**
     * Cached pool for photo compression and upload. onDestroy shuts it down and nulls it, and
     * uploadPhotoAt creates a new one on demand.
     */
    ExecutorService uploadExecutor = Executors.newCachedThreadPool();
    /**
     * Static, so results recorded while no listener was set outlive this service instance. Clients
     * read them through getPendingCallbacks and empty the list with clearPendingCallbacks.
     */
    private static List<PendingCallback> pendingCallbacks = new ArrayList<>();

    public static List<PendingCallback> getPendingCallbacks() {
        return pendingCallbacks;
    }

    public static void clearPendingCallbacks() {
        pendingCallbacks.clear();
    }

    @Override
    public void onCreate() {
        uploadConfig = new UploadConfig.Builder()
                .withConnectTimeout(10)
                .withResponseTimeout(60)
                .build();
        uploader = new PhotoUploadManager(uploadConfig);
        timelineDao = new TimeLineDao();
        needsRecovery = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent){
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // The platform's default result is returned unchanged. When the intent is null, only the
        // database recovery below can supply work.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent == null) {
            WeloveXlog.e("TlFeedUploadService", "onStartCommand(" + startId + "), intent is null....");
        }

        //get feed upload tasks from extra data
        List<TimelineFeed> tasks = null;
        boolean isResend = false;
        TimelineFeed timelineFeed = null;
        if(intent != null) {
            // Only element 0 of the extra list is used as this start's feed.
            tasks = (List<TimelineFeed>) intent.getSerializableExtra("INTENT_EXTRA_KEY_FEED_TASKS");
            if(tasks != null) {
                timelineFeed = tasks.get(0);
            }

            // On resend, the feed's photo list is replaced with the stored copy. Photos whose ids
            // and URLs were saved by an earlier attempt then pass processTask's uploaded check and
            // are not uploaded again.
            isResend = intent.getBooleanExtra("INTENT_EXTRA_KEY_IS_RESEND", false);
            if(isResend && timelineFeed != null) {
                TimelineFeed originFeed = timelineDao.getTimelineFeed(timelineFeed.getClientId());
                if(originFeed != null) {
                    timelineFeed.setPhotos(originFeed.getPhotos()); //update photo list from database
                }else {
                    WeloveLog.e("TlFeedUploadService", "load timeline feed failed: " + timelineFeed.getClientId() + " when resend!!!");
                }
            }
        }

        // Recovery runs before the incoming feed is written to the database, so that feed is not
        // loaded a second time. Recovered tasks also take queue places ahead of it.
        if(needsRecovery){
            //load pending or "send Failed" tasks from database and recovery them into task queue
            List<UploadTask> uploadTasks = loadPendingTasks(startId);
            if(uploadTasks != null && uploadTasks.size()>0) {
                for(UploadTask task : uploadTasks) {
                    if(checkParams(task)) {
                        enqueueTask(task);
                    }
                }
            }
            needsRecovery = false;
        }

        // A null task record from the database ends the feed at once with code 3. A record that
        // fails checkParams ends it with code 1. Neither case enters the queue.
        if(timelineFeed != null) {
            FeedTask taskEntity = null;
            if(!isResend) {
                taskEntity = timelineDao.insertFeedItemAndTask(timelineFeed);
            }
            else {// resend
                taskEntity = timelineDao.createResendTaskForTimelineFeed(timelineFeed);
            }

            if(taskEntity != null) {
                UploadTask uploadTask = new UploadTask();
                uploadTask.setStartId(startId);
                uploadTask.setFeed(timelineFeed);
                uploadTask.setTask(taskEntity);
                if(checkParams(uploadTask)){
                    enqueueTask(uploadTask);
                }
                else {
                    notifyFailure(timelineFeed.getClientId(), 1); // parameter error
                }
            }
            else {
                notifyFailure(timelineFeed.getClientId(), 3); // database error
            }
        }

        // Stops only when nothing is queued. stopSelf(startId) has no effect if a newer start id
        // has been delivered since, so a later start keeps the service running.
        if(taskQueue.size()<=0) { // no feed task need to process, so recycle service
            WeloveXlog.e("TlFeedUploadService", "onStartCommand(" + startId + "), tasks = " + tasks + ", isResend?" + isResend);
            stopSelf(startId);
        }

        return result;
    }


    @Override
    public void onDestroy() {
        // shutdown lets runnables already submitted finish but accepts no new ones. Nulling the
        // field makes uploadPhotoAt build a fresh pool if it is called afterwards.
        if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
            uploadExecutor.shutdown();
            uploadExecutor = null;
        }
    }

    /**
     * Called by a client that obtained the service through LocalBinder. Passing null switches
     * reporting back to pendingCallbacks.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 检查参数
     */
    private boolean checkParams(UploadTask task){
        // A task passes only if both the record and the feed exist and both carry a client id. The
        // feed must also have text or at least one photo, and every photo must be non-null with a
        // local path. The two client ids are not compared with each other.
        FeedTask feedTask = task.getTask();
        TimelineFeed timelineFeed = task.getFeed();
        if(feedTask == null || timelineFeed == null){
            WeloveXlog.e("TlFeedUploadService", "Send checkParams task == null ? " + (feedTask == null) + " timelineFeed == null ? " + (timelineFeed == null));
            return false;
        }
        if(feedTask.getClientId() == null || timelineFeed.getClientId() == null) {
            WeloveXlog.e("TlFeedUploadService", "Send checkParams task.getClientId() == null ? " + (feedTask.getClientId() == null) + " timelineFeed.getClientId() == null ? " + (timelineFeed.getClientId() == null));
            return false;
        }
        // Only null text counts as missing. For example, text "" with no photos still passes,
        // while null text with an empty photo list fails.
        if( (timelineFeed.getText() == null) && ( (timelineFeed.getPhotos() == null) || (timelineFeed.getPhotos().isEmpty())) ) {
            WeloveXlog.e("TlFeedUploadService", "Send checkParams timelineFeed.getText() == null ? " + (timelineFeed.getText() == null) + " timelineFeed.getPhotos() == null ? " + (timelineFeed.getPhotos() == null) + " timelineFeed.getPhotos().isEmpty() ? " + (timelineFeed.getPhotos() != null && timelineFeed.getPhotos().isEmpty()));
            return false;
        }
        if( timelineFeed.getPhotos() != null && !timelineFeed.getPhotos().isEmpty() ) {
            //检查相片是否为null，或者图片路径是否存在
            for(TimelinePhoto photo : timelineFeed.getPhotos()){
                // A photo without a local path is rejected even if it was already uploaded.
                // processTask judges upload state by id and URL instead.
                if((photo == null) || photo.getLocalPath() == null){
                    WeloveXlog.e("TlFeedUploadService", "Send photo == null ? " + (photo == null) + " photo.getLocalPath() : " + (photo == null? false : photo.getLocalPath()));
                    return false;
                }
            }
        }

        WeloveXlog.e("TlFeedUploadService", "Send checkParams true");
        return true;
    }

    /**
     * 将任务入队
     */
    private void enqueueTask(UploadTask task) {
        // The LinkedList offer always succeeds. processTask then returns at once unless this task
        // is the head, so a task queued behind others waits until finishTask of the task ahead
        // calls processTask on the new head.
        if(taskQueue.offer(task)) {
            processTask(task);
            WeloveXlog.e("TlFeedUploadService", "Get first send task : " + task.getStartId());
        }
    }

    /**
     * 处理队首任务
     */
    private void processTask(final UploadTask task) {

        //only head task allowed, the queue is FIFO !!!
        if(!isHeadOfQueue(task)) {
            // Non-head tasks are started later by finishTask, never from here.
            return;
        }

        int nextPhotoIndex = -1;
        List<TimelinePhoto> photoList = task.getFeed().getPhotos();
        if(photoList != null && photoList.size()>0) { // has photo to upload
            for(int i = 0; i < photoList.size(); i++) {
                TimelinePhoto photo = photoList.get(i);
                // A photo counts as uploaded only when it has a nonzero id and a large URL
                // starting with "http". For example, photos [uploaded, not, not] give index 1, so
                // a retry resumes from the second photo instead of starting over.
                if(photo.getPhotoId() == 0 || photo.getLargeUrl() == null || !photo.getLargeUrl().startsWith("http")) { //not uploaded
                    nextPhotoIndex = i;
                    break;
                }
            }
        }

        // From here the photo callbacks drive the chain: each success submits index + 1, and the
        // last success calls postFeed.
        if(nextPhotoIndex >= 0) { // has photo not upload, so begin upload photo first
            WeloveXlog.e("TlFeedUploadService", "Upload photoIndex : " + nextPhotoIndex);
            uploadPhotoAt(task, nextPhotoIndex);
        }
        else { //all photo uploaded, or no photos need to upload, so post feed text and other params
            WeloveXlog.e("TlFeedUploadService", "Upload timeline feed");
            postFeed(task);
        }
    }

    /**
     * 在线程池中上传图片
     */
    private void uploadPhotoAt(final UploadTask task, final int photoIndex){

        // Needed because onDestroy nulls the pool while callbacks may still be arriving.
        if(uploadExecutor == null) {
            uploadExecutor = Executors.newCachedThreadPool();
        }

        // Compression, file checks and the upload request start on a pool thread, so finishTask
        // and the listener may be called from that thread.
        uploadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                uploadPhoto(task, photoIndex);
            }
        });
    }

    /**
     * 上传相片
     */
    private void uploadPhoto(final UploadTask task, final int photoIndex) {
        final List<TimelinePhoto> photoList = task.getFeed().getPhotos();
        final TimelinePhoto photo = photoList.get(photoIndex);

        // -1 when this is the last photo, otherwise the next index. For example, with 3 photos,
        // index 2 gives -1 and index 0 gives 1. Only the non-sweet-couple upload call receives it.
        int lastPhotoIndex = photoIndex == photoList.size() -1 ? -1 : photoIndex + 1;
        if (photo != null && photo.getLocalPath() != null) {
            String photoPath = photo.getLocalPath();

            String compressPath = photoPath;

            // GIF files skip compression and keep their original path. Other images are compressed
            // from a content Uri of the local file, using the fixed arguments shown.
            if (!photoPath.toString().toLowerCase().endsWith(".gif")) {
                ImageCompressor imageCompressor = ImageCompressor.getInstance(getApplicationContext());
                String url = UriUtil.getUriForFile(TimelineFeedUploadService.this, new File(photo.getLocalPath())).toString();
                compressPath = imageCompressor.compressImage(url, 1280, 1920, 300);
            }

            //compress error or cant find compress path, so just use original path
            if (!fileExists(compressPath)) {
                WeloveXlog.e("TlFeedUploadService", "Upload photo compress error");
                compressPath = photo.getLocalPath();
            }

            final String compressedPhotoPath = compressPath;

            // can't find compressed path, so just return error
            if (!fileExists(compressedPhotoPath)) {
                WeloveXlog.e("TlFeedUploadService", "Upload photo file not exist");
                finishTask(task, 4); // photo file does not exist
                return;
            }

            // postFeed checks the same flag to choose the endpoint and how photo ids are encoded.
            if(UserSpaceData.getInstance().getIsSweetCouple() == 1) {
                WeloveLog.e("TlFeedUploadService"," ------------- 111111111111 is sweet couple ------------- ");
                // A fresh id is generated for every attempt, retries included.
                String uniqueID = UniqueIdGenerator.getInstance().newId();
                uploader.fetchPhotoToken(uniqueID, compressedPhotoPath, 0, new PhotoUploadManager.UploadResultListener(){
                    @Override
                    public void onSucceed(LovespaceFileUploadManager.PhotoUploadReceive photoUploadReceive, Object extra) {
                        KibanaUtil.reportPhotoUploadData("app", "photo_upload", "timeline_post", "upload succeed",
                                "upload succeed");
                        WeloveXlog.e("TlFeedUploadService", "upload photo succeed, album is " + photoUploadReceive.getAlbumid() + ", url is " + photoUploadReceive.getUrl());
                        // Any nonzero id, together with a large URL from the returned URL, makes
                        // processTask treat this photo as uploaded. Each size URL is the returned
                        // URL with the suffix shown appended.
                        photo.setPhotoId(System.currentTimeMillis()); //for photo id for sweet couple
                        photo.setHugeUrl(photoUploadReceive.getUrl() + "800");
                        photo.setLargeUrl(photoUploadReceive.getUrl() + "670");
                        photo.setMainUrl(photoUploadReceive.getUrl() + "200");
                        photo.setTinyUrl(photoUploadReceive.getUrl() + "100");

                        // Kept on the photo because postFeed serializes these objects into
                        // photoIds in this mode.
                        photo.setPhotoUploadReceive(photoUploadReceive);

                        // update uploaded photo change to db
                        timelineDao.updatePhotoListForTimelineFeed(task.getTask().getClientId(), photoList);

                        // Only the next index is submitted; earlier photos are not checked again.
                        // After the last photo, postFeed runs on the thread that delivered this
                        // callback.
                        if (photoIndex < (photoList.size() - 1)) {
                            uploadPhotoAt(task, photoIndex + 1);
                        } else { //last photo upload finish
                            postFeed(task);
                        }
                    }

                    @Override
                    public void onFailed(String error, Object extra) {
                        KibanaUtil.reportPhotoUploadData("app", "photo_upload", "timeline_post", "upload succeed",
                                "upload succeed");
                        // retryTask counts this failure; when the task is retried, processTask
                        // looks again for the first photo not yet uploaded.
                        retryTask(task);
                    }
                });

            } else {
                WeloveLog.e("TlFeedUploadService"," ------------- not sweet couple ------------- ");
                // The large URL that processTask checks is filled from snatPhotoURL, and the id
                // comes from the server response.
                uploader.uploadPhotoWithToken(-1L, null, compressedPhotoPath, null, lastPhotoIndex, 0, "tl",
                        new com.talvotro.welove.photoupload.UploadListener() {
                            @Override
                            public void uploadSucceed(String uploadId, long id, int photoWidth, int photoHeight, String thumbPhotoURL, String mediumPhoto, String snatPhotoURL, String originURL, String largePhoto, Object param) {
                                photo.setPhotoId(id);
                                photo.setWidth(photoWidth);
                                photo.setHeight(photoHeight);
                                photo.setHugeUrl(originURL);
                                photo.setLargeUrl(snatPhotoURL);
                                photo.setMainUrl(mediumPhoto);
                                photo.setTinyUrl(thumbPhotoURL);

                                // update uploaded photo change to db
                                timelineDao.updatePhotoListForTimelineFeed(task.getTask().getClientId(), photoList);

                                if (photoIndex < (photoList.size() - 1)) {
                                    uploadPhotoAt(task, photoIndex + 1);
                                } else { //last photo upload finish
                                    postFeed(task);
                                }
                            }

                            @Override
                            public void uploadFailed(String uploadId, Object param) {
                                retryTask(task);
                            }

                            @Override
                            public void progress(String uploadId, double percent, Object param) {

                            }
                        }, true);

            }

        } else {
            // A null photo or a missing local path ends the task with code 1 and no retry.
            WeloveXlog.e("TlFeedUploadService", "Upload photo param error");
            finishTask(task, 1); // parameter error
        }
    }

    /**
     * 上传时间轴
     */
    private void postFeed(final UploadTask task) {
        final TimelineFeed timelineFeed = task.getFeed();
        final FeedTask feedTask = task.getTask();

        String photoIds = null;
        List<TimelinePhoto> photoList = timelineFeed.getPhotos();
        if (photoList != null && photoList.size() > 0) {
            StringBuilder photoIdBuilder = new StringBuilder();
            // In sweet-couple mode, photoIds is a JSON array of every photo's upload-receive
            // object, in list order.
            if(UserSpaceData.getInstance().getIsSweetCouple() == 1) {
                List<LovespaceFileUploadManager.PhotoUploadReceive> photoUploadReceiveList = new ArrayList<LovespaceFileUploadManager.PhotoUploadReceive>();
                for (TimelinePhoto photo : photoList) {
                    photoUploadReceiveList.add(photo.getPhotoUploadReceive());
                }

                photoIds = JsonSerializer.serialize(photoUploadReceiveList);
            } else {

                // Otherwise the ids are comma-joined and the trailing comma is cut off. For
                // example, ids 11 and 12 give "11,12 ". With no photos, photoIds stays null.
                for(TimelinePhoto photo : photoList) {
                    photoIdBuilder.append(photo.getPhotoId()).append(",");
                }

                photoIds = photoIdBuilder.substring(0, photoIdBuilder.length()-1);
            }
            WeloveXlog.e("TlFeedUploadService", "photoIds:" + photoIds);
        }
        // Coordinates are set on the request only when a place exists. Without one they are left
        // unset rather than sent as 0.
        String placeName = timelineFeed.getPlace() == null ? null : timelineFeed.getPlace().getPlaceName();
        double latitude = 0;
        double longitude = 0;
        boolean isAddPlace = false;
        if (timelineFeed.getPlace() != null) {
            isAddPlace = true;
            longitude = timelineFeed.getPlace().getLongitude();
            latitude = timelineFeed.getPlace().getLatitude();
        }
        // The extension carries the task's client id as cid.
        Extension extension = new Extension();
        extension.setCid(feedTask.getClientId());
        WeloveXlog.e("TlFeedUploadService", "posting timeline feed (" + feedTask.getClientId() + "), with text: " + timelineFeed.getText() + ", photoIds: " + photoIds + ", place: " + timelineFeed.getPlace());

        TimelinePostFeedSend timelinePostFeedSend;
        if(UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            timelinePostFeedSend = new TimelinePostFeedSend("/v5/sweet/timeline/publish");
        } else {
            timelinePostFeedSend = new TimelinePostFeedSend("/v5/timeline/publish");
        }
        timelinePostFeedSend.setText(timelineFeed.getText());
        timelinePostFeedSend.setPhotoIds(photoIds);
        timelinePostFeedSend.setPlaceName(placeName);
        if (isAddPlace) {
            timelinePostFeedSend.setLongitude(longitude);
            timelinePostFeedSend.setLatitude(latitude);
        }
        timelinePostFeedSend.setExtension(extension);

        // On success the server's feed id and time are copied into the feed, because finishTask
        // reads them for the database and the notification. Failure counts toward retries, and
        // because every photo is already uploaded, the retry sends only the post again.
        NetworkClient.getInstance(getApplicationContext()).sendRequest(timelinePostFeedSend, TimelinePostFeedReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                KibanaUtil.reportData("app", "timeline_post", "send_succeed", "send_succeed");
                TimelinePostFeedReceive response = (TimelinePostFeedReceive) receive;
                WeloveXlog.e("TlFeedUploadService", "post timeline feed (" + feedTask.getClientId() + ") successfully. with feedId: " + response.getFeedId() + ", time: " + response.getTime());
                timelineFeed.setFeedId(response.getFeedId());
                timelineFeed.setTime(response.getTime());

                InputCacheManager.getInstance().setTimelineInputCache(""); //clear time line feed input cache

                finishTask(task, 0);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                retryTask(task);
                KibanaUtil.reportData("app", "timeline_post", "send_err", requestInfo.getTag());
            }
        });
    }

    /**
     * 重试任务
     */
    private void retryTask(final UploadTask task) {
        FeedTask entity = task.getTask();

        // The count after this failure, shared by photo and post failures of the task. Starting
        // from 0, failures 1 and 2 schedule retries after 2 s and 8 s, and failure 3 ends the task
        // with code 2, so a task gets three attempts in all.
        final int retryCount = entity.getRetryCount() + 1;
        if (retryCount >= 3) {
            finishTask(task, 2); //retry too many times and still failed, just finish it as failed
        } else {
            // The database is updated first. Only if that succeeds is the in-memory count raised
            // and a retry scheduled; otherwise the task ends with code 3.
            if (timelineDao.updateRetryTimesForFeedTask(entity.getClientId(), retryCount)) {
                entity.setRetryCount(retryCount);
                int retrySeconds = retryDelay(retryCount);
                // retry after delay
                WeloveXlog.e("TlFeedUploadService", "task (" + entity.getClientId() + ") retry in " + retrySeconds + " seconds");
                // The delayed run goes through processTask, so it does nothing unless this task is
                // still the head.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processTask(task);
                    }
                }, retrySeconds * 1000);
            } else { //failed to update retry times in database, so just finish it.
                finishTask(task, 3);
            }
        }
    }

    /**
     * 结束任务
     */
    private void finishTask(UploadTask task, int result) {
        // result 0 means success; the other codes used here are 1, 2, 3 and 4 as passed by the
        // callers.
        FeedTask feedTask = task.getTask();
        TimelineFeed timelineFeed = task.getFeed();

        WeloveXlog.e("TlFeedUploadService", "task (" + feedTask.getClientId() + ") finally FINISH with result code:" + result);

        boolean finished;
        if (result == 0) {
            // The server time string is read in the server time zone and stored as epoch
            // milliseconds with the feed id and final photo list.
            Date time = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            finished = timelineDao.deleteFeedTaskWithSuccess(feedTask, timelineFeed.getFeedId(), time.getTime(), timelineFeed.getPhotos());
        }
        else {
            finished = timelineDao.deleteFeedTaskWithFailure(feedTask);
        }

        // A failed database removal is only logged and traced remotely; the queue still moves on.
        if (!finished) {
            String error = "finishTask but remove task failed: " + task;
            WeloveLog.e("TlFeedUploadService", error);
            RemoteLog.traceCritical("TlFeedUploadService" + ": " + error, false, true);
        }

        // Pops only when the finished task is the head by client id; otherwise nothing is removed.
        if(isHeadOfQueue(task)) {
            taskQueue.poll();
        }else {
            WeloveLog.e("TlFeedUploadService", "impossible case: finished task is not in queue!!!");
        }

        // The time is parsed again to give the listener a Date.
        if (result == 0) {
            Date time = DateUtil.parseTime(timelineFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            notifySuccess(feedTask.getClientId(), timelineFeed.getFeedId(), time);
        }
        else {
            notifyFailure(feedTask.getClientId(), result);
        }

        // Starting the new head here is what keeps tasks queued behind it moving. When the queue
        // is empty, stopSelf uses the finished task's start id, which stops the service only if no
        // newer start has arrived.
        if(taskQueue.size() > 0) {
            processTask(taskQueue.peek());
        }
        else { // no more tasks, so recycle current service
            stopSelf(task.getStartId());
        }
    }

    /**
     * False on an empty queue. Two tasks sharing a client id look the same to this check.
     */
    private boolean isHeadOfQueue(UploadTask task) {
        boolean headOfQueue = false;
        if(taskQueue.size() > 0){
            headOfQueue = taskQueue.peek().getTask().getClientId().equals(task.getTask().getClientId());
        }

        return headOfQueue;
    }

    /**
     * Linear scan of the queued tasks by client id; loadPendingTasks uses it to skip tasks already
     * queued.
     */
    private boolean hasTaskFor(String clientId) {
        boolean exists = false;
        for(UploadTask task : taskQueue){
            if (clientId.equals(task.getTask().getClientId())) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * 通知失败
     */
    private void notifyFailure(String clientId, int error) {
        // Listener exceptions are caught so a failing callback cannot break the queue. With no
        // listener, a notification is shown and the code is kept for later.
        if (listener != null) { // listener may not be bound ready
            try {
                listener.onFailed(clientId, error);
            } catch (Throwable e) {
                WeloveLog.e("TlFeedUploadService", "failure callback exception: ", e);
            }
        }
        else {
            showFailureNotification();
            PendingCallback callback = new PendingCallback();
            callback.setCode(error);
            callback.setClientId(clientId);
            pendingCallbacks.add(callback);
        }
    }

    /**
     * 通知成功
     */
    private void notifySuccess(String clientId, long feedId, Date time) {
        // Unlike failures, a success with no listener is stored quietly, without a notification.
        if (listener != null) { // listener may not be bound ready
            try {
                listener.onSucceeded(clientId, feedId, time);
            } catch (Throwable e) {
                WeloveLog.e("TlFeedUploadService", "success callback exception: ", e);
            }
        }
        else {
            PendingCallback callback = new PendingCallback();
            callback.setCode(0);
            callback.setClientId(clientId);
            callback.setFeedId(feedId);
            callback.setTime(time);
            pendingCallbacks.add(callback);
        }
    }

    private boolean fileExists(String path) {
        // new File(null) throws NullPointerException, which is caught here, so a null path returns
        // false.
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            WeloveLog.e("TlFeedUploadService", "", e);
            return false;
        }
    }

    /**
     * 加载待处理的任务
     */
    private List<UploadTask> loadPendingTasks(int startId) {
        // Returns null, not an empty list, when nothing can be used. Rows whose feed cannot be
        // loaded are logged and skipped.
        List<FeedTask> dbTasks = timelineDao.getFeedTaskList();
        if (dbTasks != null && dbTasks.size() > 0) {
            List<UploadTask> tasks = new ArrayList<>();
            for (FeedTask entity : dbTasks) {
                if (hasTaskFor(entity.getClientId())) {
                    WeloveLog.e("TlFeedUploadService", "duplicate task detected when loading!!! " + entity.getClientId());
                }
                else {
                    TimelineFeed feed = timelineDao.getTimelineFeed(entity.getClientId());
                    if (feed != null) {
                        UploadTask task = new UploadTask();
                        task.setStartId(startId);
                        task.setTask(entity);
                        task.setFeed(feed);
                        tasks.add(task);
                    }
                    else {
                        WeloveLog.e("TlFeedUploadService", "no timeline feed for task: " + entity.getClientId());
                    }
                }
            }

            if (tasks.size() > 0) {
                return tasks;
            }
        }

        return null;
    }

    /**
     * 显示失败提醒
     */
    private void showFailureNotification() {
        // Any error is logged and swallowed, so building the notification can never interrupt
        // notifyFailure or finishTask.
        try {
            NotificationParams params = new NotificationParams();
            params.setType(201);
            String text = ResourceUtil.getStr(R.string.tl_msg_send_failed);
            params.setTicker(text);
            params.setSoundEnabled(true);
            params.setTitle(ResourceUtil.getStr(R.string.app_name));
            params.setContent(text);
            params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
            params.setTargetTabIndex(1);

            NotificationHelper.sendNotification(getApplicationContext(), params);
        } catch (Throwable e) {
            WeloveLog.e("TlFeedUploadService", "", e);
        }
    }

    private int retryDelay(int retryCount) {
        // Delay in seconds, 2·n²: a count of 1 gives 2 and a count of 2 gives 8. retryTask
        // multiplies it by 1000 for postDelayed.
        return (retryCount * retryCount) * 2;
    }

    /**
     * Returned from onBind so clients in the same process can get the service and call
     * setListener.
     */
    public class LocalBinder extends Binder {

        public TimelineFeedUploadService getService() {
            return TimelineFeedUploadService.this;
        }
    }

    /**
     * Pairs a feed with its database task record and the start id of the onStartCommand call that
     * queued it, which is later passed to stopSelf.
     */
    private static class UploadTask {
        private TimelineFeed feed;
        private FeedTask task;
        private int startId;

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
            return String.valueOf(feed);
        }
    }

    /**
     * Called from whichever thread finishTask runs on, which can be an upload pool thread. error
     * is 1, 2, 3 or 4 as used in this service.
     */
    public interface UploadListener {
        void onSucceeded(String clientId, long feedId, Date time);
        void onFailed(String clientId, int error);
    }

    /**
     * code 0 marks a success with feedId and time set. Any other code is a failure, and feedId and
     * time are left at their defaults.
     */
    public static class PendingCallback {
        private String clientId;
        private long feedId;
        private Date time;
        private int code;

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

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
