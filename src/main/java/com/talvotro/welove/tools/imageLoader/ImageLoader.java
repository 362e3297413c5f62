/*
 * Serves each image request from a size-limited disk cache first, then from a local file when the
 * first URL does not start with "http", and otherwise by download. getInstance gives one lazily
 * built shared loader. Each request runs a DownloadPreTask: onPreExecute notifies listeners, the
 * background step decodes, and onPostExecute finishes the load or downloads into the MD5-named
 * cache path from FileNameGenerator. A local file whose path differs from imgId is also copied to
 * that same path. Locks on interned path strings order the copies, existence checks and decodes of
 * a given file, here and in FileNameGenerator.get.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;

import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader extends BaseImageLoader {
    private static final String LOG_TAG = "ImageLoader";
    private static final boolean LOG_ENABLED = false;

    /**
     * volatile lets getInstance's unlocked read see a completely constructed loader.
     */
    private static volatile ImageLoader instance = null;

    /**
     * The disk cache belongs to this loader instance; it is searched by imgId and filled with
     * files after a successful copy.
     */
    private SizeLimitedDiscCache discCache = new SizeLimitedDiscCache(200);

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * loaders.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    private ImageLoader() {
        // Gives the base loader 15 percent of getMemoryClass(context), truncated, so 128 becomes
        // 19.
        super((int) (0.15*getMemoryClass(context)));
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
                // Any Throwable becomes code 1 after logging. This includes an empty imgUrls list
                // and a null first URL, which fails at startsWith.
                result = doInBackgroundInternal(params);
            } catch (Throwable e) {
                RemoteLog.traceCritical("ImageLoader final ex: " + e, false, true);
                WeloveLog.e(LOG_TAG, "ImageLoader DownloadPreTask failed!", e);
                result = new DownloadPrePostTaskResult(1, null, null);
            }
            return result;
        }

        protected DownloadPrePostTaskResult doInBackgroundInternal(String... params) {
            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            if (!DiskUtil.isExternalStorageAvailable()) {
                return new DownloadPrePostTaskResult(2, null, null);
            }

            // A cache hit that decodes returns code 0 at once; a hit that fails to decode is
            // logged, and the request goes on to the local-file and download steps.
            File localResourceFile = discCache.get(downloadContext.getImgId());
            if (localResourceFile != null) {
                Bitmap localResourceBitmap = decodeFile(localResourceFile, downloadContext.getDisplayOptions());
                if (localResourceBitmap != null) {
                    return new DownloadPrePostTaskResult(0, null, localResourceBitmap);
                } else {
                    String errMsg = "decode bitmap failed from disk cache: " + localResourceFile.getAbsolutePath()
                            + ", file length: " + localResourceFile.length() + ", imgId: "
                            + downloadContext.getImgId() + ", imgUrls: " + downloadContext.getImgUrls();
                    WeloveLog.e(LOG_TAG, errMsg);
                    RemoteLog.traceCritical(errMsg, false, true);
                }
            }

            if (isCancelled()) {
                return new DownloadPrePostTaskResult(5, null, null);
            }

            // A first URL not starting with "http" is read as a local path; such requests end in
            // this branch with code 0 or 4 and never reach the download.
            String imageFullPath = downloadContext.getImgUrls().get(0);
            if (!imageFullPath.startsWith("http")) {
                localResourceFile = new File(imageFullPath);

                Bitmap localFileBitmap;
                // The existence check and decode run under the file's interned path, so they do
                // not interleave with other code here that locks the same path.
                synchronized (localResourceFile.getAbsolutePath().intern()) {
                    if (!localResourceFile.exists()) {
                        // A missing local file gives code 4 rather than 3, so no download is tried
                        // for it.
                        return new DownloadPrePostTaskResult(4, null, null);
                    }
                    localFileBitmap = decodeFile(localResourceFile, downloadContext.getDisplayOptions());
                }
                if (localFileBitmap != null) {

                    //save the local res to cache
                    if(!imageFullPath.equals(downloadContext.getImgId())) {
                        File cacheFile = FileNameGenerator.generate(downloadContext.getImgId());
                        if(cacheFile != null) {
                            // Under the target path's lock, directory creation, copy and put form
                            // one step for FileNameGenerator.get, which checks existence under the
                            // same monitor.
                            synchronized (cacheFile.getAbsolutePath().intern()) {
                                if(createCacheDir(cacheFile)) {
                                    // A failed copy only leaves the cache entry unregistered; the
                                    // decoded bitmap is still returned with code 0.
                                    boolean success = copyFile(localResourceFile, cacheFile);
                                    if(success) {
                                        discCache.put(cacheFile);
                                    }
                                }
                            }
                        }
                    }
                    return new DownloadPrePostTaskResult(0, null, localFileBitmap);
                } else {
                    String errMsg = "decode bitmap failed from local file: " + localResourceFile.getAbsolutePath()
                            + ", file length: " + localResourceFile.length() + ", imgId: "
                            + downloadContext.getImgId() + ", imgUrls: " + downloadContext.getImgUrls();
                    WeloveLog.e(LOG_TAG, errMsg);
                    RemoteLog.traceCritical(errMsg, false, true);

                    return new DownloadPrePostTaskResult(4, null, null);
                }

            }

            // Only "http" URLs with no usable cache entry reach code 3.
            return new DownloadPrePostTaskResult(3, null, null);
        }

        @Override
        protected void onPostExecute(DownloadPrePostTaskResult downloadPrePostTaskResult) {
            // Code 3 downloads into the cache path for imgId. If no cache directory exists the
            // load finishes with code 2, the code also used for missing external storage. Other
            // codes pass through unchanged.
            if (downloadPrePostTaskResult.getErrCode() == 0) {
                finishLoadTask(downloadContext, downloadPrePostTaskResult);

            } else if (downloadPrePostTaskResult.getErrCode() == 3) {
                File localPhotoFile = FileNameGenerator.generate(downloadContext.getImgId());
                if(localPhotoFile != null) {
                    downloadAndCheckResource(downloadContext.getImgId(), localPhotoFile.getAbsolutePath(), downloadContext);
                }else{
                    finishLoadTask(downloadContext, new DownloadPrePostTaskResult(2, null, null));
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
            // A cancelled task finishes with code 5, matching the background cancellation checks.
            finishLoadTask(downloadContext, new DownloadPrePostTaskResult(5, null, null));
        }
    }

    /**
     * Makes the same disk cache lookup by imgId that the background step makes first.
     */
    public File getDiskCacheFile(String imgId) {
        return discCache.get(imgId);
    }

    public void cleanAllCache() {
        if(discCache != null) {
            discCache.clear();
        }
    }

    /**
     * Streams oldFile into newFile in 5000-byte chunks, overwriting any existing newFile. It
     * returns true once the read-write loop ends without IOException; a failure part way can leave
     * a partial newFile.
     */
    private boolean copyFile(File oldFile, File newFile)
    {
        boolean success = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try
        {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);


            byte[] buf = new byte[5000];
            int i = 0;

            while ( (i = in.read(buf)) != -1) {
                out.write(buf, 0, i);
            }

            success = true;
        }catch (IOException ex)
        {
            ex.printStackTrace();
        }finally {
            // Errors while closing are printed and do not change the success value already set.
            try {
                if(in != null) {
                    in.close();
                }
                
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }


    /**
     * Returns true when the parent folder exists or mkdirs creates it. The lock on the interned
     * parent path keeps a second thread from calling mkdirs for a folder the first has just made,
     * which would return false.
     */
    private boolean createCacheDir(File cacheFile) {
        boolean success = false;
        File parentDir = cacheFile.getParentFile();
        synchronized (parentDir.toString().intern()) {
            if(parentDir.exists()) {
                return true;
            }
            success = parentDir.mkdirs();
        }
        return success;
    }
}
