/*
 * Handles both directions around the app's FileProvider, whose authority is the package name plus
 * .fileprovider. getUriForFile and setIntentDataAndType hand a file out to another app.
 * getAbsoluteFilePath maps a URI back to a path, either by undoing the provider's root-name prefix
 * or by asking the content provider for the media data column.
 */
package com.talvotro.welove.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns files into URIs another app may open (through the app's FileProvider from Android 7 on)
 * and content URIs back into file paths.
 */
public class UriUtil {

    private static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * A content URI of the app's FileProvider from Android 7 on, a file URI before, or when no
     * provider covers the file.
     */
    public static Uri getUriForFile(Context context, File file) {
        // From Android 7 on, the system refuses to let a file URI reach another app, so a provider
        // URI is used; older systems take the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, authority(context), file);
            } catch (IllegalArgumentException e) {
                // no provider declared for this file's directory
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Puts the file's URI and type on the intent and lets the receiving app read it (and write
     * it when writeAble).
     */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        intent.setDataAndType(getUriForFile(context, file), type);
        // Without this grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * The file path behind a file URI, one of the app's FileProvider or a media content URI; a URI
     * of another kind gives its path, and
     * a string that is no URI at all (a plain path) comes back as it is.
     */
    public static String getAbsoluteFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is a bare path, which Uri keeps whole as its path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (authority(context).equals(uri.getAuthority()) && uri.getPathSegments().size() > 1) {
            // one getUriForFile made: its first segment names a root of res/xml/file_paths.xml
            String root = uri.getPathSegments().get(0);
            // Any root other than files, cache, external and external_files is taken to be the
            // external cache dir.
            File dir = "files".equals(root) ? context.getFilesDir() : "cache".equals(root) ? context.getCacheDir()
                    : "external".equals(root) ? Environment.getExternalStorageDirectory()
                    : "external_files".equals(root) ? context.getExternalFilesDir(null) : context.getExternalCacheDir();
            // The path has the form /root/rest; skipping the root and both slashes leaves rest.
            // For example, /files/photos/a.jpg gives photos/a.jpg under getFilesDir.
            return new File(dir, uri.getPath().substring(root.length() + 2)).getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                // Only the media data column is requested. A provider without that column may
                // throw, which is caught below, or may return no usable row; either way the code
                // falls through to the raw path.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                // the provider has no file path column
            } finally {
                // The cursor is closed on every path, including the early return with a found
                // path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The fallback for any URI not resolved above: its raw path.
        return uri.getPath();
    }
}
