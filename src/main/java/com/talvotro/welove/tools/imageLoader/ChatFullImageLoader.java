/*
 * Loads a full-size chat image by first decoding a locally stored chat file and otherwise starting
 * a download. createDownloadPreTask gives each request's DownloadContext to a DownloadPreTask.
 * That task tells the listener on the UI thread that loading will start, checks storage and
 * decodes the local file in the background, and returns a result code. onPostExecute then either
 * finishes the load with that code and bitmap, or asks ImagePathConfig for a target file and hands
 * it to downloadAndCheckResource. A cancelled task ends with code 5 at any stage.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;

import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;

public class ChatFullImageLoader extends BaseImageLoader {
    private static final String LOG_TAG = "ChatFullImageLoader";
    private static final boolean LOG_ENABLED = false;

    public ChatFullImageLoader() {
        // Passes one tenth of getMemoryClass(context) to the base loader, cut toward zero by the
        // int cast, so a memory class of 128 gives 12 and anything below 10 gives 0.
        super((int) (0.1 *  getMemoryClass(context)));
    }

    @Override
    protected ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> createDownloadPreTask(DownloadContext downloadContext) {
        return new DownloadPreTask(downloadContext);
    }

    private class DownloadPreTask extends ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> {
        private DownloadContext downloadContext;

        public DownloadPreTask(DownloadContext downloadContext) {
            this.downloadContext = downloadContext;
        }

        @Override
        protected void onPreExecute() {
            // onLoadingWillStart fires once for each view that getAssociatedViewList returns for
            // this context; with no listener the view list is never fetched.
            if(downloadContext.getLoadingListener() != null) {
                for(AssociatedView associatedView : getAssociatedViewList(downloadContext, false)) {
                    downloadContext.getLoadingListener().onLoadingWillStart(
                            downloadContext.getImgUrls(), downloadContext.getImgId(), associatedView.getView(), associatedView.getCallBackData());
                }
            }
        }

        @Override
        protected DownloadPrePostTaskResult doInBackground(String... params) {
            DownloadPrePostTaskResult result = null;
            try {
                // Any Throwable from the background work, including runtime errors raised while
                // decoding, is logged locally and remotely and becomes code 1, so the failure
                // reaches onPostExecute as a result instead of an exception.
                result = doInBackgroundInternal(params);
            } catch (Throwable e) {
                RemoteLog.traceCritical("ChatFullImageLoader final ex: " + e, false, true);
                WeloveLog.e(LOG_TAG, "ChatFullImageLoader DownloadPreTask failed!", e);
                result = new DownloadPrePostTaskResult(1, null, null);
            }
            return result;
        }

        protected DownloadPrePostTaskResult doInBackgroundInternal(String... params) {
            // Cancellation is checked both before and after the disk work, so a task cancelled
            // early returns code 5 without decoding.
            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            // Without external storage no local file is tried, and code 2 makes onPostExecute
            // finish the load instead of downloading.
            if (!DiskUtil.isExternalStorageAvailable()) {
                return new DownloadPrePostTaskResult(2, null, null);
            }

            //try to get local file corresponding to the imgId
            File localResourceFile = ImagePathConfig.getImageFile(context, downloadContext.getImgId(), ImagePathConfig.TYPE_CHAT, false);
            // A null file skips decoding and falls through to code 3, which starts the download.
            if (localResourceFile != null) {
                // Missing display options give 0 for both bounds, the same value a dimension left
                // unset in ImageDisplayOptions.Builder has.
                int inImageWidth = downloadContext.getDisplayOptions() != null ? downloadContext.getDisplayOptions()
                        .getImageWidth() : 0;
                int inImageHeight = downloadContext.getDisplayOptions() != null ? downloadContext.getDisplayOptions()
                        .getImageHeight() : 0;

                Bitmap localResourceBitmap = BitmapUtil.loadScaledDownBitmap(localResourceFile.getAbsolutePath(),
                        inImageWidth, inImageHeight);
                if (localResourceBitmap != null) {
                    return new DownloadPrePostTaskResult(0, null, localResourceBitmap);

                } else {
                    // A file that is found but does not decode is reported with its path, length,
                    // imgId and URLs, then handled like a missing file, so the image is downloaded
                    // again through code 3.
                    String errMsg = "decode chat full bitmap failed from local file: " + localResourceFile.getAbsolutePath()
                            + ", file length: " + localResourceFile.length() + ", imgId: "
                            + downloadContext.getImgId() + ", imgUrls: " + downloadContext.getImgUrls();
                    WeloveLog.e(LOG_TAG, errMsg);
                    RemoteLog.traceCritical(errMsg, false, true);
                }
            }

            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            //not available locally, the image has to be downloaded
            return new DownloadPrePostTaskResult(3, null, null);
        }

        @Override
        protected void onPostExecute(DownloadPrePostTaskResult downloadPrePostTaskResult) {
            // Code 0 hands the decoded bitmap to finishLoadTask. Code 3 asks for a chat file path
            // with the true flag and downloads into it. Every other code, and a code 3 for which
            // no path comes back, finishes the load with the code unchanged.
            if (downloadPrePostTaskResult.getErrCode() == 0) {
                finishLoadTask(downloadContext, downloadPrePostTaskResult);

            } else if (downloadPrePostTaskResult.getErrCode() == 3) {
                File localFile = ImagePathConfig.getImageFile(context, downloadContext.getImgId(), ImagePathConfig.TYPE_CHAT, true);
                if(localFile != null) {
                    downloadAndCheckResource(downloadContext.getImgId(), localFile.getAbsolutePath(), downloadContext);
                }else {
                    finishLoadTask(downloadContext, downloadPrePostTaskResult);
                }

            } else {
                finishLoadTask(downloadContext, downloadPrePostTaskResult);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onCancelled() {
            // When the task is cancelled the load is finished here with code 5, the same code the
            // background checks return on cancellation.
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(5, null, null));
        }

    }

}
