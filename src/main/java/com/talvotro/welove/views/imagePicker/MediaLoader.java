/*
 * Sets out a video-loading contract along with the MediaStore columns and the mp4/mov MIME types
 * its implementations share; the loaded results go back through a ResultCallback.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Context;
import android.provider.MediaStore;

public interface MediaLoader {

    String[] VIDEO_PROJECTION = {
        MediaStore.Video.Media._ID,                  // 视频文件在sd卡中的id
        MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media.DATA,                 // 视频文件的完整路径
        MediaStore.Video.Media.DISPLAY_NAME,         //视频文件的显示名称
        MediaStore.Video.VideoColumns.DURATION,      // 视频时长
    };

    String[] VIDEO_MIME_TYPES = new String[]{"video/mp4", "video/mov"};

    void loadVideos(Context context,ResultCallback callback);
}
