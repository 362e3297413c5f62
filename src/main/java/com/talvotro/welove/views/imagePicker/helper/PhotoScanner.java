/*
 * Queries MediaStore external images on a background thread for JPEG and PNG, plus GIF when
 * enabled, ordered by date_modified. It groups paths of files that exist into an "All Photos"
 * bucket plus one bucket per parent folder name. Inserting each path at the front makes every list
 * run newest first, and folderList records bucket names in first-seen order. Results are saved to
 * PhotoDataManager, then a filter event is posted through RxBus on the main thread. scanImages
 * posts DefaultPickFilter and scanImagesQuick posts AlternatePickFilter; otherwise both run the
 * same steps.
 */
package com.talvotro.welove.views.imagePicker.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.talvotro.welove.views.imagePicker.filter.AlternatePickFilter;
import com.talvotro.welove.views.imagePicker.filter.DefaultPickFilter;
import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;
import com.talvotro.welove.views.imagePicker.model.ImageListEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Scans the device images and groups them by folder.
 *
 */
public class PhotoScanner {
    /**
     * Static handler on the main looper, used to hand the finish event from the scan thread to the
     * main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * LinkedHashMap keeps folders in first-seen order, which matches folderList. Each scan
     * starts from a fresh map.
     */
    public HashMap<String, List<String>> folders = new LinkedHashMap<>();

    /**
     * When true the query also matches image/gif.
     */
    private boolean includeGifs = false;
    private Context context;

    /**
     * constructor
     */
    public PhotoScanner(Context context, boolean includeGif) {
        this.context = context;
        includeGifs = includeGif;
    }

    /**
     * scan images in background
     */
    public void scanImages() {
        (new Thread(new Runnable() {
            public void run() {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();

                folders = new LinkedHashMap<>();
                // A null projection returns every column; the selection has one placeholder per
                // MIME type in the args, three with GIFs and two without, and rows come back in
                // ascending date_modified order.
                Cursor mCursor = mContentResolver.query(contentUri, null,
                        includeGifs ? "mime_type=? or mime_type=? or mime_type=?" : "mime_type=? or mime_type=?",
                        includeGifs ? new String[]{"image/jpeg", "image/png", "image/gif"} : new String[]{"image/jpeg", "image/png"},
                        "date_modified");

                // Without a cursor the thread ends before saving or posting, so no finish event is
                // sent.
                if (mCursor == null) {
                    return;
                }

                List<String> folderList = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    // 获取一张图片的路径
                    String pathFull = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // get the file and filter it
                    if (TextUtils.isEmpty(pathFull)) {
                        // Rows with an empty path are skipped, as are paths whose file is gone
                        // from disk.
                        continue;
                    }
                    File file = new File(pathFull);
                    if (!file.exists()) {//文件不存在，则忽略
                        continue;
                    }

                    // get parent folder name
                    File folderFile = new File(pathFull).getParentFile();
                    // Buckets are keyed by the parent directory's name alone, so same-named
                    // directories under different paths share one bucket.
                    String folderName = folderFile.getName();

                    Log.d("ContinuousPickMultiPhotoWorker", folderName + ":" + pathFull);

                    // The first valid row creates the All Photos bucket, so it comes first in
                    // folderList whenever any photo is found. Example: rows /a/Cam/1.jpg,
                    // /b/Shots/2.jpg, /a/Cam/3.jpg give folderList [All Photos, Cam, Shots], All
                    // Photos [3, 2, 1] and Cam [3, 1].
                    if (!folders.containsKey("All Photos")) {
                        folderList.add("All Photos");
                        List<String> photos = new ArrayList<>();
                        photos.add(pathFull);
                        folders.put("All Photos", photos);
                    } else {
                        if (folders.get("All Photos") != null) {
                            // Adding at index 0 reverses the ascending query order, so the newest
                            // file ends up first.
                            folders.get("All Photos").add(0, pathFull);
                        }
                    }

                    if (!folders.containsKey(folderName)) {
                        folderList.add(folderName);
                        List<String> photos = new ArrayList<>();
                        photos.add(pathFull);
                        folders.put(folderName, photos);
                    } else {
                        if (folders.get(folderName) != null) {
                            folders.get(folderName).add(0, pathFull);
                        }
                    }
                }
                mCursor.close();

                // store the results, then notify on the main thread
                DirPhotoMap dirPhotoMap = new DirPhotoMap();
                dirPhotoMap.dirPhotos = folders;
                ImageListEvent imageListEvent = new ImageListEvent();
                imageListEvent.dirNames = folderList;

                // Both saves happen before the post, so the data is stored by the time the event
                // reaches the main thread.
                PhotoDataManager.getInstance(context).saveDirPhotoMap(dirPhotoMap);
                PhotoDataManager.getInstance(context).saveImageList(imageListEvent);

                // PublishSubject emits on the calling thread, so posting through mainHandler gives
                // subscribers the event on the main thread; only those subscribed before the post
                // receive it.
                mainHandler.post(new Runnable() {
                    public void run() {
                        RxBus.getInstance().post(new DefaultPickFilter());
                    }
                });
            }
        })).start();
    }

    /**
     * scan images in background
     */
    public void scanImagesQuick() {
        (new Thread(new Runnable() {
            public void run() {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                Cursor mCursor;

                // Reassigns the same folders field that scanImages writes, so the field holds
                // whichever scan assigned it last.
                folders = new LinkedHashMap<>();
                mCursor = mContentResolver.query(contentUri, null,
                        includeGifs ? "mime_type=? or mime_type=? or mime_type=?" : "mime_type=? or mime_type=?",
                        includeGifs ? new String[]{"image/jpeg", "image/png", "image/gif"} : new String[]{"image/jpeg", "image/png"},
                        "date_modified");

                // A null cursor ends this thread with no AlternatePickFilter posted.
                if (mCursor == null) {
                    return;
                }

                List<String> folderList = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    // 获取一张图片的路径
                    String pathFull = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // get the file and filter it
                    if (TextUtils.isEmpty(pathFull)) {
                        continue;
                    }
                    File file = new File(pathFull);
                    if (!file.exists()) {//文件不存在，则忽略
                        continue;
                    }

                    // get parent folder name
                    File folderFile = new File(pathFull).getParentFile();
                    String folderName = folderFile.getName();

                    Log.d("ContinuousPickMultiPhotoWorker", folderName + ":" + pathFull);

                    if (!folders.containsKey("All Photos")) {
                        folderList.add("All Photos");
                        List<String> photos = new ArrayList<>();
                        photos.add(pathFull);
                        folders.put("All Photos", photos);
                    } else {
                        if (folders.get("All Photos") != null) {
                            folders.get("All Photos").add(0, pathFull);
                        }
                    }

                    if (!folders.containsKey(folderName)) {
                        folderList.add(folderName);
                        List<String> photos = new ArrayList<>();
                        photos.add(pathFull);
                        folders.put(folderName, photos);
                    } else {
                        if (folders.get(folderName) != null) {
                            folders.get(folderName).add(0, pathFull);
                        }
                    }
                }
                mCursor.close();

                // store the results, then notify on the main thread
                DirPhotoMap dirPhotoMap = new DirPhotoMap();
                dirPhotoMap.dirPhotos = folders;
                ImageListEvent imageListEvent = new ImageListEvent();
                imageListEvent.dirNames = folderList;

                PhotoDataManager.getInstance(context).saveDirPhotoMap(dirPhotoMap);
                PhotoDataManager.getInstance(context).saveImageList(imageListEvent);

                mainHandler.post(new Runnable() {
                    public void run() {
                        // RxBus.observe filters with ofType, so only subscribers whose requested
                        // type matches AlternatePickFilter receive this event.
                        RxBus.getInstance().post(new AlternatePickFilter());
                    }
                });
            }
        })).start();
    }
}
