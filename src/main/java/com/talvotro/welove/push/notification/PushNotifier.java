/*
 * Gives sound and vibration feedback for push messages and reads links out of message extensions.
 * playRingtone and vibrate each check their own SettingsPrefs switch and catch every Throwable
 * with a debug log, so a failure never reaches the caller. parseLink returns an empty string
 * whenever no link can be read.
 */
package com.talvotro.welove.push.notification;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifier {
    private static final String TAG = PushNotifier.class.getSimpleName();

    /**
     * 响铃
     */
    public static void playRingtone(Context context, int ringtoneResId) {
        try {
            if (SettingsPrefs.getInstance().isNotificationSound()) {
                Uri uri;
                // Resource id 0 selects the system default notification sound; any other id
                // becomes an android.resource URI inside this app's package.
                if (ringtoneResId == 0) {
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                } else {
                    uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + ringtoneResId);
                }
                // If getRingtone returns null, the resulting exception is caught below and only
                // logged.
                RingtoneManager.getRingtone(context, uri).play();
            }
        } catch (Throwable e) {
            Log.d("MsgAudio", "", e);
        }
    }

    /**
     * 震动
     */
    public static void vibrate(Context context) {
        try {
            if (SettingsPrefs.getInstance().isNotificationVibrate()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // Waveform of 300 ms at full amplitude, 200 ms off, then 300 ms at full
                    // amplitude; repeat index -1 plays it once.
                    final long[] pattern = {300, 200, 300};
                    final int[] amplitude = {255, 0, 255};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitude, -1));
                    } else {
                        // Before Android O there is no amplitude control, so a single 300 ms
                        // vibration is used instead.
                        vibrator.vibrate(300);
                    }
                }
            }
        } catch (Throwable e) {
            Log.d("MsgVibrate", "", e);
        }
    }

    /**
     * get link string, only type 20003 carries a link in its extension
     */
    public static String parseLink(int type, String extension) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("extension : " + extension);
        }
        String link = "";
        // Only type 20003 with a non-empty extension is parsed; a missing link key or malformed
        // JSON is logged and leaves link empty.
        if (type == 20003 && !WeloveStringUtil.isEmpty(extension)) {
            try {
                final JSONObject param = new JSONObject(extension);
                link = param.getString("link");
            } catch (JSONException e) {
                WeloveLog.e("", e);
            }
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("link : " + link);
        }
        return link;
    }
}
