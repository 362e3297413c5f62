/*
 * Callback that VideoEncoder fires after releasing all its encoding resources.
 */
package com.talvotro.videolib.videoeditor.encoder;

public interface EncoderListener {
    void onEncoderReleased();
}
