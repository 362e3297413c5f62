// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A track's format, read from or handed to Android's MediaFormat.
package org.m4m;

public class MediaFormat {

    protected final android.media.MediaFormat format;

    protected MediaFormat(android.media.MediaFormat format) {
        this.format = format;
    }
}
