/*
 * A started service that owns at most one looping MediaPlayer for the bell sound, played as an
 * alarm. The start action creates and starts the player if none exists. The stop action releases
 * the player and stops the service. onDestroy releases the player too, so sound never outlives the
 * service.
 */
package com.talvotro.welove.alarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * 叫醒提醒的铃声：action ".start" 循环播放铃声，".stop" 停止并结束服务
 */
public class AlarmNotifySoundService extends Service {

    public static final String ACTION_START = "com.talvotro.welove.alarm.AlarmNotifySoundService.start";
    public static final String ACTION_STOP = "com.talvotro.welove.alarm.AlarmNotifySoundService.stop";

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action does nothing apart from returning the restart mode.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_START.equals(action)) {
            startSound();
        } else if (ACTION_STOP.equals(action)) {
            stopSound();
            stopSelf();
        }
        // Not sticky: if the system kills the service, it is not restarted until the next explicit
        // start.
        return START_NOT_STICKY;
    }

    private void startSound() {
        // Repeated start actions while the bell is playing are ignored, so two players never
        // overlap.
        if (player != null) {
            return;
        }
        try {
            // The usage attributes route playback as an alarm; create returns null when the player
            // cannot be built, which the next check handles.
            player = MediaPlayer.create(this, R.raw.welove_notification_sound_bell,
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(), 0);
            if (player != null) {
                player.setLooping(true);
                player.start();
            }
        } catch (RuntimeException e) {
            WeloveLog.e("AlarmNotifySoundService", e);
            // On failure the field is cleared, so a later start action tries again.
            player = null;
        }
    }

    private void stopSound() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        // Covers a service destroyed without a stop action, so the player is still released.
        stopSound();
        super.onDestroy();
    }
}
