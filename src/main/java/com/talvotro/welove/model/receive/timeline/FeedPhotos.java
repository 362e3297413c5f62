/*
 * Wraps a photo list so that toString turns it into JSON text.
 */
package com.talvotro.welove.model.receive.timeline;

import com.google.gson.GsonBuilder;
import java.util.List;

/**
 * 一条 feed 的图片列表；以 JSON 存入本地库的 image_list 列。
 */
public class FeedPhotos {

    private List<TimelinePhoto> photos;

    public List<TimelinePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TimelinePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        // Builds a fresh Gson on each call; with a null list, Gson skips null fields by default,
        // so the result is {}.
        return new GsonBuilder().create().toJson(this);
    }
}
