package com.talvotro.videolib.videoeditor.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * 文字贴纸：把文字（字号、颜色）画成位图交给 StickerView 显示，拖动、缩放与删除同图片贴纸。
 */
public class WordStickerView extends StickerView {

    private String text = "";
    private float textSize = 24f;
    private int textColor = Color.WHITE;

    public WordStickerView(@NonNull Context context) {
        super(context);
    }

    public WordStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        renderText();
    }

    /**
     * @param textSize 字号（sp）
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        renderText();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        renderText();
    }

    public String getText() {
        return text;
    }

    private void renderText() {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()));

        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int textWidth = 0;
        for (String line : text.split("\n")) {
            textWidth = Math.max(textWidth, (int) Math.ceil(paint.measureText(line)));
        }
        textWidth = Math.max(1, Math.min(textWidth, maxWidth));
        StaticLayout layout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

        Bitmap bitmap = Bitmap.createBitmap(textWidth, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        setImageBitmap(bitmap);
    }

    /**
     * 文字贴纸的内容，在编辑页与文字输入页之间传递。
     */
    public static class WordStickerState implements Serializable {
        private String text;
        private float textSize;
        private int textColor;

        public WordStickerState(String text, float textSize, int textColor) {
            this.text = text;
            this.textSize = textSize;
            this.textColor = textColor;
        }

        public String getText() {
            return text;
        }

        public float getTextSize() {
            return textSize;
        }

        public int getTextColor() {
            return textColor;
        }
    }
}
