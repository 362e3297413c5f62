/*
 * Holds one static map that is never reassigned, which every caller reads and fills directly
 * through getCategoryMap. Both the outer and the inner maps are LinkedHashMaps, so iteration
 * follows insertion order, and no access is synchronized.
 */
package com.talvotro.welove.emotion.data;

import com.talvotro.welove.emotion.tools.EmotionPacketUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Process-wide cache of the installed emotion packets shown in the chat keyboard: category id to
 * (emotion id to that packet's emotions), in the order the packets were read. Used on the main
 * thread.
 */
public class EmotionPacketCache {

    /**
     * Ordered by insertion; putting an existing category id again keeps its original position.
     */
    private static final Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>>> categoryMap =
            new LinkedHashMap<>();

    private EmotionPacketCache() {
    }

    public static Map<Integer, LinkedHashMap<Integer, LinkedList<EmotionPacketUtil.SingleEmotion>>> getCategoryMap() {
        return categoryMap;
    }
}
