/*
 * Holds two static lookup tables, filled once when the class loads, that map the same integer keys
 * 0 to 20 to anniversary background drawables: one table for preview images and one for large
 * images. Both tables are read directly through the static fields. getInstance returns a lazily
 * created shared instance, but that instance carries no state of its own, because both tables
 * belong to the class.
 */
package com.talvotro.welove.anni;

import android.util.SparseIntArray;

import com.talvotro.welove.R;

/**
 * 纪念日背景图配置
 */
public class AnniversaryBackgrounds {

    /**
     * preview drawables
     */
    public static final SparseIntArray previewBackgrounds = new SparseIntArray(14);
    /**
     * large drawables
     */
    public static final SparseIntArray largeBackgrounds = new SparseIntArray(14);

    static {
        // Keys 0 and 1 both map to the first preview drawable, so a key of 0 shows the same image
        // as key 1. Each later key n maps to preview image n.
        previewBackgrounds.put(0, R.drawable.anni_bg_preview_1);
        previewBackgrounds.put(1, R.drawable.anni_bg_preview_1);
        previewBackgrounds.put(2, R.drawable.anni_bg_preview_2);
        previewBackgrounds.put(3, R.drawable.anni_bg_preview_3);
        previewBackgrounds.put(4, R.drawable.anni_bg_preview_4);
        previewBackgrounds.put(5, R.drawable.anni_bg_preview_5);
        previewBackgrounds.put(6, R.drawable.anni_bg_preview_6);
        previewBackgrounds.put(7, R.drawable.anni_bg_preview_7);
        previewBackgrounds.put(8, R.drawable.anni_bg_preview_8);
        previewBackgrounds.put(9, R.drawable.anni_bg_preview_9);
        previewBackgrounds.put(10, R.drawable.anni_bg_preview_10);
        previewBackgrounds.put(11, R.drawable.anni_bg_preview_11);
        previewBackgrounds.put(12, R.drawable.anni_bg_preview_12);
        previewBackgrounds.put(13, R.drawable.anni_bg_preview_13);
        previewBackgrounds.put(14, R.drawable.anni_bg_preview_14);
        previewBackgrounds.put(15, R.drawable.anni_bg_preview_15);
        previewBackgrounds.put(16, R.drawable.anni_bg_preview_16);
        previewBackgrounds.put(17, R.drawable.anni_bg_preview_17);
        previewBackgrounds.put(18, R.drawable.anni_bg_preview_18);
        previewBackgrounds.put(19, R.drawable.anni_bg_preview_19);
        previewBackgrounds.put(20, R.drawable.anni_bg_preview_20);

        // The large table uses the same key layout as the preview table, including keys 0 and 1
        // sharing the first image. A key looked up in either table therefore picks matching
        // preview and large images. SparseIntArray.get on a key outside 0 to 20 returns 0 rather
        // than a drawable id.
        largeBackgrounds.put(0, R.drawable.anni_bg_large_1);
        largeBackgrounds.put(1, R.drawable.anni_bg_large_1);
        largeBackgrounds.put(2, R.drawable.anni_bg_large_2);
        largeBackgrounds.put(3, R.drawable.anni_bg_large_3);
        largeBackgrounds.put(4, R.drawable.anni_bg_large_4);
        largeBackgrounds.put(5, R.drawable.anni_bg_large_5);
        largeBackgrounds.put(6, R.drawable.anni_bg_large_6);
        largeBackgrounds.put(7, R.drawable.anni_bg_large_7);
        largeBackgrounds.put(8, R.drawable.anni_bg_large_8);
        largeBackgrounds.put(9, R.drawable.anni_bg_large_9);
        largeBackgrounds.put(10, R.drawable.anni_bg_large_10);
        largeBackgrounds.put(11, R.drawable.anni_bg_large_11);
        largeBackgrounds.put(12, R.drawable.anni_bg_large_12);
        largeBackgrounds.put(13, R.drawable.anni_bg_large_13);
        largeBackgrounds.put(14, R.drawable.anni_bg_large_14);
        largeBackgrounds.put(15, R.drawable.anni_bg_large_15);
        largeBackgrounds.put(16, R.drawable.anni_bg_large_16);
        largeBackgrounds.put(17, R.drawable.anni_bg_large_17);
        largeBackgrounds.put(18, R.drawable.anni_bg_large_18);
        largeBackgrounds.put(19, R.drawable.anni_bg_large_19);
        largeBackgrounds.put(20, R.drawable.anni_bg_large_20);
    }

    /**
     * The instance is created the first time this is called, when the JVM loads the holder class,
     * and the same object is returned after that. The static tables are already filled by then,
     * because they are set up when AnniversaryBackgrounds itself loads.
     */
    public static AnniversaryBackgrounds getInstance() {
        return AnniversaryBackgrounds.SingletonHolder.INSTANCE;
    }

    /**
     * Nested holder class; the class loader's initialization lock makes creating INSTANCE
     * thread-safe without explicit synchronization.
     */
    private static class SingletonHolder {
        private static final AnniversaryBackgrounds INSTANCE = new AnniversaryBackgrounds();
    }
}
