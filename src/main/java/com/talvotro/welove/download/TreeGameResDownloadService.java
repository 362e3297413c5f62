/*
 * Downloads and checks the resource files for the tree game, one task per version, and reports the
 * outcome to a bound listener. onStartCommand reads the request from intent extras and starts a
 * DownloadTask on a single-thread executor, unless one with the same version key is already
 * running. The task makes sure a versioned config XML is present and verified, asking the API for
 * its URL, size and MD5 when the intent lacks them. It then walks each res entry in that XML,
 * registers preview images and downloads any missing or invalid file, with retries and backup
 * URLs. Progress and results go to the listener; with no listener, the result waits in a static
 * slot for takePendingResult. When the last running task ends, the service stops itself and
 * advances the shared DownloadTaskQueue.
 */
package com.talvotro.welove.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.talvotro.welove.games.tree.data.PreviewImageInfo;
import com.talvotro.welove.games.tree.data.PreviewImageRegistry;
import com.talvotro.welove.mvp.maingame.DownloadTaskQueue;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.NetworkClient.HttpCallback;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Used both as a started service, where intents start the work, and as a bound service, where
 * clients get this instance through LocalBinder to set the listener.
 */
public class TreeGameResDownloadService extends Service {
    private LocalBinder binder = new LocalBinder();
    /**
     * Shared by every task of this service, so the 300 ms progress throttle applies across tasks,
     * not per task.
     */
    private long lastProgressTime;
    /**
     * When null, finishTask stores its result in pendingResult instead of calling back, and
     * progress updates are dropped.
     */
    private GameResTaskListener listener = null;
    /**
     * A key is present from the moment its task is started until finishTask removes it, which
     * keeps a second task for the same version from starting meanwhile.
     */
    private Map<String, DownloadTask> runningTasks = new HashMap<String, DownloadTask>();

    /**
     * One worker thread, so tasks for different versions run one after another, never in parallel.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Static so a result outlives the client that asked for it; only the latest one is kept, and a
     * newer finish or a new start replaces or clears it.
     */
    private static GameResResult pendingResult;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public TreeGameResDownloadService getService() {
            return TreeGameResDownloadService.this;
        }
    }

    public void setListener(GameResTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Reading also clears the slot, so each stored result is handed out at most once; null when
     * nothing is waiting.
     */
    public static GameResResult takePendingResult() {
        GameResResult result = pendingResult;
        pendingResult = null;
        return result;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Enters the foreground with notification id 1 on every start call, before the intent is
        // even checked.
        startForeground(1, NotificationHelper.createForegroundNotification(this));
        // A null intent starts no task; the call still returns the superclass's default start
        // mode.
        if(intent != null){
            // Missing extras fall back to 0 or null; a 0 config size or a null config URL or MD5
            // later makes the task fetch that information from the API.
            int isManual = intent.getIntExtra("isManual", 0);
            int version = intent.getIntExtra("version", 0);
            String folderPath = intent.getStringExtra("folderPath");

            int taskType = intent.getIntExtra("taskType", 0);

            String resCfgUrl = intent.getStringExtra("resCfgUrl");
            String resCfgBackupUrls = intent.getStringExtra("resCfgBackupUrls");
            int resCfgFileSize = intent.getIntExtra("resCfgFileSize", 0);
            String resCfgFileMd5 = intent.getStringExtra("resCfgFileMd5");
            long totalSize = intent.getLongExtra("totalSize", 0);

            // Passed through untouched to the listener callbacks or the pending result so the
            // caller can match them to its request.
            String[] callbackData = intent.getStringArrayExtra("callbackData");

            // The key depends only on the version, so a second intent for the same version is
            // ignored while the first runs, even if its other extras differ.
            String taskKey = buildTaskKey(version);

            if(runningTasks.get(taskKey) == null){
                // Clears any stale result from an earlier task so a client polling
                // takePendingResult cannot mistake it for this run's outcome.
                pendingResult = null;
                DownloadTask task = new DownloadTask(isManual,taskKey,taskType,version,folderPath,resCfgUrl,resCfgFileSize,resCfgFileMd5,resCfgBackupUrls,totalSize,callbackData);
                // The params array is empty; the task reads everything it needs from its own
                // fields.
                task.executeOnExecutor(executor, new String[0]);

                runningTasks.put(taskKey, task);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * For version 7 this gives "TreeGameResTask_7".
     */
    private String buildTaskKey(int version){
        return "TreeGameResTask_" + version;
    }

    /**
     * Holds one version's request; doInBackground, onProgressUpdate and onPostExecute only forward
     * to runDownload, dispatchProgress and finishTask.
     */
    private class DownloadTask extends ModernAsyncTask {
        private int isManual;
        private String taskKey;
        private int taskType;
        private int version;
        private String folderPath;
        private String resConfigUrl;
        private String resConfigBackupUrls;
        private int resConfigFileSize;
        private String resConfigMd5;
        /**
         * Running total of bytes read across every downloadFile call this task makes, including
         * attempts that are later retried; it is what progress reports carry.
         */
        private long downloadedBytes;
        private long totalSize;
        private String[] callbackData;

        private DownloadTask(int isManual, String taskKey, int taskType, int version, String folderPath, String resConfigUrl, int resConfigFileSize, String resConfigMd5, String resConfigBackupUrls, long totalSize, String[] callbackData){
            this.isManual = isManual;
            this.taskKey = taskKey;
            this.taskType = taskType;
            this.version = version;
            this.folderPath = folderPath;
            this.resConfigUrl = resConfigUrl;
            this.resConfigFileSize = resConfigFileSize;
            this.resConfigMd5 = resConfigMd5;
            this.resConfigBackupUrls = resConfigBackupUrls;
            this.totalSize = totalSize;
            this.callbackData = callbackData;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runDownload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishTask((Integer) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            dispatchProgress((TaskProgress[]) values);
        }

        /**
         * Result codes returned by downloadFile, downloadWithBackups and prepareAndDownload,
         * handed to the listener as the failure result and prefixed to the download-stat keys.
         */
        private static final int RES_DOWNLOAD_RESULT_SUCCESS = 0;
        private static final int RES_DOWNLOAD_RESULT_FAIL = 1;
        private static final int RES_DOWNLOAD_RESULT_HTTP_ERROR = 2;
        private static final int RES_DOWNLOAD_FILE_CAN_NOT_BE_RENAMED = 3;
        private static final int RES_DOWNLOAD_RESULT_NO_SDCARD = 4;
        private static final int RES_DOWNLOAD_RESULT_MKDIRS_FAILED = 5;
        private static final int RES_DOWNLOAD_RESULT_FILE_SIZE_MISMATCH = 6;
        private static final int RES_DOWNLOAD_RESULT_CONNECT_TIMEOUT = 7;
        private static final int RES_DOWNLOAD_RESULT_SOCKET_EXCEPTION = 8;
        private static final int RES_DOWNLOAD_RESULT_SOCKET_TIMEOUT = 9;
        private static final int RES_DOWNLOAD_RESULT_GET_CONFIG_FAILED = 10;
        private static final int RES_DOWNLOAD_RESULT_NO_NETWORK = 11;
        private static final int RES_DOWNLOAD_RESULT_NO_SPACE = 12;
        private static final int RES_DOWNLOAD_RESULT_OTHER_IO_ERROR = 13;
        private static final int RES_DOWNLOAD_RESULT_EROFS_IO_ERROR = 14;
        private static final int RES_DOWNLOAD_RESULT_EIO_IO_ERROR = 15;
        private static final int RES_DOWNLOAD_RESULT_EOF_EXCEPTION = 16;
        private static final int RES_DOWNLOAD_RESULT_FILE_NOT_FOUND = 17;
        private static final int RES_DOWNLOAD_RESULT_FILE_CAN_NOT_BE_DELETED = 18;
        private static final int RES_DOWNLOAD_RESULT_DIR_CAN_NOT_BE_DELETED = 19;
        private static final int RES_DOWNLOAD_RESULT_FILE_CAN_NOT_BE_CREATED = 20;
        private static final int RES_DOWNLOAD_RESULT_CONFIG_XML_PARSE_FAILED = 21;
        private static final int RES_DOWNLOAD_RESULT_UNKNOWN_HOST = 22;
        private static final int RES_DOWNLOAD_RESULT_MD5_INVALID = 23;

        /**
         * Streams one URL into a temp file beside the target, then swaps it into place and checks
         * its length and, if given, its MD5; every outcome, including exceptions, comes back as
         * one of the codes above.
         */
        private int downloadFile(String resName, String resUrl, int expectedFileSize, String expectedMd5){
            FileOutputStream fos = null;
            InputStream inputStream = null;
            HttpURLConnection connection = null;
            int responseCode;
            int cl;
            byte[] buffer = new byte[5000];
            int count;
            // The download is written under a separate name, for example "a.png" becomes
            // "a.pngTEMP", so the final name is only replaced once the full body has been read.
            String tempResName = resName + "TEMP";
            // Used for both the connect and the read timeout, 25 seconds each.
            final int connectTimeout = 25000;

            try{
                File resFile = new File(folderPath + File.separator + tempResName);
                // Clears whatever sits at the temp path, a leftover file or a directory, before
                // the new download starts.
                if(resFile.exists()){
                    if(resFile.isDirectory()){
                        if(!DiskUtil.deleteDirOrFile(resFile)){
                            RemoteLog.traceCritical("conflict dir: " + resFile + "is deleted failed...", false, true);
                            return RES_DOWNLOAD_RESULT_DIR_CAN_NOT_BE_DELETED;
                        }
                    }else{
                        if(!resFile.delete()){
                            RemoteLog.traceCritical(resFile + " is deleted failed...", false, true);
                            return RES_DOWNLOAD_RESULT_FILE_CAN_NOT_BE_DELETED;
                        }
                    }
                }

                // a plain file standing where the parent directory should be is removed
                File parentDir = resFile.getParentFile();
                if(parentDir.exists()){
                    if(!parentDir.isDirectory()){
                        if(!parentDir.delete()){
                            RemoteLog.traceCritical("conflict file: " + parentDir + " is deleted failed..", false, true);
                            // A delete failure here is reported as FILE_CAN_NOT_BE_CREATED, since
                            // the directory for the file cannot be made.
                            return RES_DOWNLOAD_RESULT_FILE_CAN_NOT_BE_CREATED;
                        }
                    }
                }

                if(!parentDir.exists()){
                    if(!parentDir.mkdirs()){
                        RemoteLog.traceCritical("mkdirs failed: " + parentDir, false, true);
                        return RES_DOWNLOAD_RESULT_MKDIRS_FAILED;
                    }
                }

                // The URL comes from the config XML or the API; a malformed one throws an
                // IOException subclass and ends in the IOException branch below.
                connection = (HttpURLConnection) new URL(resUrl).openConnection();
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(connectTimeout);
                connection.connect();

                responseCode = connection.getResponseCode();
                // Only 200 counts as a body to save; any other status, including redirects not
                // followed and 206, returns HTTP_ERROR.
                if(responseCode == HttpURLConnection.HTTP_OK){
                    // The server's content length is used only in the size-mismatch log; the check
                    // itself uses the caller's expected size.
                    cl = connection.getContentLength();
                    count = 0;
                    // Opened in truncate mode, so a file recreated at the temp path starts empty.
                    fos = new FileOutputStream(resFile, false);
                    inputStream = connection.getInputStream();

                    // Each chunk read adds to the task total and offers a progress update, which
                    // reportProgress may drop under its time throttle.
                    while((count = inputStream.read(buffer)) != -1){
                        fos.write(buffer, 0, count);

                        this.downloadedBytes += count;
                        TaskProgress progress = new TaskProgress();
                        progress.state = RES_STATE_DOWNLOAD;
                        progress.downloadedBytes = this.downloadedBytes;
                        progress.fileName = resName;
                        reportProgress(progress);
                    }

                    // Closed before the rename so all bytes are flushed; nulling it keeps the
                    // finally block from closing it twice.
                    fos.close();
                    fos = null;

                    // An existing file or directory under the final name must go first, as
                    // renameTo does not replace a directory.
                    File realFile = new File(folderPath + File.separator + resName);
                    if(realFile.exists()){
                        if(realFile.isDirectory()){
                            // delete
                            if(!DiskUtil.deleteDirOrFile(realFile)){
                                RemoteLog.traceCritical("conflict dir: " + realFile + "is deleted failed!!", false, true);
                                return RES_DOWNLOAD_RESULT_DIR_CAN_NOT_BE_DELETED;
                            }
                        }else{
                            // delete
                            if(!realFile.delete()){
                                RemoteLog.traceCritical(realFile + "is deleted failed.!", false, true);
                                return RES_DOWNLOAD_RESULT_FILE_CAN_NOT_BE_DELETED;
                            }
                        }
                    }

                    if(!resFile.renameTo(realFile)){ // rename
                        RemoteLog.traceCritical("rename failed for downloaded res: from " + resFile + " to " + realFile, false, true);
                        return RES_DOWNLOAD_FILE_CAN_NOT_BE_RENAMED;
                    }

                    File newRealFile = new File(folderPath + File.separator + resName);
                    // Checked after the rename, so a mismatching file stays under its final name.
                    // With an expected size of 1024 and 1000 bytes read, this returns
                    // FILE_SIZE_MISMATCH; an expected size of -1, as a res entry without a
                    // parsable size gives, never matches.
                    if(expectedFileSize != newRealFile.length()){
                        RemoteLog.traceCritical("file not equal: " + resName + ", content-length: " + cl + ", fileSize: " + (newRealFile.length()) + ", expectedFileSize: " + expectedFileSize + ", resUrl: " + resUrl, false, true);
                        return RES_DOWNLOAD_RESULT_FILE_SIZE_MISMATCH;
                    }

                    // A null expected MD5 skips the hash check, leaving the size check as the only
                    // validation.
                    if(expectedMd5 != null && !verifyMd5(newRealFile, expectedMd5)){
                        RemoteLog.traceCritical("file md5 invalid: " + resName + ", expectedFileSize: " + expectedFileSize + ", resUrl: " + resUrl, false, true);
                        return RES_DOWNLOAD_RESULT_MD5_INVALID;
                    }

                    return RES_DOWNLOAD_RESULT_SUCCESS;
                }else{
                    RemoteLog.traceCritical("http error: " + responseCode + ", resName: " + resName + ", resUrl: " + resUrl, false, true);

                    WeloveLog.e("TreeGameResDownloadService", "Download failed. response Code: " + responseCode + " , resUrl: " + resUrl);
                    return RES_DOWNLOAD_RESULT_HTTP_ERROR;
                }
            }catch(ConnectTimeoutException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex a: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_CONNECT_TIMEOUT;
            }catch(SocketTimeoutException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex b: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_SOCKET_TIMEOUT;
            }catch(SocketException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex c: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_SOCKET_EXCEPTION;
            }catch(UnknownHostException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex d: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_UNKNOWN_HOST;
            }catch(final FileNotFoundException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex e: " + e + ", resName; " + resName, true, true);

                String msg = e.getMessage();
                if(msg != null){
                    if(msg.contains("EROFS") || msg.contains("Read-only file system")){
                        return RES_DOWNLOAD_RESULT_EROFS_IO_ERROR;
                    }else if(msg.contains("EIO") || msg.contains("I/O error")){
                        return RES_DOWNLOAD_RESULT_EIO_IO_ERROR;
                    }
                }
                return RES_DOWNLOAD_RESULT_FILE_NOT_FOUND;
            }catch(EOFException e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex f: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_EOF_EXCEPTION;
            }catch(IOException e){
                WeloveLog.e("TreeGameResDownloadService", resName + ": my-ex is: " + e.getClass().getName(), e);
                RemoteLog.traceCritical("ex g: " + e + ", resName; " + resName, true, true);
                String msg = e.getMessage();
                if(msg != null && (msg.contains("ENOSPC") || (msg.contains("space") && msg.contains("left")))){
                    return RES_DOWNLOAD_RESULT_NO_SPACE;
                }else{
                    return RES_DOWNLOAD_RESULT_OTHER_IO_ERROR;
                }
            }catch(Exception e){
                WeloveLog.e("TreeGameResDownloadService", resName, e);
                RemoteLog.traceCritical("ex h: " + e + ", resName; " + resName, true, true);
                return RES_DOWNLOAD_RESULT_HTTP_ERROR;
            }finally{
                try{
                    if(inputStream != null){
                        inputStream.close();
                    }

                    if(fos != null){
                        fos.close();
                    }

                    if(connection != null){
                        connection.disconnect();
                    }
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Catching Throwable means even an Error yields FAIL, so onPostExecute always gets an
         * Integer to unbox.
         */
        protected Integer runDownload(String ... params){
            try{
                return prepareAndDownload(params);
            }catch(Throwable ex){
                RemoteLog.traceCritical("final ex: " + ex, true, true);
                WeloveLog.e("TreeGameResDownloadService", "tree-res download task failed!", ex);

                return RES_DOWNLOAD_RESULT_FAIL;
            }
        }

        /**
         * Runs in two phases: make sure the config XML for this version is present and valid, then
         * parse it and check or download each res entry it lists. The first failing step ends the
         * task with its code.
         */
        private Integer prepareAndDownload(String ... params){
            // When local settings report that game resources come from local storage for the
            // argument shown, the task succeeds at once without disk or network work.
            if(UserLocalSettings.getInstance().isGameResFromLocal(3)){
                return RES_DOWNLOAD_RESULT_SUCCESS;
            }

            if(!DiskUtil.isExternalStorageAvailable()){
                return RES_DOWNLOAD_RESULT_NO_SDCARD;
            }

            // For version 3 the config is stored as "tree_res_cfg_v3" inside folderPath.
            final String resConfigName = "tree_res_cfg_v" + version;
            final String resConfigPath = this.folderPath + File.separator + resConfigName;

            File resConfigFile = new File(resConfigPath);
            // A directory at the config path would keep the file from ever being written or read,
            // so it is removed first.
            if(resConfigFile.exists() && resConfigFile.isDirectory()){
                if(!DiskUtil.deleteDirOrFile(resConfigFile)){
                    RemoteLog.traceCritical("conflict dir: " + resConfigFile + " is deleted failed!", false, true);
                    return RES_DOWNLOAD_RESULT_DIR_CAN_NOT_BE_DELETED;
                }
            }

            boolean needDownload = true;
            if(resConfigFile.exists()){
                // An existing config is reused only if the known size is positive and equal to the
                // file length; a size of 0 or below always forces a download.
                if(resConfigFileSize <= 0 || resConfigFile.length() != resConfigFileSize){
                    needDownload = true;
                }else{
                    needDownload = false;
                }

                // WARNING: if the size of two different files are the same, we should check md5 here
                if(!needDownload && resConfigMd5 != null){
                    needDownload = !verifyMd5(resConfigFile, resConfigMd5);
                }
            }

            if(needDownload){
                // If any of URL, size or MD5 is missing, all three come from the server; the
                // network check comes first so an offline device gets NO_NETWORK rather than a
                // failed API call.
                if(this.resConfigUrl == null || resConfigFileSize <= 0 || resConfigMd5 == null){
                    if(!NetworkUtil.isConnectionAvailable()){
                        return RES_DOWNLOAD_RESULT_NO_NETWORK;
                    }

                    GameTreeGetInfoReceive resp = ApiClient.getTreeInfoSync(0, isManual);
                    // The API reports success with a result value of 1; anything else, or no
                    // response, ends the task with GET_CONFIG_FAILED.
                    if(resp == null || resp.getResult() != 1){
                        RemoteLog.traceCritical("get download info failed! result = " + (resp == null ? null : resp.getResult()), false, true);
                        return RES_DOWNLOAD_RESULT_GET_CONFIG_FAILED;
                    }

                    if(resp.getDataBytes() != 0){
                        UserLocalSettings.getInstance().setGameTreeDataBytes(resp.getDataBytes());
                    }

                    // Server values replace the task's fields, so the download below and any later
                    // checks use them.
                    this.resConfigUrl = resp.getTreeResCfg();
                    resConfigFileSize = resp.getTreeResCfgSize();
                    resConfigMd5 = resp.getTreeResCfgMd5();

                    resConfigBackupUrls = resp.getTreeResCfgBackupUrls();
                    // A null MD5 from the server is accepted here; the config then gets no hash
                    // check.
                    if(this.resConfigUrl == null || resConfigFileSize <= 0){
                        RemoteLog.traceCritical("got wrong download info! resConfigUrl = " + resConfigUrl + ", resConfigFileSize = " + resConfigFileSize, false, true);
                        return RES_DOWNLOAD_RESULT_GET_CONFIG_FAILED;
                    }

                    // Stored per version so a later request can pass the size and MD5 back in and
                    // skip this API call.
                    UserLocalSettings.getInstance().setGameTreeResFileSize(version, resConfigFileSize);
                    if(resConfigMd5 != null){
                        UserLocalSettings.getInstance().setGameTreeResFileMd5(version, resConfigMd5);
                    }
                }

                // The config uses the same retry and backup chain as the resource files.
                int errCode = downloadWithBackups(resConfigName, resConfigUrl, resConfigBackupUrls, resConfigFileSize, resConfigMd5);
                if(errCode != RES_DOWNLOAD_RESULT_SUCCESS){
                    String msg = "Download res-config failed. errCode: " + errCode + " , resConfigUrl: " + resConfigUrl;
                    WeloveLog.e("TreeGameResDownloadService", msg);
                    RemoteLog.traceCritical(msg, false, true);
                    return errCode;
                }
            }

            try{
                // gen game res.
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();

                // Parses the file at the config path, whether it was just downloaded or already
                // valid.
                parser.setInput(new FileReader(resConfigFile));

                int eventType = parser.getEventType();
                // Visits every start tag in the document; only tags named "res" are handled,
                // others are skipped.
                while(eventType != XmlPullParser.END_DOCUMENT){
                    if(eventType == XmlPullParser.START_TAG){
                        if("res".equals(parser.getName())){
                            String resName = null;
                            String url = null;
                            String backupUrls = null;
                            String md5 = null;
                            String orginName;
                            String targetName;
                            // Stays -1 when the size attribute is missing or not a number, so the
                            // entry can never pass the size check.
                            int size = -1;

                            // Attributes are matched by exact name; unknown ones are ignored, and
                            // a repeated one keeps its last value.
                            for(int i = 0; i < parser.getAttributeCount(); i++){
                                String key = parser.getAttributeName(i);
                                String val = parser.getAttributeValue(i);
                                if(key.equals("res_name")){
                                    resName = val;
                                }else if(key.equals("download_url")){
                                    url = val;
                                }else if(key.equals("download_backup_urls")){
                                    backupUrls = val;
                                }else if(key.equals("size")){
                                    try{
                                        size = Integer.parseInt(val);
                                    }catch(Exception e){
                                        WeloveLog.e("TreeGameResDownloadService", e.getMessage(), e);
                                    }
                                }else if(key.equals("md5")){
                                    md5 = val;
                                }

                            }

                            // Files are stored with dots turned into underscores, so "bg.png" is
                            // kept as "bg_png".
                            if(resName.contains(".")){
                                orginName = resName;
                                targetName = resName.replace('.', '_');
                            }else{
                                orginName = resName;
                                targetName = resName;
                            }

                            File normalFile = new File(folderPath + File.separator + orginName);
                            File targetFile = new File(folderPath + File.separator + targetName);
                            // Canonical paths catch names such as "../x" that would resolve
                            // outside folderPath; such an entry fails the whole task as a parse
                            // failure.
                            if(!isInsideFolder(normalFile) || !isInsideFolder(targetFile)){
                                RemoteLog.traceCritical("res name outside res folder: " + resName, false, true);
                                return RES_DOWNLOAD_RESULT_CONFIG_XML_PARSE_FAILED;
                            }
                            // A file saved under the dotted name is moved once to the underscored
                            // name, and only while the target does not exist yet.
                            if(normalFile.exists() && !targetFile.exists()){
                                if(!normalFile.renameTo(targetFile)){
                                    String msg = "rename failed for res: from " + normalFile + " to " + targetFile;
                                    RemoteLog.traceCritical(msg, false, true);
                                    return RES_DOWNLOAD_FILE_CAN_NOT_BE_RENAMED;
                                }
                            }

                            // Names of this pattern, for example "mh_top1.png", are not downloaded
                            // here; their path, URLs, MD5 and size are recorded under the dotted
                            // name in the preview registry instead.
                            if(orginName.matches("mh_\\w*p\\w*.png")){
                                PreviewImageInfo imgInfo = new PreviewImageInfo();
                                imgInfo.setPath(targetFile.getAbsolutePath());
                                imgInfo.setUrl(url);
                                imgInfo.setBackupUrls(backupUrls);
                                imgInfo.setMd5(md5);
                                imgInfo.setSize(size);

                                PreviewImageRegistry.getInstance().getPreviews().put(orginName, imgInfo);
                            }else{
                                // A file counts as valid only if it exists, its known size is
                                // positive and equals its length, and its MD5 matches when one is
                                // given.
                                boolean resFileValid = targetFile.exists() && (size > 0) && (targetFile.length() == size);
                                if(resFileValid && md5 != null){
                                    resFileValid = verifyMd5(targetFile, md5);
                                }

                                // A valid file only reports COMPLETE progress with the current
                                // total; it is still subject to the throttle.
                                if(resFileValid){
                                    TaskProgress downloadProgress = new TaskProgress();
                                    downloadProgress.state = RES_STATE_COMPLETE;
                                    downloadProgress.downloadedBytes = downloadedBytes;
                                    downloadProgress.fileName = targetName;
                                    reportProgress(downloadProgress);
                                }else{
                                    // A missing or invalid file is fetched under the underscored
                                    // name; the first entry that fails ends the whole task with
                                    // its code.
                                    int errCode = downloadWithBackups(targetName, url, backupUrls, size, md5);
                                    if(errCode != RES_DOWNLOAD_RESULT_SUCCESS){
                                        String msg = "Download tree res failed. errCode: " + errCode + " , url: " + url;
                                        WeloveLog.e("TreeGameResDownloadService", msg);
                                        RemoteLog.traceCritical(msg, false, true);

                                        return errCode;
                                    }
                                }
                            }

                            // Counts each res entry handled, previews included.
                            successCount++;

                        }
                    }

                    eventType = parser.next();
                }
            }catch(XmlPullParserException e){
                RemoteLog.traceCritical("ex 1: " + e, true, true);
                WeloveLog.e("TreeGameResDownloadService", "", e);
                resConfigFile.delete();
                return RES_DOWNLOAD_RESULT_CONFIG_XML_PARSE_FAILED;
            }catch(final FileNotFoundException e){
                RemoteLog.traceCritical("ex 2: " + e, true, true);
                WeloveLog.e("TreeGameResDownloadService", "", e);

                String msg = e.getMessage();
                if(msg != null){
                    if(msg.contains("EROFS") || msg.contains("Read-only file system")){
                        return RES_DOWNLOAD_RESULT_EROFS_IO_ERROR;
                    }else if(msg.contains("EIO") || msg.contains("I/O error")){
                        return RES_DOWNLOAD_RESULT_EIO_IO_ERROR;
                    }
                }
                return RES_DOWNLOAD_RESULT_FILE_NOT_FOUND;
            }catch(IOException e){
                RemoteLog.traceCritical("ex 3: " + e, true, true);
                WeloveLog.e("TreeGameResDownloadService", "", e);

                String msg = e.getMessage();
                if(msg != null && (msg.contains("ENOSPC") || (msg.contains("space") && msg.contains("left")))){
                    return RES_DOWNLOAD_RESULT_NO_SPACE;
                }else{
                    return RES_DOWNLOAD_RESULT_OTHER_IO_ERROR;
                }
            }catch(Exception ex){
                RemoteLog.traceCritical("ex 4: " + ex, true, true);
                WeloveLog.e("TreeGameResDownloadService", "", ex);

                return RES_DOWNLOAD_RESULT_FAIL;
            }

            // Reached only after every res entry has been registered, found valid or downloaded.
            return RES_DOWNLOAD_RESULT_SUCCESS;
        }

        /**
         * The state values handed to the listener: 1 while a file streams in, 0 when an existing
         * file is found valid.
         */
        private static final int RES_STATE_DOWNLOAD = 1;
        private static final int RES_STATE_COMPLETE = 0;

        /**
         * One progress snapshot; publishProgress is always given an array holding a single one.
         */
        private class TaskProgress {
            public int state;
            public String fileName;
            public long downloadedBytes;
        }

        private int successCount = 0;

        // progress is published at most once every 300 ms
        private void reportProgress(TaskProgress p){
            long curTime = System.currentTimeMillis();
            if(Math.abs(curTime - lastProgressTime) > 300){
                publishProgress(new TaskProgress[]{p});
                lastProgressTime = curTime;
            }
        }

        /**
         * With folderPath "/sd/tree", "../x" resolves to "/sd/x" and fails, and the added
         * separator stops "/sd/tree2/a" from passing as a prefix match. getCanonicalPath can
         * throw, which surfaces as an IO error in the parse phase.
         */
        private boolean isInsideFolder(File file) throws IOException {
            String base = new File(folderPath + File.separator).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        }

        /**
         * Compares the computed hash to the expected one as exact strings, so letter case must
         * match; any exception returns false, and only a real mismatch is logged remotely.
         */
        private boolean verifyMd5(File file, String expectedMd5){
            try{
                String value = MD5Utils.getFileMD5String(file.getAbsolutePath());
                if(value != null && value.equals(expectedMd5)){
                    return true;
                }

                String msg = "md5 invalid for " + file.getAbsolutePath() + ", expected md5: " + expectedMd5 + ", actual md5: " + value;
                RemoteLog.traceCritical(msg, false, true);
            }catch(IOException e){
                WeloveLog.e("TreeGameResDownloadService", "", e);
            }catch(Exception e){
                WeloveLog.e("TreeGameResDownloadService", "", e);
            }

            return false;
        }

        /**
         * The main URL gets two attempts, then each backup URL once, in order, after splitting on
         * commas or semicolons. The chain stops at the first success or at NO_SPACE, and otherwise
         * returns the last attempt's code. If the main URL times out twice, the first backup hits
         * an unknown host and the second succeeds, the result is 0 after four downloads.
         */
        private int downloadWithBackups(String name, String url, String backupUrls, int expectedFileSize, String md5){
            // Connectivity is checked once, before any attempt; later attempts fail through their
            // own exceptions if the network drops.
            if(!NetworkUtil.isConnectionAvailable()){
                return RES_DOWNLOAD_RESULT_NO_NETWORK;
            }

            int errCode = RES_DOWNLOAD_RESULT_FAIL;
            for(int retryCount = 0; retryCount < 2; retryCount++){
                errCode = downloadFile(name, url, expectedFileSize, md5);

                // Every attempt, success included, is counted in the download stats by result code
                // and host.
                reportDownloadError(errCode, url);

                if(errCode == RES_DOWNLOAD_RESULT_SUCCESS){
                    return errCode;
                }
                if(errCode == RES_DOWNLOAD_RESULT_NO_SPACE){
                    return errCode;
                }
            }

            if(!TextUtils.isEmpty(backupUrls)){
                String[] subUrls = backupUrls.split("[,;]");
                for(String subUrl : subUrls){
                    errCode = downloadFile(name, subUrl, expectedFileSize, md5);

                    reportDownloadError(errCode, subUrl);

                    if(errCode == RES_DOWNLOAD_RESULT_SUCCESS){
                        return errCode;
                    }
                    if(errCode == RES_DOWNLOAD_RESULT_NO_SPACE){
                        return errCode;
                    }
                }
            }

            return errCode;
        }

        /**
         * Delivers the outcome, then drops this task from runningTasks, stops the service when no
         * task is left, and starts the next entry of the shared DownloadTaskQueue, whatever the
         * result.
         */
        protected void finishTask(Integer result){
            if(listener != null){
                if(result == RES_DOWNLOAD_RESULT_SUCCESS){
                    // The enter request is sent only on success and only when a listener is
                    // present.
                    sendEnterStat();
                    listener.gameResTaskSuccess(taskType, callbackData);
                }else{
                    listener.gameResTaskFailed(taskType, result, callbackData);
                }
            }else{
                // Without a listener the result, with byte counts and callback data, waits in the
                // static slot until takePendingResult is called.
                GameResResult pending = new GameResResult();
                pending.resultCode = result;
                pending.taskType = taskType;
                pending.downloadedBytes = downloadedBytes;
                pending.totalSize = totalSize;
                pending.callbackData = callbackData;

                TreeGameResDownloadService.pendingResult = pending;
            }

            TreeGameResDownloadService.this.runningTasks.remove(taskKey);
            if(TreeGameResDownloadService.this.runningTasks.isEmpty()){
                TreeGameResDownloadService.this.stopSelf();
            }

            DownloadTaskQueue.getInstance().removeFirstTask();
            DownloadTaskQueue.getInstance().startFirstTask();

        }

        /**
         * Only the first snapshot is used, which is all reportProgress ever publishes; with no
         * listener the update is lost.
         */
        protected void dispatchProgress(TaskProgress ... progress){
            if(listener != null){
                listener.gameResTaskProgress(taskType, progress[0].state, progress[0].fileName, progress[0].downloadedBytes, totalSize, callbackData);
            }
        }

        /**
         * Both callbacks are empty, so the outcome of this request has no effect on the task.
         */
        private void sendEnterStat(){
            NetworkClient.getInstance(TreeGameResDownloadService.this).sendRequest(new SimpleSendV2("/v1/game/tree/android/enter"), SimpleReceive.class, new HttpCallback() {
                @Override
                public void onHttpRequestSuccess(BaseReceive data){

                }

                @Override
                public void onHttpRequestFailed(RequestInfo reqInfo){

                }
            });
        }

        /**
         * The key joins the result code and the URL's authority; result 9 for a URL with authority
         * "h:80" counts under "9-h:80". A URL that cannot be parsed is only logged and not
         * counted.
         */
        private void reportDownloadError(int result, String url){
            try{
                String authority = new URL(url).getAuthority();
                incrementDownloadStat(result + "-" + authority);
            }catch(Exception e){
                WeloveLog.e("TreeGameResDownloadService", "", e);
            }
        }

        /**
         * Keeps a JSON object of per-key counts in local settings and rewrites it on each call, so
         * {"0-h":2} becomes {"0-h":3}. Corrupt JSON or a non-numeric count wipes the whole stat
         * rather than blocking further counting.
         */
        private void incrementDownloadStat(String key){

            try{
                String data = UserLocalSettings.getInstance().getStringByKey("TREE_DOWNLOAD_STAT");
                JSONObject root;
                int count;
                if(data != null && data.length() > 0){
                    root = new JSONObject(data);
                    Object countObj = root.opt(key);

                    if(countObj != null){
                        count = Integer.parseInt(countObj.toString());
                    }else{
                        count = 0;
                    }
                }else{
                    root = new JSONObject();
                    count = 0;
                }

                count++;
                root.put(key, count);

                UserLocalSettings.getInstance().commitStringByKey("TREE_DOWNLOAD_STAT", root.toString());
            }catch(Exception e){
                WeloveLog.e("TreeGameResDownloadService", e.getMessage(), e);

                if(e instanceof JSONException || e instanceof NumberFormatException){
                    UserLocalSettings.getInstance().removeByKey("TREE_DOWNLOAD_STAT");
                }
            }

        }
    }

    /**
     * Snapshot of a finished task kept for a client that was not listening when it ended.
     */
    public static class GameResResult {
        public int resultCode;
        public int taskType;
        public long downloadedBytes;
        public long totalSize;
        public String[] callbackData;
    }

    /**
     * Callbacks from finishTask and dispatchProgress; total in the progress callback is the
     * totalSize extra from the start intent, while downloaded is the task's running byte count.
     */
    public interface GameResTaskListener {
        public void gameResTaskSuccess(int taskType, String[] callbackData);

        public void gameResTaskFailed(int taskType, int result, String[] callbackData);

        public void gameResTaskProgress(int taskType, int state, String fileName, long downloaded, long total, String[] callbackData);
    }

}
