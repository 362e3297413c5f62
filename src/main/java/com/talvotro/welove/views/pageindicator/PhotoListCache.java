/*
 * Reads a list of GalleryItem written in the Java serialization and Base64 format that
 * GalleryCodec uses.
 */
package com.talvotro.welove.views.pageindicator;

import com.talvotro.welove.views.gallery.GalleryItem;

import java.io.IOException;
import java.util.List;

/**
 * 相册大图页的照片列表缓存，与 {@link GalleryCodec} 同样的格式（Java 序列化 + Base64）。
 */
public class PhotoListCache {

    /**
     * @return the list, or null when the text is empty
     */
    @SuppressWarnings("unchecked")
    public static List<GalleryItem> deserialize(String text) throws IOException, ClassNotFoundException {
        // Null or empty text returns null, and the element type is not checked by the cast.
        return (List<GalleryItem>) GalleryCodec.readObject(text);
    }
}
