/*
 * Wraps one mutable list that callers fill and read through getData; the list instance is never
 * replaced, so references to it stay current.
 */
package com.talvotro.welove.emotion.list;

import com.talvotro.welove.model.receive.emotion.EmotionPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * The emotion packets listed in the emotion shop, in server order.
 */
public class EmotionListData {

    private final List<EmotionPreview> data = new ArrayList<>();

    public List<EmotionPreview> getData() {
        return data;
    }
}
