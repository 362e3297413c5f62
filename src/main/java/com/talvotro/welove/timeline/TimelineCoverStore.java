/*
 * Holds the timeline's cover photos in one process-wide instance, laid out as three slots after
 * setHeadPhotos, with blank HeadPhotoItem objects filling the gaps. getHeadPhotos builds a fresh
 * three-item list on each call, while getHeadPhoto reads one stored slot and may return null.
 */
package com.talvotro.welove.timeline;

import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;

import java.util.ArrayList;
import java.util.List;

public class TimelineCoverStore {
    private static TimelineCoverStore instance = new TimelineCoverStore();
    private List<HeadPhotoItem> headPhotos;

    private TimelineCoverStore() {
    }

    public static TimelineCoverStore getInstance() {
        return instance;
    }

    /**
     * The returned list is new, so changing it leaves the store alone, but its items are the
     * stored objects. With one stored photo the result is the stored photo followed by two blanks.
     */
    public List<HeadPhotoItem> getHeadPhotos() {
        List<HeadPhotoItem> list = this.headPhotos;
        ArrayList<HeadPhotoItem> photos = new ArrayList<>();
        int i = 0;
        if (list == null || list.size() <= 0) {
            while (i < 3) {
                photos.add(new HeadPhotoItem());
                i++;
            }
        } else {
            while (i < 3) {
                if (i < this.headPhotos.size()) {
                    photos.add(this.headPhotos.get(i));
                } else {
                    photos.add(new HeadPhotoItem());
                }
                i++;
            }
        }
        return photos;
    }

    /**
     * Returns null before any covers are set, or when index is at or past the stored size.
     */
    public HeadPhotoItem getHeadPhoto(int index) {
        if (this.headPhotos == null) {
            return null;
        }
        if (this.headPhotos.size() <= index) {
            return null;
        }
        return this.headPhotos.get(index);
    }

    public void setHeadPhotos(List<HeadPhotoItem> headPhotos) {
        // A null or empty list is ignored and the previous covers stay. A longer list is cut to
        // its first three, so five photos keep items 0 to 2.
        if (headPhotos != null && headPhotos.size() > 0) {
            int count = headPhotos.size() > 3 ? 3 : headPhotos.size();
            if (this.headPhotos == null) {
                this.headPhotos = new ArrayList<>();
            } else {
                this.headPhotos.clear();
            }
            for (int i = 0; i < 3; i++) {
                this.headPhotos.add(new HeadPhotoItem());
            }
            for (int i = 0; i < count; i++) {
                if (headPhotos.size() > i) {
                    this.headPhotos.set(i, headPhotos.get(i));
                } else {
                    this.headPhotos.set(i, new HeadPhotoItem());
                }
            }
        }
    }

    public void setHeadPhoto(int index, HeadPhotoItem headPhoto) {
        List<HeadPhotoItem> list = this.headPhotos;
        if (list == null || list.size() == 0) {
            this.headPhotos = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                this.headPhotos.add(new HeadPhotoItem());
            }
        } else if (this.headPhotos.size() < 3) {
            for (int i = this.headPhotos.size(); i < 3; i++) {
                this.headPhotos.set(i, new HeadPhotoItem());
            }
        }
        // Once three slots exist, index must be 0, 1 or 2; any other value throws
        // IndexOutOfBoundsException.
        this.headPhotos.set(index, headPhoto);
    }
}
