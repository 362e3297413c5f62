/*
 * Runs a queue of album photo uploads as an Android service, working on one task at a time from
 * the head of pendingTasks. onStartCommand dispatches four action strings: add stores new tasks
 * and then queues them, delete removes a task by cid, resend rebuilds the queue from the task
 * store, and retry shortens a pending backoff. Store reads and writes go through the scheduler,
 * and their completion callbacks change the static queue and call sendNextTask. That method
 * uploads the head task, reports it as failed, or stops the service. Results go to listeners
 * registered through the binder, or are kept in failedUploads when none are registered. Upload
 * failures reschedule the head with a growing delay.
 */
package com.talvotro.welove.timeline.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.network.LovespaceFileUploadManager;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Service that manages the upload of album images.
 */
public class ImageUploadService extends Service {

    /**
     * Returned to every bound client by onBind, so activities can reach this instance and register
     * listeners.
     */
    private LocalBinder binder = new LocalBinder();

    //record the pending upload task list
    public static ArrayList<ImageUpload> pendingTasks = new ArrayList<ImageUpload>();
    //record the sending status
    public static boolean uploadInProgress = false;
    //to save upload results while there's no subscribed UI listener
    private static List<UploadResult> failedUploads = new ArrayList<UploadResult>();
    /**
     * Brings resend timer callbacks from the scheduler thread back to the main thread, where
     * sendNextTask runs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by the caller's packet type. registerUploadListener accepts only two keys, so at most
     * two listeners receive each callback.
     */
    private static Map<String, UploadListener> uploadListeners = new HashMap<String, UploadListener>();

    /**
     * Created lazily by prepareUpload on the first upload and reused after that; markCidCancelled
     * passes cancelled cids to it only once it exists.
     */
    private PhotoUploadManager uploader;
    private ImageUploadDao taskStore;
    /**
     * Set by onCreate and cleared the first time an add, delete or retry action finds the queue
     * empty, so stored tasks are loaded once per service instance.
     */
    private boolean newlyCreated;
    private int startId;
    /**
     * True while the head is idle between attempts, either after a no-connection report or while
     * the scheduleResend timer runs. Actions use it to decide whether they may restart sending at
     * once.
     */
    private boolean waitingResend;
    /**
     * Non-null only while a scheduled resend is pending. The timer's own run clears it, and so
     * does cancelScheduledResend; the posted runnable checks it so that a cancelled resend does
     * not send.
     */
    private ScheduledFuture<?> resendFuture;
    /**
     * A single thread used only to wait out the resend delay; the actual send is posted to
     * mainHandler.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Cids whose upload was already running when the user deleted them. Upload callbacks check
     * this list and drop events for these cids. Created lazily by markCidCancelled.
     */
    private List<String> cancelledCids;
    /**
     * Number of add actions whose store insert has not completed yet. The initial load reads it so
     * that it neither stops the service nor sends too early while inserted tasks are about to
     * arrive.
     */
    private int insertsInFlight;

    public class LocalBinder extends Binder {
        public ImageUploadService getService() {
            // Return this instance so clients can call public methods
            return ImageUploadService.this;
        }
    }

    /**
     * Callbacks for UI screens. Failure statuses 2 and 3 match the statuses stored in
     * UploadResult, where 0 marks a success.
     */
    static public interface UploadListener {
        /**
         * Callback method on the upload of a new image succeeded.
         *
         * @param cid     the unique identifier of the upload.
         * @param albumId the unique identifier of the album where the uploaded image will go into
         * @param photo   the uploaded image.
         */
        void onImageUploadSucceed(String cid, long albumId, Photo photo);

        /**
         * Callback method on the upload of a image failed.
         *
         * @param cid     the unique identifier of the upload.
         * @param albumId the unique identifier of the album
         * @param status  status code: 2 for network error,
         *                3 when the retry limit is reached.
         */
        void onImageUploadFailure(String cid, long albumId, int status);

        /**
         * Upload progress
         *
         * @param cid     the unique identifier of the upload.
         * @param percent progress percentage
         */
        void onImageUploadProgress(String cid, double percent);

        /**
         * Called when new upload tasks have been added.
         */
        void onNewUploadTasksSent();
    }

    /**
     * Returns the static list itself, so clearFailedUploads also changes what earlier callers
     * hold.
     */
    public static List<UploadResult> getFailedUploads() {
        return failedUploads;
    }

    public static void clearFailedUploads() {
        failedUploads.clear();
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
        taskStore = new ImageUploadDao();
        //mark the service as newly created,
        //the flag is reset in onStartCommand()
        newlyCreated = true;
    }


    /**
     * Dispatches on the action string. A null intent is only logged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent == null) {
            WeloveLog.d("ImageUploadService", "onStartCommand, intent is null!");
            return super.onStartCommand(intent, flags, startId);
        }

        // Kept so that later stopSelf(startId) calls use the newest start id. Android then stops
        // the service only if no newer start request has arrived.
        this.startId = startId;

        if("com.talvotro.welove.timeline.upload.add".equals(intent.getAction())) {
            // On the first action of a fresh instance, the stored queue is loaded before the new
            // tasks are inserted. The load is submitted first, and insertsInFlight, raised by
            // sendNewUploadTasks before the load completes, keeps that load from stopping the
            // service.
            if(newlyCreated && pendingTasks.size() == 0) {
                WeloveLog.d("ImageUploadService", "ACTION_SEND_ADD_PHOTO isNewCreated");
                loadPendingTasks();
                newlyCreated = false;
            }
            // The caller passes the new tasks as a serialized ArrayList under this extra key.
            ArrayList<ImageUpload> uploadModels = (ArrayList<ImageUpload>) intent.getSerializableExtra("IMAGE_UPLOAD_MODELS");
            sendNewUploadTasks(uploadModels);
        } else if ("com.talvotro.welove.timeline.upload.delete".equals(intent.getAction())) {
            if(newlyCreated && pendingTasks.size() == 0) {
                WeloveLog.d("ImageUploadService", "ACTION_DELETE_PHOTO isNewCreated");
                loadPendingTasks();
                newlyCreated = false;
            }
            String cid = intent.getStringExtra("IMAGE_UPLOAD_CID");
            deleteUploadTaskByCid(cid);
        } else if ("com.talvotro.welove.timeline.upload.resend".equals(intent.getAction())) {
            // Unlike the other actions, resend ignores newlyCreated. reloadPendingTasks rebuilds
            // the queue from the store unless an upload is actively running.
            reloadPendingTasks();
        } else if ("com.talvotro.welove.timeline.upload.retry".equals(intent.getAction())) {
            // A fresh instance with an empty queue loads from the store, and that load starts
            // sending by itself. Otherwise only an existing backoff is shortened.
            if (newlyCreated && pendingTasks.size() == 0) {
                WeloveLog.d("ImageUploadService", "ACTION_RETRY_PHOTO_IMMEDIATE isNewCreated");
                loadPendingTasks();
                newlyCreated = false;
            } else {
                sendTasksImmediately();
            }
        } else {
            WeloveLog.d("ImageUploadService", "invalid action: " + intent.getAction());
            stopSelf(-1);
        }


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads every stored task and appends it to the static queue. Callers invoke it only when the
     * queue is empty, so stored tasks are not appended twice.
     */
    private void loadPendingTasks() {
        WeloveLog.d("ImageUploadService", "loadImageUploadTasks");
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<List<ImageUpload>>() {
            @Override
            protected List<ImageUpload> doAsync() {
                return queryPendingTasks();
            }

            @Override
            protected void onCompletedOnMainThread(List<ImageUpload> t) {
                onTasksLoaded(t);
            }

            protected List<ImageUpload> queryPendingTasks() {
                return taskStore.queryAll();
            }

            protected void onTasksLoaded(List<ImageUpload> tasks) {
                // A non-null but empty list still goes through sendNextTask, which then takes the
                // empty branch and stops the service, unless a queued insert will send instead.
                if(tasks != null) {
                    pendingTasks.addAll(tasks);
                    // Example: a fresh service gets an add action, so insertsInFlight is 1 when an
                    // empty store result arrives. sendNextTask is skipped, and the insert callback
                    // starts sending instead of the service stopping first.
                    if(tasks.size() > 0 || insertsInFlight == 0) {
                        sendNextTask();
                    }
                    WeloveLog.d("ImageUploadService", "there are " + tasks.size() + " tasks in db");
                } else {
                    // A null result stops the service only when no insert is pending; otherwise
                    // the insert callback will start sending.
                    if(insertsInFlight == 0) {
                        stopSelf(startId);
                    }
                    WeloveLog.d("ImageUploadService", "no task in db");
                }
            }
        });
    }

    /**
     * Works only on the head task and picks one of three cases: no connection, an attempt while
     * retryTimes is below 10, or a limit failure. An empty queue resets both flags and stops the
     * service. Upload and store-delete callbacks call this again, which keeps the queue moving.
     */
    private void sendNextTask() {
        if(pendingTasks.size() > 0) {
            WeloveLog.d("ImageUploadService", "begin sendToUploadingTask, size:" + pendingTasks.size());
            // The head is not removed here; it leaves the queue only when removeTaskFromDb or
            // removeDeletedTasks completes.
            final ImageUpload currentImageUploadModel = pendingTasks.get(0);

            // With no connection the head task is reported with status 2 and nothing is scheduled.
            // uploadInProgress stays true and waitingResend is set, so new tasks, a resend or a
            // retry action restart sending.
            if(!NetworkUtil.isConnectionAvailable()) {
                // A cancelled head produces no report, and the early return leaves both flags
                // unchanged.
                if(isCidCancelled(currentImageUploadModel.getCid())) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    for(UploadListener listener : uploadListeners.values()) {
                        listener.onImageUploadFailure(currentImageUploadModel.getCid(), currentImageUploadModel.getAlbumId(), 2);
                    }
                } else {
                    failedUploads.add(new UploadResult(currentImageUploadModel.getCid(), 2, currentImageUploadModel.getAlbumId()));
                }

                ImageUploadService.uploadInProgress = true;
                waitingResend = true;
            } else if (currentImageUploadModel.getRetryTimes() < 10) {
                //upload the first image in list
                uploadInProgress = true;
                waitingResend = false;

                // The count is raised and saved before uploading, so an attempt counts even if it
                // never reports back. Example: a new task goes from 0 to 1 here. The tenth attempt
                // stores 10, and a failure of that attempt reports status 3 instead of
                // rescheduling.
                currentImageUploadModel.setRetryTimes(currentImageUploadModel.getRetryTimes() + 1);
                taskStore.updateRetryTimes(currentImageUploadModel.getCid(), currentImageUploadModel.getRetryTimes());

                prepareUpload(currentImageUploadModel);
            } else {
                // Reached when retryTimes is already 10 or more, for example when the queue is
                // reloaded from the store after the limit was hit. The head stays in the queue and
                // in the store, and the service stops.
                if(isCidCancelled(currentImageUploadModel.getCid())) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    for(UploadListener listener : uploadListeners.values()) {
                        listener.onImageUploadFailure(currentImageUploadModel.getCid(), currentImageUploadModel.getAlbumId(), 3);
                    }
                } else {
                    showUploadFailedNotification();
                    failedUploads.add(new UploadResult(currentImageUploadModel.getCid(), 3, currentImageUploadModel.getAlbumId()));
                }

                uploadInProgress = false;
                waitingResend = false;
                this.stopSelf(this.startId);
            }
        } else {

            WeloveLog.d("ImageUploadService", "checkLinkedList is empty! stop service");
            //checkLinkedList is empty, stop the service.
            uploadInProgress = false;
            waitingResend = false;

            pendingTasks.clear();

            this.stopSelf(this.startId);
        }

    }

    /**
     * Builds the uploader once with its connect and response timeouts and reuses it. For each
     * attempt it tags the uploader with the cid. If getIsSweetCouple returns 1 it takes the
     * fetchPhotoToken path, otherwise the uploadPhotoWithToken path.
     */
    private void prepareUpload(final ImageUpload model) {
        if (uploader == null) {
            UploadConfig config = new UploadConfig.Builder()
                    .withConnectTimeout(10)
                    .withResponseTimeout(60)
                    .build();
            uploader = new PhotoUploadManager(config);
        }
        uploader.setUserTag(model.getCid());

        if(UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            uploadViaLovespace(model);
        } else {
            uploadViaSdk(model);
        }
    }

    /**
     * The cid passed here comes back as cidObject in every callback, and the callbacks read it
     * from there; the album id still comes from model.
     */
    private void uploadViaSdk(final ImageUpload model) {
        uploader.uploadPhotoWithToken(model.getAlbumId(),model.getCid(), model.getImagePath(), model.getNote(), model.getPos(), 0
                , "tl", new com.talvotro.welove.photoupload.UploadListener(){

            @Override
            public void uploadSucceed(String key, long photoId, int width, int height, String tinyUrl, String mainUrl, String largeUrl, String hugeUrl, String siteUrl, Object cidObject) {

                WeloveLog.d("ImageUploadService", "upload photo succeed, photoId is " + photoId + ", url is " + largeUrl);
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "album", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);
                Photo photo = new Photo();
                photo.setPhotoId(photoId);
                photo.setWidth(width);
                photo.setHeight(height);
                photo.setTinyUrl(tinyUrl);
                photo.setMainUrl(mainUrl);
                photo.setLargeUrl(largeUrl);
                photo.setHugeUrl(hugeUrl);
                photo.setAddTime(System.currentTimeMillis());
                // Cast to String, matching the cid passed to the upload call.
                String cid = (String) cidObject;
                photo.setcId(cid);

                // The key returned by the uploader is stored as the photo path.
                photo.setPath(key);//key save path

                // A cancelled cid skips both the report and removeTaskFromDb, because the delete
                // action already removed that task.
                if(isCidCancelled(cid)) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    for(UploadListener listener : uploadListeners.values()) {
                        listener.onImageUploadSucceed(cid, model.getAlbumId(), photo);
                    }
                } else {
                    // With no listener, the success is kept with status 0 and its photo so a
                    // screen can pick it up later.
                    failedUploads.add(new UploadResult(cid, 0, model.getAlbumId(), photo));
                }

                // Removing the task from the store and from the queue then chains to sendNextTask
                // through onTaskDeleted.
                removeTaskFromDb(model);
            }

            @Override
            public void uploadFailed(String errMsg, Object cidObject) {
                String cid = (String) cidObject;
                WeloveLog.d("ImageUploadService", "upload photo failed, image cid is " + cid + " errMsg is " + errMsg);
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "album", KibanaUtil.UPLOAD_ERR, errMsg);
                // This exact error text does not lead to a retry. Instead, every queued task of
                // the same album is removed.
                if(errMsg.equals("相册不存在")) {
                    ResourceUtil.showMsg(errMsg);
                    removeAlbumTasks(model, cidObject);
                    return;
                }

                // The count was already raised in sendNextTask, so this checks whether the attempt
                // just made was the tenth.
                if (model.getRetryTimes() >= 10) {
                    if(isCidCancelled(cid)) {
                        return;
                    }

                    if(uploadListeners.size() != 0) {
                        for(UploadListener listener : uploadListeners.values()) {
                            listener.onImageUploadFailure(cid, model.getAlbumId(), 3);
                        }
                    } else {
                        showUploadFailedNotification();
                        failedUploads.add(new UploadResult(cid, 3, model.getAlbumId()));
                    }

                    uploadInProgress = false;
                    waitingResend = false;
                    stopSelf(ImageUploadService.this.startId);
                } else {
                    // The delay in seconds is retryTimes squared, halved with integer division,
                    // plus 5. After attempt 1 it is 0+5=5, after attempt 4 it is 8+5=13, and after
                    // attempt 9 it is 40+5=45.
                    scheduleResend(model.getRetryTimes() * model.getRetryTimes() / 2 + 5);
                }
            }

            @Override
            public void progress(String key, double percent, Object cidObject) {
                String cid = (String) cidObject;
                WeloveLog.d("ImageUploadService", "uploading photo , key is " + key + " cid is " + cid +" percent:" +percent);

                // Progress is only forwarded to listeners; nothing is stored when none are
                // registered.
                if(isCidCancelled(cid)) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    WeloveLog.d("ImageUploadService", "uploadListenersMap.size() "  + uploadListeners.size());
                    for(UploadListener listener : uploadListeners.values()) {
                        listener.onImageUploadProgress(cid, percent);
                    }
                }
            }

        }, true);
    }

    /**
     * Follows the same flow as uploadViaSdk, but the result has a single URL. Every size URL gets
     * that URL, and the photo id is the local time in milliseconds rather than a server id.
     */
    private void uploadViaLovespace(final ImageUpload model) {
        uploader.fetchPhotoToken(model.getCid(), model.getImagePath(), 0
                , new PhotoUploadManager.UploadResultListener() {

            @Override
            public void onSucceed(LovespaceFileUploadManager.PhotoUploadReceive photoResult, Object cidObject) {
                WeloveLog.d("ImageUploadService", "upload photo succeed, album is " + photoResult.getAlbumid() + ", url is " + photoResult.getUrl());
                Photo photo = new Photo();
                photo.setPhotoId(System.currentTimeMillis());
                photo.setTinyUrl(photoResult.getUrl());
                photo.setMainUrl(photoResult.getUrl());
                photo.setLargeUrl(photoResult.getUrl());
                photo.setHugeUrl(photoResult.getUrl());
                photo.setAddTime(System.currentTimeMillis());
                String cid = (String) cidObject;
                photo.setcId(cid);

                if(isCidCancelled(cid)) {
                    return;
                }

                if(uploadListeners.size() != 0) {
                    for(UploadListener listener : uploadListeners.values()) {
                        listener.onImageUploadSucceed(cid, model.getAlbumId(), photo);
                    }
                } else {
                    //save the successful uploads while there's no subscribe UI listener
                    failedUploads.add(new UploadResult(cid, 0, model.getAlbumId(), photo));
                }

                removeTaskFromDb(model);
            }

            @Override
            public void onFailed(String errMsg, Object cidObject) {
                String cid = (String) cidObject;
                WeloveLog.d("ImageUploadService", "upload photo failed, image cid is " + cid + " errMsg is " + errMsg);
                if(errMsg.equals("相册不存在")) {
                    ResourceUtil.showMsg(errMsg);
                    removeAlbumTasks(model, cidObject);
                    return;
                }

                if (model.getRetryTimes() >= 10) {
                    if(isCidCancelled(cid)) {
                        return;
                    }

                    if(uploadListeners.size() != 0) {
                        for(UploadListener listener : uploadListeners.values()) {
                            listener.onImageUploadFailure(cid, model.getAlbumId(), 3);
                        }
                    } else {
                        showUploadFailedNotification();
                        failedUploads.add(new UploadResult(cid, 3, model.getAlbumId()));
                    }

                    uploadInProgress = false;
                    waitingResend = false;
                    stopSelf(ImageUploadService.this.startId);
                } else {
                    scheduleResend(model.getRetryTimes() * model.getRetryTimes() / 2 + 5);
                }
            }
        });
    }

    /**
     * Collects the queued tasks with the model's album id, including the head itself, and deletes
     * them from the store. It then reports the failing cid as a success with a null photo; the
     * store-delete callback resumes sending.
     */
    private void removeAlbumTasks(ImageUpload model, Object cidObject) {
        //delete all tasks relative to the album
        List<ImageUpload> deletedTasks = new ArrayList<ImageUpload>();
        for(ImageUpload task : pendingTasks) {
            if(model.getAlbumId() == task.getAlbumId()) {
                WeloveLog.d("ImageUploadService", "remove deleted album, album id: " + model.getAlbumId() + " cid:" + model.getCid());
                deletedTasks.add(task);
            }
        }

        removeDeletedTasks(deletedTasks);

        // Reported right away, before the asynchronous store delete completes.
        if(uploadListeners.size() != 0) {
            for(UploadListener listener : uploadListeners.values()) {
                listener.onImageUploadSucceed((String)cidObject, model.getAlbumId(), null);
            }
        } else {
            failedUploads.add(new UploadResult((String)cidObject, 0, model.getAlbumId(), null));

        }
    }

    /**
     * Deletes each cid from the store, then removes the tasks from the queue and sends the next
     * task. The boolean result is true whenever the loop completes, and the callback ignores it.
     */
    private void removeDeletedTasks(final List<ImageUpload> tasks) {
        WeloveLog.d("ImageUploadService", "removeDeleteModel, size: " + tasks.size());
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
            @Override
            protected Boolean doAsync() {
                return deleteTasks();
            }

            @Override
            protected void onCompletedOnMainThread(Boolean t) {
                onTasksDeleted(t);
            }

            protected Boolean deleteTasks() {
                for(ImageUpload task : tasks) {
                    taskStore.deleteByCid(task.getCid());
                }

                return true;
            }

            protected void onTasksDeleted(Boolean ret) {
                pendingTasks.removeAll(tasks);
                sendNextTask();
            }
        });
    }



    /**
     * Deletes one task from the store, then from the queue, and then decides whether to send the
     * next task.
     */
    private void removeTaskFromDb(final ImageUpload model) {
        WeloveLog.d("ImageUploadService", "removeModel, cid: " + model.getCid());
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
            @Override
            protected Boolean doAsync() {
                return deleteTask();
            }

            @Override
            protected void onCompletedOnMainThread(Boolean t) {
                onTaskDeleted(t);
            }

            protected Boolean deleteTask() {
                return taskStore.deleteByCid(model.getCid());
            }

            protected void onTaskDeleted(Boolean ret) {
                // Checked before removal: if the finished or deleted task was the head, the new
                // head needs sending.
                boolean wasHead = pendingTasks.indexOf(model) == 0;
                pendingTasks.remove(model);
                // Sending also restarts when the service was waiting for a resend (the delete
                // action cancels that timer first) or was idle. Deleting a queued task that is not
                // the head during an active upload leaves the running upload alone.
                if(wasHead || waitingResend || !uploadInProgress) {
                    sendNextTask();
                }
            }
        });
    }

    /**
     * Marks the head as waiting and schedules one send after nextSendTime seconds. The scheduler
     * thread only posts back to the main thread, where sendNextTask runs.
     */
    private void scheduleResend(int nextSendTime) {
        WeloveLog.d("ImageUploadService", "resendImageUploadTask, nextSendTime:" + nextSendTime);
        waitingResend = true;
        resendFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If cancelScheduledResend ran after this was posted, the field is null
                        // and the posted send is dropped.
                        if(resendFuture != null) {
                            sendNextTask();
                            resendFuture = null;
                        }
                    }
                });
            }
        }, nextSendTime, TimeUnit.SECONDS);
    }

    /**
     * cancel(true) stops a timer that has not fired yet; clearing the field covers a timer that
     * has already posted its runnable.
     */
    private void cancelScheduledResend() {
        WeloveLog.d("ImageUploadService", "cancelExecuteFuture");
        if(resendFuture != null) {
            resendFuture.cancel(true);
            resendFuture = null;
        }
    }

    /**
     * Inserts the new tasks into the store first and appends them to the queue only when the
     * insert returns true, so the queue and the store stay in step.
     */
    private void sendNewUploadTasks(final ArrayList<ImageUpload> uploads) {
        WeloveLog.d("ImageUploadService", "sendNewUploadTasks");
        insertsInFlight++;
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<Boolean>() {
            @Override
            protected Boolean doAsync() {
                return insertTasks();
            }

            @Override
            protected void onCompletedOnMainThread(Boolean t) {
                onTasksInserted(t);
            }

            protected Boolean insertTasks() {
                return taskStore.insertImages(uploads);
            }

            protected void onTasksInserted(Boolean result) {
                // Lowered whether or not the insert succeeded.
                insertsInFlight--;
                if(Boolean.TRUE.equals(result)) {
                    pendingTasks.addAll(uploads);
                    //notify the listeners that the task list changed
                    if(uploadListeners.size() != 0) {
                        for(UploadListener listener : uploadListeners.values()) {
                            listener.onNewUploadTasksSent();
                        }
                    }

                    // Three cases: an idle service starts sending now, a waiting service replaces
                    // its backoff with a 3 second delay, and an active upload leaves the new tasks
                    // queued behind it.
                    if(!uploadInProgress) {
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
                } else {
                    WeloveLog.d("ImageUploadService", "create new check task failed in DB");
                }
            }
        });
    }

    /**
     * Finds the queued task with this cid (the last match if there are several) and removes it.
     * How it does so depends on whether the service is waiting, uploading this task, or uploading
     * another task. An unknown cid is only logged.
     */
    private void deleteUploadTaskByCid(final String cid) {
        WeloveLog.d("ImageUploadService", "deleteUploadTaskByCid cid:" + cid);
        ImageUpload deletedTask = null;
        for(ImageUpload task : pendingTasks) {
            if(cid.equals(task.getCid())) {
                deletedTask = task;
            }
        }

        if(deletedTask != null) {
            // While waiting, the backoff is cancelled. The store-delete callback then restarts
            // sending, because waitingResend is still true at that point.
            if(waitingResend) {
                //just delete the image from the task list and DB.
                WeloveLog.d("ImageUploadService", "the service is waiting resend, delete image direct!");
                cancelScheduledResend();
                removeTaskFromDb(deletedTask);
            } else {
                WeloveLog.d("ImageUploadService", "the service is uploading");
                // The head is being uploaded, so its cid is marked before removal. Later success,
                // failure or progress callbacks for it are then dropped.
                if(pendingTasks.get(0).getCid().equals(deletedTask.getCid())) {
                    WeloveLog.d("ImageUploadService", "the delete image is uploading, what can i do ?");
                    //the image is uploading, so delete it from the task list & DB
                    //and mark the cid so its upload callbacks are ignored.
                    markCidCancelled(cid);
                    removeTaskFromDb(deletedTask);
                } else {
                    //the delete image is in the list queue, not sending yet
                    //so just delete the image from the task list and DB.
                    WeloveLog.d("ImageUploadService", "the delete image not uploading, delete direct!");
                    removeTaskFromDb(deletedTask);
                }
            }
        } else {
            //the image can't find in pendingTasks, maybe it has uploaded, just ignore.
            WeloveLog.d("ImageUploadService", "the delete image cannot find, maybe had uploaded!");
        }
    }

    /**
     * Adds the cid to the list and hands the whole list to the uploader if it exists.
     */
    private void markCidCancelled(String cid) {
        if(cancelledCids == null) {
            cancelledCids = new ArrayList<String>();
        }

        cancelledCids.add(cid);

        if(uploader != null) {
            uploader.setCancelledKeys(cancelledCids);
        }
    }

    /**
     * A linear scan that returns true if any entry equals cid, and false when nothing has been
     * cancelled.
     */
    private boolean isCidCancelled(String cid) {
        boolean cancelled = false;
        if(cancelledCids != null) {
            for(String c : cancelledCids) {
                if(cid.equals(c)) {
                    cancelled = true;
                }
            }
        }

        return cancelled;
    }

    /**
     * Rebuilds the queue from the store. It returns early when an upload is actively running, so
     * the live head is not replaced. Otherwise it cancels any backoff and clears the queue before
     * the query.
     */
    private void reloadPendingTasks() {
        WeloveLog.d("ImageUploadService", "loadImageUploadTasksAndResetFirstImageTask");
        if(uploadInProgress && !waitingResend) {
            return;
        }
        cancelScheduledResend();
        pendingTasks.clear();
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask<List<ImageUpload>>() {
            @Override
            protected List<ImageUpload> doAsync() {
                return queryPendingTasks();
            }

            @Override
            protected void onCompletedOnMainThread(List<ImageUpload> t) {
                onTasksLoaded(t);
            }

            protected List<ImageUpload> queryPendingTasks() {
                return taskStore.queryAll();
            }

            protected void onTasksLoaded(List<ImageUpload> tasks) {
                if(tasks != null) {
                    //reset the first task's retry times to 0
                    if(tasks.size() > 0) {
                        // Only the head's count in memory is reset, which gives it a fresh set of
                        // 10 attempts. sendNextTask then raises it to 1 and writes that value to
                        // the store.
                        tasks.get(0).setRetryTimes(0);
                    }
                    pendingTasks.addAll(tasks);
                    sendNextTask();
                    WeloveLog.d("ImageUploadService", "there are " + tasks.size() + " tasks in db");
                } else {
                    stopSelf(startId);
                    WeloveLog.d("ImageUploadService", "no task in db");
                }
            }
        });
    }

    /**
     * Used by the retry action. It shortens a pending backoff to 3 seconds, leaves an active
     * upload alone, and stops the service when nothing is queued.
     */
    private void sendTasksImmediately() {
        WeloveLog.d("ImageUploadService", "sendImageUploadTasksImmediate, list size:" + pendingTasks.size());
        if(pendingTasks.size() > 0) {
            if(waitingResend) {
                WeloveLog.d("ImageUploadService", "cancel wait time ,send task immediately!");
                cancelScheduledResend();
                scheduleResend(3);
            } else {
                WeloveLog.d("ImageUploadService", "image is uploading ,waiting here!");
            }
        } else {
            stopSelf(ImageUploadService.this.startId);
        }
    }

    /**
     * Accepts only the two listed packet types. A second registration for a type already present
     * is ignored, so the first listener stays until unregisterUploadListener removes it.
     */
    public void registerUploadListener(String packetType, UploadListener newListener) {
        if (!packetType.equals("AlbumImageListActivity") && !packetType.equals("AlbumSendingActivity")) {
            WeloveLog.d("ImageUploadService", "register message listener failed. Invalid packet type: " + packetType);
            return;
        }

        UploadListener existingListener = uploadListeners.get(packetType);
        if (existingListener == null) {
            //there's no listener for this packet type yet

            uploadListeners.put(packetType, newListener);
            WeloveLog.d("ImageUploadService", "registerUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }

    /**
     * Removes the listener for this type. Once the map is empty, later results go to failedUploads
     * instead.
     */
    public void unregisterUploadListener(String packetType) {
        UploadListener listener = uploadListeners.get(packetType);
        if (listener != null) {
            uploadListeners.remove(packetType);
            WeloveLog.d("ImageUploadService", "unregisterUploadListener current uploadListenersMap size: " + uploadListeners.size());
        }
    }


    /**
     * A result kept for screens that were not listening. Status 0 comes with a photo, or with a
     * null photo after an album removal. Statuses 2 and 3 have no photo.
     */
    public static class UploadResult {
        private String cid;
        private int status;
        private long albumId;
        private Photo photo;

        public UploadResult(String cid, int status, long albumId) {
            this.cid = cid;
            this.status = status;
            this.albumId = albumId;
        }

        public UploadResult(String cid, int status, long albumId, Photo photo) {
            this.cid = cid;
            this.status = status;
            this.albumId = albumId;
            this.photo = photo;
        }

        public String getCid() {
            return cid;
        }

        public int getStatus() {
            return status;
        }

        public long getAlbumId() {
            return albumId;
        }

        public Photo getPhoto() {
            return photo;
        }
    }

    /**
     * Called for limit failures when no listener is registered. The notification text comes from
     * string resources, and tapping it targets the main cover activity with the sending list as
     * the target fragment.
     */
    private void showUploadFailedNotification() {
        String failedMsg = getResources().getString(R.string.album_upload_photo_failed);

        NotificationParams params = new NotificationParams();
        params.setType(501);
        params.setTicker(failedMsg);
        params.setSoundEnabled(true);
        params.setTitle(getResources().getString(R.string.app_name));
        params.setContent(failedMsg);
        params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
        params.setTargetFragment("com.talvotro.welove.album.AlbumSendingListActivity");

        NotificationHelper.sendNotification(getApplicationContext(), params);

    }
}
