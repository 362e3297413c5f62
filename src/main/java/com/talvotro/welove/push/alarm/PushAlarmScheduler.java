/*
 * Schedules and cancels delayed work for PushService through AlarmManager, each alarm starting the
 * service with an action chosen by event number. Events 0, 1 and 2 are each paired with event 3, 4
 * or 5: scheduling sets both alarms, the paired one as a wakeup alarm five seconds later, and
 * cancelling clears both. All PendingIntents share request code 0, so only the action keeps the
 * alarms for different events apart.
 */
package com.talvotro.welove.push.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.service.PushService;

public class PushAlarmScheduler {

    /**
     * 计划添加闹钟
     */
    public boolean scheduleAlarm(int event, long delay) {
        // A delay of zero or less schedules nothing and returns false; alarms already set are left
        // as they are.
        if (delay <= 0) {
            return false;
        }
        final Context context = AppContextHolder.getInstance().getContext();
        final long now = SystemClock.elapsedRealtime();
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 普通事件 0/1/2 对应增强事件 3/4/5
        int cancelEvent = event;
        if (cancelEvent == 0) {
            cancelEvent = 3;
        } else if (cancelEvent == 1) {
            cancelEvent = 4;
        } else if (cancelEvent == 2) {
            cancelEvent = 5;
        }
        PendingIntent cancelPendingIntent = buildPendingIntent(cancelEvent);
        // The paired alarm wakes the device and fires 5000 ms after the plain one, e.g. a delay of
        // 60000 gives now+60000 for the plain alarm and now+65000 for this one.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, now + delay + (5 * 1000), cancelPendingIntent);
        // ELAPSED_REALTIME does not wake the device, so this alarm may be held until the device
        // wakes for another reason.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, now + delay, buildPendingIntent(event));
        return true;
    }

    /**
     * 取消闹钟
     */
    public void cancelAlarm(int event) {
        final Context context = AppContextHolder.getInstance().getContext();
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancel matches by PendingIntent equality, so rebuilding with the same action and request
        // code finds the alarm set earlier.
        alarmManager.cancel(buildPendingIntent(event));

        // Same pairing as in scheduleAlarm, so both alarms set there are removed.
        int cancelEvent = event;
        if (cancelEvent == 0) {
            cancelEvent = 3;
        } else if (cancelEvent == 1) {
            cancelEvent = 4;
        } else if (cancelEvent == 2) {
            cancelEvent = 5;
        }
        alarmManager.cancel(buildPendingIntent(cancelEvent));
    }

    /**
     * 创建PendingIntent
     */
    private PendingIntent buildPendingIntent(int event) {
        final Context context = AppContextHolder.getInstance().getContext();
        String action = null;
        // An event outside 0 to 5 leaves the action null.
        if (event == 0) {
            action = "com.talvotro.welove.push.service.connect";
        } else if (event == 1) {
            action = "com.talvotro.welove.push.service.send.auth.request";
        } else if (event == 2) {
            action = "com.talvotro.welove.push.service.send.keep.alive";
        } else if (event == 3) {
            action = "com.talvotro.welove.push.service.connect.enhanced";
        } else if (event == 4) {
            action = "com.talvotro.welove.push.service.send.auth.request.enhanced";
        } else if (event == 5) {
            action = "com.talvotro.welove.push.service.send.keep.alive.enhanced";
        }
        final Intent intent = new Intent(context, PushService.class);
        intent.setAction(action);
        final int requestCode = 0;
        // With a fixed request code and component, FLAG_UPDATE_CURRENT reuses one PendingIntent
        // per action and replaces its extras.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
