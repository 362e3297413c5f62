/*
 * Process-wide store for the results of the last photo scan: the photos grouped by folder, the
 * folder names in display order, and the folder the picker is showing. Every accessor is
 * synchronized on the single instance, so a background scan can save while the UI reads. The
 * getters return the stored objects themselves, not copies, so any change a caller makes to them
 * is seen by every other caller.
 */
package com.talvotro.welove.views.imagePicker.helper;

import android.content.Context;

import com.talvotro.welove.views.imagePicker.model.DirPhotoMap;
import com.talvotro.welove.views.imagePicker.model.ImageListEvent;

/**
 * Holds the result of the last photo scan ({@link PhotoScanner}): the photos by folder, the folder
 * names, and which folder the picker currently shows.
 */
public class PhotoDataManager {
    private static volatile PhotoDataManager instance;

    private DirPhotoMap dirPhotoMap = new DirPhotoMap();
    private ImageListEvent imageListEvent = new ImageListEvent();
    /**
     * Starts on the same "All Photos" key that the folder map uses for every photo.
     */
    private String selectedDirName = "All Photos";

    public static PhotoDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoDataManager.class) {
                if (instance == null) {
                    // The context argument plays no part in building the instance.
                    instance = new PhotoDataManager();
                }
            }
        }
        return instance;
    }

    private PhotoDataManager() {
    }

    public synchronized void saveDirPhotoMap(DirPhotoMap map) {
        // Null is replaced with an empty map, so getDirPhotoMap never returns null.
        this.dirPhotoMap = map == null ? new DirPhotoMap() : map;
    }

    public synchronized DirPhotoMap getDirPhotoMap() {
        return dirPhotoMap;
    }

    public synchronized void saveImageList(ImageListEvent event) {
        // Null becomes an empty list holder for the same reason.
        this.imageListEvent = event == null ? new ImageListEvent() : event;
    }

    public synchronized ImageListEvent getImageListEvent() {
        return imageListEvent;
    }

    /** The folder the picker shows; its photos are getDirPhotoMap().dirPhotos.get(name). */
    public synchronized void selectFolder(String dirName) {
        // Any string is stored as given, including null or a name that is not in the map.
        this.selectedDirName = dirName;
    }

    public synchronized String getSelectedDirName() {
        return selectedDirName;
    }
}
