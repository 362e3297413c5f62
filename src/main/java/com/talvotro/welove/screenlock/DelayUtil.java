/*
 * Vibrates the device once for the given number of milliseconds. It does nothing when there is no
 * vibrator service, the hardware has no vibrator, or the VIBRATE permission is missing.
 */
package com.talvotro.welove.screenlock;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Feedback for a wrong password: buzzes the device for the given time while the dots shake.
 * Devices without a vibrator, or without the permission, stay silent.
 */
public class DelayUtil {

    public static void delay(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // From API 26 a one-shot VibrationEffect at default amplitude is used; older releases
            // take the plain duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (SecurityException e) {
            // no VIBRATE permission: no buzz
        }
    }
}
