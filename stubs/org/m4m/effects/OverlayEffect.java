// Replacement for Intel INDE Media for Mobile (org.m4m, not served by the registry). A bitmap laid over the video frames.
package org.m4m.effects;

import android.graphics.Bitmap;

import org.m4m.IEglUtil;
import org.m4m.IVideoEffect;
import org.m4m.domain.FileSegment;

public class OverlayEffect implements IVideoEffect {

    private final int angle;
    private final Bitmap bitmap;
    private FileSegment segment = new FileSegment(0, 0);

    /**
     * eglUtil is dropped; the bitmap is stored but never drawn.
     */
    public OverlayEffect(int angle, IEglUtil eglUtil, Bitmap bitmap) {
        this.angle = angle;
        this.bitmap = bitmap;
    }

    @Override
    public void setSegment(FileSegment segment) {
        this.segment = segment;
    }
}
