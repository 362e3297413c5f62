/*
 * Maps an image key to a file in an image_cache folder under DiskUtil's disk cache directory,
 * named by the MD5 digest of the key. generate builds that path without touching the disk. get
 * returns the same path only if the file already exists. getDefaultPhotoCacheDir returns the
 * folder itself. All three return null when no cache directory is available.
 */
package com.talvotro.welove.tools.imageLoader;

import android.content.Context;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;

import java.io.File;

public class FileNameGenerator {
    /**
     * The context is read once, when the class is first initialised, and every later call reuses
     * it.
     */
    private static final Context context = AppContextHolder.getInstance().getContext();

    public static File generate(String filePath) {
        File externalCacheDir = DiskUtil.getDiskCacheDir(context);

        File file = null;
        if(externalCacheDir != null) {
            // Equal keys always give the same digest and so the same file, which is how get finds
            // a file written to the path generate returned.
            String md5String = MD5Utils.digest(filePath);
            File defaultPhotoCacheDir = new File(externalCacheDir.getAbsolutePath() + File.separator + "image_cache");
            file = new File(defaultPhotoCacheDir, md5String);
        }
        return file;
    }

    public static File get(String filePath){
        File externalCacheDir = DiskUtil.getDiskCacheDir(context);
        if(externalCacheDir != null) {
            File defaultPhotoCacheDir = new File(externalCacheDir.getAbsolutePath() + File.separator + "image_cache");
            String md5String = MD5Utils.digest(filePath);
            File file = new File(defaultPhotoCacheDir, md5String);

            // Locking on the interned absolute path shares one monitor with other code that locks
            // this path the same way, such as ImageLoader's copy into the cache. The existence
            // check therefore waits while that copy holds the lock.
            synchronized (file.getAbsolutePath().intern()) {
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    public static File getDefaultPhotoCacheDir(){
        File externalCacheDir = DiskUtil.getDiskCacheDir(context);
        File defaultPhotoCacheDir = null;
        if(externalCacheDir != null) {
            defaultPhotoCacheDir = new File(externalCacheDir.getAbsolutePath() + File.separator + "image_cache");
        }
        return defaultPhotoCacheDir;
    }
}
