/*
 * Maps elapsed time to a cosine ease that reaches 1 at input 0.3 and holds there. For input 0.15,
 * t is 0.5 and the result is (1 - cos(π/2)) / 2 = 0.5.
 */
package com.talvotro.welove.mvp.mainchat;

import android.animation.TimeInterpolator;

/**
 * Heartbeat timing for the chat report icon: the animation runs through all its values in the
 * first third of each cycle, easing in and out, then rests at the end value for the rest of it.
 */
public class PulseInterpolator implements TimeInterpolator {

    private static final float PULSE_PART = 0.3f;

    @Override
    public float getInterpolation(float input) {
        if (input >= PULSE_PART) {
            return 1f;
        }
        float t = input / PULSE_PART;
        return (float) ((1 - Math.cos(Math.PI * t)) / 2);
    }
}
