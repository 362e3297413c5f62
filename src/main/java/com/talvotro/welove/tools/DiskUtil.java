/*
 * Resolves the directories and file paths the app writes to, and also offers recursive delete,
 * file copy, size-free existence checks and stale-log cleanup. Every path method picks a base
 * through getDiskDataDir, getExternalDataDir or getDiskCacheDir, then builds base/dir/name+suffix
 * with fileUnder, creating the folder on the way. Callers must handle a null result when the
 * folder cannot be made. Log cleanup covers WeloveConstants.LOG_PATH and the cache's xlog folder.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.talvotro.welove.app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Data (downloaded game and emotion packages, images, videos)
 * goes under the app's external files directory, cache under its external cache directory; both
 * fall back to the internal directories when no external storage is mounted. A data file is
 * named dir/name+suffix under the data directory, the same place whichever of the image, video
 * or plain data variants names it.
 */
public class DiskUtil {
    /** Log files older than this are removed when the log appender is opened. */
    private static final long LOG_KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * MEDIA_MOUNTED means readable and writable; a read-only mount counts as unavailable.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDiskCacheDir(Context context) {
        File dir = null;
        if (isExternalStorageAvailable()) {
            // getExternalCacheDir can still return null while storage is mounted, so the null
            // check below covers both cases.
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * Unlike getDiskCacheDir, it skips the mount check and relies only on getExternalCacheDir
     * returning null.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getDiskDataDir(Context context) {
        File dir = null;
        if (isExternalStorageAvailable()) {
            dir = context.getExternalFilesDir(null);
        }
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * Same as getDiskDataDir without the mount check: the internal files directory is used only
     * when the external one is null.
     */
    public static File getExternalDataDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * base/dir/name+suffix, with its directory created; the directory itself when name is null.
     * Null when the directory cannot be made.
     */
    private static File fileUnder(File base, String dir, String name, String suffix) {
        // A null or empty dir means the base itself.
        File folder = dir == null || dir.length() == 0 ? base : new File(base, dir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists. A plain file with the same name makes both checks fail and gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        if (name == null) {
            return folder;
        }
        // A null suffix is dropped rather than appended as "null": name "a" with suffix ".png"
        // gives folder/a.png, and with null gives folder/a.
        return new File(folder, name + (suffix == null ? "" : suffix));
    }

    public static File getDataFileStoreDir(Context context, String dir, String name, String suffix) {
        return fileUnder(getDiskDataDir(context), dir, name, suffix);
    }

    /**
     * Creates the folder through fileUnder even when the file itself is absent.
     */
    public static boolean isDataFileExists(Context context, String dir, String name, String suffix) {
        File file = getDataFileStoreDir(context, dir, name, suffix);
        return file != null && file.exists();
    }

    /**
     * Gives the same path as getDataFileStoreDir; the image and video variants differ only in
     * name.
     */
    public static File getImageDataFileStoreDir(Context context, String dir, String name, String suffix) {
        return getDataFileStoreDir(context, dir, name, suffix);
    }

    public static String getImageDataFileStorePath(Context context, String dir, String name, String suffix) {
        File file = getImageDataFileStoreDir(context, dir, name, suffix);
        return file == null ? null : file.getAbsolutePath();
    }

    public static File getVideoDataFileStoreDir(Context context, String dir, String name, String suffix) {
        return getDataFileStoreDir(context, dir, name, suffix);
    }

    /**
     * Uses the external files directory without the mount check; otherwise the path matches
     * getVideoDataFileStoreDir.
     */
    public static File getVideoDataFileExternalStoreDir(Context context, String dir, String name, String suffix) {
        return fileUnder(getExternalDataDir(context), dir, name, suffix);
    }

    public static boolean isVideoDataFileExists(Context context, String dir, String name, String suffix) {
        File file = getVideoDataFileStoreDir(context, dir, name, suffix);
        return file != null && file.exists();
    }

    /**
     * A scratch directory for images (camera shots, compressed copies) under the cache dir.
     */
    public static File getImageFileStoreDir(Context context, String dirName) {
        // A null name makes fileUnder return the folder itself, created when needed.
        return fileUnder(getDiskCacheDir(context), dirName, null, null);
    }

    public static File getImageFileStorePath(File dir, String name, String format) {
        if (dir == null) {
            return null;
        }
        // No folder is created here; dir is expected to be one that getImageFileStoreDir already
        // made. A null format is dropped.
        return new File(dir, name + (format == null ? "" : format));
    }

    /**
     * An image of a downloaded game package (dir/name+suffix under the data dir); null when it
     * is missing or cannot be decoded.
     */
    public static Drawable getFileDrawable(Context context, String dir, String name, String suffix) {
        String path = getImageDataFileStorePath(context, dir, name, suffix);
        if (path == null) {
            return null;
        }
        // Decodes at full size. A missing file or one that is not an image makes decodeFile return
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Passing the resources lets BitmapDrawable scale the bitmap to the screen density.
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left.
     */
    public static boolean deleteDirOrFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory. A child that cannot be removed makes the parent's delete fail, so
                    // the result is false.
                    deleteDirOrFile(child);
                }
            }
        }
        // Also counts as success when delete reports false but the file no longer exists.
        return file.delete() || !file.exists();
    }

    /**
     * Copies src to dst, replacing dst; the parent directory of dst is created. False on any
     * failure.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        if (srcPath == null || dstPath == null) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // A null parent means a bare file name, so there is no folder to create.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dst. If the copy fails part-way, dst is left
            // partly written and false is returned.
            out = new FileOutputStream(dst);
            // Copies in 8 KB chunks; read returns -1 only at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed whatever happened. in or out is still null when its open
            // failed, and closeQuietly accepts that.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Removes log files older than a week from the log directory and the log cache directory.
     */
    public static void deleteOldLogFiles() {
        long now = System.currentTimeMillis();
        // The cutoff is taken once, so both folders use the same instant. Files last modified more
        // than 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms ago are removed.
        deleteFilesOlderThan(new File(WeloveConstants.LOG_PATH), now - LOG_KEEP_MILLIS);
        // The cache folder needs the application context, so it is cleaned only once
        // AppContextHolder is set; the log path needs no context.
        if (AppContextHolder.isInitialized()) {
            File cacheDir = new File(getDiskCacheDir(AppContextHolder.getInstance().getContext()), "xlog");
            deleteFilesOlderThan(cacheDir, now - LOG_KEEP_MILLIS);
        }
    }

    private static void deleteFilesOlderThan(File dir, long time) {
        // listFiles returns null when the folder is missing or is not a directory, so such a
        // folder is skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files at the top level are removed; subfolders and their contents stay. A
            // failed delete is ignored.
            if (file.isFile() && file.lastModified() < time) {
                file.delete();
            }
        }
    }

    /**
     * Close errors are swallowed so they cannot replace the copy's own result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
