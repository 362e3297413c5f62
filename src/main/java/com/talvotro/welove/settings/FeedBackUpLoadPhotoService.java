/*
 * Uploads a queue of feedback images one head at a time, retrying failures after a growing delay,
 * and reports each result to registered listeners. A start command with action "add" replaces the
 * static pendingModels queue. A success removes the head and sends the next, so the queue drains
 * by chaining through the upload callbacks. A failure reschedules the same head on a single-thread
 * scheduler whose task hops back to the main thread. The uploading flag, queue, listener map and
 * failedUploads list are static, and results go to failedUploads whenever no listener is
 * registered.
 */
package com.talvotro.welove.settings;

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

public class FeedBackUpLoadPhotoService extends Service {

    /**
     * Stays true through retry waits and is cleared only when the queue empties or a failure stops
     * the service.
     */
    public static boolean uploading = false;
    private boolean created = false;
    /**
     * Id of the latest start command; stopSelf(startId) stops the service only if no newer start
     * arrived since.
     */
    private int startId;

    /**
     * The head stays in place while it is uploading or waiting for a retry and is removed only on
     * success.
     */
    public static ArrayList<ImageUpload> pendingModels = new ArrayList<>();

    /**
     * True while a retry is scheduled; a batch arriving then replaces that wait with a 3-second
     * one.
     */
    private boolean waitingRetry;
    private ScheduledFuture<?> retryFuture;
    private PhotoUploadManager uploader;

    /**
     * Holds results of every status, successes included, that arrived while no listener was
     * registered.
     */
    private static List<PendingUpload> failedUploads = new ArrayList<>();
    private List<String> ignoredCids;

    /**
     * Keyed by screen name; every result and progress event goes to all entries.
     */
    private static Map<String, UploadListener> uploadListeners = new HashMap<>();

    private LocalBinder binder = new LocalBinder();

    /**
     * Photo ids each followed by a comma, e.g. "12,34,"; the trailing comma is cut before the
     * completion listener gets it. Reset on each start command.
     */
    private StringBuilder uploadedIds;

    private TaskDoneListener completionListener;

    private static final String TAG = "ImageUploadService";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only waits out retry delays; the resend itself is posted to the main thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Gives a client in the same process the service instance so it can register listeners.
     */
    public class LocalBinder extends Binder {
        public FeedBackUpLoadPhotoService getService() {
            return FeedBackUpLoadPhotoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        WeloveLog.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WeloveLog.d(TAG, "onCreate");
        created = true;
    }

    /**
     * A null intent returns the default result without touching the queue; action "add" reads the
     * image list from the IMAGE_UPLOAD_MODELS extra, and any other action is logged and
     * stopSelf(-1) is called.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            WeloveLog.d(TAG, "onStartCommand, intent is null!");
            return super.onStartCommand(intent, flags, startId);
        }
        this.startId = startId;
        String action = intent.getAction();
        if ("add".equals(action)) {
            ArrayList<ImageUpload> models = (ArrayList<ImageUpload>) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
            sendNewUploadTasks(models);
        } else {
            WeloveLog.d(TAG, "invalid action: " + action);
            stopSelf(-1);
        }

        uploadedIds = new StringBuilder();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Listeners get onTasksReset because the queue is replaced, not extended.
     */
    private void sendNewUploadTasks(ArrayList<ImageUpload> newTasks) {
        WeloveLog.d(TAG, "sendNewUploadTasks");
        // A batch is sent at once only when nothing is uploading; otherwise it waits its turn.
        pendingModels.clear();
        pendingModels.addAll(newTasks);

        if (uploadListeners.size() != 0) {
            for (UploadListener l : uploadListeners.values()) {
                l.onTasksReset();
            }
        }

        if (!uploading) {
            WeloveLog.d(TAG, "send task immediately!");
            sendNextTask();
        } else {
            if (waitingRetry) {
                WeloveLog.d(TAG, "cancel wait time ,send task immediately!");
                cancelRetry();
                scheduleRetry(3);
            } else {
                WeloveLog.d(TAG, "image is uploading ,waiting here!");
            }
        }
    }

    /**
     * Reads the head without removing it. With no network it reports code 2 and stops; under 10
     * attempts it uploads; at 10 it reports code 3 and stops. An ignored cid returns early without
     * reporting or stopping, and an empty queue resets the flags and stops.
     */
    private void sendNextTask() {
        if (pendingModels.size() > 0) {
            WeloveLog.d(TAG, "begin sendToUploadingTask, size:" + pendingModels.size());
            ImageUpload model = pendingModels.get(0);

            boolean networkAvailable = NetworkUtil.isConnectionAvailable();
            if (!networkAvailable) {
                if (isIgnored(model.getCid())) {
                    return;
                }
                if(uploadListeners.size() != 0) {
                    for (UploadListener l : uploadListeners.values()) {
                        l.onFailed(model.getCid(), model.getAlbumId(), 2);
                    }
                } else {
                    failedUploads.add(new PendingUpload(model.getCid(),
                            2, model.getAlbumId()));
                }
                uploading = false;
                waitingRetry = false;
                stopSelf(startId);
                return;
            }

            // The count rises before sending, so attempts run from 1 to 10.
            if (model.getRetryTimes() < 10) {
                uploading = true;
                waitingRetry = false;
                model.setRetryTimes(model.getRetryTimes() + 1);
                uploadPhoto(model);
            } else {
                if (isIgnored(model.getCid())) {
                    return;
                }
                if(uploadListeners.size() != 0) {
                    for (UploadListener l : uploadListeners.values()) {
                        l.onFailed(model.getCid(), model.getAlbumId(), 3);
                    }
                } else {
                    onUploadStopped();
                    failedUploads.add(new PendingUpload(model.getCid(),
                            3, model.getAlbumId()));
                }
                uploading = false;
                waitingRetry = false;
                stopSelf(startId);
            }
        } else {
            WeloveLog.d(TAG, "checkLinkedList is empty! stop service");
            uploading = false;
            waitingRetry = false;
            pendingModels.clear();
            stopSelf(startId);
            return;
        }
    }

    /**
     * The uploader is built once and reused, with connect and response timeouts of 10 and 60;
     * every callback casts its tag object to String and treats it as the cid.
     */
    private void uploadPhoto(final ImageUpload model) {
        if (uploader == null) {

            UploadConfig config = new UploadConfig.Builder()
                    .withConnectTimeout(10)
                    .withResponseTimeout(60)
                    .build();

            uploader = new PhotoUploadManager(config);
        }
        uploader.setUserTag(model.getCid());
        uploader.uploadPhotoWithToken(-100L, null, model.getImagePath(), null, model.getPos(),0,
                "feedback", new com.talvotro.welove.photoupload.UploadListener() {
                    @Override
                    public void uploadSucceed(String path, long photoId, int width, int height, String tinyUrl,
                                              String mainUrl, String largePicUrl, String hugePicUrl, String markUrl, Object obj) {
                        WeloveLog.d(TAG, "upload photo succeed, photoId is " + photoId + ", url is " + largePicUrl + " , path is " + path);
                        Photo photo = new Photo();
                        photo.setPhotoId(photoId);
                        photo.setWidth(width);
                        photo.setHeight(height);
                        photo.setTinyUrl(tinyUrl);
                        photo.setMainUrl(mainUrl);
                        photo.setLargeUrl(largePicUrl);
                        photo.setHugeUrl(hugePicUrl);
                        photo.setAddTime(System.currentTimeMillis());
                        photo.setcId((String)obj);
                        photo.setPath(path);

                        uploadedIds.append(photo.getPhotoId());
                        uploadedIds.append(",");

                        // An ignored cid returns here, after its id was recorded but before the
                        // queue advances.
                        if (isIgnored((String)obj)) {
                            return;
                        }

                        if(uploadListeners.size() != 0) {
                            for (UploadListener l : uploadListeners.values()) {
                                l.onSucceed((String)obj, model.getAlbumId(), photo);
                            }
                        } else {
                            failedUploads.add(new PendingUpload((String)obj, 0, model.getAlbumId(), photo));
                        }

                        // removeTask already sends the next item, and on an empty queue that call
                        // stops the service before the completion listener gets the joined ids,
                        // e.g. "12,34".
                        removeTask(model);
                        if (pendingModels != null && pendingModels.size() == 0) {
                            completionListener.onCidsUploaded(uploadedIds.substring(0, uploadedIds.length() - 1));
                            onAllUploaded();
                        }
                    }

                    @Override
                    public void uploadFailed(String errMsg, Object cidObj) {
                        String cid = (String)cidObj;
                        WeloveLog.d(TAG, "upload photo failed, image cid is " + cid
                                + " errMsg is " + errMsg);
                        // 10 means the last allowed attempt just failed. Otherwise the delay is 5
                        // + r*r/2 seconds with integer division: 5 after attempt 1, 7 after 2, 9
                        // after 3, 45 after 9.
                        if (model.getRetryTimes() >= 10) {
                            if (isIgnored(cid)) {
                                return;
                            }
                            if(uploadListeners.size() != 0) {
                                for (UploadListener l : uploadListeners.values()) {
                                    l.onFailed(cid, model.getAlbumId(), 3);
                                }
                            } else {
                                onUploadStopped();
                                failedUploads.add(new PendingUpload(cid,
                                        3, model.getAlbumId()));
                            }

                            uploading = false;
                            waitingRetry = false;
                            stopSelf(startId);
                        } else {
                            // back-off grows with the retry count
                            scheduleRetry(5 + model.getRetryTimes() * model.getRetryTimes() / 2);
                        }
                    }

                    // Progress is only forwarded, never stored, so it is lost while no listener is
                    // registered.
                    @Override
                    public void progress(String key, double percent, Object cidObj) {
                        String cid = (String)cidObj;
                        WeloveLog.d(TAG, "uploading photo , key is " + key  + " cid is " + cid
                                + " percent:" + percent);

                        if (isIgnored(cid)) {
                            return;
                        }
                        if(uploadListeners.size() != 0) {
                            WeloveLog.d(TAG, "uploadListenersMap.size() " + uploadListeners.size());
                            for (UploadListener l : uploadListeners.values()) {
                                l.onProgress(cid, percent);
                            }
                        }
                    }
                }, false);
    }

    /**
     * Runs only after a success and is the only place the queue advances.
     */
    private void removeTask(ImageUpload model) {
        WeloveLog.d(TAG, "removeModel, cid: " + model.getCid());
        pendingModels.remove(model);
        sendNextTask();
    }

    /**
     * The resend runs only if retryFuture is still set, so a cancelRetry that lands after the
     * delay but before the posted task runs still suppresses it.
     */
    private void scheduleRetry(final int nextSendTime) {
        WeloveLog.d(TAG, "resendImageUploadTask, nextSendTime:" + nextSendTime);
        waitingRetry = true;
        retryFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retryFuture != null) {
                            sendNextTask();
                            retryFuture = null;
                        }
                    }
                });
            }
        }, nextSendTime, TimeUnit.SECONDS);
    }

    /**
     * cancel(true) stops a wait still running, and nulling retryFuture also defeats a resend
     * already posted.
     */
    private void cancelRetry() {
        WeloveLog.d(TAG, "cancelExecuteFuture");
        if (retryFuture != null) {
            retryFuture.cancel(true);
            retryFuture = null;
        }
    }

    /**
     * With ignoredCids null no cid is ignored; cid must be non-null because equals is called on
     * it.
     */
    private boolean isIgnored(String cid) {
        boolean ignored = false;
        if(ignoredCids != null) {
            for (String ignoredCid : ignoredCids) {
                if (cid.equals(ignoredCid)) {
                    ignored = true;
                }
            }
        }
        return ignored;
    }

    /**
     * Only the listener is kept, and it is called when the queue empties after a success.
     */
    public void setCompletionListener(String message, TaskDoneListener listener) {
        this.completionListener = listener;
    }

    /**
     * Only two keys are accepted, so at most two listeners are held; a registration under an
     * occupied key is ignored until that key is unregistered.
     */
    public void registerUploadListener(String type, UploadListener listener) {
        if (!type.equals("AlbumImageListActivity") &&
                !type.equals("AlbumSendingActivity")) {
            WeloveLog.d(TAG, "register message listener failed. Invalid packet type: " + type);
            return;
        }
        if (uploadListeners.get(type) == null) {
            uploadListeners.put(type, listener);
            WeloveLog.d(TAG, "registerUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }

    /**
     * An unknown type is a no-op.
     */
    public void unregisterUploadListener(String type) {
        if (uploadListeners.get(type) != null) {
            uploadListeners.remove(type);
            WeloveLog.d(TAG, "unregisterUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }

    /**
     * dstId carries the album id; onFailed codes are 2 for no network and 3 for exhausted retries.
     */
    public interface UploadListener {

        void onSucceed(String cid, final long dstId, Photo photo);

        void onFailed(String cid, final long dstId, int errorCode);

        void onProgress(String cid, double percentage);

        void onTasksReset();
    }

    public interface TaskDoneListener {
        void onCidsUploaded(String uploadedIds);
    }

    private void onAllUploaded() {
    }

    private void onUploadStopped() {
    }

    /**
     * Result of one image saved while no listener was registered; photo is set only for successes.
     */
    public static class PendingUpload {
        private String cid;
        // 0 uploaded, 2 no network, 3 retries exhausted
        private int status;
        private long albumId;

        private Photo photo;

        public PendingUpload(String cid, int status, long albumId) {
            this.cid = cid;
            this.status = status;
            this.albumId = albumId;
        }

        public PendingUpload(String cid, int status, long albumId, Photo photo) {
            this.cid = cid;
            this.status = status;
            this.albumId = albumId;
            this.photo = photo;
        }
    }


}
