/*
 * Measures the space a file or folder takes, recursively, and converts bytes into the unit the
 * caller asks for. getFolder names a folder under DiskUtil's data directory without creating it.
 */
package com.talvotro.welove.tools;

import com.talvotro.welove.app.AppContextHolder;

import java.io.File;

/**
 * Sizes of files and folders, for the cache screen.
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * A folder of the app's data directory (where the games keep their packages).
     */
    public static File getFolder(String name) {
        return new File(DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext()), name);
    }

    /**
     * The size of a file, or of everything in a folder, in the unit of sizeType (1 B, 2 KB, 3 MB,
     * 4 GB); 0 for what does not exist.
     */
    public static double getFileOrFilesSize(File file, int sizeType) {
        // Units are powers of 1024: 3,145,728 bytes with SIZETYPE_MB gives 3.0. An unknown
        // sizeType returns plain bytes.
        long bytes = sizeOf(file);
        switch (sizeType) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024.0);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024.0 * 1024.0);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            // A regular file counts its length; a folder goes on to sum its children depth-first.
            return file.length();
        }
        long total = 0L;
        // A folder whose listing returns null counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
