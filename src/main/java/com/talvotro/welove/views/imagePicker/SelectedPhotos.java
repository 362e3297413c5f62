/*
 * Process-wide holder for two path lists, one for the paths to preview and one for the paths
 * already picked, so one screen can pass them to the next without intent extras. The setters copy
 * into the held lists rather than keeping the caller's list. release() empties both lists and
 * drops the instance, so the next getInstance() call builds a fresh one with empty lists.
 */
package com.talvotro.welove.views.imagePicker;

import java.util.ArrayList;

public class SelectedPhotos {
    private static volatile SelectedPhotos instance = null;
    private ArrayList<String> previewPaths = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Double-checked locking: instance is volatile, so a thread that sees it as non-null also sees
     * a fully built object.
     */
    public static SelectedPhotos getInstance() {
        if (null == instance) {
            synchronized (SelectedPhotos.class) {
                if (null == instance) {
                    instance = new SelectedPhotos();
                }
            }
        }
        return instance;
    }

    public ArrayList<String> getPreviewPaths() {
        return previewPaths;
    }

    /**
     * A null argument is ignored and leaves the current paths in place. The list is rebuilt if
     * release() set it to null on an instance someone still holds.
     */
    public void setPreviewPaths(ArrayList<String> paths) {
        if (null == paths) {
            return;
        }
        if (null == previewPaths) {
            previewPaths = new ArrayList<>();
        }
        previewPaths.clear();
        previewPaths.addAll(paths);
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change the shared state.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        if (null == paths) {
            return;
        }
        if (null == selectedPaths) {
            selectedPaths = new ArrayList<>();
        }
        selectedPaths.clear();
        selectedPaths.addAll(paths);
    }

    /**
     * Wrapped in try/catch, so any exception is printed and the call still returns normally.
     */
    public static void release() {
        try {
            if (null != instance) {
                if (null != instance.previewPaths) {
                    instance.previewPaths.clear();
                    instance.previewPaths = null;
                }
                if (null != instance.selectedPaths) {
                    instance.selectedPaths.clear();
                    instance.selectedPaths = null;
                }
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
