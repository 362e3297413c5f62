/*
 * Chooses where the camera should write the next photo and remembers that path, so it can be read
 * back when the camera returns. A single process-wide instance holds the application context and
 * the last path. A caller asks getCameraFile for a fresh file, turns it into a content Uri with
 * getUriForFile for the camera app, then reads getPath once the shot is done.
 */
package com.talvotro.welove.views.imagePicker.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照时照片的存放位置：每次 getCameraFile 给出一个新文件并记住它，拍完后用 getPath 取回。
 */
public class CameraPathHolder {
    /**
     * FileProvider needs this to match a provider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.talvotro.qqsweet.fileprovider";
    private static volatile CameraPathHolder instance;

    private final Context context;
    private String path;

    public static CameraPathHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraPathHolder.class) {
                if (instance == null) {
                    // Keeping the application context rather than the caller's means no Activity
                    // is held by the singleton.
                    instance = new CameraPathHolder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CameraPathHolder(Context context) {
        this.context = context;
    }

    /** 这次拍照要写入的文件（目录已建好）。 */
    public synchronized File getCameraFile() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        // getExternalFilesDir returns null when external storage is unavailable, so the photo then
        // goes under internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "camera");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Each call overwrites the remembered path, so getPath always reports the latest file,
        // whether or not a photo was written to it.
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        return file;
    }

    /** 最近一次 getCameraFile 给出的路径。 */
    public synchronized String getPath() {
        return path;
    }

    /** 交给相机应用写入的 content uri。 */
    public Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
