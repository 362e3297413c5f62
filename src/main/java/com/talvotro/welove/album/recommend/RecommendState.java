/*
 * Serializable holder for one recommendation screen's state: album type, photo groups, selected
 * ids, a timestamp and a title, all set and read through plain accessors.
 */
package com.talvotro.welove.album.recommend;

import com.talvotro.welove.album.recommend.dao.RecommendPhoto;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 相册推荐选择图片状态
 */
public class RecommendState implements Serializable {

    private int albumType;

    /**
     * Serializing throws NotSerializableException unless the list implementations and every
     * RecommendPhoto in them are serializable.
     */
    private List<List<RecommendPhoto>> groups;
    /**
     * Keeps the selection in the order the ids were added, and holds each id only once.
     */
    private LinkedHashSet<Integer> selectedIds;

    private long timestamp;
    private String title;

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public void setSelectedIds(LinkedHashSet<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public List<List<RecommendPhoto>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<RecommendPhoto>> groups) {
        this.groups = groups;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
