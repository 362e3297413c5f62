/*
 * Keeps per-loader state that the main thread owns: a memory cache keyed by image id, the running
 * load for each id, and the id each view waits for, held in a WeakHashMap so views can still be
 * collected. displayImage either answers from the cache, joins a running DownloadContext, or opens
 * a new one and runs the subclass's pre-task on a pool shared by all loaders.
 * downloadAndCheckResource hands a load to the ResDownloader, whose listener, set in the
 * constructor, decodes the file and calls finishLoadTask. finishLoadTask drops the id from the
 * running loads, caches a good bitmap and tells every view still waiting.
 */
package com.talvotro.welove.tools.imageLoader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The common part of the app's own image loaders (ImageLoader, ChatImageLoader,
 * ChatFullImageLoader). displayImage shows an image by its id in a view: from the memory cache at
 * once, else through the subclass's pre-task (its local files and caches), and when that answers
 * code 3 through a download of the image's URLs to the path the subclass names. One load runs
 * per image id; views asking for an id already loading join it, and a view asking for another id
 * leaves the load it was waiting for. All of it runs on the main thread, except the work inside
 * the tasks.
 *
 * Result codes: 0 loaded, 1 unexpected error, 2 no storage, 3 must be downloaded, 4 local file
 * missing or undecodable, 5 cancelled, 6 download failed.
 */
public abstract class BaseImageLoader {

    protected static Context context = AppContextHolder.getInstance().getContext();

    /**
     * At most three pre-tasks run at once across all loaders; the rest wait in the pool's queue.
     */
    private static final Executor PRE_TASK_EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * Keyed by image id and sized in MB by the subclass.
     */
    private final ImageMemCache memCache;
    /**
     * Image id to its one running load; an id stays in here from displayImage until
     * finishLoadTask.
     */
    private final Map<String, DownloadContext> loadingContexts = new HashMap<String, DownloadContext>();
    /** The image id each view waits for now. */
    private final Map<View, String> viewImgIds = new WeakHashMap<View, String>();
    /**
     * Each loader has its own downloader; the DownloadContext rides along as callback data and
     * comes back in every listener call.
     */
    private final ResDownloader resDownloader = new ResDownloader();

    protected BaseImageLoader(int memCacheSizeInMB) {
        memCache = new ImageMemCache(memCacheSizeInMB);
        resDownloader.setListener(new ResDownloader.ResDownloaderListener() {
            @Override
            public void resDownloadSuccess(ResInfo resInfo, Object callbackData) {
                DownloadContext downloadContext = (DownloadContext) callbackData;
                // A file that downloaded but cannot be decoded ends with code 4, the same code as
                // an undecodable local file.
                Bitmap bitmap = decodeFile(new File(resInfo.getLocalPath()), downloadContext.getDisplayOptions());
                if (bitmap != null) {
                    finishLoadTask(downloadContext, new DownloadPrePostTaskResult(0, null, bitmap));
                } else {
                    finishLoadTask(downloadContext, new DownloadPrePostTaskResult(4, "downloaded file not decodable", null));
                }
            }

            @Override
            public void resDownloadFailed(ResInfo resInfo, int errorCode, String errorMessage, Object callbackData) {
                // Only a cancel from the downloader becomes 5, which listeners hear as
                // onLoadingCancelled; every other error is 6 and is heard as onLoadingFailed.
                int code = errorCode == ResDownloader.DOWNLOAD_CANCELED ? 5 : 6;
                finishLoadTask((DownloadContext) callbackData, new DownloadPrePostTaskResult(code, errorMessage, null));
            }

            @Override
            public void resDownloadProgress(ResInfo resInfo, long downloadedSize, long totalSize, Object callbackData) {
                DownloadContext downloadContext = (DownloadContext) callbackData;
                if (downloadContext.getLoadingListener() != null) {
                    // Progress goes to the listener of the caller who started the load, once for
                    // each view still waiting, with that view's callback data.
                    for (AssociatedView view : getAssociatedViewList(downloadContext, false)) {
                        downloadContext.getLoadingListener().onLoadingPublishing(downloadContext.getImgUrls(),
                                downloadContext.getImgId(), view.getView(), downloadedSize, totalSize, view.getCallBackData());
                    }
                }
            }
        });
    }

    /**
     * The device's memory class in MB (the heap an app should stay within).
     */
    protected static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 16 is used when the activity service is unavailable.
        return am != null ? am.getMemoryClass() : 16;
    }

    /**
     * The pre-task of the subclass: it finds the image locally (code 0 with the bitmap) or answers
     * why not (3: download it).
     */
    protected abstract ModernAsyncTask<String, Integer, DownloadPrePostTaskResult> createDownloadPreTask(DownloadContext downloadContext);

    public void displayImage(List<String> imgUrls, String imgId, View view, ImageDisplayOptions displayOptions,
                             ImageLoadingListener loadingListener) {
        displayImage(imgUrls, imgId, view, displayOptions, loadingListener, null);
    }

    /**
     * Shows the image imgId (downloaded from imgUrls, tried in order, when needed) in view, an
     * ImageView or any view that only the listener fills. callBackData comes back with each
     * listener call for this view.
     */
    public void displayImage(List<String> imgUrls, String imgId, View view, ImageDisplayOptions displayOptions,
                             ImageLoadingListener loadingListener, Object callBackData) {
        // A call without id or URLs fails at once and leaves the view's earlier request as it was.
        if (imgId == null || imgUrls == null || imgUrls.isEmpty()) {
            if (loadingListener != null) {
                loadingListener.onLoadingFailed(imgUrls, imgId, view, callBackData);
            }
            return;
        }
        if (view != null) {
            // Recorded before the cache check, so a load this view started for another id no
            // longer reaches it.
            viewImgIds.put(view, imgId);
        }
        Bitmap cached = memCache.getImage(imgId);
        if (cached != null) {
            // A cache hit is shown synchronously, and onLoadingWillStart is not sent for it.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(cached);
            }
            if (loadingListener != null) {
                loadingListener.onLoadingComplete(imgUrls, imgId, view, cached, callBackData);
            }
            return;
        }
        DownloadContext running = loadingContexts.get(imgId);
        if (running != null) {
            // A joining view gets the same result as the others; progress still goes to the first
            // caller's listener.
            running.addAssociatedView(new AssociatedView(view, callBackData, loadingListener));
            if (loadingListener != null) {
                loadingListener.onLoadingWillStart(imgUrls, imgId, view, callBackData);
            }
            return;
        }
        // The first caller's display options and listener belong to the load; callers that join
        // later add only their view, callback data and listener.
        DownloadContext downloadContext = new DownloadContext(imgUrls, imgId, displayOptions, loadingListener);
        downloadContext.addAssociatedView(new AssociatedView(view, callBackData, loadingListener));
        loadingContexts.put(imgId, downloadContext);
        // onLoadingWillStart is not sent for the caller that starts the load, only for callers
        // that join it.
        createDownloadPreTask(downloadContext).executeOnExecutor(PRE_TASK_EXECUTOR);
    }

    /**
     * The views that still wait for this load (a view that asked for another image since is
     * left out); with remove, the load forgets them.
     */
    protected List<AssociatedView> getAssociatedViewList(DownloadContext downloadContext, boolean remove) {
        List<AssociatedView> result = new ArrayList<AssociatedView>();
        for (AssociatedView associatedView : downloadContext.getAssociatedViews()) {
            View view = associatedView.getView();
            // A null view is always kept; a view that asked for another id since, such as a reused
            // list row, is dropped because viewImgIds now holds the newer id.
            if (view == null || downloadContext.getImgId().equals(viewImgIds.get(view))) {
                result.add(associatedView);
            }
        }
        if (remove) {
            // Clears all entries, dropped views included, so a second finish of the same load has
            // nobody to tell.
            downloadContext.getAssociatedViews().clear();
        }
        return result;
    }

    /**
     * Ends the load: a loaded bitmap is cached and shown in the waiting views; each view's
     * listener hears the outcome.
     */
    protected void finishLoadTask(DownloadContext downloadContext, DownloadPrePostTaskResult result) {
        // Removed first, so a displayImage for the same id made from a listener below starts a new
        // load instead of joining this one.
        loadingContexts.remove(downloadContext.getImgId());
        Bitmap bitmap = result.getBitmap();
        // The bitmap is cached even when no view waits any more, so the next request for the id is
        // a cache hit.
        if (result.getErrCode() == 0 && bitmap != null) {
            memCache.putImage(downloadContext.getImgId(), bitmap);
        }
        for (AssociatedView associatedView : getAssociatedViewList(downloadContext, true)) {
            View view = associatedView.getView();
            ImageLoadingListener listener = associatedView.getLoadingListener();
            if (result.getErrCode() == 0 && bitmap != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
                if (listener != null) {
                    listener.onLoadingComplete(downloadContext.getImgUrls(), downloadContext.getImgId(), view, bitmap,
                            associatedView.getCallBackData());
                }
            } else if (listener != null) {
                // Code 5 is reported as a cancel; every other non-zero code, and code 0 without a
                // bitmap, is reported as a failure.
                if (result.getErrCode() == 5) {
                    listener.onLoadingCancelled(downloadContext.getImgUrls(), downloadContext.getImgId(), view,
                            associatedView.getCallBackData());
                } else {
                    listener.onLoadingFailed(downloadContext.getImgUrls(), downloadContext.getImgId(), view,
                            associatedView.getCallBackData());
                }
            }
        }
    }

    /**
     * Downloads the image's URLs to localPath; finishLoadTask follows when it is done.
     */
    protected void downloadAndCheckResource(String imgId, String localPath, DownloadContext downloadContext) {
        ResInfo resInfo = new ResInfo();
        // The image id also serves as the downloader's resource id.
        resInfo.setResId(imgId);
        resInfo.setLocalPath(localPath);
        resInfo.setUrls(downloadContext.getImgUrls());
        ResDownloader.DownloadOptions options = new ResDownloader.DownloadOptions();
        // images come with neither size nor MD5
        options.setNeedSizeValidation(false);
        options.setNeedMd5Validation(false);
        // When startDownload refuses, the load ends at once with code 6 so its views are not left
        // waiting.
        if (!resDownloader.startDownload(resInfo, options, downloadContext)) {
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(6, "download already running", null));
        }
    }

    /**
     * The file decoded no larger than the display options ask (0: as it is); null when it cannot
     * be decoded.
     */
    protected Bitmap decodeFile(File file, ImageDisplayOptions displayOptions) {
        int width = displayOptions != null ? displayOptions.getImageWidth() : 0;
        int height = displayOptions != null ? displayOptions.getImageHeight() : 0;
        return BitmapUtil.loadScaledDownBitmap(file.getAbsolutePath(), width, height);
    }

    /**
     * A view waiting for a load, with what its caller gave.
     */
    public static class AssociatedView {
        private final View view;
        private final Object callBackData;
        private final ImageLoadingListener loadingListener;

        public AssociatedView(View view, Object callBackData, ImageLoadingListener loadingListener) {
            this.view = view;
            this.callBackData = callBackData;
            this.loadingListener = loadingListener;
        }

        public View getView() {
            return view;
        }

        public Object getCallBackData() {
            return callBackData;
        }

        public ImageLoadingListener getLoadingListener() {
            return loadingListener;
        }
    }

    /**
     * One load of an image id and the views waiting for it.
     */
    public static class DownloadContext {
        private final List<String> imgUrls;
        private final String imgId;
        private final ImageDisplayOptions displayOptions;
        private final ImageLoadingListener loadingListener;
        /**
         * displayImage fills this list on the main thread, and getAssociatedViewList empties it
         * when called with remove.
         */
        private final List<AssociatedView> associatedViews = new ArrayList<AssociatedView>();

        public DownloadContext(List<String> imgUrls, String imgId, ImageDisplayOptions displayOptions,
                               ImageLoadingListener loadingListener) {
            this.imgUrls = imgUrls;
            this.imgId = imgId;
            this.displayOptions = displayOptions;
            this.loadingListener = loadingListener;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public String getImgId() {
            return imgId;
        }

        public ImageDisplayOptions getDisplayOptions() {
            return displayOptions;
        }

        public ImageLoadingListener getLoadingListener() {
            return loadingListener;
        }

        List<AssociatedView> getAssociatedViews() {
            return associatedViews;
        }

        void addAssociatedView(AssociatedView associatedView) {
            associatedViews.add(associatedView);
        }
    }

    /**
     * What a pre-task found: a result code (see the class), a message, and the bitmap for code 0.
     */
    public static class DownloadPrePostTaskResult {
        /**
         * One of the codes 0 to 6 listed on BaseImageLoader.
         */
        private final int errCode;
        private final String message;
        private final Bitmap bitmap;

        public DownloadPrePostTaskResult(int errCode, String message, Bitmap bitmap) {
            this.errCode = errCode;
            this.message = message;
            this.bitmap = bitmap;
        }

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return message;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
