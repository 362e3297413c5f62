/*
 * Each constant fixes its stored integer, its three change amounts and one picture resource at
 * construction. getEffFromInt turns a stored integer back into a constant.
 */
package com.talvotro.welove.audio;

import com.talvotro.welove.R;

/**
 * 语音变声效果。整数值作为语音消息的 subType 保存和发送；NORMAL 与 MAX 之间（不含两端）的值才是
 * 变声，录音时按 tempo（速度变化，百分比）、pitch（音调变化，半音）、rate（速率变化，百分比）
 * 交给 SoundTouch 处理。每个效果带分享图和播放时弹出的动画图。
 */
public enum LoveAudioEffType {

    /**
     * No change on any of the three amounts, so the audio stays as recorded; it uses the same
     * picture as MAX.
     */
    LOVE_AUDIO_EFF_TYPE_NORMAL(0, 0f, 0f, 0f, R.drawable.share_weixin_audio_santa),
    //大叔（圣诞老人）
    LOVE_AUDIO_EFF_TYPE_UNCLE(1, -5f, -4f, 0f, R.drawable.share_weixin_audio_uncle),
    //尖声（猴子）
    LOVE_AUDIO_EFF_TYPE_SHRILL(2, 10f, 8f, 0f, R.drawable.share_weixin_audio_monkey),
    //低沉（猪）
    LOVE_AUDIO_EFF_TYPE_LOW(3, -5f, -7f, 0f, R.drawable.share_weixin_audio_pig),
    //萝莉
    LOVE_AUDIO_EFF_TYPE_LOLI(4, 0f, 6f, 0f, R.drawable.share_weixin_audio_loli),
    //萌（熊猫）
    LOVE_AUDIO_EFF_TYPE_CUTE(5, 15f, 4f, 0f, R.drawable.share_weixin_audio_panda),
    //甜（猫）
    LOVE_AUDIO_EFF_TYPE_SWEET(6, -5f, 9f, 0f, R.drawable.share_weixin_audio_cat),
    /**
     * Only a bound: getEffFromInt never returns it, so a stored 7 is read back as NORMAL.
     */
    LOVE_AUDIO_EFF_TYPE_MAX(7, 0f, 0f, 0f, R.drawable.share_weixin_audio_santa);

    private final int intValue;
    private final float tempoValue;
    private final float pitchValue;
    /**
     * Every constant sets this to 0, so the effects differ only in tempo and pitch.
     */
    private final float rateValue;
    private final int sharePicId;

    LoveAudioEffType(int intValue, float tempoValue, float pitchValue, float rateValue, int sharePicId) {
        this.intValue = intValue;
        this.tempoValue = tempoValue;
        this.pitchValue = pitchValue;
        this.rateValue = rateValue;
        this.sharePicId = sharePicId;
    }

    /**
     * 未知的值按原声处理
     */
    public static LoveAudioEffType getEffFromInt(int value) {
        // The integers are unique, so at most one constant matches, e.g. 3 gives LOW while 7 or -1
        // give NORMAL.
        for (LoveAudioEffType type : values()) {
            if (type.intValue == value && type != LOVE_AUDIO_EFF_TYPE_MAX) {
                return type;
            }
        }
        return LOVE_AUDIO_EFF_TYPE_NORMAL;
    }

    public int getIntValue() {
        return intValue;
    }

    public float getTempoValue() {
        return tempoValue;
    }

    public float getPitchValue() {
        return pitchValue;
    }

    public float getRateValue() {
        return rateValue;
    }

    /**
     * 分享到微信时的图片，也是 ShareConfig 中分享文案和图片地址的键
     */
    public int getSharePicId() {
        return sharePicId;
    }

    /**
     * 播放变声语音时弹窗里做动画的角色图
     */
    public int getPlayAnimationId() {
        // Returns the same resource as getSharePicId, so the playback pop-up shows the share
        // picture.
        return sharePicId;
    }
}
