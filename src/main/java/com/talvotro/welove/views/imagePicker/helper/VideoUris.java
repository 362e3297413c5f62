/*
 * Builds a video's content URI by appending the given ID to MediaStore's external video collection
 * URI.
 */
package com.talvotro.welove.views.imagePicker.helper;

import android.net.Uri;
import android.provider.MediaStore;

public class VideoUris {
    public static Uri getVideoUri(String Id) {
        return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Id);
    }
}
