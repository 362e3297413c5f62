/*
 * Runs a one-at-a-time game resource sync as a foreground service: a start command launches
 * DownloadTask, which asks the server for the game's resource list and checks each file on disk by
 * size and MD5. Files that fail the check are downloaded one after another through ResDownloader,
 * each success callback starting the next. UnzipTask then extracts them and validates the files
 * listed in the config resource, re-extracting every item if that validation fails. A TaskContext
 * travels through all of these steps as the downloader tag. Every path ends in finishTask, which
 * notifies the listener or stores a TaskResult, stops the service and advances DownloadTaskQueue.
 */
package com.talvotro.welove.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Xml;

import com.talvotro.welove.games.EntranceKeys;
import com.talvotro.welove.model.receive.game.GameResourceReceive;
import com.talvotro.welove.model.receive.game.ResourceMessage;
import com.talvotro.welove.mvp.maingame.DownloadTaskQueue;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.file.ZipFileTools;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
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
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses supply the game type, the resource directory and storage for a result that no
 * listener was attached to receive; download callbacks come back through the ResDownloaderListener
 * methods below.
 */
public abstract class CommonGameResDownloadService extends Service implements ResDownloader.ResDownloaderListener {

    /**
     * Set in onStartCommand and read by finishTask to log the run's elapsed seconds.
     */
    private long startTime;
    /**
     * Set by a bound client through LocalBinder; when it is null at the end of a run, finishTask
     * stores the result through setPendingTask instead.
     */
    private TaskListener listener;
    private LocalBinder binder;
    /**
     * Created in onCreate, not in the constructor, with a concurrency of 1.
     */
    private ResDownloader downloader;

    /**
     * True from the launch of DownloadTask until finishTask; while true, onStartCommand ignores
     * new starts.
     */
    private boolean downloading;
    /**
     * Single thread, so DownloadTask and UnzipTask submitted here run one at a time.
     */
    private final Executor executor;
    /**
     * Shared by the download progress and unzip progress throttles, so a notification from either
     * one delays the other by up to 300 ms.
     */
    private long lastProgressTime;

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the callbackData array from the starting intent unchanged, possibly
     * null.
     */
    public interface TaskListener {
        void gameResTaskProgress(TaskProgress progress, String[] callbackData);

        void gameResTaskSuccess(String[] callbackData);

        /**
         * totalBytes is TaskContext.downloadedBytes, which holds the summed sizes of the items
         * queued for download, not the bytes received.
         */
        void gameResTaskFailed(int errorCode, long totalBytes, String[] callbackData);
    }

    /**
     * Which fields are filled depends on the stage: stage 0 sets none, stage 1 sets resId and
     * text, stage 2 sets byte counts, stage 3 adds unzip counts.
     */
    public static class TaskProgress {
        private int stage; // 0: start, 1: check, 2: download, 3: unzip

        private String resId;
        private String text;

        /**
         * In stage 2 this is the sum of the latest lengths for all resources. For example, with
         * pending sizes 100 and 50, the first done and the second at 20, it reads 120 against a
         * total of 150.
         */
        private long downloadedBytes;
        private long totalBytes;

        // unzip
        private int unzipCurrent;
        private int unzipTotal;

        // flag
        private boolean resMissing;

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public String getResId() {
            return resId;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        public void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public int getUnzipCurrent() {
            return unzipCurrent;
        }

        public void setUnzipCurrent(int unzipCurrent) {
            this.unzipCurrent = unzipCurrent;
        }

        public int getUnzipTotal() {
            return unzipTotal;
        }

        public void setUnzipTotal(int unzipTotal) {
            this.unzipTotal = unzipTotal;
        }

        public boolean isResMissing() {
            return resMissing;
        }

        public void setResMissing(boolean resMissing) {
            this.resMissing = resMissing;
        }
    }

    /**
     * Snapshot kept through setPendingTask when the run ends with no listener; while
     * getPendingResult returns it, onStartCommand starts no new run.
     */
    public static class TaskResult {

        private int resultCode;
        private long downloadedBytes;
        private String[] callbackData;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public String[] getCallbackData() {
            return callbackData;
        }

        public void setCallbackData(String[] callbackData) {
            this.callbackData = callbackData;
        }
    }

    /**
     * Lets a bound client get the service instance so it can call setListener.
     */
    public class LocalBinder extends Binder {
        public CommonGameResDownloadService getService() {
            return CommonGameResDownloadService.this;
        }
    }

    public CommonGameResDownloadService() {
        executor = Executors.newSingleThreadExecutor();
        binder = new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // keep single downloading
        downloader = new ResDownloader();
        // Together with the chaining in resDownloadSuccess, this keeps downloads strictly
        // sequential.
        downloader.setMaxDownloadConcurrency(1);
        downloader.setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);

        // Foreground mode is entered on every start command, including ones that are ignored or
        // carry no intent.
        startForeground(1, NotificationHelper.createForegroundNotification(this));
        startTime = System.currentTimeMillis();

        // A null intent launches nothing, and the service stays started until another start leads
        // to finishTask.
        if (intent == null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("GameResDownloadService", "onStartCommand, intent is null!");
            }
            return ret;
        }

        // Missing extras default to 0, 0 and false; callbackData may be null.
        int isManual = intent.getIntExtra("isManual", 0);
        int screenType = intent.getIntExtra("screenType", 0);
        String[] callbackData = intent.getStringArrayExtra("callbackData");
        boolean forceDownload = intent.getBooleanExtra("forceDownload", false);

        // Starts only when no run is active and no undelivered result is stored; otherwise the
        // intent's extras are dropped.
        if (!downloading && (getPendingResult() == null)) { // single downloading
            TaskContext context = new TaskContext();
            context.gameType = getGameType();
            context.callbackData = callbackData;
            // start task
            new DownloadTask(isManual, screenType, forceDownload, context).executeOnExecutor(executor, new String[0]);
            downloading = true;
        }

        return ret;
    }

    protected abstract int getGameType();

    /**
     * The single exit of every run, reached with 0 on success or with a code from runTask, the
     * downloader mapping, unzip or config validation.
     */
    private void finishTask(int resultCode, TaskContext context) {
        if (listener != null) {
            // Only 0 counts as success; any other code goes to gameResTaskFailed.
            if (resultCode == 0) {
                listener.gameResTaskSuccess(context.callbackData);
            } else {
                listener.gameResTaskFailed(resultCode, context.downloadedBytes, context.callbackData);
            }
        } else {
            // With no listener, the result is stored for later pickup, and it blocks new runs
            // until getPendingResult no longer returns it.
            TaskResult result = new TaskResult();
            result.setResultCode(resultCode);
            result.setDownloadedBytes(context.downloadedBytes);
            result.setCallbackData(context.callbackData);
            setPendingTask(result);
        }

        downloading = false;
        stopSelf();
        long cost = System.currentTimeMillis() - startTime;
        // For example, code 0 after 2500 ms is logged as "finish-0-2.500".
        String status = String.format("finish-%d-%.3f", resultCode, cost / 1000.0f);
        RemoteLog.traceGameLoading(status, getGameType());

        // Advances the shared queue by dropping its head and starting the new head.
        DownloadTaskQueue.getInstance().removeFirstTask();
        DownloadTaskQueue.getInstance().startFirstTask();
    }

    /**
     * When settings say this game's resources come from local storage, runTask returns 0 at once
     * and notifyTaskFinished finishes with success without downloading or unzipping.
     */
    private boolean isDownloadSkipped() {
        return UserLocalSettings.getInstance().isGameResFromLocal(getGameType());
    }

    /**
     * State of one download run, passed to the downloader as its tag.
     */
    private static class TaskContext {
        public int gameType;

        /**
         * allRes holds every type-1 item from the server in server order; pendingRes holds only
         * those that failed the local check, and stays null when none did.
         */
        public List<ResItem> allRes;
        public List<ResItem> pendingRes;

        public File resDir;

        // index of pending res
        public int nextIndex;

        // first config res
        public ResItem configRes;

        public String[] callbackData;

        // key: name, value: progress
        public Map<String, Long> resProgress;

        /**
         * Sum of the declared sizes of the pending items, used as the expected total in progress
         * and failure reports.
         */
        public long downloadedBytes;

        /**
         * Text of the item currently downloading, copied into stage-2 progress.
         */
        public String resText;
    }

    private static class ResItem {
        public String resName;
        public String text;

        public List<String> urls;
        /**
         * Declared size compared with File.length() by checkLocalRes; from the server for
         * downloads, from the config for validation.
         */
        public int size;
        public String md5;

        /**
         * Config items are never unzipped; the first one is parsed after unzipping.
         */
        public boolean isConfig;

        @Override
        public String toString() {
            return resName;
        }
    }

    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object tag) {
        TaskContext context = (TaskContext) tag;
        if (context.nextIndex < context.pendingRes.size()) {
            ResItem item = context.pendingRes.get(context.nextIndex++);
            startResDownload(item, context);
        } else {
            new UnzipTask(context).executeOnExecutor(executor, new String[0]);
        }

        // The success trace always logs reason 0.
        int reason = 0;
        RemoteLog.traceGameLoading(String.format("download-finish-%d-%s", reason, resInfo.getResId()), getGameType());
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int reason, String message, Object tag) {
        TaskContext context = (TaskContext) tag;
        // Only game types 1 and 6 are reported; other types skip the report.
        if (1 == getGameType()) {
            KibanaUtil.reportData("house", "res_task", "res_download_failed", "" + reason);
        } else if (6 == getGameType()) {
            KibanaUtil.reportData("farm", "res_task", "res_download_failed", "" + reason);
        }
        // map downloader error to task result code
        int reasonCode;
        switch (reason) {
            case 0:
                reasonCode = 0;
                break;
            case 2:
            case 5:
                reasonCode = 34;
                break;
            case 3:
                reasonCode = 3;
                break;
            case 4:
                reasonCode = 2;
                break;
            case 6:
                reasonCode = 19;
                break;
            case 7:
                reasonCode = 24;
                break;
            case 8:
                reasonCode = 22;
                break;
            case 9:
                reasonCode = 23;
                break;
            case 10:
                reasonCode = 8;
                break;
            case 11:
                reasonCode = 9;
                break;
            case 12:
                reasonCode = 10;
                break;
            case 13:
                reasonCode = 11;
                break;
            case 14:
                reasonCode = 12;
                break;
            case 15:
                reasonCode = 13;
                break;
            case 16:
                reasonCode = 14;
                break;
            case 17:
                reasonCode = 15;
                break;
            case 18:
                reasonCode = 16;
                break;
            case 19:
                reasonCode = 17;
                break;
            case 20:
                reasonCode = 18;
                break;
            case 21:
                reasonCode = 5;
                break;
            case 22:
                reasonCode = 6;
                break;
            case 23:
                reasonCode = 7;
                break;
            default:
                reasonCode = 1;
        }
        // The trace after finishTask logs the raw downloader reason, not the mapped code.
        finishTask(reasonCode, context);

        RemoteLog.traceGameLoading(String.format("download-finish-%d-%s", reason, resInfo.getResId()), getGameType());
    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long downloadLen, long totalLen, Object tag) {
        TaskContext context = (TaskContext) tag;

        recordProgress(context, resInfo.getResId(), downloadLen);

        if (listener != null) {
            // notify at most every 300ms
            long now = System.currentTimeMillis();
            // abs keeps the throttle working if the system clock moves backwards.
            long elapsed = Math.abs(now - lastProgressTime);
            if (elapsed > 300) {
                lastProgressTime = now;
                TaskProgress progress = new TaskProgress();
                progress.setStage(2);
                progress.setResId(resInfo.getResId());
                progress.setText(context.resText);
                // Finished resources keep their final length in resProgress, so the sum grows
                // across items rather than resetting.
                progress.setDownloadedBytes(sumProgress(context));
                progress.setTotalBytes(context.downloadedBytes);
                progress.setResMissing(false);

                // process res.zip
                if ("res.zip".equals(resInfo.getResId())) {
                    // res was downloaded before
                    if (UserLocalSettings.getInstance().isGameResDownloaded(getGameType())) {
                        progress.setResMissing(true);
                    }
                }
                listener.gameResTaskProgress(progress, context.callbackData);
            }
        }
    }

    /**
     * Overwrites by resource id, so repeated callbacks for one resource are not counted twice.
     */
    private void recordProgress(TaskContext context, String resId, long downloadedLen) {
        context.resProgress.put(resId, downloadedLen);
    }

    private long sumProgress(TaskContext context) {
        long sum = 0;

        for (Map.Entry<String, Long> entry : context.resProgress.entrySet()) {
            sum += entry.getValue();
        }

        return sum;
    }

    /**
     * Queries the server and checks local files, returning a task code; notifyTaskFinished then
     * starts the first download, launches UnzipTask, or finishes the run.
     */
    private class DownloadTask extends ModernAsyncTask {

        private int isManual;
        private int screenType;
        private boolean forceDownload;
        private TaskContext context;

        public DownloadTask(int isManual, int screenType, boolean forceDownload, TaskContext context) {
            this.isManual = isManual;
            this.screenType = screenType;
            this.forceDownload = forceDownload;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return executeTask((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The result is never null, since runTask always returns a code and executeTask maps
            // exceptions to 1.
            notifyTaskFinished((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            publishTaskProgress((TaskProgress[]) values);
        }

        /**
         * Catches any Throwable and turns it into code 1, so a crash still ends through finishTask
         * and the downloading flag is cleared.
         */
        protected Integer executeTask(String... params) {
            Integer ret = null;

            try {
                ret = runTask(params);
            } catch (Throwable t) {
                String ek = EntranceKeys.getEntranceKey(getGameType());
                RemoteLog.traceCritical(ek + " final ex: " + t, false, true);
                WeloveLog.e("GameResDownloadService", ek + "-res download task failed!", t);
                ret = 1;
            }

            return ret;
        }

        /**
         * Steps in order: skip check, resource directory (2 if missing), connectivity (3), stage-0
         * progress, server query (4 on a bad reply or invalid list), local checks, and then, only
         * when something needs downloading, connectivity again and the Wi-Fi rule (33).
         */
        protected Integer runTask(String... params) {
            Integer ret = 0;

            if (CommonGameResDownloadService.this.isDownloadSkipped()) {
                return ret;
            }

            // Must be set before toResItems, which checks each name against this directory.
            context.resDir = getResDir();
            if (context.resDir == null) {
                return 2;
            }

            if (!NetworkUtil.isConnectionAvailable()) {
                return 3;
            }

            // start
            TaskProgress progress = new TaskProgress();
            progress.setStage(0);
            publishProgress(new TaskProgress[]{progress});

            // query
            GameResourceReceive resourceReceive = ApiClient.getGameResource(screenType, context.gameType, isManual);
            // Only a reply whose result is exactly 1 is used; a null reply or any other result
            // gives 4.
            if (resourceReceive != null && resourceReceive.getResult() == 1) {
                context.allRes = toResItems(resourceReceive.getMessages());
                if (context.allRes == null) {
                    ret = 4;
                } else {
                    List<ResItem> pendingRes = new ArrayList<ResItem>();
                    for (ResItem item : context.allRes) {
                        if (item.isConfig && (context.configRes == null)) {
                            context.configRes = item;
                        }
                        // send progress
                        progress = new TaskProgress();
                        progress.setStage(1);
                        progress.setResId(item.resName);
                        progress.setText(item.text);
                        publishProgress(new TaskProgress[]{progress});
                        // local check
                        File resFile = new File(context.resDir.getAbsolutePath() + File.separator + item.resName);
                        // Any non-zero result (missing file, size or MD5 mismatch, read error)
                        // queues the item for download; the specific check code is not kept.
                        int result = checkLocalRes(item, resFile);
                        if (result != 0) {
                            pendingRes.add(item);
                            // Accumulates the expected download total; pending sizes of 100 and 50
                            // give 150.
                            context.downloadedBytes += item.size;

                            // process res.zip
                            if ("res.zip".equals(item.resName)) {
                                // res was downloaded before
                                if (UserLocalSettings.getInstance().isGameResDownloaded(getGameType())) {
                                    RemoteLog.traceGameLoading("downloaded-res-miss", getGameType());
                                }
                            }
                        }
                    }

                    // With nothing pending, pendingRes stays null and the run goes straight to
                    // UnzipTask, which then only validates the config.
                    if (pendingRes.size() > 0) {
                        context.pendingRes = pendingRes;
                        // Connectivity is checked again just before downloads are triggered.
                        if (!NetworkUtil.isConnectionAvailable()) {
                            ret = 3;
                        } else if (!forceDownload && !NetworkUtil.isWifiAvailable(CommonGameResDownloadService.this)) {
                            ret = 33;
                        }
                    }
                }
            } else {
                ret = 4;
            }

            return ret;
        }

        protected void notifyTaskFinished(Integer ret) {
            // The skip setting is read again here; a skipped run with code 0 finishes with success
            // directly.
            if ((ret == 0) && !CommonGameResDownloadService.this.isDownloadSkipped()) {
                if ((context.pendingRes != null) && (context.pendingRes.size() > 0)) // download pending
                {
                    // Starts index 0 and leaves nextIndex at 1; the remaining items are started
                    // from resDownloadSuccess.
                    ResItem item = context.pendingRes.get(context.nextIndex++);
                    // resProgress is created only on this path, before any progress callback can
                    // try to record into it.
                    context.resProgress = new HashMap<String, Long>();
                    startResDownload(item, context);
                } else // unzip
                {
                    new UnzipTask(context).executeOnExecutor(executor, new String[0]);
                }
            } else // error
            {
                finishTask(ret, context);
            }
        }

        /**
         * Only the first published progress object is forwarded.
         */
        protected void publishTaskProgress(TaskProgress... values) {
            if (listener != null) {
                listener.gameResTaskProgress(values[0], context.callbackData);
            }
        }

        /**
         * Keeps only messages of type 1. A null list yields null (code 4), an empty list yields an
         * empty list, and any kept name that escapes resDir rejects the whole list.
         */
        private List<ResItem> toResItems(List<ResourceMessage> messages) {
            if (messages != null) {
                List<ResItem> resItems = new ArrayList<ResItem>(messages.size());

                for (ResourceMessage message : messages) {
                    if (message.getMsgType() != 1) {
                        continue;
                    }

                    if (!isInsideDir(context.resDir, message.getResName())) {
                        WeloveLog.e("GameResDownloadService", "invalid res name: " + message.getResName());
                        return null;
                    }

                    ResItem item = new ResItem();
                    item.resName = message.getResName();
                    item.text = message.getText();
                    item.urls = message.getDownloadUrls();
                    item.size = message.getSize();
                    item.md5 = message.getMd5();
                    item.isConfig = (message.getIsCfg() == 1);

                    resItems.add(item);
                }

                return resItems;
            }

            return null;
        }
    }

    /**
     * Canonicalizes the directory and the joined path and requires the target to start with the
     * directory plus a separator. For base "/data/res", the name "../x" resolves to "/data/x" and
     * fails, and "." resolves to the base itself and fails too; null, empty or unresolvable input
     * gives false.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (dir == null || name == null || name.length() == 0) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(base, name).getCanonicalPath();
            // The trailing separator stops a sibling like "/data/res2/a" from matching
            // "/data/res".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            WeloveLog.e("GameResDownloadService", "", e);
            return false;
        }
    }

    /**
     * The context is passed as the tag so the downloader callbacks can recover the run's state.
     */
    private void startResDownload(ResItem item, TaskContext context) {
        ResInfo resInfo = new ResInfo();
        resInfo.setResId(item.resName);
        resInfo.setUrls(item.urls);
        resInfo.setLocalPath(context.resDir + File.separator + item.resName);
        resInfo.setSize(item.size);
        resInfo.setMd5(item.md5);

        // Stored so resDownloadProgress can report the current item's text.
        context.resText = item.text;
        downloader.startDownload(resInfo, context);
    }

    /**
     * Reads an XML list where each entry is a dict element at depth 3 whose depth-4 children
     * alternate key and value. The keys "url", "length" and "md5" arm flags, and the next string
     * or integer value fills them. A closing dict validates the entry and adds it. Afterwards
     * every listed file is checked on disk; the first error code is returned.
     */
    private int parseResConfig(File configFile, File resDir) {
        int ret = 0;

        List<ResItem> itemsFromConfig = new ArrayList<ResItem>();

        Reader reader = null;
        try {
            final String RES_NAME_KEY = "url";
            final String RES_SIZE_KEY = "length";
            final String RES_MD5_KEY = "md5";

            // A flag is set when its key is read and cleared when its value is consumed, so a flag
            // still set at the dict's end marks a key without a value.
            boolean resNameExpected = false;
            boolean resSizeExpected = false;
            boolean resMd5Expected = false;

            String resName = null;
            int resSize = 0;
            String resMd5 = null;


            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            reader = new FileReader(configFile);
            pullParser.setInput(reader);

            // Incremented on every start tag and decremented on every end tag, so the root is
            // depth 1 and the entry's key/value elements are depth 4.
            int depth = 0;
            String name = null;
            String att = null;

            int eventType = pullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    depth++;
                    name = pullParser.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A finished entry needs a name, a positive size and an MD5, no key left
                    // waiting, and a name inside resDir; otherwise the result is 35 and break
                    // leaves the parsing loop.
                    if ("dict".equals(pullParser.getName()) && (depth == 3)) {
                        if ((resName == null) || (resSize <= 0) || (resMd5 == null) || resNameExpected || resSizeExpected || resMd5Expected
                                || !isInsideDir(resDir, resName)) {
                            String error = "resName: " + resName
                                    + ", resSize: " + resSize
                                    + ", resMd5: " + resMd5
                                    + ", resNameExpected: " + resNameExpected
                                    + ", resSizeExpected: " + resSizeExpected
                                    + ", resMd5Expected: " + resMd5Expected;
                            WeloveLog.e("GameResDownloadService", error);
                            RemoteLog.traceCritical("RES_CONFIG_PARSE_ERROR: " + error, false, true);
                            ret = 35;
                            break; // invalid entry
                        }

                        ResItem item = new ResItem();
                        item.resName = resName;
                        item.size = resSize;
                        item.md5 = resMd5;
                        itemsFromConfig.add(item);
                    }
                    depth--;
                } else if (eventType == XmlPullParser.TEXT) {
                    // Whitespace after a closing key or string is filtered out, because that end
                    // tag has already dropped depth back to 3.
                    att = pullParser.getText();
                    if ("key".equals(name) && (depth == 4)) {
                        if (RES_NAME_KEY.equals(att)) {
                            resNameExpected = true;
                        } else if (RES_SIZE_KEY.equals(att)) {
                            resSizeExpected = true;
                        } else if (RES_MD5_KEY.equals(att)) {
                            resMd5Expected = true;
                        }
                    } else if ("string".equals(name) && (depth == 4)) {
                        if (resNameExpected) {
                            resName = att;
                            resNameExpected = false;
                        } else if (resMd5Expected) {
                            resMd5 = att;
                            resMd5Expected = false;
                        }
                    } else if ("integer".equals(name) && (depth == 4)) {
                        if (resSizeExpected) {
                            try {
                                // A non-numeric length gives 35, and the break exits the while
                                // loop, not just the catch.
                                resSize = Integer.parseInt(att);
                                resSizeExpected = false;
                            } catch (NumberFormatException e) {
                                WeloveLog.e("GameResDownloadService", "", e);
                                RemoteLog.traceCritical("RES_CONFIG_PARSE_ERROR: resSize is not a number: " + att, false, true);
                                ret = 35;
                                break; // invalid entry
                            }
                        }
                    }
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException e) {
            WeloveLog.e("GameResDownloadService", "", e);
            RemoteLog.traceCritical("RES_CONFIG_PARSE_ERROR: XmlPullParserException thrown: " + e, false, true);
            ret = 35;
        } catch (FileNotFoundException e) {
            WeloveLog.e("GameResDownloadService", "", e);
            ret = 15;
        } catch (IOException e) {
            WeloveLog.e("GameResDownloadService", "", e);
            ret = 17;
        } catch (Exception e) {
            WeloveLog.e("GameResDownloadService", "", e);
            ret = 1;
        } finally {
            // Closed in finally, so the reader is released after a break or an exception as well.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    WeloveLog.e("GameResDownloadService", "", e);
                }
            }
        }

        // check results
        if (ret == 0) {
            // Runs only when parsing succeeded, and stops at the first listed file whose local
            // check fails; an empty entry list gives 35.
            if (itemsFromConfig.size() > 0) {
                for (ResItem item : itemsFromConfig) {
                    File resFile = new File(resDir + File.separator + item.resName);
                    int result = checkLocalRes(item, resFile);
                    if (result != 0) {
                        WeloveLog.e("GameResDownloadService", "check local res failed: " + item.resName + ", result: " + result);
                        ret = result;
                        break;
                    }
                }
            } else {
                WeloveLog.e("GameResDownloadService", "parsed no res from config!!!");
                RemoteLog.traceCritical("RES_CONFIG_PARSE_ERROR: " + "parsed no res from config!!!", false, true);
                ret = 35;
            }
        }

        return ret;
    }

    /**
     * Returns 5 when the path is missing or not a regular file, and 6 on a length mismatch,
     * checked before the costlier hash. It returns 7 when the MD5 string is null or not equal,
     * case-sensitively, to the expected one. Read errors are classified by toErrorCode, other
     * exceptions give 1, and a match gives 0.
     */
    private int checkLocalRes(ResItem item, File file) {
        if (file.exists() && file.isFile()) {
            // length
            if (file.length() != item.size) {
                return 6;
            }
            // md5
            String md5 = null;
            try {
                md5 = MD5Utils.getFileMD5String(file.getAbsolutePath());
            } catch (IOException e) {
                WeloveLog.e("GameResDownloadService", "", e);
                return toErrorCode(e);
            } catch (Exception e) {
                WeloveLog.e("GameResDownloadService", "", e);
                return 1;
            }
            if ((md5 == null) || !md5.equals(item.md5)) {
                return 7;
            }
        } else {
            return 5;
        }

        return 0;
    }

    /**
     * Extracts the downloaded items, marks the game's resources as downloaded, validates the files
     * the config lists, and re-extracts all items when that validation fails.
     */
    private class UnzipTask extends ModernAsyncTask {

        private TaskContext context;

        public UnzipTask(TaskContext context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return executeTask((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            notifyTaskFinished((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            publishTaskProgress((TaskProgress[]) values);
        }

        protected Integer executeTask(String... params) {
            Integer ret = null;

            try {
                ret = runTask(params);
            } catch (Throwable t) {
                String ek = EntranceKeys.getEntranceKey(getGameType());
                RemoteLog.traceCritical(ek + " final ex: " + t, false, true);
                WeloveLog.e("GameResDownloadService", ek + "-res download task failed!", t);
                ret = 1;
            }

            return ret;
        }

        protected Integer runTask(String... params) {
            int ret = 0;

            // pendingRes is null when nothing was downloaded, which goes straight to validation.
            if ((context.pendingRes != null) && (context.pendingRes.size() > 0)) {
                // unzip downloaded res
                ret = unzipDownloaded(context.pendingRes, context.resDir);
                RemoteLog.traceGameLoading(String.format("unzip-downloaded-finish-%d", ret), getGameType());

                // An unzip failure is returned at once, and config validation is skipped.
                if (ret != 0) {
                    if (1 == getGameType()) {
                        KibanaUtil.reportData("house", "res_task", "res_unzip_failed", "" + ret);
                    } else if (6 == getGameType()) {
                        KibanaUtil.reportData("farm", "res_task", "res_unzip_failed", "" + ret);
                    }
                    return ret;
                } else {
                    //update downloaded flag
                    if (!UserLocalSettings.getInstance().isGameResDownloaded(getGameType())) {
                        UserLocalSettings.getInstance().setGameResDownloaded(getGameType(), true);
                    }
                }
            }

            boolean abnormalRes = false;
            // check the res listed in the config
            if (context.configRes != null) {
                File configFile = new File(context.resDir + File.separator + context.configRes.resName);
                // The parse result only decides whether to re-extract, and its own code is not
                // returned. For example, a listed file with the wrong MD5 gives 7, and every item
                // is then unzipped again.
                int result = parseResConfig(configFile, context.resDir);
                RemoteLog.traceGameLoading(String.format("check-finish-%d", result), getGameType());

                if (result != 0) {
                    abnormalRes = true;
                }
            }

            if (abnormalRes) {
                // Re-extracts every non-config item from allRes; a success returns 0 without
                // validating again.
                ret = unzipDownloaded(context.allRes, context.resDir);
                RemoteLog.traceGameLoading(String.format("unzip-all-finish-%d", ret), getGameType());

                if (ret != 0) {
                    return ret;
                }
            }

            return ret;
        }

        protected void notifyTaskFinished(Integer ret) {
            finishTask(ret, context);
        }

        protected void publishTaskProgress(TaskProgress... values) {
            if (listener != null) {
                listener.gameResTaskProgress(values[0], context.callbackData);
            }
        }

        /**
         * Processes the items in order and stops at the first failure; config items are skipped.
         */
        private int unzipDownloaded(List<ResItem> pendingItems, File resDir) {
            for (ResItem item : pendingItems) {
                if (!item.isConfig) // ignore config
                {
                    // One progress object per item, reused by every unzip callback; it is final
                    // because the anonymous listener captures it.
                    final TaskProgress progress = new TaskProgress();
                    progress.setStage(3);
                    progress.setResId(item.resName);
                    progress.setText(item.text);
                    // Both byte fields carry the expected download total, so stage 3 shows the
                    // download as complete.
                    progress.setDownloadedBytes(context.downloadedBytes);
                    progress.setTotalBytes(context.downloadedBytes);
                    progress.setResMissing(false);
                    int result = unzipRes(item, resDir, new ZipFileTools.UnzipProgressListener() {
                        @Override
                        public void unzipProgress(int unzipCurrent, int unzipTotal) {
                            // notify at most every 300ms
                            long now = System.currentTimeMillis();
                            long elapsed = Math.abs(now - lastProgressTime);
                            if (elapsed > 300) {
                                lastProgressTime = now;
                                progress.setUnzipCurrent(unzipCurrent);
                                progress.setUnzipTotal(unzipTotal);
                                publishProgress(new TaskProgress[]{progress});
                            }
                        }
                    });
                    if (result != 0) {
                        return result;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Extracts into the directory that contains the archive, which is a subdirectory of resDir
     * when the name includes a path. Result 0 stays 0, unzip results 1 to 8 become 25 to 32, and
     * any other value becomes 1.
     */
    private int unzipRes(ResItem item, File resDir, ZipFileTools.UnzipProgressListener listener) {
        File zipFile = new File(resDir.getAbsolutePath() + File.separator + item.resName);
        int ret = ZipFileTools.unzip(zipFile, zipFile.getParentFile(), listener);

        // map unzip result to task result code
        int errorCode = 1;
        switch (ret) {
            case 0:
                errorCode = 0;
                break;
            case 1:
                errorCode = 25;
                break;
            case 2:
                errorCode = 26;
                break;
            case 3:
                errorCode = 27;
                break;
            case 4:
                errorCode = 28;
                break;
            case 5:
                errorCode = 29;
                break;
            case 6:
                errorCode = 30;
                break;
            case 7:
                errorCode = 31;
                break;
            case 8:
                errorCode = 32;
                break;
            default:
                break;
        }

        return errorCode;
    }

    /**
     * Receives the result of a run that ended with no listener attached.
     */
    protected abstract void setPendingTask(TaskResult result);

    /**
     * Returning null ends the run with code 2 before any network access.
     */
    protected abstract File getResDir();

    /**
     * While this returns non-null, onStartCommand starts no new run.
     */
    protected abstract TaskResult getPendingResult();

    /**
     * Classifies the I/O error by exception type first, then for file and generic errors by
     * message text: 8 to 12 for network and end-of-stream types, 13 to 15 for file-not-found
     * variants, 16 for a full disk, and 17 otherwise.
     */
    private int toErrorCode(IOException e) {
        if (e instanceof ConnectTimeoutException) {
            return 8;
        } else if (e instanceof SocketTimeoutException) {
            return 9;
        } else if (e instanceof SocketException) {
            return 10;
        } else if (e instanceof UnknownHostException) {
            return 11;
        } else if (e instanceof EOFException) {
            return 12;
        } else if (e instanceof FileNotFoundException) {
            String msg = e.getMessage();
            if (msg != null) {
                // Both the errno names and the readable messages are matched, since either may
                // appear in the exception message.
                if (msg.contains("EROFS") || msg.contains("Read-only file system")) {
                    return 13;
                } else if (msg.contains("EIO") || msg.contains("I/O error")) {
                    return 14;
                }
            }
            return 15;
        } else {
            String msg = e.getMessage();
            // A message such as "No space left on device" contains both "space" and "left" and
            // gives 16.
            if ((msg != null) && (msg.contains("ENOSPC") || (msg.contains("space") && msg.contains("left")))) {
                return 16;
            }
            return 17;
        }
    }
}
