/*
 * Builds two lookup tables from subType to ChatFace once, in the private constructor, and serves
 * them through a lazily created singleton. init and getInstance both create the instance on first
 * use under the class lock, so calling getInstance before init still works; isInitialized only
 * tells whether either has run.
 */
package com.talvotro.welove.tools;

import android.util.SparseArray;

import com.talvotro.welove.model.view.ChatFace;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.DefEmoticons;

/**
 * The chat's built-in faces by the subType a message carries: the "sweet" stickers (shown
 * animated) and the "report" faces (what one is doing, an icon with its words), both taken from
 * the input panel's tables in DefEmoticons. init runs once, at application start.
 */
public class ChatFaceMapping {

    private static ChatFaceMapping instance;

    /**
     * Filled only in the constructor; no method changes either table afterwards.
     */
    private final SparseArray<ChatFace> sweetFaces = new SparseArray<ChatFace>();
    private final SparseArray<ChatFace> reportFaces = new SparseArray<ChatFace>();

    public static synchronized void init() {
        if (instance == null) {
            instance = new ChatFaceMapping();
        }
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized ChatFaceMapping getInstance() {
        if (instance == null) {
            instance = new ChatFaceMapping();
        }
        return instance;
    }

    private ChatFaceMapping() {
        for (EmoticonEntity entity : DefEmoticons.sSweetArray) {
            ChatFace face = new ChatFace();
            face.setSubType(entity.getSubType());
            face.setImageResId(entity.getIconRes());
            // The animation resource is the same icon resource as the still image.
            face.setAnimResId(entity.getIconRes());
            // SparseArray.put replaces an earlier entry, so if two entries share a subType the
            // later one in the array wins.
            sweetFaces.put(entity.getSubType(), face);
        }
        for (EmoticonEntity entity : DefEmoticons.sReportArray) {
            ChatFace face = new ChatFace();
            face.setSubType(entity.getSubType());
            face.setImageResId(entity.getIconRes());
            face.setAnimResId(entity.getIconRes());
            // Only report faces get a description; sweet faces leave it unset.
            face.setDescStr(entity.getContent());
            reportFaces.put(entity.getSubType(), face);
        }
    }

    /**
     * The sweet sticker of the subType, or null for an unknown one.
     */
    public ChatFace getSweetChatFace(int subType) {
        return sweetFaces.get(subType);
    }

    /**
     * The report face of the subType, or null for an unknown one.
     */
    public ChatFace getReportChatFace(int subType) {
        return reportFaces.get(subType);
    }
}
