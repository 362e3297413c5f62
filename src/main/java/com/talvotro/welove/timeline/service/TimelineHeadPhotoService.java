/*
 * A started service that uploads or deletes a timeline head photo, one request per start intent.
 * Each request is stored in pendingTasks under its startId before TimeLineDataManager is called.
 * The asynchronous callback looks the task up again and sends the outcome to the listener that was
 * set through the LocalBinder. When no listener is set, the outcome is stored in the static
 * pendingResults map, keyed by photo position, for a later reader to collect and clear. Each
 * finished request calls stopSelf(startId), so the service stops only once its latest start has
 * completed.
 */
package com.talvotro.welove.timeline.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.SparseArray;

import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.timeline.TimelineUpdateCoverReceive;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.UriUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页头像相关操作服务（增加/删除）
 */
public class TimelineHeadPhotoService extends Service {

    private static String TAG = TimelineHeadPhotoService.class.getSimpleName();

    public static final String ACTION_HEAD_PHOTO_UPLOAD = "com.talvotro.welove.timeline.service.headphoto.upload";
    public static final String ACTION_HEAD_PHOTO_DELETE = "com.talvotro.welove.timeline.service.headphoto.delete";

    /**
     * Static, so stored results outlive the service instance. A later result for the same position
     * replaces the earlier one.
     */
    private static Map<Integer, PendingPhotoResult> pendingResults = new HashMap<Integer, PendingPhotoResult>();
    private LocalBinder binder = new LocalBinder();

    /**
     * Keyed by startId and held per service instance. An entry is removed when its request
     * finishes, which also stops a second completion from reporting again.
     */
    private SparseArray<PhotoTask> pendingTasks = new SparseArray<PhotoTask>();

    /**
     * While this is null, every outcome goes to pendingResults instead.
     */
    private PhotoOperationListener listener;

    public interface PhotoOperationListener {
        void onUpdatePhotoSuccess(int position, HeadPhotoItem photo);

        void onUpdatePhotoFailed(int position);

        void onDeletePhotoSuccess(int position);

        void onDeletePhotoFailed(int position);
    }


    /**
     * Hands the bound client this very service instance, so it can call setListener directly.
     */
    public class LocalBinder extends Binder {
        public TimelineHeadPhotoService getService() {
            return TimelineHeadPhotoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Setting null sends all later outcomes to pendingResults.
     */
    public void setListener(PhotoOperationListener listener) {
        this.listener = listener;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent, or an unknown action, starts no request and never calls stopSelf.
        if (intent != null) {
            if(ACTION_HEAD_PHOTO_UPLOAD.equals(intent.getAction())){
                // When the extra is missing, replacePhotoId is 0 and is passed to uploadCoverPhoto
                // as it is; position falls back to -1.
                long replacePhotoId = intent.getLongExtra("replace_photo_id", 0l);
                final int position = intent.getIntExtra("photo_position",-1);
                String path = intent.getStringExtra("upload_photo_path");

                // With no path, nothing is stored and no listener or pendingResults entry is ever
                // produced.
                if(path != null){
                    // Only content: URIs are resolved to a file path; any other string is used
                    // unchanged.
                    if(path.startsWith("content:")){
                        path = UriUtil.getAbsoluteFilePath(this, Uri.parse(path));
                    }

                    PhotoTask photoTask = new PhotoTask();
                    photoTask.setAction(intent.getAction());
                    photoTask.setPath(path);
                    photoTask.setPhotoId(replacePhotoId);
                    photoTask.setPosition(position);
                    // The task must be stored before the request starts, because the callback
                    // reads it back by startId.
                    pendingTasks.put(startId, photoTask);

                    final TimeLineDataManager dataManager = new TimeLineDataManager();

                    final String finalPath = path;
                    dataManager.uploadCoverPhoto(finalPath, replacePhotoId, new TimeLineDataFlushListener() {
                        @Override
                        public void receive(int msgId, Object receiveData) {
                            TimelineUpdateCoverReceive receive = (TimelineUpdateCoverReceive) receiveData;
                            // Only msgId 1 counts as success; any other value is reported through
                            // KibanaUtil, using the msgId as text.
                            if(msgId == 1){
                                KibanaUtil.reportPhotoUploadData("app","photo_upload","timeline_head","upload succeed","upload succeed");

                                // A missing task means this start was already handled, so neither
                                // the listener nor stopSelf is called again.
                                PhotoTask task = pendingTasks.get(startId);
                                if(task != null){
                                    // The item keeps the local, already-resolved path, while the
                                    // id, URLs and size come from the server response.
                                    String path = task.getPath();
                                    HeadPhotoItem item = new HeadPhotoItem();

                                    item.setPhotoId(receive.getPhotoId());
                                    item.setPath(path);
                                    item.setHugeUrl(receive.getHugeUrl());
                                    item.setMainUrl(receive.getMainUrl());
                                    item.setWidth(receive.getWidth());
                                    item.setHeight(receive.getHeight());
                                    item.setUploading(false);

                                    if(listener != null){
                                        listener.onUpdatePhotoSuccess(task.getPosition(), item);
                                    }else {
                                        PendingPhotoResult pendingPhotoResult = new PendingPhotoResult();
                                        pendingPhotoResult.setType(0);
                                        pendingPhotoResult.setPosition(task.getPosition());
                                        pendingPhotoResult.setSuccess(true);
                                        pendingPhotoResult.setPhoto(item);

                                        pendingResults.put(task.getPosition(), pendingPhotoResult);
                                    }
                                    // Removing the task first and then calling stopSelf(startId)
                                    // stops the service only if no newer start is still running.
                                    pendingTasks.remove(startId);
                                    stopSelf(startId);
                                }

                            }else {
                                KibanaUtil.reportPhotoUploadData("app","photo_upload","timeline_head","upload err",msgId+"");

                                // The task is dropped and the service stopped before the failure
                                // is reported. The failure uses the captured position, which
                                // equals the stored one.
                                cancelTask(startId);

                                if(listener != null){
                                    listener.onUpdatePhotoFailed(position);
                                }else {
                                    PendingPhotoResult pendingPhotoResult = new PendingPhotoResult();
                                    pendingPhotoResult.setType(0);
                                    pendingPhotoResult.setPosition(position);
                                    pendingPhotoResult.setSuccess(false);
                                    // An empty item stands in for the photo, so getPhoto returns
                                    // an object even for a failure.
                                    pendingPhotoResult.setPhoto(new HeadPhotoItem());

                                    pendingResults.put(position, pendingPhotoResult);
                                }
                            }
                        }
                    });
                }

            }else if(ACTION_HEAD_PHOTO_DELETE.equals(intent.getAction())){
                long photoId = intent.getLongExtra("delete_photo_id", 0l);
                final int position = intent.getIntExtra("photo_position",-1);

                // A missing extra gives 0, so a delete needs a positive id or nothing happens.
                if(photoId > 0){
                    PhotoTask photoTask = new PhotoTask();
                    photoTask.setAction(intent.getAction());
                    photoTask.setPhotoId(photoId);
                    photoTask.setPosition(position);
                    pendingTasks.put(startId, photoTask);

                    TimeLineDataManager dataManager = new TimeLineDataManager();
                    dataManager.deleteCoverPhoto(photoId,  new TimeLineDataFlushListener() {
                        @Override
                        public void receive(int msgId, Object receiveData) {
                            SimpleReceive receive = (SimpleReceive) receiveData;
                            if(msgId == 1){
                                PhotoTask task = pendingTasks.get(startId);
                                if(task != null){
                                    if(listener != null){
                                        listener.onDeletePhotoSuccess(task.getPosition());
                                    }else {
                                        PendingPhotoResult pendingPhotoResult = new PendingPhotoResult();
                                        pendingPhotoResult.setType(1);
                                        // The captured position is used here; it holds the same
                                        // value as task.getPosition().
                                        pendingPhotoResult.setPosition(position);
                                        pendingPhotoResult.setSuccess(true);
                                        pendingPhotoResult.setPhoto(new HeadPhotoItem());

                                        pendingResults.put(position, pendingPhotoResult);
                                    }
                                    pendingTasks.remove(startId);
                                    stopSelf(startId);
                                }

                            }else {
                                cancelTask(startId);

                                if(listener != null){
                                    listener.onDeletePhotoFailed(position);
                                }else {
                                    PendingPhotoResult pendingPhotoResult = new PendingPhotoResult();
                                    pendingPhotoResult.setType(1);
                                    pendingPhotoResult.setPosition(position);
                                    pendingPhotoResult.setSuccess(false);
                                    pendingPhotoResult.setPhoto(new HeadPhotoItem());

                                    pendingResults.put(position, pendingPhotoResult);
                                }
                            }
                        }
                    });
                }
            }
        }


        // The requests run asynchronously, so this returns Service's default start mode before any
        // result exists.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing when the task is already gone, so a second call for the same startId cannot
     * stop the service again.
     */
    private void cancelTask(int startId){
        PhotoTask task = pendingTasks.get(startId);
        if(task != null){
            pendingTasks.remove(startId);

            stopSelf(startId);
        }

    }

    /**
     * Returns the live static map rather than a copy, so callers see later additions, and
     * clearPendingResults empties what they hold.
     */
    public static Map<Integer, PendingPhotoResult> getPendingResults() {
        return pendingResults;
    }

    /**
     * Meant to be called once stored results have been read, so they are not applied twice.
     */
    public static void clearPendingResults (){
        pendingResults.clear();;
    }

    /**
     * One record per start; the callbacks read back only path and position.
     */
    public static class PhotoTask {
        private String action;
        private long photoId;
        private String path;
        private int position;

        public void setAction(String action) {
            this.action = action;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public class PendingPhotoResult{
        private int position;
        /**
         * 0 marks an upload, 1 marks a delete.
         */
        private int type;
        private boolean success;
        /**
         * The uploaded item after a successful upload; otherwise an empty HeadPhotoItem.
         */
        private HeadPhotoItem photo;

        public void setPosition(int position) {
            this.position = position;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public HeadPhotoItem getPhoto() {
            return photo;
        }

        public void setPhoto(HeadPhotoItem photo) {
            this.photo = photo;
        }
    }

}
