/*
 * Builds emotion file locations by passing a folder path, a base name and an extension to
 * DiskUtil.getImageDataFileStoreDir. Both methods start the folder with the prefix
 * EmotionXmlParser defines, so config and frames share one tree per emotion id.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;

import com.talvotro.welove.tools.DiskUtil;

import java.io.File;

/**
 * Where an emotion packet's files live: the packet config (the same file EmotionXmlParser
 * downloads) under "emotions/&lt;emotionId&gt;", and single emotion frames under
 * "emotions/&lt;emotionId&gt;/&lt;subType&gt;". Null when no storage is available.
 */
public class EmotionDiskUtil {

    private EmotionDiskUtil() {
    }

    public static File getEmotionConfigFile(Context context, int emotionId) {
        return DiskUtil.getImageDataFileStoreDir(context, EmotionXmlParser.EMOTION_PACKET_PATH_SUFFIX + emotionId,
                String.valueOf(emotionId), ".xml");
    }

    /**
     * @param fileName the frame's file name, e.g. "12.png"
     */
    public static File getEmotionFrameFile(Context context, int emotionId, int subType, String fileName) {
        String name = fileName;
        String extension = "";
        // The name is split at the last dot: "12.png" gives "12" and ".png", and "a.b.gif" gives
        // "a.b" and ".gif". With no dot, or only a leading dot as in ".nomedia", the whole name is
        // kept and the extension is empty.
        int dot = fileName.lastIndexOf('.');
        if (dot > 0) {
            name = fileName.substring(0, dot);
            extension = fileName.substring(dot);
        }
        return DiskUtil.getImageDataFileStoreDir(context,
                EmotionXmlParser.EMOTION_PACKET_PATH_SUFFIX + emotionId + File.separator + subType, name, extension);
    }
}
