package com.talvotro.videolib.videoeditor.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * Get cache file
     *
     * @param context
     * @param fileName
     * @return cache file
     */
    public static File getCacheFile(Context context, String fileName) {
        // Stays null when the external cache directory is unavailable.
        File cacheFile = null;
        File cacheDir = getCacheDir(context);
        if (cacheDir != null) {
            cacheFile = new File(cacheDir.getAbsolutePath() + File.separator + fileName);
            // A missing file is created empty. If creation fails, the error is only printed and
            // the File object is still returned.
            if (!cacheFile.exists() || !cacheFile.isFile()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cacheFile;
    }

    /**
     * Get disk cache directory
     *
     * @param context
     * @return cache directory
     */
    public static File getCacheDir(Context context) {
        // Only external cache is used. The result is null when no external storage is present.
        return getExternalCacheDir(context);
    }

    /**
     * Get the external app cache directory.
     *
     * @param context The context to use
     * @return The external cache dir
     */
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * Get file in a sub directory of the movies directory
     *
     * @param context
     * @param subDirName
     * @param subName    sub name
     * @param fileExt    file ext
     */
    public static File getCacheFileInDir(Context context, String subDirName, String subName, String fileExt) {
        // Returns null when storage is not ready. The subdirectory itself is never created here.
        File mediaDir = getMoviesDirIfReady(context);
        if (null != mediaDir) {
            // For example, subDirName "clips", subName "a" and fileExt ".mp4" give
            // <movies>/clips/a.mp4.
            return buildPath(mediaDir.getAbsolutePath() + File.separator + subDirName + File.separator, subName, fileExt);
        }
        return null;
    }

    /**
     * Get the external app movie directory if it is ready to be used.
     *
     * @param context The context to use
     * @return The external movies dir
     */
    public static File getMoviesDirIfReady(Context context) {
        return isExternalStorageAvailable() ? getExternalMoviesDir(context) : null;
    }

    private static File buildPath(final String path, final String name, final String ext) {
        String fullPath = path;
        // With a null name, the directory path with its trailing separator is returned. A null ext
        // adds no extension.
        if (name != null) {
            fullPath += name;
            fullPath += ext == null ? "" : ext;
        }
        return new File(fullPath);
    }

    /**
     * Checks if external storage is available for read and write.
     *
     * @return True if external storage is available for read and write.
     */
    public static boolean isExternalStorageAvailable() {
        // Non-removable storage counts as available even when it is not reported as mounted.
        return isExternalStorageMounted() || !Environment.isExternalStorageRemovable();
    }

    /**
     * Checks if external storage is mounted.
     *
     * @return True if external storage is mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalMoviesDir(final Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }
}
