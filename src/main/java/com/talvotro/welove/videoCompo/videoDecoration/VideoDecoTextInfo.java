/*
 * Adds a background drawable resource id and a text string to the shared decoration fields. Both
 * are stored and returned without checks, so an unset drawableRes reads as 0 and unset content as
 * null.
 */
package com.talvotro.welove.videoCompo.videoDecoration;

/**
 * A text decoration: a background image with a line of text on it (content may be null).
 */
public class VideoDecoTextInfo extends VideoDecoInfo {
    private int drawableRes;
    private String content;

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
