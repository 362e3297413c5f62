/*
 * Keeps recently used emotion frame lists in memory, keyed by subType, with all three methods
 * synchronized so several threads can share one instance. An entry is dropped when the cache grows
 * past its bound or when a lookup finds one of its frame files deleted from disk.
 */
package com.talvotro.welove.emotion.load.cache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Memory cache of loaded emotion animations: subType to the frame files on disk. It keeps the
 * {@value #MAX_ENTRIES} most recently used emotions.
 */
public class EmotionMemCache {

    private static final int MAX_ENTRIES = 64;

    /**
     * The true access-order flag makes get move an entry to the end, so removeEldestEntry drops
     * the least recently used one: with 64 entries held, a 65th put evicts the entry untouched the
     * longest.
     */
    private final Map<Integer, List<File>> emotions = new LinkedHashMap<Integer, List<File>>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, List<File>> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /**
     * @return the frames of the subType, or null when not cached or a frame file is gone
     */
    public synchronized List<File> getEmotion(int subType) {
        List<File> frames = emotions.get(subType);
        if (frames == null) {
            return null;
        }
        // Every frame is checked; one missing file makes the whole list unusable, so the entry is
        // removed and the caller has to load the frames again.
        for (File frame : frames) {
            if (!frame.exists()) {
                emotions.remove(subType);
                return null;
            }
        }
        return frames;
    }

    public synchronized void putEmotion(int subType, List<File> frames) {
        // A null list is ignored rather than stored, so a null from getEmotion still means not
        // cached.
        if (frames != null) {
            emotions.put(subType, frames);
        }
    }

    public synchronized void clear() {
        emotions.clear();
    }
}
