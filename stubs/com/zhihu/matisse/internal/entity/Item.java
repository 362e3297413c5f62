// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. A picture or video of the media store, read from a row of the media cursor (id -1 is the camera's
// place in the grid).
package com.zhihu.matisse.internal.entity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.zhihu.matisse.MimeType;

public class Item implements Parcelable {

    public static final long ITEM_ID_CAPTURE = -1;
    public static final String ITEM_DISPLAY_NAME_CAPTURE = "Capture";

    public final long id;
    public final String mimeType;
    public final Uri uri;
    public final long size;
    public final long duration;

    private Item(long id, String mimeType, long size, long duration) {
        this.id = id;
        this.mimeType = mimeType;
        Uri contentUri = MimeType.isImage(mimeType) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MimeType.isVideo(mimeType) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external");
        this.uri = ContentUris.withAppendedId(contentUri, id);
        this.size = size;
        this.duration = duration;
    }

    private Item(Parcel source) {
        id = source.readLong();
        mimeType = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
        size = source.readLong();
        duration = source.readLong();
    }

    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public static Item valueOf(Cursor cursor) {
        return new Item(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(mimeType);
        dest.writeParcelable(uri, 0);
        dest.writeLong(size);
        dest.writeLong(duration);
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isCapture() {
        return id == ITEM_ID_CAPTURE;
    }

    public boolean isImage() {
        return MimeType.isImage(mimeType);
    }

    public boolean isVideo() {
        return MimeType.isVideo(mimeType);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only id and uri, where Matisse's Item also requires an equal mime type, size
        // and duration; hashCode here likewise uses only the uri.
        return obj instanceof Item && ((Item) obj).id == id && ((Item) obj).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
