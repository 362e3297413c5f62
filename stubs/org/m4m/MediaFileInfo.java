// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). Reads a media file's duration, track count and audio and video formats (Android's MediaExtractor).
package org.m4m;

import android.media.MediaExtractor;

import org.m4m.android.AndroidMediaObjectFactory;

import java.io.IOException;

public class MediaFileInfo {

    private long durationUs;
    private int trackCount;
    private AudioFormat audioFormat;
    private VideoFormat videoFormat;

    /**
     * The factory is ignored; the library's class uses it to open the file.
     */
    public MediaFileInfo(AndroidMediaObjectFactory factory) {
    }

    public void setFileName(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            trackCount = extractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                android.media.MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(android.media.MediaFormat.KEY_MIME);
                if (format.containsKey(android.media.MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(android.media.MediaFormat.KEY_DURATION));
                }
                if (mime != null && mime.startsWith("video/") && videoFormat == null) {
                    videoFormat = new VideoFormat(format);
                } else if (mime != null && mime.startsWith("audio/") && audioFormat == null) {
                    audioFormat = new AudioFormat(format);
                }
            }
        } finally {
            extractor.release();
        }
    }

    public long getDurationInMicroSec() {
        return durationUs;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public MediaFormat getAudioFormat() {
        return audioFormat;
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }
}
