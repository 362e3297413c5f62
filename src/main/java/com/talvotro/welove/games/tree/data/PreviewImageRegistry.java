/*
 * A single process-wide instance holds one concurrent map, so the threads that fill it and the
 * threads that read it can share it without extra locking.
 */
package com.talvotro.welove.games.tree.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The preview images of the current resource list, by their file name ("mh_...p....png"); filled by
 * the resource download, read by the large-picture dialog.
 */
public class PreviewImageRegistry {

    private static final PreviewImageRegistry INSTANCE = new PreviewImageRegistry();

    private final Map<String, PreviewImageInfo> previews = new ConcurrentHashMap<String, PreviewImageInfo>();

    public static PreviewImageRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy; ConcurrentHashMap rejects null keys and values.
     */
    public Map<String, PreviewImageInfo> getPreviews() {
        return previews;
    }
}
