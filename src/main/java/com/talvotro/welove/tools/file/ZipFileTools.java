/*
 * Unpacks a zip into a folder entry by entry, reporting progress after each one, and stops at the
 * first problem with one of the UNZIP_ codes instead of throwing. Each entry's path is resolved
 * against the canonical target folder before anything is written. Anything in the way of an entry
 * is deleted first: a file where a folder is needed, or a folder where a file goes. zipFiles walks
 * a folder recursively through addToZip, naming each entry by its path under that folder, and
 * copy, deleteTree and closeQuietly are shared by both directions.
 */
package com.talvotro.welove.tools.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Unpacks the downloaded packages (games, emotions, chat exports) and packs the chat export.
 * unzip answers with a code that the download services turn into their own error codes.
 */
public class ZipFileTools {
    public static final int UNZIP_OK = 0;
    /** The zip file is missing. */
    public static final int UNZIP_NO_ZIP_FILE = 1;
    /** The target folder cannot be made. */
    public static final int UNZIP_MAKE_TARGET_DIR_FAILED = 2;
    /** The file is no readable zip. */
    public static final int UNZIP_BAD_ZIP_FILE = 3;
    /** An entry would land outside the target folder (a name with "../"). */
    public static final int UNZIP_ENTRY_OUTSIDE_TARGET = 4;
    /** A folder for an entry cannot be made. */
    public static final int UNZIP_MAKE_ENTRY_DIR_FAILED = 5;
    /** Something in the way of an entry cannot be deleted. */
    public static final int UNZIP_DELETE_CONFLICT_FAILED = 6;
    /** Reading or writing an entry failed. */
    public static final int UNZIP_IO_FAILED = 7;
    /** Anything else. */
    public static final int UNZIP_UNKNOWN_ERROR = 8;

    /**
     * Size of the byte array that copy reads into on each pass.
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Told after each unpacked entry: how many of how many.
     */
    public interface UnzipProgressListener {
        /**
         * unzipCurrent counts from 1 and equals unzipTotal after the last entry; it is called on
         * the thread that runs unzip.
         */
        void unzipProgress(int unzipCurrent, int unzipTotal);
    }

    /**
     * Same as the three-argument form, without progress.
     */
    public static int unzip(File zipFile, File targetDir) {
        return unzip(zipFile, targetDir, null);
    }

    public static int unzip(File zipFile, String targetDirPath) throws IOException {
        return unzip(zipFile, new File(targetDirPath), null);
    }

    /**
     * Checks run in order and the first failing one decides the code; entries already written stay
     * in place when a later one fails.
     */
    public static int unzip(File zipFile, File targetDir, UnzipProgressListener listener) {
        if (zipFile == null || !zipFile.isFile()) {
            return UNZIP_NO_ZIP_FILE;
        }
        // An existing folder is used as it is, and its other contents are kept.
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            return UNZIP_MAKE_TARGET_DIR_FAILED;
        }
        ZipFile zip;
        try {
            // A file that cannot be opened as a zip gives UNZIP_BAD_ZIP_FILE before anything is
            // written.
            zip = new ZipFile(zipFile);
        } catch (IOException e) {
            return UNZIP_BAD_ZIP_FILE;
        }
        try {
            // The trailing separator keeps a sibling such as /data/pkg2 from passing the prefix
            // test for /data/pkg.
            String targetPath = targetDir.getCanonicalPath() + File.separator;
            // total is the entry count including folder entries, so folders advance the progress
            // too.
            int total = zip.size();
            int current = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                // The second test lets through an entry that resolves to the target folder itself,
                // such as "./", because its canonical path lacks the trailing separator.
                if (!out.getCanonicalPath().startsWith(targetPath) && !(out.getCanonicalPath() + File.separator).equals(targetPath)) {
                    return UNZIP_ENTRY_OUTSIDE_TARGET;
                }
                if (entry.isDirectory()) {
                    // A plain file standing where the folder should be is deleted before mkdirs.
                    if (out.exists() && !out.isDirectory() && !out.delete()) {
                        return UNZIP_DELETE_CONFLICT_FAILED;
                    }
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return UNZIP_MAKE_ENTRY_DIR_FAILED;
                    }
                } else {
                    // Parents are made here too, since a zip need not list folder entries before
                    // the files inside them.
                    File parent = out.getParentFile();
                    if (parent.exists() && !parent.isDirectory() && !parent.delete()) {
                        return UNZIP_DELETE_CONFLICT_FAILED;
                    }
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        return UNZIP_MAKE_ENTRY_DIR_FAILED;
                    }
                    // A folder left where this file goes is removed with all its contents, or
                    // FileOutputStream could not open the path.
                    if (out.isDirectory() && !deleteTree(out)) {
                        return UNZIP_DELETE_CONFLICT_FAILED;
                    }
                    InputStream in = null;
                    OutputStream os = null;
                    try {
                        in = new BufferedInputStream(zip.getInputStream(entry));
                        // FileOutputStream truncates an existing file, so unpacking again
                        // overwrites older files.
                        os = new BufferedOutputStream(new FileOutputStream(out));
                        copy(in, os);
                    } catch (IOException e) {
                        // Returning from inside the loop still runs both finally blocks, closing
                        // the entry streams and the zip.
                        return UNZIP_IO_FAILED;
                    } finally {
                        closeQuietly(in);
                        closeQuietly(os);
                    }
                }
                current++;
                if (listener != null) {
                    listener.unzipProgress(current, total);
                }
            }
            return UNZIP_OK;
        } catch (IOException e) {
            return UNZIP_IO_FAILED;
        } catch (RuntimeException e) {
            return UNZIP_UNKNOWN_ERROR;
        } finally {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Packs everything in dir (paths relative to it) into zipFile; true when done.
     */
    public static boolean zipFiles(File dir, File zipFile) throws IOException {
        // Returns false without creating zipFile when dir is not a folder; IO errors on the way
        // propagate, and the stream is still closed.
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        // An existing zipFile is overwritten from the start.
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            addToZip(zos, dir, "");
        } finally {
            zos.close();
        }
        return true;
    }

    /**
     * prefix carries the relative path, for example "a/b/" for dir/a/b. Folder entries get a
     * trailing slash, which ZipEntry.isDirectory reports as a folder when unpacked.
     */
    private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for an unreadable folder, which then stays an empty folder entry,
        // or adds nothing at the top level.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addToZip(zos, file, name + "/");
            } else {
                zos.putNextEntry(new ZipEntry(name));
                InputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    copy(in, zos);
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * Leaves both streams open; the callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * Children go first because File.delete fails on a non-empty folder; the result is that of
     * deleting file itself.
     */
    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    /**
     * Used where a failed close must not replace the result code or the exception already on its
     * way.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
