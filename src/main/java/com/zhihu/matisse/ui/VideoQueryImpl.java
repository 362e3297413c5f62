/*
 * Queries MediaStore for videos on the calling thread and hands the result to a callback.
 */
package com.zhihu.matisse.ui;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class VideoQueryImpl implements VideoQuery {

    @Override
    public void loadVideos(Context context, QueryCallback callback) {
        try {
            // Rows matching either MIME type in VIDEO_MIME_TYPES, newest modified first; PROJECTION must
            // include the columns VideoGridAdapter reads.
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                    MediaStore.MediaColumns.MIME_TYPE + "=? or "
                            + MediaStore.MediaColumns.MIME_TYPE + "=?", VIDEO_MIME_TYPES , MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // The cursor goes to the callback exactly as query returned it, possibly null, and is
            // never closed here, so the callback owns it.
            if(callback!= null){
                callback.deliver(cursor);
            }
        }catch (Throwable e){
           if(callback!= null){
               callback.reset(e);
           }
        }
    }
}
