/*
 * Contract for loading videos: loadVideos reports through a QueryCallback, with shared MP4 and MOV
 * MIME types and a MediaStore projection of ID, date added, data path, name and duration.
 */
package com.zhihu.matisse.ui;

import android.content.Context;
import android.provider.MediaStore;

public interface VideoQuery {
    public final String[] VIDEO_MIME_TYPES = {"video/mp4", "video/mov"};

    public final String[] PROJECTION = {
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION};

    void loadVideos(Context context, QueryCallback callback);
}
