/*
 * Response holding one EmotionPreview on top of BaseReceive, exposed through a plain getter and
 * setter.
 */
package com.talvotro.welove.model.receive.emotion;

import com.talvotro.welove.request.BaseReceive;

/**
 * 按表情 subType 查询所属表情包的结果。
 */
public class SingleEmotionReceive extends BaseReceive {

    /**
     * Null until set; no default EmotionPreview is created.
     */
    private EmotionPreview emotion;

    public EmotionPreview getEmotion() {
        return emotion;
    }

    public void setEmotion(EmotionPreview emotion) {
        this.emotion = emotion;
    }
}
