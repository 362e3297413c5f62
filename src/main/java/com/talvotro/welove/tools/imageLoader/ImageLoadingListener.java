/*
 * Callbacks for each stage of an image load: about to start, finished with a bitmap, failed,
 * progress as current and total size, and cancelled. Each call receives the URLs, imgId, target
 * view and caller data.
 */
package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.view.View;

import java.util.List;

public interface ImageLoadingListener {
    /**
     * The loaders in this package call this from onPreExecute, once per associated view, before
     * any disk work.
     */
    public void onLoadingWillStart(List<String> imgUrls, String imgId, View imageView, Object callBackData);

    public void onLoadingComplete(List<String> imgUrls, String imgId, View imageView, Bitmap loadedImage, Object callBackData);

    public void onLoadingFailed(List<String> imgUrls, String imgId, View imageView, Object callBackData);

    public void onLoadingPublishing(List<String> imgUrls, String imgId, View imageView, long currentSize, long totalSize, Object callBackData);

    public void onLoadingCancelled(List<String> imgUrls, String imgId, View imageView, Object callBackData);
}
