/*
 * Immutable pair of card height and side-card scale range, plus a factory that builds the matching
 * ScaleTransformer.
 */
package com.talvotro.welove.widget.cardbanner;

/**
 * 卡片式翻页的样式：卡片（图片）高度与两侧卡片的缩小比例。
 */
public class CardPageStyle {
    private final int cardHeight;
    private final float scaleRange;

    /**
     * @param cardHeight 卡片高度（像素）
     * @param scaleRange 离中间一页宽的卡片缩小的比例，如 0.15 即缩到 85%
     */
    public CardPageStyle(int cardHeight, float scaleRange) {
        this.cardHeight = cardHeight;
        this.scaleRange = scaleRange;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    public float getScaleRange() {
        return scaleRange;
    }

    /** 按这个样式缩放两侧卡片的 PageTransformer。 */
    public ScaleTransformer createTransformer(int offsetTranslateX) {
        // offsetTranslateX is passed through unchanged; only scaleRange comes from this style.
        return new ScaleTransformer(offsetTranslateX, scaleRange);
    }
}
