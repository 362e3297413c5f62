// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). The video format a composition writes.
package org.m4m.android;

import org.m4m.VideoFormat;

public class VideoFormatAndroid extends VideoFormat {

    public VideoFormatAndroid(String mimeType, int width, int height) {
        super(android.media.MediaFormat.createVideoFormat(mimeType, width, height));
    }

    public void setVideoBitRateInKBytes(int bitRate) {
        format.setInteger(android.media.MediaFormat.KEY_BIT_RATE, bitRate * 1024);
    }

    public void setVideoFrameRate(int frameRate) {
        format.setInteger(android.media.MediaFormat.KEY_FRAME_RATE, frameRate);
    }

    public void setVideoIFrameInterval(int interval) {
        format.setInteger(android.media.MediaFormat.KEY_I_FRAME_INTERVAL, interval);
    }
}
