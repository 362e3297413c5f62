/*
 * Runs resource downloads as an Android started service. Each start intent describes one file
 * (name, URLs, local path, type, size, MD5) and becomes a DownloadRequest tracked by name in
 * activeRequests. A DownloadTask on the shared five-thread pool checks storage, may post a
 * progress notification, verifies any existing local file by size and MD5, and checks
 * connectivity. It then hands the request to ResDownloader or, if the local file is already valid,
 * straight to an UnzipTask; ResDownloader's success callback also leads to an UnzipTask. Download
 * failures, task failures and unzip results all end in onTaskFinished, which informs the listener
 * for the request's type or records the result, and stops the service when no request remains.
 */
package com.talvotro.welove.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.file.ZipFileTools;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.version.VersionUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * onCreate registers this service as the ResDownloader listener, so the three res* callbacks
 * receive each request back as the tag that startDownload passed in.
 */
public class DownloadServiceV2 extends Service implements ResDownloader.ResDownloaderListener {

    /**
     * Intent extra keys read by onStartCommand; the value under PARAM_RES_NAME also keys
     * activeRequests and the failedTasks lookup.
     */
    public static final String PARAM_RES_NAME = "resName";
    public static final String PARAM_RES_URLS = "urls";
    public static final String PARAM_RES_TYPE = "type";
    public static final String PARAM_RES_FILE_LOCAL_PATH = "path";
    public static final String PARAM_RES_SIZE = "size";
    public static final String PARAM_RES_MD5 = "md5";
    public static final String PARAM_CALLBACK_DATA = "callbackData";
    public static final String PARAM_FORCE_DOWNLOAD_FLAG = "forceDownload";

    /**
     * These two extras are read with getSerializableExtra and cast, so senders must store objects
     * of exactly these types or onStartCommand throws ClassCastException.
     */
    public static final String PARAM_POST_DOWNLOAD_TASK = "postDownloadTask";
    public static final String PARAM_UNZIP_FLAG = "unzip";
    public static final String PARAM_SHOW_NOTIFICATION_FLAG = "showNotification";
    public static final String PARAM_NOTIFICATION_CONFIG = "notificationConfig";


    /**
     * Sets both ResDownloader's concurrency and the size of the fixed thread pool that runs
     * DownloadTask and UnzipTask.
     */
    private static final int MAX_DOWNLOAD_CONCURRENCY = 5;

    /**
     * Static, so it outlives a single service instance within the process; keyed by request type.
     * No code here removes entries, so once a type and name pair is recorded, onStartCommand
     * ignores later requests for that pair.
     */
    private static Map<String, List<DownloadFailure>> failedTasks = new HashMap<String, List<DownloadFailure>>();

    private LocalBinder binder = new LocalBinder();
    private ResDownloader resDownloader;

    /**
     * One static pool shared by the DownloadTask and UnzipTask of every request.
     */
    private static final Executor downloadExecutor = Executors.newFixedThreadPool(MAX_DOWNLOAD_CONCURRENCY);

    /**
     * Keyed by request type; when no listener is found for a type, onTaskFinished stores the
     * result in failedTasks instead of calling back.
     */
    private Map<String, DownloadListener2> listeners = new HashMap<String, DownloadListener2>();


    /**
     * Non-empty while any request is between onStartCommand and onTaskFinished; onTaskFinished
     * calls stopSelf when it becomes empty.
     */
    private Map<String, DownloadRequest> activeRequests; //重要、任务列表
    private NotificationManager notificationManager;
    /**
     * A single notification shared by all requests and always posted under id 999, so a later
     * DownloadTask that shows one replaces the earlier one.
     */
    private Notification notification;
    /**
     * One timestamp for all requests, so progress from one download can suppress another's update
     * for up to 500 ms.
     */
    private long lastNotifyTime; //上次更新progress的时间，防止每次底层都通过回调通知太频繁，导致卡


    /**
     * Result of a finished request whose type had no listener; onTaskFinished stores success code
     * 0 here too.
     */
    public static class DownloadFailure {
        private String resId;
        private int errorCode;
        private String[] callbackData;

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setCallbackData(String[] callbackData) {
            this.callbackData = callbackData;
        }
    }

    /**
     * Progress snapshot passed to listeners; totalBytes is always filled from the request's
     * declared size.
     */
    public static class ProgressInfo {
        String resId;
        long downloadedBytes;
        long totalBytes;

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }
    }

    public interface DownloadListener2 {
        void onDownloadSuccess(String resId, String[] callbackData);

        void onDownloadFailed(String resId, int errorCode, String[] callbackData);

        void onDownloadProgress(String resId, ProgressInfo progress, String[] callbackData);
    }

    /**
     * Serializable so it can travel as an intent extra; UnzipTask ignores the boolean it returns.
     */
    public interface PostDownloadTask extends Serializable {

        public boolean onPostDownload(DownloadRequest downloadRequest, Object failObj);

    }

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The listener is set before any request can start, and activeRequests exists before
        // onStartCommand, which Android runs only after onCreate.
        resDownloader = new ResDownloader();
        resDownloader.setMaxDownloadConcurrency(MAX_DOWNLOAD_CONCURRENCY);
        resDownloader.setListener(this);
        activeRequests = new HashMap<String, DownloadRequest>();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // A null intent carries no request, so super's result is returned without doing anything.
        if (intent == null) {
            return result;
        }

        String resName = intent.getStringExtra(PARAM_RES_NAME);
        ArrayList<String> urls = intent.getStringArrayListExtra(PARAM_RES_URLS);
        String localPath = intent.getStringExtra(PARAM_RES_FILE_LOCAL_PATH);
        String md5 = intent.getStringExtra(PARAM_RES_MD5);
        String type = intent.getStringExtra(PARAM_RES_TYPE);
        // A missing size extra defaults to 0, which the validation below rejects.
        int size = intent.getIntExtra(PARAM_RES_SIZE, 0);
        PostDownloadTask postDownloadTask = (PostDownloadTask) intent.getSerializableExtra(PARAM_POST_DOWNLOAD_TASK);
        VersionUtil.NotificationConfig notificationConfig = (VersionUtil.NotificationConfig) intent.getSerializableExtra(PARAM_NOTIFICATION_CONFIG);
        String[] callbackData = intent.getStringArrayExtra(PARAM_CALLBACK_DATA);
        boolean showNotification = intent.getBooleanExtra(PARAM_SHOW_NOTIFICATION_FLAG, false);
        boolean unzip = intent.getBooleanExtra(PARAM_UNZIP_FLAG, false);
        // Becomes DownloadTask's allowMobileData: true skips the Wi-Fi requirement.
        boolean forceDownload = intent.getBooleanExtra(PARAM_FORCE_DOWNLOAD_FLAG, false);

        // callbackData, postDownloadTask and notificationConfig are optional here, but
        // notificationConfig must be non-null when showNotification is true, because DownloadTask
        // dereferences it.
        if (resName == null || urls == null || urls.size() <= 0 || localPath == null || type == null || md5 == null || size <= 0) {
            WeloveLog.e("DownloadServiceV2", "Invalid params. resName: " + resName +
                    ", urls: " + urls +
                    ", path: " + localPath +
                    ", type: " + type +
                    ", md5: " + md5 +
                    ", size: " + size);
            return result;
        }


        // activeRequests is keyed by name only, so a request with the same name but another type
        // is also ignored while the first is in flight.
        DownloadRequest preRequest = activeRequests.get(resName);
        DownloadFailure preFailure = DownloadServiceV2.findFailure(type, resName);

        if (preRequest != null || preFailure != null) {
            return result;
        }


        // record request
        DownloadRequest anotherRequest = new DownloadRequest();
        anotherRequest.resName = resName;
        anotherRequest.urls = urls;
        anotherRequest.localPath = localPath;
        anotherRequest.type = type;
        anotherRequest.size = size;
        anotherRequest.md5 = md5;
        anotherRequest.callbackData = callbackData;
        anotherRequest.postDownloadTask = postDownloadTask;
        anotherRequest.unzip = unzip;
        anotherRequest.showNotification = showNotification;
        anotherRequest.notificationConfig = notificationConfig;
        // Registered before the task starts, so a duplicate intent that arrives meanwhile is
        // dropped by the check above.
        activeRequests.put(resName, anotherRequest);

        //download task
        DownloadTask downloadTask = new DownloadTask(forceDownload, anotherRequest);
        anotherRequest.downloadTask = downloadTask;
        anotherRequest.state = DownloadRequest.STATE_CHECKING_LOCAL_FILE;
        // State 1 (checking the local file) lasts until DownloadTask's result moves the request to
        // ResDownloader (state 2) or UnzipTask (state 3).
        downloadTask.executeOnExecutor(downloadExecutor);

        return result;
    }

    /**
     * Linear scan of the list for the type; returns the first entry with a matching name, or null
     * when the type has no list.
     */
    private static DownloadFailure findFailure(String type, String resId) {
        List<DownloadFailure> failedList = failedTasks.get(type);
        if (failedList != null) {
            for (DownloadFailure failure : failedList) {
                if (resId.equals(failure.getResId())) {
                    return failure;
                }
            }
        }

        return null;
    }


    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object tag) {

        // The tag is the DownloadRequest that startDownload passed to ResDownloader.
        final DownloadRequest request = (DownloadRequest) tag;

        //unzip
        UnzipTask unzipTask = new UnzipTask(request);
        request.unzipTask = unzipTask;
        request.state = DownloadRequest.STATE_UNZIPPING;
        unzipTask.executeOnExecutor(downloadExecutor);
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int errorCode, String msg, Object tag) {

        DownloadRequest request = (DownloadRequest) tag;

        // map the downloader's error code to this service's error code
        int myCode = 1;
        switch (errorCode) {
            case 2:
                myCode = 31;
                break;
            case 3:
                myCode = 3;
                break;
            case 4:
                myCode = 2;
                break;
            case 5:
                myCode = 32;
                break;
            case 6:
                myCode = 18;
                break;
            case 7:
                myCode = 21;
                break;
            case 8:
                myCode = 19;
                break;
            case 9:
                myCode = 20;
                break;
            case 10:
                myCode = 7;
                break;
            case 11:
                myCode = 8;
                break;
            case 12:
                myCode = 9;
                break;
            case 13:
                myCode = 10;
                break;
            case 14:
                myCode = 11;
                break;
            case 15:
                myCode = 12;
                break;
            case 16:
                myCode = 13;
                break;
            case 17:
                myCode = 14;
                break;
            case 18:
                myCode = 15;
                break;
            case 19:
                myCode = 16;
                break;
            case 20:
                myCode = 17;
                break;
            case 21:
                myCode = 4;
                break;
            case 22:
                myCode = 5;
                break;
            case 23:
                myCode = 6;
                break;
        }

        onTaskFinished(myCode, request);

    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long downloadedSize, long totalSize, Object tag) {

        DownloadRequest request = (DownloadRequest) tag;

        long current = System.currentTimeMillis();
        // Math.abs keeps the throttle working if the wall clock moves backwards.
        long delta = Math.abs(current - lastNotifyTime);

        // update progress bar of notification
        if (request.showNotification && delta > 500) {
            lastNotifyTime = current;

            // An unknown or tiny total returns from the whole method, so the listener is not
            // called for this callback either.
            if (totalSize <= 1) {
                return;
            }

            // Multiplying before dividing keeps precision, and long arithmetic avoids overflow:
            // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
            int rate = (int) (downloadedSize * 100 / totalSize);
            // At 100 the views keep their last values, but the notification is still reposted
            // below.
            if (rate < 100) {   // not finished
                Notification notification = this.notification;
                RemoteViews contentView = notification.contentView;
                contentView.setTextViewText(R.id.rate, rate + "%");
                contentView.setProgressBar(R.id.progress, 100, rate, false);
            }
            this.notificationManager.notify(999, this.notification);
        }


        // notify download progress
        Map<String, DownloadListener2> listeners = this.listeners;
        // Relies on notificationManager and notification having been set by DownloadTask whenever
        // showNotification is true.
        DownloadListener2 listener = listeners.get(request.type);
        if (listener != null && delta > 500) {
            lastNotifyTime = current;

            ProgressInfo progressInfo = new ProgressInfo();
            progressInfo.setResId(resInfo.getResId());
            progressInfo.setDownloadedBytes(downloadedSize);
            progressInfo.setTotalBytes(request.size);
            listener.onDownloadProgress(resInfo.getResId(), progressInfo, request.callbackData);
        }
    }

    /**
     * Returns 0 only when the file exists with the expected size and MD5; otherwise 4 (missing), 5
     * (size differs, checked first so no hash is computed), 6 (hash differs), a classified code
     * for IOException, or 1. A 1000-byte file against size 2048 returns 5. The caller only tests
     * for non-zero, so even a read error leads to a fresh download rather than a failure.
     */
    private int checkLocalFile(DownloadRequest request, File file) {
        if (file.exists() && file.isFile()) {
            long fileSize = file.length();
            if (fileSize != request.size) {
                return 5; // need to download
            }
            String localMd5 = null;

            try {
                localMd5 = MD5Utils.getFileMD5String(file.getAbsolutePath());
            } catch (IOException e) {
                WeloveLog.e("DownloadServiceV2", "", e);
                return classifyException(e);
            } catch (Exception e) {
                WeloveLog.e("DownloadServiceV2", "", e);
                return 1;
            }

            if (localMd5 != null && localMd5.equals(request.md5)) {
                return 0;
            }
            return 6; //need to download

        } else {
            return 4;//need to download
        }
    }


    /**
     * Checked from the most specific types down. For FileNotFoundException the message separates
     * read-only (12) and I/O errors (13) from other cases (14). Other IOExceptions whose message
     * mentions ENOSPC, or both "space" and "left", give 15; everything else gives 16.
     */
    private int classifyException(IOException e) {
        if (e instanceof ConnectTimeoutException) {
            return 7;
        } else if (e instanceof SocketTimeoutException) {
            return 8;
        } else if (e instanceof SocketException) {
            return 9;
        } else if (e instanceof UnknownHostException) {
            return 10;
        } else if (e instanceof EOFException) {
            return 11;
        } else if (e instanceof FileNotFoundException) {
            String msg = e.getMessage();
            if (msg != null) {
                if (msg.contains("EROFS") || msg.contains("Read-only file system")) {
                    return 12;
                } else if (msg.contains("EIO") || msg.contains("I/O error")) {
                    return 13;
                }
            }
            return 14;
        }

        String excMsg = e.getMessage();
        if (excMsg != null) {
            if ((excMsg.contains("ENOSPC")) || (excMsg.contains("space") && excMsg.contains("left"))) {
                return 15;
            }
        }

        return 16;
    }

    /**
     * 在下载完成之后被调用
     *
     * @param errorCode 下载完成时的错误码
     * @param request   请求
     */
    private void onTaskFinished(int errorCode, DownloadRequest request) {
        String[] callbackData = request.callbackData;
        DownloadListener2 listener = listeners.get(request.type);
        // Code 0 means success; any other code goes to onDownloadFailed unchanged.
        if (listener != null) {
            if (errorCode == 0) {
                listener.onDownloadSuccess(request.resName, callbackData);
            } else {
                listener.onDownloadFailed(request.resName, errorCode, callbackData);
            }
        } else {
            // no listener for this type: remember the result
            DownloadFailure failure = new DownloadFailure();
            failure.setErrorCode(errorCode);
            failure.setResId(request.resName);
            failure.setCallbackData(callbackData);

            // The list is created lazily; putting it back is harmless when it already existed.
            List<DownloadFailure> failedList = failedTasks.get(request.type);
            if (failedList == null) {
                failedList = new ArrayList<DownloadFailure>();
            }

            failedList.add(failure);
            failedTasks.put(request.type, failedList);
        }

        // Removal comes after the callback or record, so the service stops only once the last
        // active request has reported.
        activeRequests.remove(request.resName);

        if (activeRequests.isEmpty()) {
            this.stopSelf();
        }

    }

    /**
     * Copies the request into a ResInfo and passes the request as the tag, which the res*
     * callbacks cast back; state becomes 2 once startDownload returns.
     */
    private void startDownload(DownloadRequest request) {
        ResInfo resInfo = new ResInfo();
        resInfo.setResId(request.resName);
        resInfo.setUrls(request.urls);
        resInfo.setLocalPath(request.localPath);
        resInfo.setSize(request.size);
        resInfo.setMd5(request.md5);

        resDownloader.startDownload(resInfo, request);
        request.state = DownloadRequest.STATE_DOWNLOADING;
    }

    /**
     * state moves 1 → 2 → 3, or 1 → 3 when the local file is already valid; downloadTask and
     * unzipTask keep the running tasks for the request.
     */
    public static class DownloadRequest {

        public static final int STATE_CHECKING_LOCAL_FILE = 1;
        public static final int STATE_DOWNLOADING = 2;
        public static final int STATE_UNZIPPING = 3;

        public String resName;
        public List<String> urls;
        public String localPath; //包含文件名
        public String type;
        public int size;
        public String md5;
        public String[] callbackData;


        public int state;

        /**
         * Set only by DownloadTask when checkLocalFile returns non-zero; false means the local
         * file was verified.
         */
        public boolean needsDownload;
        public boolean unzip; //true需要解压
        public PostDownloadTask postDownloadTask;

        public boolean showNotification;
        public VersionUtil.NotificationConfig notificationConfig;

        private ModernAsyncTask<String, ProgressInfo, Integer> downloadTask;
        private ModernAsyncTask<String, ProgressInfo, Integer> unzipTask;

    }

    /**
     * allowMobileData comes from the forceDownload extra.
     */
    private class DownloadTask extends ModernAsyncTask<String, ProgressInfo, Integer> {

        private boolean allowMobileData;
        private DownloadRequest request;

        public DownloadTask(boolean allowMobileData, DownloadRequest request) {
            this.allowMobileData = allowMobileData;
            this.request = request;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return runTask(strings);
        }


        @Override
        protected void onProgressUpdate(ProgressInfo... values) {
            notifyProgress(values);
        }

        protected Integer runTask(String... strings) {
            try {
                return doDownloadWork(strings);
            } catch (Throwable e) {
                WeloveLog.e("DownloadServiceV2", "download task failed!", e);
                return 1;
            }
        }

        /**
         * Checks run in order, with cancellation tested between steps (code 32). A return of 0
         * means either "file already valid" or "ready to download"; onResult tells them apart by
         * needsDownload.
         */
        protected Integer doDownloadWork(String... strings) {
            if (isCancelled()) {
                return 32;
            }

            //check sd card
            if (!DiskUtil.isExternalStorageAvailable()) { //no sdcard
                return 2;
            }

            //show the progress notification if requested
            if (request.showNotification) {
                // notificationManager is assigned only here, and later progress updates depend on
                // it.
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                showNotification(
                        request.notificationConfig.getIcon(),
                        request.notificationConfig.getStartText(),
                        request.notificationConfig.getLayout(),
                        request.notificationConfig.getTitle());
            }

            if (isCancelled()) {
                return 32;
            }


            // Publishes 0 of request.size bytes before the local check, so listeners see the
            // request start.
            ProgressInfo progressInfo = new ProgressInfo();
            progressInfo.resId = request.resName;
            progressInfo.totalBytes = request.size;
            publishProgress(progressInfo);

            int status = checkLocalFile(request, new File(request.localPath));
            if (status != 0) {
                request.needsDownload = true;
            }

            if (isCancelled()) {
                return 32;
            }

            // A valid local file skips the network checks; onResult then goes straight to
            // unzipping.
            if (!request.needsDownload) {
                return 0;
            }

            if (!NetworkUtil.isConnectionAvailable()) {
                return 3;
            }

            // Without forceDownload, Wi-Fi is required and the request ends with 30.
            if (!allowMobileData && !NetworkUtil.isWifiAvailable(DownloadServiceV2.this)) {
                return 30;
            }


            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }

        /**
         * A non-zero result finishes the request; otherwise it continues either to ResDownloader
         * or directly to UnzipTask.
         */
        protected void onResult(Integer result) {
            if (result != 0) {
                onTaskFinished(result, request);
                return;
            }

            //startDownload or unzip
            if (request.needsDownload) {
                startDownload(request);
            } else {
                UnzipTask unzipTask = new UnzipTask(request);
                request.unzipTask = unzipTask;
                request.state = DownloadRequest.STATE_UNZIPPING;
                unzipTask.executeOnExecutor(downloadExecutor);
            }
        }

        /**
         * Cancellation also reports 32 and removes the request from activeRequests.
         */
        @Override
        protected void onCancelled() {
            onTaskFinished(32, this.request);
        }

        /**
         * Only values[0] is read, and each publishProgress call here passes exactly one value.
         */
        protected void notifyProgress(ProgressInfo... values) {
            DownloadListener2 listener = listeners.get(request.type);
            if (listener != null) {
                listener.onDownloadProgress(values[0].resId, values[0], request.callbackData);
            }
        }

        private void showNotification(int icon, int startText, int layout, int title) {

            //create the ongoing download notification with its progress layout
            CharSequence text = getResources().getString(startText);
            long when = System.currentTimeMillis();
            notification = new Notification(icon, text, when);
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            RemoteViews contentView = new RemoteViews(getPackageName(), layout);
            // Integer division runs first: 1,572,864 bytes / 1024 = 1536, then 1536 / 1024.0 =
            // 1.5, giving "1.5MB".
            String sizeStr = String.format("%.1fMB", request.size / 1024 / 1024.0f);
            // The title resource is used as a format string with two arguments: the resource name
            // and the size text.
            String downloadingStr = String.format(ResourceUtil.getStr(title), request.resName, sizeStr);
            contentView.setTextViewText(R.id.fileName, downloadingStr);

            notification.contentView = contentView;
            // An empty Intent wrapped with FLAG_UPDATE_CURRENT, so the pending intent under
            // request code 0 is reused and updated.
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = contentIntent;
            notificationManager.notify(999, notification);
        }

    }


    /**
     * Runs after a successful ResDownloader download or after a skipped one; it extracts the file
     * only when request.unzip is set.
     */
    private class UnzipTask extends ModernAsyncTask<String, ProgressInfo, Integer> {
        private DownloadRequest request;

        public UnzipTask(DownloadRequest request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(String... strings) {
            return runTask(strings);
        }

        @Override
        protected void onProgressUpdate(ProgressInfo... values) {
            notifyProgress(values);
        }

        protected Integer runTask(String... strings) {
            try {
                return doUnzipWork(strings);
            } catch (Throwable e) {
                WeloveLog.e("DownloadServiceV2", "res download task failed!", e);
                return 1;
            }
        }

        protected Integer doUnzipWork(String... strings) {
            if (isCancelled()) {
                return 32;
            }

            // When unzip is false, the result is 0 without touching the file.
            if (request.unzip) {
                int status = unzipWithProgress(request);
                if (status != 0) {
                    return status;
                }
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            onResult(result);
        }

        protected void onResult(Integer result) {
            // postDownloadTask runs only on success and before the listener is told. It receives
            // the shared notification field, which is null if no notification was ever shown.
            if (result == 0 && request.postDownloadTask != null) {
                request.postDownloadTask.onPostDownload(request, notification);
            }

            onTaskFinished(result, request);
        }

        @Override
        protected void onCancelled() {
            onTaskFinished(32, this.request);
        }

        protected void notifyProgress(ProgressInfo... values) {
            DownloadListener2 listener = listeners.get(request.type);
            if (listener != null) {
                listener.onDownloadProgress(values[0].resId, values[0], request.callbackData);
            }
        }

        private int unzipWithProgress(DownloadRequest request) {

            ProgressInfo progressInfo = new ProgressInfo();
            progressInfo.resId = request.resName;
            // Reports full progress (size of size) before extraction, since the download itself is
            // complete.
            progressInfo.downloadedBytes = request.size;
            progressInfo.totalBytes = request.size;
            publishProgress(progressInfo);

            return unzipFile(request);
        }


        /**
         * 解压
         *
         * @param request 请求
         * @return 解压状态
         */
        private int unzipFile(DownloadRequest request) {
            if (isCancelled()) {
                return 32;
            }
            File localFile = new File(request.localPath);
            // Extracts into the archive's parent directory, next to the downloaded file.
            int zipStatus = ZipFileTools.unzip(localFile, localFile.getParentFile());
            // map the unzip result to this service's error code
            switch (zipStatus) {
                case 0:
                    return 0;
                case 1:
                    return 22;
                case 2:
                    return 23;
                case 3:
                    return 24;
                case 4:
                    return 25;
                case 5:
                    return 26;
                case 6:
                    return 27;
                case 7:
                    return 28;
                case 8:
                    return 29;
                default:
                    return 1;
            }
        }
    }
}
