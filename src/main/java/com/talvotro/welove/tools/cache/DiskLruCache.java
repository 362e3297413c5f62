/*
 * Empties a folder depth first: each subfolder is emptied by recursion before the subfolder itself
 * is deleted.
 */
package com.talvotro.welove.tools.cache;

import java.io.File;
import java.io.IOException;

/**
 * Housekeeping of the disk caches' folders.
 */
public class DiskLruCache {

    /**
     * Deletes everything inside dir (the folder itself stays); throws when something cannot be
     * deleted or dir is not a folder.
     */
    public static void deleteContents(File dir) throws IOException {
        // listFiles gives null for something that is not a folder, or on an I/O error.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            // Stops at the first failure, so entries after it are left in place.
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }
}
