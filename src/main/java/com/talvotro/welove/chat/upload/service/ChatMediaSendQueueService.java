/*
 * Runs as a foreground Android service that uploads chat images and videos one at a time and then
 * hands each uploaded message to ChatMessageSendQueueService. Start intents bring in work: a load
 * action restores unsent items from the database, a send action adds new orders, and a resend
 * action requeues one cid; the first start of any kind also loads the stored queue. Only the head
 * of sendQueue is uploaded. It leaves the queue on success, on discard, or once its retries run
 * out, and then the next item starts. Database work runs through AsyncSerialSchedulerManager under
 * the "welove_userid.db" key, with completions handled on the main thread, while image compression
 * runs on a thread pool. Results go to a bound listener, or, when none is set, into the static
 * sendResults list, with a notification for failures.
 */
package com.talvotro.welove.chat.upload.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.R;
import com.talvotro.welove.chat.upload.dao.ChatMediaSendDao;
import com.talvotro.welove.chat.upload.dao.ChatMediaSendListener;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.model.PhotoUploadInfo;
import com.talvotro.welove.chat.upload.model.UploadResult;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.model.receive.video.ChatVideoReceiveV2;
import com.talvotro.welove.model.receive.video.UploadConfigWrapper;
import com.talvotro.welove.model.receive.video.UploadVideoResult;
import com.talvotro.welove.model.send.video.ChatVideoSendV2;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.videoeditor.upload.VideoUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The RequestCallback methods below cast their extra argument to the UploadResult being sent, so
 * any request reporting to this object has to pass that result as its extra.
 */
public class ChatMediaSendQueueService extends Service implements RequestCallback {

    private static final String TAG = ChatMediaSendQueueService.class.getSimpleName();

    // delay before each retry, indexed by the retry count
    private static final long[] retryDelays = {0, 3 * 1000, 10 * 1000, 20 * 1000};
    /**
     * Equals 3, so retryUpload allows retry counts 1 to 3, which wait 3, 10 and 20 seconds; a
     * count of 4 discards the item instead.
     */
    private static int maxRetryIndex = retryDelays.length - 1;


    /**
     * Set in onCreate and cleared after the first loadUnsentTasks call, so the stored queue is
     * read once per service instance; without it, every start would add the stored items to
     * sendQueue again.
     */
    private boolean needsInit;


    /**
     * True while the head item is being worked on. sendNextItem sets it whenever the queue is
     * non-empty and clears it only when the queue is empty; addSendTasks and enqueueResend check
     * it so they do not start a second upload while one is running.
     */
    private boolean uploading;


    /**
     * One PhotoUploadManager is shared by all image uploads; uploadPhoto retags it with the
     * current cid before each upload.
     */
    private PhotoUploadManager uploader;
    private UploadConfig uploadConfig;

    /**
     * Persists queue entries, moves uploaded content into the feed queue and records discarded
     * items.
     */
    private ChatMediaSendDao chatMediaDao;


    /**
     * Used to reload a PairOrder by cid whenever it is not in feedCache.
     */
    private ChatFeedDao feedDao;


    /**
     * Null when no client has bound and set a listener; reportStatus then stores results and
     * raises failure notifications instead of calling back.
     */
    private ChatMediaSendListener listener;




    /**
     * FIFO of pending items; the head is the item in progress. sendNextItem only peeks, so an item
     * leaves only through an explicit remove on success or in discardItem.
     */
    private LinkedList<UploadResult> sendQueue = new LinkedList<>();
    /**
     * Orders keyed by cid, filled when an item is queued or reloaded and removed on hand-off or
     * discard. resendMedia treats a cid found here as already being sent and ignores the request.
     */
    private HashMap<String, PairOrder> feedCache = new HashMap<>();

    /**
     * Returned from onBind so in-process clients can reach this instance.
     */
    private LocalBinder binder = new LocalBinder();

    /**
     * Start ids of every non-null start intent, kept so the service can be stopped once the queue
     * is empty.
     */
    private ArrayList<Integer> startIds = new ArrayList<>();

    /**
     * Static so results collected while no listener is set outlive this service instance until a
     * client takes them.
     */
    public static ArrayList<ChatMediaSendResult> sendResults;

    /**
     * Hands over the whole list and resets the field, so each stored result is read once; returns
     * null when nothing was recorded since the last call.
     */
    public static ArrayList<ChatMediaSendResult> takeSendResults() {
        ArrayList<ChatMediaSendResult> results = sendResults;
        sendResults = null;
        return results;
    }



    /**
     * Runs image compression in uploadImage and the state writes in updateMediaStatus, keeping
     * that work off the main thread.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Used to move failure handling and delayed retries back onto the main thread, where the queue
     * and the listener are used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate() {
        super.onCreate();

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onCreate");
        }


        chatMediaDao = new ChatMediaSendDao();


        feedDao = new ChatFeedDao();


        // Timeouts for the shared image uploader; the values are passed unchanged to UploadConfig.
        uploadConfig = new UploadConfig.Builder()
                .withConnectTimeout(10)
                .withResponseTimeout(60)
                .build();
        uploader = new PhotoUploadManager(uploadConfig);





        // Marks that the persisted queue still has to be loaded on the first start command.
        needsInit = true;

    }


    /**
     * Binding returns the local binder, which gives the caller this instance so it can set a
     * listener.
     */
    @Override
    public IBinder onBind(Intent arg0) {

		if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "onBind");
		}

        return binder;
    }




    /**
     * Passing null switches reporting back to stored results and notifications.
     */
    public void setMediaSendListener(ChatMediaSendListener listener) {
        this.listener = listener;
    }




    /**
     * Each start is promoted to the foreground first, then dispatched by action; the return value
     * is whatever Service.onStartCommand returns by default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Called before any check, so even a null or unknown intent puts the service in the
        // foreground with notification id 1.
        startForeground(1, NotificationHelper.createForegroundNotification(this));


        // A null intent is logged and its start id is not recorded, so it takes no part in the
        // later stopSelf calls.
        if (null == intent ) {
			if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "onStartCommand, intent is null!");
			}
            return super.onStartCommand(intent, flags, startId);
        }

        // Recorded before the action is checked, so start ids of unknown actions are also stopped
        // once the queue empties.
        startIds.add(startId);

        final String serviceName = "com.talvotro.welove.chat.media.load.upload.service.send.chat";


        // Load action: restores unsent items once; later load starts do nothing.
        if (serviceName.equals(intent.getAction())) {


			if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "onStartCommand, chat media item load all send task");
			}

            if (needsInit) {
                loadUnsentTasks();
                needsInit = false;
            } else {
				if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "service is running, not the first task created");
				}
            }
        } else if ("com.talvotro.welove.chat.media.upload.service.send.chat".equals(intent.getAction())) {


            // Send action: the extra is cast unchecked to a list of PairOrder; a missing extra
            // only logs.
            ArrayList<PairOrder> models = (ArrayList<PairOrder>) intent.getSerializableExtra("INTENT_EXTRA_KEY_CHAT_MEDIA_SEND_ITEMS");

            if (models != null) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "onStartCommand, chat media item from intent: " + models);
                }
                // The stored queue is loaded before new orders are added, so the order in which
                // the items are queued depends on which scheduler task finishes first.
                if (needsInit) {
                    loadUnsentTasks();
                    needsInit = false;
                }
                addSendTasks(models);
            } else {
				if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "onStartCommand, invalid chat media item");
				}
            }
        } else if ("com.talvotro.welove.chat.media.upload.service.resend.chat".equals(intent.getAction())) {


            // Resend action: carries a single cid rather than whole orders.
            String cid = intent.getStringExtra("INTENT_EXTRA_KEY_CHAT_MEDIA_RESEND_CID");

            if (cid != null) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "onStartCommand, chat media resemd item cid: " + cid);
                }
                if (needsInit) {
                    loadUnsentTasks();
                    needsInit = false;
                }
                resendMedia(cid);
            } else {
				if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "onStartCommand, invalid chat media resend item");
				}
            }
        } else {
            WeloveLog.d(TAG, "invalid action: " + intent.getAction());

            // Passes -1 to stopSelf, which stops the service only if -1 matches the most recent
            // start id.
            stopSelf(-1);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the persisted queue on the scheduler and, on the main thread, appends it to sendQueue
     * and starts sending.
     */
    private void loadUnsentTasks() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "mediaLoadSendTasks");
        }

        // Runs under the same key as every other database task in this class, so inserts, loads
        // and moves run one after another.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return loadMediaQueue();
            }

            @Override
            protected void onCompletedOnMainThread(Object taskResult) {
                handleMediaQueue((List<UploadResult>) taskResult);
            }

            protected List<UploadResult> loadMediaQueue() {
                return chatMediaDao.loadUploadMediaQueue();
            }

            protected void handleMediaQueue(List<UploadResult> results) {
                // A non-null list is appended even if empty; sendNextItem then finds the queue
                // empty and stops the service.
                if (results != null) {
                    sendQueue.addAll(results);
                    sendNextItem();
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "there is no send task!");
                    }
                    // A null result stops the service only when nothing else has been queued
                    // meanwhile; each recorded start id goes to stopSelf, and the platform stops
                    // the service when the latest one is among them.
                    if (sendQueue.size() <= 0) {
                        for (Integer startId : startIds) {
                            stopSelf(startId);
                        }
                        startIds.clear();
                    }

                }
            }
        });

    }

    /**
     * Persists each order as its own scheduler task, then queues it and starts sending if idle.
     */
    private void  addSendTasks(final ArrayList<PairOrder> models) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "mediaSend");
        }


        for (final PairOrder order :models) {

            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                // One UploadResult per order, filled in doAsync and read again on the main thread
                // in handleInserted.
                UploadResult result = new UploadResult();

                @Override
                protected Object doAsync() {
                    return insertChatSend();
                }

                @Override
                protected void onCompletedOnMainThread(Object taskResult) {
                    handleInserted((Boolean) taskResult);
                }

                protected Boolean insertChatSend() {
                    // In this class an UploadResult carries the cid in url, the feed type in width
                    // and the retry count in size.
                    result.setUrl(order.getCid());
                    result.setWidth(order.getFeedType());
                    result.setHeight(0);
                    return chatMediaDao.insertChatSend(order, result);


                }

                protected void  handleInserted(Boolean isInsert) {
                    if (Boolean.TRUE.equals(isInsert)) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d(TAG, "add send task success");
                        }


                        // reportStatus with action 4 calls listener.onTaskCreated(order, cid,
                        // false), or stores a result of type 0 carrying the order when no listener
                        // is set.
                        reportStatus(order, order.getCid(), 0, 0, 4, false, 0);


                        // false marks a first send; enqueueResend sets true for resends, and later
                        // reports pass this flag on.
                        result.setSuccess(false);
                        // Caching the order here lets sendNextItem skip the database lookup for
                        // new items.
                        feedCache.put(order.getCid(), order);
                        sendQueue.add(result);


                        // If an upload is running, the item just waits in the queue; the running
                        // item's completion calls sendNextItem.
                        if (!uploading) {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d(TAG, "image/video not upload, start upload");
                            }
                            sendNextItem();
                        } else {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d(TAG, "image/video is uploading");
                            }
                        }

                    } else {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d(TAG, "add send task failed");
                        }
                        // Action 2 with error 2 calls onTaskCreateFailed(cid, 2), or shows the
                        // failure notification and stores a result when no listener is set.
                        reportStatus(null, order.getCid(), 2, 1, 2, result.isSuccess(), 2);
                        // The result was never queued, so the removal is a no-op; the database
                        // state update and sendNextItem still run.
                        discardItem(result);

                    }
                }
            });

        }

    }

    /**
     * Starts work on the head item using its cached order, or its order reloaded by cid; with an
     * empty queue it clears uploading and stops the service.
     */
    private void sendNextItem() {
        if (sendQueue.size() > 0) {
            uploading = true;
            // The head stays in the queue during the upload so that retryUpload can call
            // sendNextItem and get the same item again.
            final UploadResult item = sendQueue.peek();
            if (item != null) {
                final String cid = item.getUrl();
                // Items restored from the database have no cached order yet, so they take the
                // reload path below.
                final PairOrder cached = feedCache.get(cid);
                if (cached != null) {
                    sendItemToServer(cached, item);
                } else {
                    AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                        @Override
                        protected Object doAsync() {
                            return loadOrder();
                        }

                        @Override
                        protected void onCompletedOnMainThread(Object taskResult) {
                            handleOrder((PairOrder) taskResult);
                        }

                        protected PairOrder loadOrder() {
                            return feedDao.getChatFeedByCid(cid);
                        }

                        protected void  handleOrder(PairOrder loaded) {
                            if (loaded != null) {
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d(TAG, "uploadMediaItem homeFeedModel is not null!");
                                }
                                // Cached so the success callbacks and handOnSentMedia can find the
                                // order without another lookup.
                                feedCache.put(loaded.getCid(), loaded);
                                sendItemToServer(loaded, item);
                            } else {
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d(TAG, "uploadMediaItem homeFeedModel is null!");
                                }
                                // The order is gone from the chat feed: onTaskCreateFailed(cid,
                                // 3), or a notification and a stored result, then the item is
                                // discarded.
                                reportStatus(null, cid, 3, 1, 2, item.isSuccess(), 2);
                                discardItem(item);
                            }
                        }
                    });
                }
            } else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "chatMediaSendModel is null");
                }
            }
        } else {
            // Only reached with an empty queue, which is the only place uploading becomes false.
            uploading = false;
            for (Integer startId : startIds) {
                stopSelf(startId);
            }
            startIds.clear();
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "mediaSendLinkedList is empty");
            }

        }
    }

    /**
     * Decides the path by feed type: 8 for images, 28 for videos. Content that already has a
     * server photoId or videoUrl is treated as sent, and no upload is made. A JSON parse failure
     * discards the item.
     */
    private void sendItemToServer(PairOrder order, final UploadResult result) {
        // Content holds the message JSON, such as the local photoUrl or video paths, and later the
        // server fields.
        String content = order.getContent();

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "image chat db content: " + content);
        }
        try {
            final JSONObject object = new JSONObject(content);
            // Example: an image order (type 8) whose content holds "photoId":5 skips the upload; a
            // video order (type 28) with any videoUrl key does too.
            if ((order.getFeedType() == 8 && object.optLong("photoId", 0) > 0) ||
                    (order.getFeedType() == 28 && object.optString("videoUrl", null) != null)) {
                // Removed before onMediaSendSuccess so that its sendNextItem call peeks the
                // following item instead of this one.
                sendQueue.remove(result);
                onMediaSendSuccess(order.getCid());
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "uploadMediaItem, Iamge/Video was already uploaded in server");
                }
            } else if (result.getWidth() == 8) {
                // Compression and file access are blocking, so the image path runs on the
                // executor; its failures come back through discardOnMainThread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadImage(order,result,object);
                    }


                });
            } else if (result.getWidth() == 28) {
                uploadVideo(order, result);
            }  else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "sendItemToServer : feed_type is not Image/Video");
                }
            }

        } catch (Exception e) {
            // A content string that is not valid JSON lands here: onTaskCreateFailed(cid, 2) or a
            // stored result, then a discard.
            Log.d(TAG,"",e);
            reportStatus(null, order.getCid(), 2, 1, 2, result.isSuccess(), 1);
            discardItem(result);
        }


    }




    /** Reports the item failed (type 1) and discards it, on the main thread: the listener is the chat screen. */
    private void discardOnMainThread(final PairOrder order, final UploadResult result) {
        // Posted because uploadImage calls this from an executor thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportStatus(null, order.getCid(), 2, 1, 2, result.isSuccess(), 1);
                discardItem(result);
            }
        });
    }

    /**
     * Runs on an executor thread. GIF files are uploaded as they are. Other images are compressed
     * into a file named by cid, with a size limit of 1280 by 1920, and the size read back from
     * that file is used. If the file does not exist or any step throws, the item is discarded with
     * type 1, on the main thread, as the listener is the chat screen.
     */
    private void uploadImage(final  PairOrder order, final  UploadResult result,JSONObject object) {
        // Builds the PhotoUploadInfo from the content JSON and the prepared file, then calls
        // uploadPhoto from this executor thread.
        try {
            String content = order.getContent();

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "image chat db content: " + content);
            }
            final PhotoUploadInfo photoUploadInfo = new PhotoUploadInfo();
            String photoUrl = object.optString("photoUrl", null);
            long photoId = object.optLong("photoId", 0);
            File file ;

            // Content without photoUrl gives null here and contains throws, so the catch below
            // discards the item.
            if (photoUrl.contains(".gif")){
                file = new File(photoUrl);
            }else{
                File dstfile = ImageFileUtil.getImageFile(getApplicationContext(), order.getCid(), 1, true);
                ImageCompressor imageCompressor = ImageCompressor.getInstance(getApplicationContext());
                int maxWidth = 1280;
                int maxHeight = 1920;
                int quality = 300;

                String compressPath = imageCompressor.compressImage(UriUtil.getUriForFile(this, new File(photoUrl)).toString(), maxWidth, maxHeight, quality, dstfile);
                // Width and height come from the compressed output, not the source, so they
                // describe the file that is uploaded.
                BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(compressPath);
                file = new File(compressPath);
                // If compression produced no file, the info is left empty and the existence check
                // below discards the item.
                if (file.exists()) {
                    photoUploadInfo.setWidth(size.getWidth());
                    photoUploadInfo.setHeight(size.getHeight());
                    photoUploadInfo.setPhotoUrl(compressPath);
                }


            }

            if (file.exists()) {
                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "image message, width: " + photoUploadInfo.getWidth() + " , height: " + photoUploadInfo.getHeight() + " , url: " + photoUploadInfo.getPhotoUrl());

                }

                // Example: for a GIF, original is 1, so uploadPhoto uploads originalUrl, which is
                // photoUrl itself, with the size fixed at 1280 by 1920.
                if (photoUrl.contains(".gif")){
                    photoUploadInfo.setWidth(1280);
                    photoUploadInfo.setHeight(1920);
                    photoUploadInfo.setOriginal(1);
                    photoUploadInfo.setOriginalUrl(photoUrl);
                    photoUploadInfo.setPhotoId(photoId);
                    photoUploadInfo.setLargeUrl(photoUrl);
                } else{
                    // For other images the original flag comes from the content; when it is 0 or
                    // missing, uploadPhoto uploads the compressed file set above.
                    photoUploadInfo.setOriginal(object.optInt("original", 0));
                    photoUploadInfo.setOriginalUrl(object.optString("originalUrl", null));
                    photoUploadInfo.setPhotoId(object.optLong("photoId", 0));
                    photoUploadInfo.setLargeUrl(object.optString("largeUrl", null));
                }


                uploadPhoto(result, photoUploadInfo);
            } else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "ImageUtil.LocalImage is invalid!");
                }

                discardOnMainThread(order, result);

            }
        } catch (Exception e) {
            WeloveLog.e("", e);

            discardOnMainThread(order, result);

        }
    }

    /**
     * Starts the upload on the shared manager; success rewrites the order content with the server
     * values and saves it, failure schedules a retry, and progress is forwarded.
     */
    private void uploadPhoto(final UploadResult uploadResult, final PhotoUploadInfo photoUploadInfo) {


        // Example: original 0 picks photoUrl, the compressed path; any other value picks
        // originalUrl.
        String path = photoUploadInfo.getOriginal() == 0 ? photoUploadInfo.getPhotoUrl() : photoUploadInfo.getOriginalUrl();

        // The shared uploader is retagged with this item's cid before each upload.
        uploader.setUserTag(uploadResult.getUrl());

        // Records an in-progress entry (error 0, result type 2) in sendResults, whether or not a
        // listener is set.
        addSendResult(null, uploadResult.getUrl(), 0, 2, uploadResult.isSuccess(), 0);

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "upload photo , path:" + path + " original:" + photoUploadInfo.getOriginal());
        }

        uploader.uploadPhoto(path, null, photoUploadInfo.getOriginal(), "chat", new UploadListener() {

            @Override
            public void uploadSucceed(String key, long photoId, int width, int height, String bucket,
                                      String photoUrl, String largePhotoUrl, String thumbnailUrl, String originalUrl, Object extra) {

                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "chat", "upload succeed", "upload succeed");
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "upload photo succeed ! photoId is " + photoId + ", url is " + largePhotoUrl);
                }
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "chat", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);


                final UploadTask uploadTask = new UploadTask();

                // The extra is cast to String and used as the client id; saveUploadResult later
                // passes it to onMediaSendSuccess as the cid, so handOnSentMedia finds the cached
                // order only when it equals the item's cid.
                uploadTask.setClientId((String) extra);

                uploadTask.setTaskType(0);

                // The server URLs, id and size overwrite the local values so the saved content
                // points at the uploaded copies.
                photoUploadInfo.setOriginalUrl(originalUrl);

                photoUploadInfo.setLargeUrl(largePhotoUrl);

                photoUploadInfo.setPhotoUrl(photoUrl);

                photoUploadInfo.setPhotoId(photoId);
                photoUploadInfo.setWidth(width);

                photoUploadInfo.setHeight(height);

                // The string form of the updated info becomes the order's new content, both in
                // memory and in the database move.
                final String contentJson = photoUploadInfo.toString();

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "update image content:" + contentJson);
                }

                // A cache hit updates the order directly; otherwise it is reloaded by cid, updated
                // and cached before saving.
                PairOrder cached = feedCache.get(uploadResult.getUrl());
                if (cached != null) {
                    cached.setContent(contentJson);
                    saveUploadResult(contentJson, uploadTask, uploadResult);
                } else {

                    AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                        @Override
                        protected Object doAsync() {
                            return loadOrder();
                        }

                        @Override
                        protected void onCompletedOnMainThread(Object taskResult) {
                            handleOrder((PairOrder) taskResult);
                        }

                        protected PairOrder loadOrder() {
                            return feedDao.getChatFeedByCid(uploadResult.getUrl());
                        }

                        protected void handleOrder(PairOrder cached) {
                            cached.setContent(contentJson);
                            feedCache.put(uploadResult.getUrl(), cached);
                            saveUploadResult(contentJson, uploadTask, uploadResult);

                        }

                    });

                }
            }

            @Override
            public void uploadFailed(String error, Object extra) {
                // A failure only schedules a retry. The item stays at the head of the queue.
                // It can arrive on the executor thread (a token request failed before it was
                // sent), and the last retry tells the listener, so it is posted to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        retryUpload(uploadResult);
                    }
                });
                // Reported after the retry is posted; the retry itself waits on the main handler.
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "chat", KibanaUtil.UPLOAD_ERR, error);
            }

            @Override
            public void progress(String photoName, double percent, Object extra) {
                if (listener != null) {
                    // Example: a percent of 0.42 reports 42 of 100, with 8 as the image feed type.
                    listener.onSendProgress(uploadResult.getUrl(), (int)(percent * 100), 100, 8);
                } else {
                    // Without a listener, every progress callback adds another in-progress entry
                    // to sendResults.
                    addSendResult(null, uploadResult.getUrl(), 0, 2, uploadResult.isSuccess(), 0);
                }
            }
        }, true);
    }



    /**
     * Moves the uploaded content into the feed queue on the scheduler, then on the main thread
     * either finishes the item or fails it.
     */
    private void saveUploadResult(final String contentJson, final UploadTask uploadTask, final UploadResult uploadResult) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return saveToDao();
            }

            @Override
            protected void onCompletedOnMainThread(Object taskResult) {
                handleSaved((Boolean) taskResult);
            }

            protected Boolean saveToDao() {
                // The DAO reports whether the content and the task were stored.
                return chatMediaDao.moveToFeedQueue(contentJson, uploadTask);
            }

            protected void handleSaved(Boolean isSave) {
                // Success takes the item off the head and hands it on, which also starts the next
                // item.
                if (isSave.equals(Boolean.TRUE)) {
                    sendQueue.remove(uploadResult);

                    onMediaSendSuccess(uploadTask.getClientId());

                } else {
                    // Action 1 calls onSendFailed(cid, 1, 0), or shows the notification and stores
                    // a result with error 1 and type 3, then the item is discarded.
                    reportStatus(null, uploadResult.getUrl(), 1, 3, 1, uploadResult.isSuccess(), 0);
                    discardItem(uploadResult);
                }
            }
        });
    }

    /**
     * Uploads a video and its preview frame from the local paths in the content; success merges
     * the server fields through applyVideoResult, failure consumes a retry.
     */
    private void uploadVideo(PairOrder order, final UploadResult uploadResult) {
        ChatVideoSendV2 videoModel = parseVideoSend(order);

        // parseVideoSend leaves a path null when the content is missing, is not JSON or lacks the
        // key; any null path discards the item.
        if (videoModel.getVideoPath() != null && videoModel.getPreviewPath() != null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "start upload video, video path: " + videoModel.getVideoPath() + ", preview path: " + videoModel.getPreviewPath());
            }

            final UploadConfigWrapper uploadConfigWrapper = new UploadConfigWrapper();
            uploadConfigWrapper.setFramePath(videoModel.getPreviewPath());
            uploadConfigWrapper.setVideoPath(videoModel.getVideoPath());
            // The current user and love space ids travel with the upload config.
            uploadConfigWrapper.setUserId(String.valueOf(UserSpaceData.getInstance().getCurUserId()));
            uploadConfigWrapper.setLoveSpaceId(String.valueOf(UserSpaceData.getInstance().getLoveSpaceId()));

            // A new VideoUploader is created for each video, unlike the shared image uploader.
            VideoUploader uploader = new VideoUploader();
            uploader.uploadChatVideo(uploadConfigWrapper, new VideoUploader.UploadCallback() {
                @Override
                public void onPercent(String s, double percent) {
                    if (listener != null) {
                        // Example: 0.57 reports 57; a percent of 1 or more is capped at 100; 28 is
                        // the video feed type.
                        listener.onSendProgress(uploadResult.getUrl(), 1 > percent ? (int) (percent * 100) : 100, 100, 28);
                    } else {
                        addSendResult(null, uploadResult.getUrl(), 0, 2, uploadResult.isSuccess(), 0);
                    }
                }

                @Override
                public void onSuccess(UploadConfigWrapper configWrapper, JSONObject videoInfo) {
                    ChatVideoReceiveV2 videoModel = new ChatVideoReceiveV2();
                    KibanaUtil.reportPhotoUploadData("app", "video_upload", "chat", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);

                    Gson gson = new GsonBuilder().create();
                    // The server's JSON is mapped onto UploadVideoResult; the preview URL comes
                    // from the returned config wrapper instead.
                    UploadVideoResult result = gson.fromJson(videoInfo.toString(), UploadVideoResult.class);

                    videoModel.setPhotoUrl(configWrapper.getPhotoUrl());
                    videoModel.setVideoUrl(result.getVideoUrl());
                    videoModel.setSize(result.getSize());
                    videoModel.setWidth(result.getWidth());
                    videoModel.setHeight(result.getHeight());
                    videoModel.setPhotoId(result.getPhotoId());

                    // Same cache-or-reload pattern as the image path before the fields are merged.
                    PairOrder cached = feedCache.get(uploadResult.getUrl());
                    if (cached != null) {
                        applyVideoResult(cached, uploadResult, videoModel);
                    } else {
                        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                            @Override
                            protected Object doAsync() {
                                return loadOrder();
                            }

                            @Override
                            protected void onCompletedOnMainThread(Object taskResult) {
                                handleOrder((PairOrder) taskResult);
                            }

                            protected PairOrder loadOrder() {
                                return feedDao.getChatFeedByCid(uploadResult.getUrl());
                            }

                            protected void handleOrder(PairOrder loaded) {
                                feedCache.put(uploadResult.getUrl(), loaded);
                                applyVideoResult(loaded, uploadResult, videoModel);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(String s, int code) {
                    KibanaUtil.reportPhotoUploadData("app", "video_upload", "chat", KibanaUtil.UPLOAD_ERR, "" + code + s);
                    // The retry count on uploadResult decides between a delayed retry and a
                    // discard.
                    retryUpload(uploadResult);

                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "video upload task failed: " + uploadResult);
                    }

                }
            });

        } else {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "no valid video/preview path when upload video: " + uploadResult);
            }
            // Missing paths: onTaskCreateFailed(cid, 2) or a stored result, then a discard.
            reportStatus(null, order.getCid(), 2, 1, 2, uploadResult.isSuccess(), 1);
            discardItem(uploadResult);
        }

    }

    /**
     * Expects receive to be a ChatVideoReceiveV2 and extra to be the UploadResult; merges the
     * result the same way as VideoUploader's onSuccess.
     */
    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object extra) {

        KibanaUtil.reportPhotoUploadData("app", "photo_upload", "chat", "upload succeed", "upload succeed");

        ChatVideoReceiveV2 videoReceive = (ChatVideoReceiveV2) receive;
        final UploadResult uploadResult = (UploadResult) extra;
        PairOrder cached = feedCache.get(uploadResult.getUrl());
        if (cached != null) {
            // A cache hit merges at once; otherwise the order is reloaded and cached first.
            applyVideoResult(cached, uploadResult, videoReceive);
        } else {
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

                @Override
                protected Object doAsync() {
                    return loadOrder();
                }

                @Override
                protected void onCompletedOnMainThread(Object taskResult) {
                    handleOrder((PairOrder) taskResult);
                }

                protected PairOrder loadOrder() {
                    return feedDao.getChatFeedByCid(uploadResult.getUrl());
                }

                protected void handleOrder(PairOrder loaded) {
                    feedCache.put(uploadResult.getUrl(), loaded);
                    applyVideoResult(loaded, uploadResult, videoReceive);
                }
            });
        }
    }

    /**
     * A failed request consumes one retry of the item in extra.
     */
    @Override
    public void onRequestFailed(BaseReceive receive, int errorCode, Object extra) {

        KibanaUtil.reportPhotoUploadData("app", "video_upload", "chat", "upload err", "" + errorCode);

        final UploadResult uploadResult = (UploadResult) extra;

        retryUpload(uploadResult);

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "video upload task failed: " + uploadResult);
        }

    }

    /**
     * Network loss is handled like any other failure and uses up one retry.
     */
    @Override
    public void onNetworkUnavailable(int requestCode, int errorCode, Object extra) {

        final UploadResult uploadResult = (UploadResult) extra;

        retryUpload(uploadResult);

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "video upload predecessor task failed (network): " + uploadResult);
        }

    }

    /**
     * Returns a model whose paths stay null for null content; parse errors are logged and
     * swallowed, so uploadVideo's null check decides.
     */
    private ChatVideoSendV2 parseVideoSend(PairOrder order) {
        ChatVideoSendV2 videoModel = new ChatVideoSendV2();
        try {
            if (order.getContent() != null) {
                JSONObject object = new JSONObject(order.getContent());
                videoModel.setVideoPath(object.optString("localVideoPath", null));
                videoModel.setPreviewPath(object.optString("previewPath", null));
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }

        return videoModel;
    }

    /**
     * Example: content with localVideoPath and previewPath gains size, videoUrl, previewPhotoId,
     * previewUrl, previewWidth and previewHeight, so a later sendItemToServer sees videoUrl and
     * skips the upload.
     */
    private void applyVideoResult(PairOrder orderModel, final UploadResult uploadResult, ChatVideoReceiveV2 receiveModel) {
        String contentJson = orderModel.getContent();
        try {
            // Null content or a parse failure leaves the content unchanged, and it is still saved
            // below.
            if (contentJson != null) {
                JSONObject contentObj = new JSONObject(contentJson);
                contentObj.put("size", receiveModel.getSize());
                contentObj.put("videoUrl", receiveModel.getVideoUrl());
                contentObj.put("previewPhotoId", receiveModel.getPhotoId());
                contentObj.put("previewUrl", receiveModel.getPhotoUrl());
                contentObj.put("previewWidth", receiveModel.getWidth());
                contentObj.put("previewHeight", receiveModel.getHeight());
                contentJson = contentObj.toString();
                orderModel.setContent(contentJson);
                // Recaching keeps the merged content in the order that handOnSentMedia passes on.
                feedCache.put(orderModel.getCid(), orderModel);

            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "image video predecessor task succ, content: " + contentJson);
        }

        final UploadTask uploadTask = new UploadTask();
        // The client id is the cid, which saveUploadResult passes to onMediaSendSuccess.
        uploadTask.setClientId(uploadResult.getUrl());
        uploadTask.setTaskType(0);



        saveUploadResult(contentJson, uploadTask, uploadResult);
    }

    /**
     * Counts a failure for the head item and either schedules sendNextItem after a delay or, past
     * the limit, reports the failure and discards the item.
     */
    private void retryUpload(final UploadResult uploadResult) {
        // The retry count lives in the UploadResult size field. Example: count 0 becomes 1 and
        // waits 3000 ms; count 2 becomes 3 and waits 20000 ms; count 3 becomes 4, exceeds 3 and is
        // discarded.
        int uploadedServerFailed = uploadResult.getSize() + 1;
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "newRetryTime:" + uploadedServerFailed);
        }

        if (uploadedServerFailed > maxRetryIndex) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "uploadedServerFailed and retry time over max time, retry time:" + uploadedServerFailed);
            }

            // Out of retries: onSendFailed(cid, 4, 1), or a notification and a stored result with
            // error 4 and type 3.
            reportStatus(null, uploadResult.getUrl(), 4, 3, 1, uploadResult.isSuccess(), 1);
            discardItem(uploadResult);
        } else {

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "uploadedServerFailed and begin retry, retry time:" + uploadedServerFailed);
            }

            // The new count is kept only on the in-memory result; the item stays at the head, so
            // the delayed sendNextItem uploads it again.
            uploadResult.setSize(uploadedServerFailed);
            long uploadDelayTime = retryDelays[uploadedServerFailed];


            // The delay is in milliseconds, and the retry runs on the main thread.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendNextItem();
                }
            }, uploadDelayTime);

        }
    }

    /**
     * Reloads one order by cid and, unless it is already being sent, either hands it on as already
     * uploaded or requeues it for upload.
     */
    private void resendMedia(final String cid) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "mediaResend");
        }

        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            @Override
            protected Object doAsync() {
                return loadOrder();
            }

            @Override
            protected void onCompletedOnMainThread(Object taskResult) {
                handleOrder((PairOrder) taskResult);
            }

            protected PairOrder loadOrder() {
                return feedDao.getChatFeedByCid(cid);
            }

            protected void handleOrder(PairOrder cached) {
                if (cached != null) {
                    // A cid still in feedCache is queued or uploading, so a second resend for it
                    // is ignored.
                    if (feedCache.get(cid) == null) {
                        // Reports onTaskCreated(null, cid, true), or stores a resend entry, before
                        // the server state is checked.
                        reportStatus(null, cid, 0, 0, 4, true, 0);
                        feedCache.put(cid, cached);
                        String content = cached.getContent();
                        try {
                            JSONObject object = new JSONObject(content);
                            if ((cached.getFeedType() == 8 && object.optLong("photoId", 0) > 0) ||
                                    (cached.getFeedType() == 28 && object.optString("videoUrl", null) != null)) {
                                if (uploading) {
                                    // The head item is still in progress, so only this item is
                                    // handed on and the queue is left running.
                                    handOnSentMedia(cid);
                                } else {
                                    // When idle, the hand-off is followed by sendNextItem, which
                                    // stops the service if the queue is empty.
                                    onMediaSendSuccess(cid);
                                }
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d(TAG, "mediaResend is image/video, and it is already uploaded in server");
                                }
                            } else {
                                // Content without server ids is persisted again and queued as a
                                // resend.
                                enqueueResend(cached);
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d(TAG, "mediaResend is image, and image not in server");
                                }
                            }
                        } catch (Exception e) {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d(TAG, String.valueOf(e));
                            }
                        }
                    } else {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d(TAG, "current feed is sending, cid:" + cid);
                        }
                    }
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "media chat resend impossible case , feed is not in chat db!");
                    }
                }
            }
        });

    }




    /**
     * Persists the order as a queue entry and, on success, appends it to sendQueue, starting the
     * upload when idle.
     */
    private void enqueueResend(final PairOrder order) {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {

            // Apart from the resend flag, this result is not filled in here; its fields, such as
            // the cid read in the logs, come from the DAO insert.
            UploadResult result = new UploadResult();

            @Override
            protected Object doAsync() {
                return insertMediaQueue();
            }

            @Override
            protected void onCompletedOnMainThread(Object taskResult) {
                handleQueued((Boolean) taskResult);
            }

            protected Boolean insertMediaQueue() {
                return chatMediaDao.insertMediaQueue(order, result);
            }

            protected void handleQueued(Boolean isInsert) {

                if (isInsert.equals(Boolean.TRUE)) {
                    // true marks a resend and is passed as the isUpdate and isResend flag in later
                    // reports.
                    result.setSuccess(true);
                    sendQueue.add(result);
                    if (!uploading) {
                        if (WeloveLog.isLogEnabled()) {

                            WeloveLog.d(TAG, "service is not uploading, start upload a new feed, cid:" + result.getUrl());
                        }
                        sendNextItem();
                    } else {
                        if (WeloveLog.isLogEnabled()) {

                            WeloveLog.d(TAG, "service is uploading ,waiting upload cid:" + result.getUrl());
                        }
                    }
                } else {
                    // Failure to persist: onTaskCreateFailed(cid, 1), or a notification and a
                    // stored result; the item is not queued.
                    reportStatus(null, order.getCid(), 1, 1, 2, true, 1);
                }


            }
        });
    }

    /**
     * Callers remove the item from the queue first, so the following sendNextItem moves on to the
     * next item.
     */
    private void onMediaSendSuccess(String cid) {
        handOnSentMedia(cid);
        sendNextItem();
    }

    /**
     * Reports the item as sent, passes its cached order to the chat message service and drops it
     * from the cache.
     */
    private void handOnSentMedia(String cid) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "mediaSendSuccess");
        }

        // Action 3 calls onTimestampDisabled(cid), or stores a result of type 4.
        reportStatus(null, cid, 0, 4, 3, false, 0);

        ArrayList<ChatSendItem> items = new ArrayList<>();
        ChatSendItem item = new ChatSendItem();
        // Read before the removal below; if the cid is not cached, the item is sent with null
        // data.
        PairOrder orderModel = feedCache.get(cid);
        item.setItemType(0);
        item.setItemData(orderModel);
        items.add(item);
        sendToChatService(items);

        feedCache.remove(cid);
    }

    /**
     * Starts ChatMessageSendQueueService with its send action and the item list as an extra.
     */
    private void sendToChatService(final ArrayList<ChatSendItem> items) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "sendChatItemToService");
        }
        Intent intent = new Intent(this, ChatMessageSendQueueService.class);
        intent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", items);
        startService(intent);
    }


    /**
     * Fills NotificationParams from the arguments, with the ticker set to the content text, and
     * posts it through NotificationHelper.
     */
    private void  showNotification(int type, String title, String content, int badgeNumber, String targetActivity, String targetFragment, int tabIndex, boolean soundEnabled) {
        Context context = getApplicationContext();
        NotificationParams notificationParams  =  new NotificationParams();
        notificationParams.setType(type);
        notificationParams.setTitle(title);
        notificationParams.setContent(content);
        notificationParams.setTicker(content);
        notificationParams.setBadgeNumber(badgeNumber);
        notificationParams.setTargetActivity(targetActivity);
        notificationParams.setTargetFragment(targetFragment);
        notificationParams.setTargetTabIndex(tabIndex);
        notificationParams.setSoundEnabled(soundEnabled);
        NotificationHelper.sendNotification(context, notificationParams);
    }

    private void showSendFailedNotification() {
        // Title and text both use the send-failed string; the target activity and fragment are
        // given by class name, with badge 1, tab index -1 and sound on.
        showNotification(102, ResourceUtil.getStr(R.string.chat_msg_send_failed), ResourceUtil.getStr(R.string.chat_msg_send_failed), 1, "com.talvotro.welove.mvp.maincover.MainCoverActivity", "com.talvotro.welove.mvp.mainchat.ChatActivity", -1, true);
    }

    // actionCode: 1 status, 2 media state, 3 remove media, 4 feed ready; without a listener the result is stored
    private void reportStatus(PairOrder orderModel, String cid, int errorCode, int resultType, int actionCode, boolean isUpdate, int feedType) {
        // With a listener exactly one callback fires for action codes 1 to 4 and nothing is
        // stored; other codes do nothing.
        if (listener != null) {
            if (actionCode == 1) {
                listener.onSendFailed(cid, errorCode, feedType);
            } else if (actionCode == 2) {
                listener.onTaskCreateFailed(cid, errorCode);
            } else if (actionCode == 3) {
                listener.onTimestampDisabled(cid);
            } else if (actionCode == 4) {
                listener.onTaskCreated(orderModel, cid, isUpdate);
            }
        } else {
            // Without a listener only the two failure actions raise a notification.
            if (actionCode == 1 || actionCode == 2) {
                showSendFailedNotification();
            }
            // Every action, failure or not, is stored when no listener is set.
            addSendResult(orderModel, cid, errorCode, resultType, isUpdate, feedType);
        }

    }

    /**
     * Appends one entry to the static list, creating the list after takeSendResults has cleared
     * it.
     */
    private void addSendResult(PairOrder orderModel, String cid, int errorCode, int resultType, boolean isResend, int type) {

        if (sendResults == null) {
            sendResults = new ArrayList<>();
        }
        ChatMediaSendResult result = new ChatMediaSendResult();
        result.setHomeFeedModel(orderModel);
        result.setCid(cid);
        result.setErrorCode(errorCode);
        result.setResultType(resultType);
        result.setResend(isResend);
        result.setType(type);
        sendResults.add(result);

    }

    /**
     * Drops an item for good: out of the queue and cache, marked in the database, then sending
     * moves on.
     */
    private void discardItem(UploadResult uploadResult) {

        // A no-op for items that were never queued, such as a failed insert in addSendTasks.
        sendQueue.remove(uploadResult);
        feedCache.remove(uploadResult.getUrl());

        // Writes state 2 for the cid through the DAO on the executor.
        updateMediaStatus(uploadResult.getUrl());


        // Called even when the discarded item was not the head.
        sendNextItem();


    }

    private void updateMediaStatus(final String cid) {
        // Read into a local because onDestroy sets the field to null; after that the state write
        // is skipped.
        ExecutorService executor = this.executor;
        if (executor != null) {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    chatMediaDao.updatePoState(cid, 2);

                }
            });
        }
    }

    /**
     * Shuts the executor down, which runs tasks already submitted but accepts no new ones, and
     * clears the field so updateMediaStatus skips later writes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }


    }

    /**
     * Gives clients bound in the same process direct access to this service, mainly so they can
     * call setMediaSendListener.
     */
    public class LocalBinder extends Binder {
        public ChatMediaSendQueueService getService() {

            return  ChatMediaSendQueueService.this;
        }
    }

    /**
     * One status event kept for a client that was not listening; the fields copy the arguments of
     * addSendResult, with resend holding the isUpdate or isResend flag.
     */
    public static class ChatMediaSendResult {
        private PairOrder  homeFeedModel;
        private int resultType;
        private int errorCode;
        private String cid;
        private boolean resend;
        private int type;

        public PairOrder getHomeFeedModel() {
            return homeFeedModel;
        }

        public void setHomeFeedModel(PairOrder homeFeedModel) {
            this.homeFeedModel = homeFeedModel;
        }

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public boolean isResend() {
            return resend;
        }

        public void setResend(boolean resend) {
            this.resend = resend;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ChatMediaSendResult{" +
                    "homeFeedModel=" + homeFeedModel +
                    ", resultType=" + resultType +
                    ", errorCode=" + errorCode +
                    ", cid='" + cid + '\'' +
                    ", isResend=" + resend +
                    ", type=" + type +
                    '}';
        }
    }


}
