/*
 * Downloads resources to local paths in background tasks that share a fixed-size thread pool, with
 * at most one task per resource id at a time. Each task runs checks first, then tries the
 * resource's URLs in order. For each URL it writes or resumes a ".tmp" file beside the target,
 * checks the file's size and MD5 against the ResInfo, and renames it onto the target path. The map
 * of running tasks, the executor and the listener are shared across all tasks. The listener is
 * read when each callback fires, so it should be set before startDownload to receive every
 * callback.
 */
package com.talvotro.welove.tools.resdownloader;

import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

public class ResDownloader {

    /**
     * Thread count used to build downloadExecutor; changing it alone does nothing, so
     * setMaxDownloadConcurrency replaces both together.
     */
    private int downloadConcurrency = 5;
    private Executor downloadExecutor = Executors.newFixedThreadPool(downloadConcurrency);
    /**
     * Running tasks keyed by resource id; an entry is added in startDownload and removed in
     * onPostExecute or onCancelled, which is what makes duplicate requests for the same id get
     * rejected.
     */
    private Map<String, ResDownloadAsyncTask> downloadTaskMap = new HashMap<String, ResDownloadAsyncTask>();

    /**
     * One listener shared by every task; since tasks read it at callback time, replacing it
     * redirects callbacks of tasks already running.
     */
    private ResDownloaderListener listener;

    /**
     * Milliseconds used for both the connect and read timeouts of each HTTP request, so a stalled
     * URL fails after 25 seconds and the next URL is tried.
     */
    private static final int TIME_OUT = 25000;

    /**
     * Result codes returned by the task; each value is also the index of its name in
     * errorMessages, which onPostExecute uses to build the failure message.
     */
    public static final int SUCCESS = 0;
    public static final int DOWNLOAD_FAILED_UNKNOWN = 1;
    public static final int INVALID_PARAMS = 2;
    public static final int NETWORK_UNAVAILABLE = 3;
    public static final int SDCARD_NOT_EXISTS = 4;
    public static final int DOWNLOAD_CANCELED = 5;
    public static final int DELETE_EXISTING_FILE_OR_DIR_FAILED = 6;
    public static final int RENAME_FAILED = 7;
    public static final int MAKING_DIRECTORIES_FAILED = 8;
    public static final int HTTP_STATUS_NOT_OK = 9;

    /**
     * Codes 10 to 20 come from parseIOException, which maps exception types and messages onto
     * them; 21 to 23 come from checkLocalResource.
     */
    public static final int CONNECT_TIMEOUT = 10;
    public static final int SOCKET_TIMEOUT = 11;
    public static final int SOCKET_ERROR = 12;
    public static final int UNKNOWN_HOST = 13;
    public static final int UNEXPECTED_EOF = 14;
    public static final int READ_ONLY_FILE_SYSTEM = 15;
    public static final int OPEN_FAILED_IO_ERROR = 16;
    public static final int COMMON_FILE_NOT_FOUND_EXCEPTION = 17;
    public static final int SD_CARD_NO_SPACE_LEFT = 18;
    public static final int COMMON_IO_EXCEPTION = 19;
    public static final int COMMON_IO_EXCEPTION_WITH_NETWORK = 20;
    public static final int LOCAL_RESOUCE_NOT_EXIST = 21;
    public static final int FILE_NOT_EQUAL = 22;
    public static final int FILE_MD5_INVALID = 23;

    /**
     * Order must match the code constants exactly, e.g. errorMessages[9] is "HTTP_STATUS_NOT_OK";
     * adding a code means appending its name here at the same index.
     */
    private String[] errorMessages = new String[]{"SUCCESS", "DOWNLOAD_FAILED_UNKNOWN", "INVALID_PARAMS", "NETWORK_UNAVAILABLE",
        "SDCARD_NOT_EXISTS", "DOWNLOAD_CANCELED", "DELETE_EXISTING_FILE_OR_DIR_FAILED", "RENAME_FAILED", "MAKING_DIRECTORIES_FAILED",
        "HTTP_STATUS_NOT_OK", "CONNECT_TIMEOUT", "SOCKET_TIMEOUT", "SOCKET_ERROR", "UNKNOWN_HOST", "UNEXPECTED_EOF", "READ_ONLY_FILE_SYSTEM",
        "OPEN_FAILED_IO_ERROR", "COMMON_FILE_NOT_FOUND_EXCEPTION", "SD_CARD_NO_SPACE_LEFT", "COMMON_IO_EXCEPTION",
        "COMMON_IO_EXCEPTION_WITH_NETWORK", "LOCAL_RESOUCE_NOT_EXIST", "FILE_NOT_EQUAL", "FILE_MD5_INVALID"};

    /**
     * Only takes effect while no task is in the map; while tasks run the call is ignored, so tasks
     * already queued keep the old pool. The new pool is used by later startDownload calls.
     */
    public void setMaxDownloadConcurrency(int maxDownloadConcurrency) {
        if (!this.hasOngoingDownloadTask()) {
            this.downloadConcurrency = maxDownloadConcurrency;
            this.downloadExecutor = Executors.newFixedThreadPool(maxDownloadConcurrency);
        }
    }

    /**
     * Returns false and counts an ignore when a task for the same resId is still in the map, so a
     * second request never starts a parallel download into the same temp file. A null options
     * object means defaults: size and MD5 validation on, resume on, header size off. With these
     * defaults the ResInfo must carry a positive size and a non-null MD5, or the task ends with
     * INVALID_PARAMS.
     */
    public boolean startDownload(ResInfo resInfo, DownloadOptions downloadOptions, Object callbackData) {

        ResDownloadAsyncTask existingTask = downloadTaskMap.get(resInfo.getResId());
        if (null != existingTask) {
            ResDownloaderStats.ignoreCount++;
            return false;
        }

        if (null == downloadOptions) {
            downloadOptions = new DownloadOptions();
        }

        ResDownloadAsyncTask resDownloadAsyncTask = new ResDownloadAsyncTask(resInfo, downloadOptions, callbackData);
        resDownloadAsyncTask.executeOnExecutor(downloadExecutor);
        this.downloadTaskMap.put(resInfo.getResId(), resDownloadAsyncTask);

        return true;
    }

    /**
     * Same as the three-argument form with default DownloadOptions.
     */
    public boolean startDownload(ResInfo resInfo, Object callbackData) {
        return startDownload(resInfo, null, callbackData);
    }

    public void setListener(ResDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * True while any task is in the map; a task leaves the map only after its final callback has
     * run.
     */
    public boolean hasOngoingDownloadTask() {
        return !this.downloadTaskMap.isEmpty();
    }

    /**
     * Returns false when no task for resId is in the map; otherwise it interrupts and cancels the
     * task, whose onCancelled then reports DOWNLOAD_CANCELED and removes the map entry.
     */
    public boolean cancel(String resId) {
        ResDownloadAsyncTask resDownloadAsyncTask = downloadTaskMap.get(resId);
        if (null == resDownloadAsyncTask) {
            return false;
        } else {
            return resDownloadAsyncTask.cancel(true);
        }
    }

    /**
     * Requests cancellation of every task in the map; each task removes its own entry in
     * onCancelled.
     */
    public void cancelAll() {
        for (Map.Entry<String, ResDownloadAsyncTask> entry : downloadTaskMap.entrySet()) {
            entry.getValue().cancel(true);
        }
    }

    /**
     * One download of one ResInfo. doInBackground does the network and file work, progress goes to
     * the listener through onProgressUpdate, and onPostExecute or onCancelled reports the outcome.
     * totalSize and downloadedSize are the values each progress update carries.
     */
    private class ResDownloadAsyncTask extends ModernAsyncTask<Void, ProgressValue, Integer> {

        private ResInfo resInfo;
        private DownloadOptions downloadOptions;
        private long totalSize;
        private long downloadedSize;
        private Object callbackData;

        public ResDownloadAsyncTask(ResInfo resInfo, DownloadOptions downloadOptions, Object callbackData) {
            this.resInfo = resInfo;
            this.downloadOptions = downloadOptions;
            this.callbackData = callbackData;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Stays DOWNLOAD_FAILED_UNKNOWN if anything is thrown, so even an unexpected error
            // ends in a failure callback instead of escaping the task.
            Integer result = DOWNLOAD_FAILED_UNKNOWN;

            try {
                result = doInBackgroundInternal(params);
            } catch (Throwable e) {
                WeloveLog.e("res download task failed!", e);
                RemoteLog.traceCritical("ResDownloader final ex:" + e, false, true);
            }

            return result;
        }

        /**
         * Runs the cheap checks before any disk or network work: cancellation, parameters,
         * connectivity, external storage, then cancellation again. Only after these does it go on
         * to the URL loop.
         */
        protected Integer doInBackgroundInternal(Void... params) {

            if (isCancelled()) {
                return DOWNLOAD_CANCELED;
            }

            // A ResInfo needs an id, a local path and at least one URL; an empty URL list is
            // rejected here instead of silently looping over nothing.
            if (null == resInfo || null == resInfo.getResId() || null == resInfo.getLocalPath() || null == resInfo.getUrls()
                || resInfo.getUrls().size() <= 0) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("resInfo: ResId " + resInfo.getResId() + "  LocalPath " + resInfo.getLocalPath() + "  Urls "
                        + resInfo.getUrls() + "  Urls size " + resInfo.getUrls().size());
                }
                return INVALID_PARAMS;
            }

            // Groups as (size wanted and size <= 0) or (MD5 wanted and MD5 null). Each validation
            // that is switched on needs its expected value present.
            if ((downloadOptions.isNeedSizeValidation() && resInfo.getSize() <= 0) || (downloadOptions
                    .isNeedMd5Validation()) && resInfo.getMd5() == null) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("downloadOptions: isNeedSizeValidation " + downloadOptions.isNeedSizeValidation() + " resInfo.getSize() "
                        + resInfo.getSize() + " isNeedMd5Validation " + downloadOptions.isNeedMd5Validation() + " resInfo.getMd5() "
                        + resInfo.getMd5());
                }
                return INVALID_PARAMS;
            }

            if (!NetworkUtil.isConnectionAvailable()) {
                return NETWORK_UNAVAILABLE;
            }

            if (!DiskUtil.isExternalStorageAvailable()) {
                return SDCARD_NOT_EXISTS;
            }

            if (isCancelled()) {
                return DOWNLOAD_CANCELED;
            }

            // When the expected size is known up front, the listener gets an early update with
            // total set and downloaded still 0.
            if (downloadOptions.isNeedSizeValidation()) {
                this.totalSize = resInfo.getSize();
                publishProgressValueToMainThread();
            }

            return downloadAndCheckResource(resInfo);
        }

        @Override
        protected void onProgressUpdate(ProgressValue... values) {
            if (null != listener) {
                ProgressValue progressValue = values[0];
                listener.resDownloadProgress(this.resInfo, progressValue.getDownloadedSize(), progressValue.getTotalSize(), callbackData);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ResDownloader task finish for " + this.resInfo.getResId() + ", result: " + result);
            }
            if (null != listener) {
                if (result != SUCCESS) {
                    String errorMessage = errorMessages[result];
                    listener.resDownloadFailed(this.resInfo, result, errorMessage, callbackData);
                } else {
                    listener.resDownloadSuccess(this.resInfo, callbackData);
                }
            }

            downloadTaskMap.remove(this.resInfo.getResId());
        }

        @Override
        protected void onCancelled() {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ResDownloader task cancelled for " + this.resInfo.getResId());
            }
            if (null != listener) {
                String errorMessage = errorMessages[DOWNLOAD_CANCELED];
                listener.resDownloadFailed(this.resInfo, DOWNLOAD_CANCELED, errorMessage, callbackData);
            }

            downloadTaskMap.remove(this.resInfo.getResId());
        }

        /**
         * With resume switched off, a leftover temp file is deleted once before the loop, so the
         * first URL starts from byte 0. URLs are tried in list order and the loop stops on SUCCESS
         * or DOWNLOAD_CANCELED. Otherwise the code from the last URL is returned. A partial temp
         * file left by a failed download is not deleted here, so the next URL resumes from its
         * length.
         */
        private int downloadAndCheckResource(ResInfo resInfo) {
            Integer result = DOWNLOAD_FAILED_UNKNOWN;

            List<String> urls = resInfo.getUrls();
            if (null != urls) {

                if (!downloadOptions.isNeedDownloadFromBreakpoint()) {
                    File tempResFile = getTempResFile(resInfo);
                    if (tempResFile.exists()) {
                        if (!DiskUtil.deleteDirOrFile(tempResFile)) {
                            return DELETE_EXISTING_FILE_OR_DIR_FAILED;
                        }
                    }
                }

                for (String url : urls) {
                    if (isCancelled()) {
                        return DOWNLOAD_CANCELED;
                    }
                    result = downloadAndCheckResourceFromOneUrl(resInfo, url);
                    if (result == SUCCESS || result == DOWNLOAD_CANCELED) {
                        break;
                    }
                }
            }

            return result;
        }

        /**
         * Download, verify, then move into place. If verification fails, the temp file is deleted
         * so the next URL starts from scratch instead of appending to bad data. On success the old
         * target is deleted and the temp file is renamed onto it.
         */
        int downloadAndCheckResourceFromOneUrl(ResInfo resInfo, String url) {
            int result = DOWNLOAD_FAILED_UNKNOWN;

            File tempResFile = getTempResFile(resInfo);

            result = downloadFromOneUrl(resInfo, url, tempResFile);

            if (WeloveLog.isResDownLoadLogEnabled()) {
                WeloveLog.d("download " + resInfo.getResId() + " from: " + url + ", result: " + result);
            }

            if (result != SUCCESS) {
                return result;
            }

            if (isCancelled()) {
                return DOWNLOAD_CANCELED;
            }

            result = checkLocalResource(resInfo, tempResFile);
            if (result != SUCCESS) {
                // Locking on the interned absolute path string makes tasks in this process that
                // use the same path wait for each other around the check and delete.
                synchronized (tempResFile.getAbsolutePath().intern()) {
                    if (tempResFile.exists()) {
                        if (!DiskUtil.deleteDirOrFile(tempResFile)) {
                            RemoteLog
                                .traceCritical("ResDownloader delete invalid tmp file failed:" + tempResFile, false, true);
                            return DELETE_EXISTING_FILE_OR_DIR_FAILED;
                        }
                    }
                }

                return result;
            }

            // Files under 400 bytes are only reported remotely; they still pass if size and MD5
            // checks passed.
            synchronized (tempResFile.getAbsolutePath().intern()) {
                long tempFileLength = tempResFile.length();
                if (tempFileLength < 400) {
                    RemoteLog
                        .traceCritical("downloaded very-short file: " + tempFileLength + ", from url: " + url + ", resId: " + resInfo
                            .getResId(), false, true);
                }
            }

            // The target is removed before the rename, so renameTo only has to move the file and
            // does not depend on how a rename behaves onto an existing path.
            File localResFile = new File(resInfo.getLocalPath());
            synchronized (localResFile.getAbsolutePath().intern()) {
                if (localResFile.exists()) {
                    if (!DiskUtil.deleteDirOrFile(localResFile)) {
                        RemoteLog
                            .traceCritical("ResDownloader delete target file failed:" + localResFile, false, true);
                        return DELETE_EXISTING_FILE_OR_DIR_FAILED; // abort downloading task for delete failure
                    }
                }

                // On rename failure the verified temp file stays in place and the task reports
                // RENAME_FAILED.
                if (!tempResFile.renameTo(localResFile)) {
                    RemoteLog.traceCritical("ResDownloader rename to target file failed:" + localResFile, false, true);
                    return RENAME_FAILED;
                }

                result = SUCCESS;
            }

            return result;
        }

        /**
         * Writes the body of one URL into targetFile, resuming from its current length when
         * possible. It returns a result code instead of throwing: setup failures return early,
         * read and connect errors go through the outer catch, and local write errors go through
         * the inner one.
         */
        int downloadFromOneUrl(ResInfo resInfo, String url, File targetFile) {
            int result = DOWNLOAD_FAILED_UNKNOWN;

            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;

            try {
                // Reset per URL so a count from a previous URL does not leak into the Range header
                // or the progress updates.
                downloadedSize = 0;
                synchronized (targetFile.getAbsolutePath().intern()) {
                    if (targetFile.exists()) {
                        if (targetFile.isFile()) {
                            long fileLength = targetFile.length();
                            // A temp file at or beyond the expected size cannot be resumed, so it
                            // is deleted. For example, with an expected size of 5000, a 5000-byte
                            // temp file is deleted, while a 1200-byte one sets downloadedSize to
                            // 1200. Without size validation, any existing length is resumed from.
                            if (downloadOptions.isNeedSizeValidation() && fileLength >= resInfo.getSize()) {
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d("invalid tmp file length detected for " + resInfo.getResId() + ": " + fileLength
                                        + " >= " + resInfo.getSize());
                                }

                                if (!DiskUtil.deleteDirOrFile(targetFile)) {
                                    return DELETE_EXISTING_FILE_OR_DIR_FAILED;
                                }
                            } else {
                                downloadedSize = fileLength;
                            }
                        } else {
                            if (!DiskUtil.deleteDirOrFile(targetFile)) {
                                RemoteLog.traceCritical(
                                    "ResDownloader delete conflict dir failed:" + targetFile,
                                    false, true);
                                return DELETE_EXISTING_FILE_OR_DIR_FAILED; // abort downloading task for delete failure
                            }
                        }
                    }
                }

                // Tells the listener how much is already on disk before the request is made.
                publishProgressValueToMainThread();

                File fileParentDir = targetFile.getParentFile();
                // true while the parent directory already exists and needs no mkdirs
                boolean createParentDirSuccess = true;
                // A plain file at the parent path is deleted and replaced by directories; a
                // missing parent is created with mkdirs.
                synchronized (fileParentDir.getAbsolutePath().intern()) {
                    if (fileParentDir.exists()) {
                        if (!fileParentDir.isDirectory()) {
                            if (!DiskUtil.deleteDirOrFile(fileParentDir)) {
                                // FIXME make a recovery in aborting task for delete failure of conflicted file path
                                RemoteLog.traceCritical(
                                    "ResDownloader delete conflict file failed:"
                                        + fileParentDir,
                                    false, true);
                                return DELETE_EXISTING_FILE_OR_DIR_FAILED; // abort downloading task for delete failure
                            } else {
                                createParentDirSuccess = false;
                            }
                        }
                    } else {
                        createParentDirSuccess = false;
                    }

                    if (!createParentDirSuccess) {
                        if (!fileParentDir.mkdirs()) {
                            RemoteLog.traceCritical("ResDownloader mkdir failed:" + fileParentDir,
                                false,
                                true);

                            // FIXME make a recovery in aborting task for mkdir failure
                            return MAKING_DIRECTORIES_FAILED; // abort downloading task for mkdir failure
                        }
                    }
                }

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("download url is " + url);
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);

                // Resuming asks for the rest of the file. For example, downloadedSize 1200 gives
                // "bytes=1200-". No Range is sent when starting from 0.
                String rangeHeaderValue = null;
                if (downloadedSize > 0) {
                    rangeHeaderValue = "bytes=" + downloadedSize + "-";
                    conn.setRequestProperty("Range", rangeHeaderValue);
                }

                conn.connect();

                int responseCode = conn.getResponseCode();

                if (responseCode == 416) // Requested Range Not Satisfiable
                {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.e("server returns 416 for invalid range: " + rangeHeaderValue);
                    }
                    if (!DiskUtil.deleteDirOrFile(targetFile)) {
                        return DELETE_EXISTING_FILE_OR_DIR_FAILED;
                    }
                }

                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    RemoteLog.traceCritical("ResDownloader http code not ok:" + responseCode + ", for url: " + url, false, true);
                    return HTTP_STATUS_NOT_OK;
                }

                // Total body size as reported by this response; it stays -1 when a 206 has no
                // Content-Range or its total cannot be parsed.
                long totalSize = -1;
                // A 200 means the full body is coming even if a Range was sent, so the count
                // restarts at 0 and the file is later opened in overwrite mode. Lengths of 400 or
                // less are only reported.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    totalSize = conn.getContentLength();
                    downloadedSize = 0;

                    if (WeloveLog.isLogEnabled()) {
                    }

                    if (totalSize <= 400) {
                        RemoteLog
                            .traceCritical("maybe got invalid Content-Length: " + totalSize + " from: " + url + " for " + resInfo
                                .getResId(), false, true);
                    }
                } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    String contentRangeHeaderValue = conn.getHeaderField("Content-Range");
                    if (null != contentRangeHeaderValue) {
                        // try to parse something like "Content-Range: bytes 1490961-3035415/3035416"
                        try {
                            // Takes the part after the last slash. For example, "bytes
                            // 1200-4999/5000" gives 5000. A value like "*" makes parseLong throw,
                            // which is logged and leaves totalSize at -1. A header ending in "/"
                            // is skipped by the index check.
                            int indexSlash = contentRangeHeaderValue.lastIndexOf('/');
                            if (indexSlash >= 0 && indexSlash < contentRangeHeaderValue.length() - 1) {
                                String totalValue = contentRangeHeaderValue.substring(indexSlash + 1);
                                totalSize = Long.parseLong(totalValue);
                            }
                        } catch (NumberFormatException e) {
                            WeloveLog.e("", e);
                        }

                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d(
                                "got content size (from Content-Range): " + totalSize + " from: " + url + " for " + resInfo
                                    .getResId());
                        }
                    }

                    if (totalSize <= 400) {
                        RemoteLog
                            .traceCritical("maybe got invalid Content-Range: " + contentRangeHeaderValue + " from: " + url + " for "
                                + resInfo.getResId(), false, true);
                    }
                }

                // The field keeps the expected size from ResInfo when one was given; the response
                // size only fills it in when it was still unknown.
                if (this.totalSize <= 0 && totalSize > 0) {
                    this.totalSize = totalSize;
                    publishProgressValueToMainThread();
                }

                // Only when explicit size validation is off and header validation is on. The size
                // from this response is stored on the ResInfo so checkLocalResource can compare
                // the finished file against it. For a 206 this is the Content-Range total, which
                // is the whole file, not just the remaining part.
                if (!downloadOptions.isNeedSizeValidation() && downloadOptions.isNeedSizeValidationByHttpHeader() && totalSize > 0) {
                    resInfo.setSize((int) totalSize);
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("save content size from header to ResInfo: " + resInfo.getSize());
                    }
                }

                byte buf[] = new byte[1024];
                int numBytes;
                is = conn.getInputStream();

                // A 206 continues the bytes already in the temp file, so it appends; a 200
                // overwrites from the start.
                boolean appendMode = false;
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    appendMode = true;
                }
                fos = new FileOutputStream(targetFile, appendMode);
                // Reads 1 KB at a time. Each chunk checks for cancellation, writes the chunk, adds
                // it to downloadedSize and publishes progress, so progress updates go out once per
                // chunk. Read errors thrown by is.read escape to the outer catch, while write
                // errors are caught inside.
                while ((numBytes = is.read(buf)) != -1) {
                    try {
                        if (isCancelled()) {
                            result = DOWNLOAD_CANCELED;
                            return result;
                        }

                        fos.write(buf, 0, numBytes);
                        this.downloadedSize += numBytes;
                        publishProgressValueToMainThread();
                    } catch (IOException e) {
                        WeloveLog.e("", e);
                        RemoteLog.traceCritical("ResDownloader local io ex:" + e, false, true);
                        result = parseIOException(e);
                        return result;
                    }
                }

                result = SUCCESS;
            } catch (IOException e) {
                WeloveLog.e("", e);
                RemoteLog.traceCritical("ResDownloader network io ex:" + e + "; url: " + url, false, true);

                result = parseIOException(e);
                if (result == COMMON_IO_EXCEPTION) {
                    result = COMMON_IO_EXCEPTION_WITH_NETWORK;
                }
            } catch (Exception e) {
                RemoteLog.traceCritical("ResDownloader unknown ex:" + e + "; url: " + url, false, true);
                WeloveLog.e("", e);
                result = DOWNLOAD_FAILED_UNKNOWN;
            } finally {
                // Closes the input stream, the output stream and the connection, in that order. An
                // IOException here is only logged and leaves the returned result unchanged.
                try {
                    if (null != is) {
                        is.close();
                    }

                    if (null != fos) {
                        fos.close();
                    }

                    if (null != conn) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    WeloveLog.e("", e);
                }
            }

            return result;
        }

        /**
         * Returns SUCCESS only if the path is a regular file that passes every check switched on.
         * Explicit size validation takes priority; otherwise the header size is used only when it
         * is positive. MD5 is compared without regard to case, so "ABCD" matches "abcd", and a
         * null hash counts as a mismatch.
         */
        int checkLocalResource(ResInfo resInfo, File localResFile) {
            synchronized (localResFile.getAbsolutePath().intern()) {
                // 先检查文件是否存在
                if (localResFile.exists() && localResFile.isFile()) {
                    if (downloadOptions.isNeedSizeValidation()) {
                        // check file size
                        if (localResFile.length() != resInfo.getSize()) {
                            RemoteLog
                                .traceCritical("ResDownloader check failed (invalid size):" + localResFile +
                                    ", expected size: " + resInfo.getSize() + ", actual size: " + localResFile.length(), false, true);
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("file size invalid for " + resInfo.getResId() + ", expected size: " + resInfo.getSize()
                                    + ", actual size: " + localResFile.length());
                            }
                            return FILE_NOT_EQUAL;
                        }
                    } else {
                        if (downloadOptions.isNeedSizeValidationByHttpHeader() && resInfo.getSize() > 0) {
                            if (localResFile.length() != resInfo.getSize()) {
                                RemoteLog.traceCritical(
                                    "ResDownloader check failed (invalid size by header), resId: " + resInfo.getResId()
                                        + ":" + localResFile +
                                        ", expected size: " + resInfo.getSize() + ", actual size: " + localResFile.length(),
                                    false, true);
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d("file (header) size invalid for " + resInfo.getResId() + ", expected size: " + resInfo
                                        .getSize()
                                        + ", actual size: " + localResFile.length());
                                }
                                return FILE_NOT_EQUAL;
                            }
                        }
                    }

                    // Checked again before hashing, because the MD5 step reads the whole file.
                    if (isCancelled()) {
                        return DOWNLOAD_CANCELED;
                    }

                    if (downloadOptions.isNeedMd5Validation()) {
                        // check md5
                        String localFileMd5 = null;
                        try {
                            localFileMd5 = MD5Utils.getFileMD5String(localResFile.getAbsolutePath());
                        } catch (IOException e) {
                            WeloveLog.e("", e);
                            RemoteLog.traceCritical("ResDownloader md5 io ex:" + e + ", for: " + localResFile, false, true);
                            // IO errors while hashing go through the same exception-to-code
                            // mapping as download errors.
                            return parseIOException(e);
                        } catch (Exception e) {
                            WeloveLog.e("", e);
                            RemoteLog.traceCritical("ResDownloader md5 ex:" + e + ", for: " + localResFile, false, true);
                            return DOWNLOAD_FAILED_UNKNOWN;
                        }

                        if (localFileMd5 == null || !localFileMd5.equalsIgnoreCase(resInfo.getMd5())) {
                            RemoteLog
                                .traceCritical("ResDownloader check failed (invalid md5), resId:" + resInfo.getResId() + ", localResFile: "
                                    + localResFile +
                                    ", expected md5: " + resInfo.getMd5() + ", actual md5: " + localFileMd5, false, true);
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("md5 invalid for " + resInfo.getResId() + ", expected md5: " + resInfo.getMd5()
                                    + ", actual md5: " + localFileMd5);
                            }
                            return FILE_MD5_INVALID;
                        }
                    }

                    return SUCCESS;

                } else {
                    RemoteLog.traceCritical("ResDownloader check failed (not exist):" + localResFile, false, true);
                    return LOCAL_RESOUCE_NOT_EXIST;
                }
            }
        }

        /**
         * Temp path is the target path plus ".tmp". For example, "/sdcard/a/b.png" becomes
         * "/sdcard/a/b.png.tmp", so the partial file sits next to the target on the same storage.
         */
        private File getTempResFile(ResInfo resInfo) {
            String tempFileName = resInfo.getLocalPath() + ".tmp";
            return new File(tempFileName);
        }

        /**
         * Builds a new ProgressValue on every call so that queued updates do not share one mutable
         * object. totalSize is 0 here until a size becomes known.
         */
        private void publishProgressValueToMainThread() {
            ProgressValue progressValue = new ProgressValue();
            progressValue.setDownloadedSize(downloadedSize);
            progressValue.setTotalSize(totalSize);
            publishProgress(progressValue);
        }

        /**
         * Checks types before messages, and the first match wins. For example, a
         * FileNotFoundException whose message contains "EROFS" becomes READ_ONLY_FILE_SYSTEM. A
         * FileNotFoundException with a null message becomes COMMON_FILE_NOT_FOUND_EXCEPTION. Any
         * other IOException mentioning "ENOSPC", or both "space" and "left", becomes
         * SD_CARD_NO_SPACE_LEFT.
         */
        private int parseIOException(IOException e) {
            int result = DOWNLOAD_FAILED_UNKNOWN;

            if (e instanceof ConnectTimeoutException) {
                result = CONNECT_TIMEOUT;
            } else if (e instanceof SocketTimeoutException) {
                result = SOCKET_TIMEOUT;
            } else if (e instanceof SocketException) {
                result = SOCKET_ERROR;
            } else if (e instanceof UnknownHostException) {
                result = UNKNOWN_HOST;
            } else if (e instanceof EOFException) {
                result = UNEXPECTED_EOF;
            } else if (e instanceof FileNotFoundException) {
                String error = e.getMessage();
                if (error != null) {
                    if (error.contains("EROFS") || error.contains("Read-only file system")) {
                        result = READ_ONLY_FILE_SYSTEM; // ReadOnlyFileSystem
                    } else if (error.contains("EIO") || error.contains("I/O error")) {
                        result = OPEN_FAILED_IO_ERROR;
                    } else {
                        result = COMMON_FILE_NOT_FOUND_EXCEPTION;
                    }
                } else {
                    result = COMMON_FILE_NOT_FOUND_EXCEPTION;
                }
            } else {
                String error = e.getMessage();
                if (error != null && (error.contains("ENOSPC") || (error.contains("space") && error.contains("left")))) {
                    result = SD_CARD_NO_SPACE_LEFT; // NO SPACE ON SDCARD
                } else {
                    result = COMMON_IO_EXCEPTION;
                }
            }

            return result;
        }
    }

    /**
     * Snapshot of bytes written so far and the expected total, as passed from the background work
     * to onProgressUpdate.
     */
    public static class ProgressValue {
        private long downloadedSize;
        private long totalSize;

        public long getDownloadedSize() {
            return downloadedSize;
        }

        public void setDownloadedSize(long downloadedSize) {
            this.downloadedSize = downloadedSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

    }

    /**
     * Per-request switches read by the task. needDownloadFromBreakpoint only controls whether a
     * leftover temp file is deleted before the first URL. needSizeValidationByHttpHeader is only
     * used when needSizeValidation is false.
     */
    public static class DownloadOptions {
        private boolean needSizeValidation;
        private boolean needMd5Validation;
        private boolean needDownloadFromBreakpoint;
        private boolean needSizeValidationByHttpHeader;

        public DownloadOptions() {
            this.needSizeValidation = true;
            this.needMd5Validation = true;
            this.needDownloadFromBreakpoint = true;
            this.needSizeValidationByHttpHeader = false;
        }

        public boolean isNeedSizeValidation() {
            return needSizeValidation;
        }

        public void setNeedSizeValidation(boolean needSizeValidation) {
            this.needSizeValidation = needSizeValidation;
        }

        public boolean isNeedMd5Validation() {
            return needMd5Validation;
        }

        public void setNeedMd5Validation(boolean needMd5Validation) {
            this.needMd5Validation = needMd5Validation;
        }

        public boolean isNeedDownloadFromBreakpoint() {
            return needDownloadFromBreakpoint;
        }

        public void setNeedDownloadFromBreakpoint(boolean needDownloadFromBreakpoint) {
            this.needDownloadFromBreakpoint = needDownloadFromBreakpoint;
        }

        public boolean isNeedSizeValidationByHttpHeader() {
            return needSizeValidationByHttpHeader;
        }

        public void setNeedSizeValidationByHttpHeader(boolean needSizeValidationByHttpHeader) {
            this.needSizeValidationByHttpHeader = needSizeValidationByHttpHeader;
        }
    }

    /**
     * Callbacks fired by the task. Exactly one of success or failed ends each started task, and
     * progress may fire any number of times before it. callbackData is the object given to
     * startDownload, passed back unchanged.
     */
    public interface ResDownloaderListener {
        void resDownloadSuccess(ResInfo resInfo, Object callbackData);

        void resDownloadFailed(ResInfo resInfo, int errorCode, String errorMessage, Object callbackData);

        void resDownloadProgress(ResInfo resInfo, long downloadedSize, long totalSize, Object callbackData);
    }
}
