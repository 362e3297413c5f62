/*
 * Turns a list of SerializableHolder into one line of text, and back again, so it can be stored as
 * a setting. Writing runs Java serialization into bytes, then Base64 without line breaks. Reading
 * undoes the Base64, then deserializes. readObject is shared with PhotoListCache, which uses the
 * same format for another element type. The serialize and deserialize names only call encode and
 * decode.
 */
package com.talvotro.welove.views.pageindicator;

import android.text.TextUtils;
import android.util.Base64;

import com.talvotro.welove.views.gallery.SerializableHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的数据在页面之间通过设置项传递：把 SerializableHolder 列表用 Java 序列化后转成
 * Base64 文本（encode / serialize），读出时反过来（decode / deserialize）。
 */
public class GalleryCodec {

    public static String encode(List<SerializableHolder> items) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            // Null is written as an empty list, and any list is copied into an ArrayList, so the
            // type stored is always a serializable ArrayList.
            out.writeObject(items == null ? new ArrayList<SerializableHolder>() : new ArrayList<>(items));
            out.flush();
        } finally {
            out.close();
        }
        // NO_WRAP keeps the output on one line. decode reads it back with DEFAULT, which accepts
        // it.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static String serialize(List<SerializableHolder> items) throws IOException {
        return encode(items);
    }

    /**
     * @return the list, or null when the text is empty
     */
    @SuppressWarnings("unchecked")
    public static List<SerializableHolder> decode(String text) throws IOException, ClassNotFoundException {
        // The cast checks nothing about the elements; a list holding other types only fails later,
        // when an element is used.
        return (List<SerializableHolder>) readObject(text);
    }

    public static List<SerializableHolder> deserialize(String text) throws IOException, ClassNotFoundException {
        return decode(text);
    }

    static Object readObject(String text) throws IOException, ClassNotFoundException {
        // Null or empty text gives null, not an empty list, so callers must check for null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 comes out as an IOException, so callers only need to handle the
            // declared exceptions.
            throw new IOException("bad gallery data", e);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
