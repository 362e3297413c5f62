// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A video track's format.
package org.m4m;

import org.m4m.domain.Resolution;

public class VideoFormat extends MediaFormat {

    public VideoFormat(android.media.MediaFormat format) {
        super(format);
    }

    public Resolution getVideoFrameSize() {
        return new Resolution(format.getInteger(android.media.MediaFormat.KEY_WIDTH),
                format.getInteger(android.media.MediaFormat.KEY_HEIGHT));
    }
}
