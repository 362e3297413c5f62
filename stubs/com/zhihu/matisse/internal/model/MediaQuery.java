// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. Reads the pictures of the media store that the spec's types allow, on a worker thread, and builds
// the album and media cursors the picker shows; answers come back on the main thread.
package com.zhihu.matisse.internal.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaQuery {

    public interface Callback {
        void onLoaded(Cursor cursor);
    }

    private static final String[] MEDIA_COLUMNS = {MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE, "duration"};

    private static final class Row {
        final long id;
        final String mimeType;
        final long size;
        final long duration;
        final String bucketId;
        final String bucketName;

        Row(long id, String mimeType, long size, long duration, String bucketId, String bucketName) {
            this.id = id;
            this.mimeType = mimeType;
            this.size = size;
            this.duration = duration;
            this.bucketId = bucketId;
            this.bucketName = bucketName;
        }
    }

    private MediaQuery() {
    }

    private static boolean allowed(String mimeType) {
        SelectionSpec spec = SelectionSpec.getInstance();
        // Rejects every type that is not an image, so videos never appear even when the spec
        // allows them, unlike Matisse's loaders, which query both pictures and videos.
        if (!MimeType.isImage(mimeType)) {
            return false;
        }
        if (spec.mimeTypeSet == null) {
            return true;
        }
        for (MimeType type : spec.mimeTypeSet) {
            if (type.toString().equals(mimeType)) {
                return true;
            }
        }
        return false;
    }

    /** The pictures of the media store, newest first (none when the store can't be read). */
    private static List<Row> readPictures(Context context) {
        List<Row> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_ID,
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                    MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String mime = cursor.getString(1);
                if (allowed(mime)) {
                    rows.add(new Row(cursor.getLong(0), mime, cursor.getLong(2), 0, cursor.getString(3), cursor.getString(4)));
                }
            }
        } catch (RuntimeException e) {
            // no readable media store (no permission or no provider): no pictures
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private static Uri uriOf(Row row) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.id);
    }

    private static void run(final Context context, final Callback callback, final boolean albums, final Album album) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("matisse-query") {
            @Override
            public void run() {
                List<Row> rows = readPictures(app);
                final Cursor cursor = albums ? albumCursor(rows) : mediaCursor(rows, album);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(cursor);
                    }
                });
            }
        }.start();
    }

    /** "All" first, then one row per bucket, each with its newest picture as cover. */
    private static Cursor albumCursor(List<Row> rows) {
        // "_id" is the row's number, which the list adapters need
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", Album.COLUMN_ID, Album.COLUMN_NAME, Album.COLUMN_URI, Album.COLUMN_COUNT});
        cursor.addRow(new Object[]{0L, Album.ALBUM_ID_ALL, Album.ALBUM_NAME_ALL,
                rows.isEmpty() ? null : uriOf(rows.get(0)).toString(), rows.size()});
        Map<String, List<Row>> buckets = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Row> bucket = buckets.get(row.bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(row.bucketId, bucket);
            }
            bucket.add(row);
        }
        for (List<Row> bucket : buckets.values()) {
            Row first = bucket.get(0);
            cursor.addRow(new Object[]{(long) cursor.getCount(), first.bucketId, first.bucketName, uriOf(first).toString(), bucket.size()});
        }
        return cursor;
    }

    /** The album's pictures; the "All" album starts with the camera's place when capture is on. */
    private static Cursor mediaCursor(List<Row> rows, Album album) {
        MatrixCursor cursor = new MatrixCursor(MEDIA_COLUMNS);
        // Adds the camera's place whenever capture is on, without the camera-feature check that
        // Matisse's media loader makes first.
        if (album.isAll() && SelectionSpec.getInstance().capture) {
            cursor.addRow(new Object[]{Item.ITEM_ID_CAPTURE, Item.ITEM_DISPLAY_NAME_CAPTURE, 0L, 0L});
        }
        for (Row row : rows) {
            if (album.isAll() || album.getId().equals(row.bucketId)) {
                cursor.addRow(new Object[]{row.id, row.mimeType, row.size, row.duration});
            }
        }
        return cursor;
    }

    public static void loadAlbums(Context context, Callback callback) {
        run(context, callback, true, null);
    }

    public static void loadAlbumMedia(Context context, Album album, Callback callback) {
        run(context, callback, false, album);
    }
}
