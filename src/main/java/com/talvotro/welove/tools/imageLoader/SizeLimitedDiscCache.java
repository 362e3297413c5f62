/*
 * Keeps the image cache folder under a byte budget, using each file's last-modified time as its
 * last-use time. get and put both stamp the file with the current time. put then sums the sizes in
 * the folder and, when the total is over the limit, deletes the oldest-stamped files until it
 * fits. put and clear are synchronized on the cache object, so two trims never walk the folder at
 * once.
 */
package com.talvotro.welove.tools.imageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The image disk cache (FileNameGenerator's "image_cache" folder) kept within a size in MB: when
 * a file added takes it over the limit, the files used longest ago go first.
 */
public class SizeLimitedDiscCache {
    private final long maxBytes;

    public SizeLimitedDiscCache(int maxSizeInMB) {
        // The 1024L factors make the product a long; in int arithmetic, 3000 MB would come to
        // 3,145,728,000 and overflow.
        this.maxBytes = maxSizeInMB * 1024L * 1024L;
    }

    /**
     * The cached file of the image id, or null; a hit counts as a use.
     */
    public File get(String imgId) {
        File file = FileNameGenerator.get(imgId);
        if (file != null) {
            // Touching the file on a hit moves it to the back of the deletion order that put sorts
            // by.
            file.setLastModified(System.currentTimeMillis());
        }
        return file;
    }

    /**
     * Takes note of a file just written into the cache and trims the cache to its size.
     */
    public synchronized void put(File file) {
        if (file == null) {
            return;
        }
        file.setLastModified(System.currentTimeMillis());
        File dir = FileNameGenerator.getDefaultPhotoCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxBytes) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Sorted ascending by last-modified time, so the least recently used files are
                // deleted first.
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            // The file just added is never deleted, even if it alone exceeds the limit; in that
            // case every other file is deleted and total still ends above maxBytes.
            if (f.equals(file)) {
                continue;
            }
            // The length is read before deleting and subtracted only when the delete succeeds, so
            // a file that stays keeps counting toward the total.
            long length = f.length();
            if (f.delete()) {
                total -= length;
            }
        }
    }

    public synchronized void clear() {
        File dir = FileNameGenerator.getDefaultPhotoCacheDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
