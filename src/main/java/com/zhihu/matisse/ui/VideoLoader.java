/*
 * Holds a VideoQuery and forwards load calls to it; setVideoQuery must run before load, which
 * otherwise throws NullPointerException.
 */
package com.zhihu.matisse.ui;

import android.content.Context;

public class VideoLoader {

    private VideoQuery videoQuery;

    public  void setVideoQuery(VideoQuery videoQuery) {
       this.videoQuery = videoQuery;
    }

    public void load(Context context,QueryCallback callback) {
        if(videoQuery == null){
            throw new NullPointerException("you should set loaderImpl before call load() method");
        }
        videoQuery.loadVideos(context, callback);
    }
}
