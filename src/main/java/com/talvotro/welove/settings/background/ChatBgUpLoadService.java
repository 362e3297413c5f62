/*
 * Started service that uploads queued images one at a time. Intents with the actions add, delete
 * and resend change taskList, whose head is the task being sent or waiting to be resent.
 * sendNextTask uploads the head through PhotoUploadManager. A success, or a failure after the
 * tenth attempt, removes the head and calls sendNextTask again; an earlier failure schedules a
 * delayed resend on a scheduler thread, which is posted back to the main thread. A listener bound
 * through LocalBinder receives queue, progress, failure and success events, except for cids marked
 * cancelled. The service stops itself once the queue is empty.
 */
package com.talvotro.welove.settings.background;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.timeline.upload.ImageUpload;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 单列表图片上传服务
 */
public class ChatBgUpLoadService extends Service {

    private PhotoUploadManager uploader;

    /**
     * Queue in arrival order; index 0 is the task currently in flight or waiting for its resend.
     */
    public ArrayList<ImageUpload> taskList = new ArrayList<>();
    /**
     * Cids deleted while their upload was in flight; callbacks carrying these cids are ignored.
     * Created on first use and never trimmed.
     */
    private List<String> cancelledCids;

    /**
     * Latest start id. stopSelf(startId) stops the service only if no newer start request has
     * arrived since.
     */
    private int startId;
    /**
     * Static, so it stays true or false across instances; it is set false when the network is
     * down, so a later add sends again.
     */
    public static boolean isUploading = false;
    /**
     * True from the moment a resend is scheduled until the next send attempt begins.
     */
    private boolean waitingResend = false;

    /**
     * Non-null only while a resend is pending; the posted runnable checks it, so a resend
     * cancelled after it fired does nothing.
     */
    private ScheduledFuture<?> resendFuture;
    /**
     * The single scheduler thread only waits out the delay; the actual send is posted through
     * mainHandler so it runs on the main thread, where onStartCommand also runs.
     */
    private ScheduledExecutorService scheduler;

    private Handler mainHandler;

    private LocalBinder binder = new LocalBinder();

    /**
     * Keyed by packet type. registerUploadListener accepts only "ChangeBgActivity" and never
     * replaces an existing entry, so this map holds at most one listener.
     */
    private Map<String, UploadListener> uploadListeners;

    public ChatBgUpLoadService() {
        mainHandler = new Handler(Looper.getMainLooper());
        scheduler = Executors.newSingleThreadScheduledExecutor();
        uploadListeners = new HashMap<>();
    }

    public class LocalBinder extends Binder {
        public ChatBgUpLoadService getService() {
            return ChatBgUpLoadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.d("ImageUploadService", "onBind");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WeloveLog.d("ImageUploadService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no action or extras, so the call falls through to the default
        // handling without touching the queue.
        if(intent == null) {
            WeloveLog.d("ImageUploadService", "onStartCommand, intent is null!");

            return super.onStartCommand(intent, flags, startId);
        }

        this.startId = startId;

        String action = intent.getAction();

        if("add".equals(action)) {
            ArrayList<ImageUpload> imageUploadTasks = (ArrayList<ImageUpload>) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
            addTasks(imageUploadTasks);
        } else if("delete".equals(action)) {
            String cid = intent.getStringExtra("IMAGE_UPLOAD_CID");
            deleteTaskByCid(cid);
        } else if("resend".equals(action)) {
            ImageUpload resendImageUpload = (ImageUpload) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
            resetTasks(resendImageUpload);
        } else {
            WeloveLog.d("ImageUploadService", "invalid action: " + action);

            stopSelf(-1);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void addTasks(ArrayList<ImageUpload> newImageUploadTasks) {
        WeloveLog.d("ImageUploadService", "sendNewUploadTasks");

        // New tasks are appended behind the current head, and the listener is told the queue
        // changed.
        taskList.addAll(newImageUploadTasks);

        if(uploadListeners.size() != 0) {
            for(UploadListener uploadListener : uploadListeners.values()) {
                uploadListener.onQueueChanged();
            }
        }

        // When idle, sending starts at once. While a backoff is pending, it is replaced with a
        // 3-second wait. While an upload is in flight, the new tasks wait until removeTask
        // advances the queue.
        if(!isUploading) {
            WeloveLog.d("ImageUploadService", "send task immediately!");

            sendNextTask();
        } else {
            if(waitingResend) {
                WeloveLog.d("ImageUploadService", "cancel wait time ,send task immediately!");
                cancelScheduledResend();
                scheduleResend(3);
            } else {
                WeloveLog.d("ImageUploadService", "image is uploading ,waiting here!");
            }
        }
    }

    /**
     * Keeps the last task whose cid matches, because the loop does not break; cid must not be
     * null.
     */
    private void deleteTaskByCid(String cid) {
        WeloveLog.d("ImageUploadService", "deleteUploadTaskByCid cid:" + cid);

        ImageUpload deleteImageUpload = null;

        for(ImageUpload one : taskList) {
            if(cid.equals(one.getCid())) {
                deleteImageUpload = one;
            }
        }

        if(deleteImageUpload != null) {
            // During a backoff the head is not in flight, so it is removed directly; removeTask
            // then calls sendNextTask, which starts the new head.
            if(waitingResend) {
                WeloveLog.d("ImageUploadService", "the service is waiting resend, delete image direct!");
                removeTask(deleteImageUpload);
            } else {
                WeloveLog.d("ImageUploadService", "the service is uploading");
                // If the head is the task being deleted, its upload is in flight: the cid is
                // recorded as cancelled so that late callbacks are dropped, then the task is
                // removed so the next one starts.
                if(taskList.get(0).getCid().equals(deleteImageUpload.getCid())) {
                    WeloveLog.d("ImageUploadService", "the delete image is uploading, what can i do ?");
                    addCancelledCid(cid);
                    removeTask(deleteImageUpload);
                } else {
                    WeloveLog.d("ImageUploadService", "the delete image not uploading, delete direct!");
                    removeTask(deleteImageUpload);
                }
            }
        } else {
            WeloveLog.d("ImageUploadService", "the delete image cannot find, maybe had uploaded!");
        }
    }

    /**
     * Checks in order: an empty queue resets both flags and stops the service; no network reports
     * cause 2; fewer than 10 attempts counts one more and uploads; otherwise it reports cause 3
     * and drops the head.
     */
    private void sendNextTask() {
        if (taskList.size() > 0) {
            WeloveLog.d("ImageUploadService", "begin sendToUploadingTask, size:" + taskList.size());

            final ImageUpload uploadModel = taskList.get(0);

            if (!NetworkUtil.isConnectionAvailable()) {
                //if the uploadImage had been cancelled, do nothing in callback.
                if(isCancelled(uploadModel.getCid())) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    for(UploadListener uploadListener : uploadListeners.values()) {
                        uploadListener.onUploadFailed(uploadModel.getCid(), uploadModel.getAlbumId(), 2);
                    }
                }

                // The task stays at the head with nothing scheduled; the next add finds
                // isUploading false and sends it again.
                isUploading = false;

            } else {
                // The counter is raised before each send, so a task gets attempts 1 through 10 at
                // most.
                if (uploadModel.getRetryTimes() < 10) {

                    isUploading = true;
                    waitingResend  = false;

                    uploadModel.setRetryTimes(uploadModel.getRetryTimes() + 1);

                    uploadPhoto(uploadModel);
                } else {
                    //if the uploadImage had been cancelled, do nothing in callback.
                    if(isCancelled(uploadModel.getCid())) {
                        return;
                    }

                    if(uploadListeners.size() != 0) {
                        for(UploadListener uploadListener : uploadListeners.values()) {
                            uploadListener.onUploadFailed(uploadModel.getCid(), uploadModel.getAlbumId(), 3);
                        }
                    } else {
                        // With no listener registered, the exhausted task goes to
                        // onUploadExhausted instead.
                        onUploadExhausted();
                    }

                    isUploading = false;
                    waitingResend = false;

                    // The failed head task is removed from taskList, so the tasks queued behind it
                    // are sent next.
                    removeTask(uploadModel);
                }
            }
        } else {
            WeloveLog.d("ImageUploadService", "checkLinkedList is empty! stop service");

            isUploading = false;
            waitingResend = false;

            taskList.clear();
            // Clearing the list and stopping with the latest start id ends the service once the
            // queue is drained.
            stopSelf(startId);
        }
    }

    private void uploadPhoto(final ImageUpload uploadModel) {
        // Created once and reused, with a connect timeout of 10 and a response timeout of 60.
        if (uploader == null) {
            UploadConfig config = new UploadConfig.Builder()
                    .withConnectTimeout(10)
                    .withResponseTimeout(60)
                    .build();
            uploader = new PhotoUploadManager(config);
        }

        // The callbacks below cast userData to String and treat it as the cid.
        uploader.setUserTag(uploadModel.getCid());

        // A note containing ".gif" is passed through and switches the type to "lifeGIF"; otherwise
        // null and "life" are sent.
        uploader.uploadPhotoWithToken(0L, null, uploadModel.getImagePath(),
                uploadModel.getNote().contains(".gif") ? uploadModel.getNote() : null, uploadModel.getPos(), 0,
                uploadModel.getNote().contains(".gif") ? "lifeGIF" : "life", new com.talvotro.welove.photoupload.UploadListener() {
                    @Override
                    public void uploadSucceed(String key, long photoId, int width, int height, String tinyUrl, String mainUrl, String largeUrl, String hugeUrl, String originalUrl, Object userData) {
                        WeloveLog.d("ImageUploadService", "upload photo succeed, photoId is " + photoId + ", url is " + largeUrl + " , path is "+key);

                        Photo photo = new Photo();
                        photo.setPhotoId(photoId);
                        photo.setWidth(width);
                        photo.setHeight(height);
                        photo.setTinyUrl(tinyUrl);
                        photo.setMainUrl(mainUrl);
                        photo.setLargeUrl(largeUrl);
                        photo.setHugeUrl(hugeUrl);
                        photo.setAddTime(System.currentTimeMillis());
                        String cid = (String) userData;
                        photo.setcId(cid);
                        photo.setPath(key);

                        //if the uploadImage had been cancelled, do nothing in callback.
                        if(isCancelled(cid)) {
                            return;
                        }

                        if (uploadListeners.size() != 0) {
                            for (UploadListener uploadListener : uploadListeners.values()) {
                                uploadListener.onUploadSucceed(cid, uploadModel.getAlbumId(), photo);
                            }
                        }

                        removeTask(uploadModel);
                    }

                    @Override
                    public void uploadFailed(String errorMsg, Object userData) {
                        String cid = (String) userData;

                        WeloveLog.d("ImageUploadService", "upload photo failed, image cid is " + cid
                                + " errMsg is " + errorMsg);

                        // retryTimes was raised before this attempt, so a value of 10 means the
                        // tenth attempt has just failed.
                        if (uploadModel.getRetryTimes() >= 10) {
                            //if the uploadImage had been cancelled, do nothing in callback.
                            if(isCancelled(cid)) {
                                return;
                            }

                            if(uploadListeners.size() != 0) {
                                for(UploadListener uploadListener : uploadListeners.values()) {
                                    uploadListener.onUploadFailed(cid, uploadModel.getAlbumId(), 3);
                                }
                            } else {
                                onUploadExhausted();
                            }

                            isUploading = false;
                            waitingResend = false;

                            removeTask(uploadModel);
                        } else {
                            // The backoff grows with the attempt count using integer division:
                            // after attempt 1 the wait is 5 s, after 4 it is 13 s, after 9 it is
                            // 45 s.
                            //if the uploadImage had been cancelled, do nothing in callback.
                            if(isCancelled(cid)) {
                                return;
                            }

                            // Reached only when fewer than 10 attempts have been made; the head
                            // stays in place until the resend fires.
                            scheduleResend((uploadModel.getRetryTimes() * uploadModel.getRetryTimes() / 2) + 5);

                        }
                    }

                    @Override
                    public void progress(String key, double percent, Object userData) {
                        String cid = (String) userData;

                        WeloveLog.d("ImageUploadService", "uploading photo , key is " + key + " cid is " + cid + " percent:" + percent);

                        //if the uploadImage had been cancelled, do nothing in callback.
                        if(isCancelled(cid)) {
                            return;
                        }

                        if(uploadListeners.size() != 0) {
                            WeloveLog.d("ImageUploadService", "uploadListenersMap.size() " + uploadListeners.size());

                            for(UploadListener uploadListener : uploadListeners.values()) {
                                uploadListener.onProgress(cid, percent);
                            }
                        }
                    }
                }, true);
    }

    /**
     * Every removal is followed by sendNextTask, so each finished, exhausted or deleted task
     * advances the queue or stops the service.
     */
    private void removeTask(ImageUpload uploadModel) {
        WeloveLog.d("ImageUploadService", "removeModel, cid: " + uploadModel.getCid());

        taskList.remove(uploadModel);

        sendNextTask();
    }

    private void scheduleResend(int nextSendTime) {
        WeloveLog.d("ImageUploadService", "resendImageUploadTask, nextSendTime:" + nextSendTime);

        // Set before scheduling, so an add arriving during the delay takes the reschedule branch.
        waitingResend = true;

        resendFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The future is null when cancelScheduledResend ran after the delay fired
                        // but before this runnable ran; the send is then skipped.
                        if (resendFuture != null) {
                            sendNextTask();
                            resendFuture = null;
                        }
                    }
                });
            }
        }, nextSendTime, TimeUnit.SECONDS);
    }

    private void cancelScheduledResend() {
        WeloveLog.d("ImageUploadService", "cancelExecuteFuture");

        if (resendFuture != null) {
            // cancel(true) affects only the task on the scheduler; a runnable already posted is
            // stopped by the null check in it.
            resendFuture.cancel(true);
            resendFuture = null;
        }
    }

    private void addCancelledCid(String cid) {
        if(this.cancelledCids == null) {
            this.cancelledCids = new ArrayList<>();
        }

        this.cancelledCids.add(cid);

        //更新PhotoUploadManager的cancelledKeys
        if(uploader != null) {
            // The whole list is handed to the uploader each time a cid is added.
            uploader.setCancelledKeys(this.cancelledCids);
        }
    }

    /**
     * Linear scan; cid must not be null.
     */
    private boolean isCancelled(String cid) {
        boolean res = false;

        if(this.cancelledCids != null) {
            for (String one : this.cancelledCids) {
                if (cid.equals(one)) {
                    res = true;
                }
            }
        }

        return res;
    }

    /**
     * A resend drops the whole queue, keeps only the given task and resets its counter to 0, so it
     * gets a full 10 attempts again; without a task the service stops.
     */
    private void resetTasks(ImageUpload resendImageUpload) {
        WeloveLog.d("ImageUploadService", "loadImageUploadTasksAndResetFirstImageTask");

        taskList.clear();

        if (resendImageUpload != null) {
            resendImageUpload.setRetryTimes(0);

            taskList.add(resendImageUpload);
            sendNextTask();
        } else {
            stopSelf(startId);

            WeloveLog.d("ImageUploadService", "no task in db");
        }
    }

    public void registerUploadListener(String packetType, UploadListener uploadListener) {
        // Any other packet type is logged and ignored.
        if(!packetType.equals("ChangeBgActivity")) {
            WeloveLog.d("ImageUploadService", "register message listener failed. Invalid packet type: " + packetType);

            return;
        }

        // A second registration under the same key is ignored until the first is unregistered.
        if(uploadListeners != null && uploadListeners.get(packetType) == null) {
            uploadListeners.put(packetType, uploadListener);

            WeloveLog.d("ImageUploadService", "registerUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }

    public void unregisterUploadListener(String packetType) {
        if(uploadListeners != null && uploadListeners.get(packetType) != null) {
            uploadListeners.remove(packetType);

            WeloveLog.d("ImageUploadService", "unregisterUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(uploadListeners != null) {
            uploadListeners.clear();
            // Left empty after destroy; any callback that arrives later finds no listeners.
        }
    }

    private void onUploadExhausted() {
    }

    /**
     * The cause passed to onUploadFailed is 2 when there is no network and 3 when all 10 attempts
     * are used up.
     */
    public interface UploadListener {
        void onQueueChanged();

        void onProgress(String cid, double percent);

        void onUploadFailed(String cid, long albumId, int cause);

        void onUploadSucceed(String cid, long albumId, Photo photo);
    }

}
