/*
 * Loads chat images from local storage and downloads them only when nothing local decodes. It
 * tries the stored chat file for the imgId first, then reads the first entry of imgUrls as a file
 * path. getInstance builds one shared loader lazily. Each request runs a DownloadPreTask:
 * onPreExecute notifies listeners, the background step returns a result code with an optional
 * bitmap, and onPostExecute either finishes the load or starts downloadAndCheckResource into a
 * chat file path. Cancellation ends with code 5.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;

import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;

public class ChatImageLoader extends BaseImageLoader {
    private static final String LOG_TAG = "ChatImageLoader";
    private static final boolean LOG_ENABLED = false;

    /**
     * volatile makes the fully built loader visible to threads that read instance outside the lock
     * in getInstance.
     */
    private static volatile ChatImageLoader instance = null;

    /**
     * Double-checked locking: the unlocked check skips the lock once the loader exists, and the
     * second check inside the lock stops two threads that both saw null from building two loaders.
     * Objects made with the public constructor are separate from the one returned here.
     */
    public static ChatImageLoader getInstance() {
        if (instance == null) {
            synchronized (ChatImageLoader.class) {
                if (instance == null) {
                    instance = new ChatImageLoader();
                }
            }
        }

        return instance;
    }

    public ChatImageLoader() {
        // Gives the base loader one tenth of getMemoryClass(context), truncated to int, so 128
        // becomes 12.
        super((int) (0.1 *  getMemoryClass(context)));
    }

    @Override
    protected ModernAsyncTask<String, Integer, BaseImageLoader.DownloadPrePostTaskResult> createDownloadPreTask(DownloadContext downloadContext) {
        return new DownloadPreTask(downloadContext);
    }

    private class DownloadPreTask extends ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> {
        private DownloadContext downloadContext;

        public DownloadPreTask(DownloadContext downloadContext) {
            this.downloadContext = downloadContext;
        }

        @Override
        protected void onPreExecute() {
            // onLoadingWillStart is called once for each associated view before any background
            // work begins.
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
                // Any Throwable from the background step is logged and becomes code 1. This
                // includes an empty imgUrls list, where get(0) throws, and a null first entry,
                // where new File throws.
                result = doInBackgroundInternal(params);
            } catch (Throwable e) {
                RemoteLog.traceCritical("ChatImageLoader final ex: " + e, false, true);
                WeloveLog.e(LOG_TAG, "ChatImageLoader DownloadPreTask failed!", e);
                result = new DownloadPrePostTaskResult(1, null, null);
            }
            return result;
        }

        protected DownloadPrePostTaskResult doInBackgroundInternal(String... params) {
            // The cancellation check before and after decoding lets a cancelled task return code 5
            // without touching the disk or the download.
            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            // Code 2 for missing external storage is finished as-is by onPostExecute, with no
            // download.
            if (!DiskUtil.isExternalStorageAvailable()) {
                return new DownloadPrePostTaskResult(2, null, null);
            }

            //first try to get local file corresponding to the imgId
            File localResourceFile = ImagePathConfig.getImageFile(context, downloadContext.getImgId(), ImagePathConfig.TYPE_CHAT, false);
            //if can't find, just use the image in sd card directly
            if(localResourceFile == null) {
                // When no stored chat file is returned, the first URL is used as a plain file
                // path, so this fallback expects imgUrls to hold at least one non-null entry.
                String filePath = downloadContext.getImgUrls().get(0);
                localResourceFile = new File(filePath);
            }

            if (localResourceFile != null) {
                // With no display options both bounds are 0, the same value an unset builder
                // dimension has.
                int inImageWidth = downloadContext.getDisplayOptions() != null ? downloadContext.getDisplayOptions()
                        .getImageWidth() : 0;
                int inImageHeight = downloadContext.getDisplayOptions() != null ? downloadContext.getDisplayOptions()
                        .getImageHeight() : 0;

                Bitmap localResourceBitmap = BitmapUtil.loadScaledDownBitmap(localResourceFile.getAbsolutePath(),
                        inImageWidth, inImageHeight);
                if (localResourceBitmap != null) {
                    return new DownloadPrePostTaskResult(0, null, localResourceBitmap);

                } else {
                    // A decode failure is logged with the file path, its length, imgId and URLs,
                    // then falls through to code 3 so the image is downloaded instead.
                    String errMsg = "decode chat bitmap failed from local file: " + localResourceFile.getAbsolutePath()
                            + ", file length: " + localResourceFile.length() + ", imgId: "
                            + downloadContext.getImgId() + ", imgUrls: " + downloadContext.getImgUrls();
                    WeloveLog.e(LOG_TAG, errMsg);
                    RemoteLog.traceCritical(errMsg, false, true);
                }
            }

            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            //not decodable locally, the image has to be downloaded
            return new DownloadPrePostTaskResult(3, null, null);
        }

        @Override
        protected void onPostExecute(DownloadPrePostTaskResult downloadPrePostTaskResult) {
            // Code 0 finishes with the bitmap. Code 3 downloads into the chat file path asked for
            // with the true flag, or finishes with code 3 if no path comes back. Any other code is
            // finished unchanged.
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
            // A cancelled task reports code 5 through finishLoadTask, the same code its background
            // checks return.
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(5, null, null));
        }

    }

}
