/*
 * Downloads a chat export package as a zip, unzips it into the app's disk data directory and hands
 * it to ChatDownloadManager for import, reporting each stage to an optional bound callback. Start,
 * pause, resume and cancel arrive as intent actions in onStartCommand, and ResDownloader reports
 * back through the listener methods. A DownloadStateHolder passed with each download tells the
 * failure listener whether a stop was a pause, a cancel or a real error. The static status and
 * packageId can be read without binding.
 */
package com.talvotro.welove.chat.export.download;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.talvotro.welove.chat.export.ChatExportException;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.file.ZipFileTools;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;

import java.io.File;
import java.io.IOException;

/**
 * 聊天导入服务
 */
public class ChatDownloadService extends Service implements ChatDownloadManager.ImportListener, ResDownloader.ResDownloaderListener {
    private static final String TAG = "ChatDownloadService";

    /**
     * Static so getStatus works without binding. Values set here are 0 before any run, 2 while
     * downloading, 4 when paused, and 3 after success, failure or cancel. A new download is
     * accepted only at 0 or 3.
     */
    private static int status;
    private LocalBinder binder = new LocalBinder();

    /**
     * May be null, so every notification checks it first.
     */
    private DownloadCallback callback;
    private ResDownloader downloader;
    private ChatDownloadManager manager;

    /**
     * Passed as the args object to startDownload and read back in resDownloadFailed. Its type is 1
     * for pause, 2 for cancel, 3 for a fresh start and 4 for a resume. Pause and cancel both call
     * downloader.cancel, so this type is the only way to tell them apart.
     */
    private DownloadStateHolder downloadState = new DownloadStateHolder();

    /**
     * Set only by the download action; resume leaves it unchanged.
     */
    private static long packageId;

    public static int getStatus() {
        return status;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
        // No screen is bound yet when onCreate fails to make the manager, so it hears it here.
        if (callback != null && manager == null) {
            callback.createPathFailed();
        }
    }

    @Override
    public void onImportSuccess() {
        status = 3;
        if(callback!=null){
            callback.importSuccess();
        }
        stopSelf();
    }

    @Override
    public void onImportFailure() {
        status = 3;
        if(callback!=null){
            callback.importFailed();
        }
        stopSelf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The downloader is always created, but manager stays null if the ChatDownloadManager
        // constructor throws.
        downloader = new ResDownloader();
        downloader.setListener(this);

        try {
            manager = new ChatDownloadManager(getApplicationContext());
            manager.setListener(this);
        } catch (ChatExportException e) {
            Log.e(TAG, "", e);
            if(callback!=null) {
                callback.createPathFailed();
            }
        }
    }

    @Override
    public void resDownloadSuccess(ResInfo resInfo, Object args) {
        if (callback != null) {
            callback.resDownloadSuccess(resInfo, args);
        }

        // Unzipping runs off the main thread, and the import starts only after it succeeds.
        new UnzipTask(resInfo).execute();
    }

    @Override
    public void resDownloadFailed(ResInfo resInfo, int code, String msg, Object args) {
        // The cast relies on args being the downloadState passed to startDownload.
        DownloadStateHolder holder = (DownloadStateHolder) args;
        // The service is not stopped on pause, so a later resume action can reuse the same
        // downloader.
        if (holder.getType() == 1) {
            if (null != callback) {
                callback.resDownloadPause();
            }
        } else if (holder.getType() == 2) {
            if (null != callback) {
                callback.resDownloadCancel();
            }
            stopSelf();
        } else {
            // Types 3 and 4 mean the download itself failed rather than being stopped on request.
            status = 3;
            if (callback != null) {
                callback.resDownloadFailed(resInfo, code, msg, args);
            }
            stopSelf();
        }
    }

    @Override
    public void resDownloadProgress(ResInfo resInfo, long curBytes, long totalBytes, Object args) {
        if (null != callback) {
            callback.resDownloadProgress(resInfo, curBytes, totalBytes, args);
        }
    }

    public static long getPackageId() {
        return packageId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // Without a manager nothing downloaded could be imported.
        if (intent == null || manager == null) {
            return result;
        }
        if (intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatDownloadService.download")) {
            // Ignored while downloading (2) or paused (4).
            if (status == 3 || status == 0) {
                status = 2;
                ResInfo resInfo = new ResInfo();
                // The path is fixed, so each download writes to the same file, and the unzip
                // extracts into the same directory.
                resInfo.setLocalPath(DiskUtil.getDiskDataDir(getApplicationContext()).getAbsolutePath() +
                        "/chat_data_export.zip");
                resInfo.setResId(String.valueOf(intent.getLongExtra("package_id", 0)));
                packageId = intent.getLongExtra("package_id", 0);
                // The size is divided by 1024 before the cast to int; for example, 2097152 becomes
                // 2048.
                resInfo.setSize((int) (intent.getLongExtra("package_size", 0) / 1024));
                resInfo.setUrls(intent.getStringArrayListExtra("package_url"));

                ResDownloader.DownloadOptions opts = new ResDownloader.DownloadOptions();
                // With both checks off, neither package_size nor a digest is checked against the
                // downloaded file.
                opts.setNeedMd5Validation(false);
                opts.setNeedSizeValidation(false);
                downloadState.setType(3);
                downloader.startDownload(resInfo, opts, downloadState);
            }
        } else if (intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatDownloadService.cancel")) {
            // Status becomes 3 at once. Type 2 makes the resulting failure callback report a
            // cancel and stop the service.
            status = 3;

            downloadState.setType(2);
            String resId = String.valueOf(intent.getLongExtra("package_id", 0));
            downloader.cancel(resId);
        } else if (intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatDownloadService.pause")) {
            // Type 1 makes the failure callback report a pause without stopping the service.
            status = 4;
            downloadState.setType(1);
            String resId = String.valueOf(intent.getLongExtra("package_id", 0));
            downloader.cancel(resId);
        } else if (intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatDownloadService.resume")) {
            // Resume has no status guard. It reads package_size with getIntExtra and does not
            // divide it, unlike the download action.
            status = 2;

            ResInfo resInfo = new ResInfo();
            resInfo.setLocalPath(DiskUtil.getDiskDataDir(getApplicationContext()).getAbsolutePath() +
                    "/chat_data_export.zip");
            resInfo.setResId(String.valueOf(intent.getLongExtra("package_id", 0)));
            resInfo.setSize(intent.getIntExtra("package_size", 0));
            resInfo.setUrls(intent.getStringArrayListExtra("package_url"));

            ResDownloader.DownloadOptions opts = new ResDownloader.DownloadOptions();
            opts.setNeedMd5Validation(false);
            opts.setNeedSizeValidation(false);

            downloadState.setType(4);
            downloader.startDownload(resInfo, opts, downloadState);
        }

        return result;
    }

    /**
     * Lets a bound client reach this instance and call setCallback.
     */
    public class LocalBinder extends Binder {
        public ChatDownloadService getService() {
            return ChatDownloadService.this;
        }
    }

    /**
     * Receives every download, unzip and import outcome. Methods run on whatever thread the
     * service or its listeners call from.
     */
    public interface DownloadCallback {
        void resDownloadProgress(ResInfo resInfo, long currentBytes, long totalBytes, Object param);

        void resDownloadSuccess(ResInfo resInfo, Object args);

        void resDownloadFailed(ResInfo resInfo, int code, String msg, Object args);

        void resDownloadPause();

        void resDownloadCancel();

        void createPathFailed();

        void importFailed();

        void importSuccess();
    }

    private class DownloadStateHolder {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Started with execute() and no arguments, so params is empty and unused; resInfo supplies the
     * zip path.
     */
    private class UnzipTask extends AsyncTask<Integer, Void, Integer> {
        private ResInfo resInfo;

        @Override
        protected Integer doInBackground(Integer... params) {
            return unzipFile(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            handleUnzipResult(result);
        }

        public UnzipTask(ResInfo resInfo) {
            this.resInfo = resInfo;
        }

        /**
         * Returns the result of ZipFileTools.unzip, or -1 if it throws an IOException.
         */
        protected Integer unzipFile(Integer... params) {
            try {
                return ZipFileTools.unzip(new File(resInfo.getLocalPath()),
                        DiskUtil.getDiskDataDir(getApplicationContext()).getAbsolutePath());
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
            return -1;
        }

        protected void handleUnzipResult(Integer result) {
            // Only 0 counts as success. The import's result comes back through onImportSuccess or
            // onImportFailure, which set status 3 and stop the service.
            if (result == 0) {
                // unzip success
                // 开启导入任务
                manager.startImport(resInfo.getLocalPath());
            } else {
                // unzip error
                if (callback != null) {
                    callback.importFailed();
                }

                // On unzip failure the manager is asked to clean up the downloaded file, and
                // status returns to 3 so a new download can start.
                manager.cleanupImport(resInfo.getLocalPath());
                status = 3;

                stopSelf();
            }
        }
    }

}
