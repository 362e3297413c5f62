// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). An audio track's format.
package org.m4m;

public class AudioFormat extends MediaFormat {
    public AudioFormat(android.media.MediaFormat format) {
        super(format);
    }
}
