/*
 * Serializable description of one sticker: an image path or text, plus a type that starts as image
 * and has no setter here.
 */
package com.talvotro.videolib.videoeditor.ui.sticker.view;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class StickerModel implements Serializable {

    public static int TYPE_IMAGE = 1; // 图片贴纸类型
    public static int TYPE_WORD = 2;  // 文字贴纸类型

    private String imagePath;
    private int type = TYPE_IMAGE;
    private String text;

    public int getType() {
        return type;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Gson reads instance fields by reflection, so imagePath appears in the JSON without a
        // getter, while the static type constants are skipped.
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        return gson.toJson(this);
    }

}
