package com.talvotro.welove.notification.local;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.notification.NotificationDelayRegistry;
import com.talvotro.welove.user.UserSpaceData;

import java.util.HashMap;

/**
 * Local Notification Scheduler
 */
public class LocalNotificationScheduler {

	private static final String TAG = LocalNotificationScheduler.class.getSimpleName();

	/**
	 * Returns false only when the trigger time has passed or the delay map is absent. For an id
	 * already in the map, the later of the stored and new trigger times is kept, so a later request
	 * never brings an existing alarm forward.
	 */
	public boolean scheduleNotification(long triggerAtMillis, String title, String text, String notificationId) {
		long delay = triggerAtMillis - System.currentTimeMillis();
		if (delay < 0) return false;

		HashMap<String, Long> notification = NotificationDelayRegistry.getInstance().getDelayMap();
		if (notification != null) {
			if (notification.get(notificationId) != null) {
				if (notification.get(notificationId).longValue() < triggerAtMillis) {
					notification.put(notificationId, triggerAtMillis);
				}
			} else {
				notification.put(notificationId, triggerAtMillis);
			}
			scheduleAlarm(title, text, notification, notificationId);
		} else
			return false;
		return true;
	}

	/**
	 * The trigger time is taken from the map, not passed in, so the alarm always uses the stored
	 * (latest) time for this id.
	 */
	public void scheduleAlarm(String title, String text, HashMap<String, Long> notification, String notificationId) {

		if (notification == null || notification.size() <= 0) {
			return;
		}

		long delay = notification.get(notificationId).longValue() - System.currentTimeMillis();

		Context context = AppContextHolder.getInstance().getContext();
		// Elapsed-realtime alarms are not moved by wall-clock changes. The wall-clock trigger time
		// is only used to work out the delay.
		long triggerAt = SystemClock.elapsedRealtime() + delay;

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		PendingIntent pendingIntent = null;
		if (!TextUtils.isEmpty(notificationId)) {
			try {
				// the request code is built from the digits in the id
				int code = Integer.parseInt(notificationId.replaceAll("[^0-9.,]+", ""));
				if (notificationId.contains("farm")) {
					pendingIntent = buildPendingIntent(title, text, "com.talvotro.welove.games.farm.FarmGameLoadingActivity", code);
				} else if (notificationId.contains("house")) {
					pendingIntent = buildPendingIntent(title, text, "com.talvotro.welove.games.house.HouseGameLoadingActivity", code);
				} else {
					pendingIntent = buildPendingIntent(title, text, null, code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Every id that fails to parse shares request code 0, so such alarms replace one
				// another.
				pendingIntent = buildPendingIntent(title, text, null, 0);
			}
		} else {
			pendingIntent = buildPendingIntent(title, text, null, 0);
		}

		if (am != null) {
			// setExact is called from API 19 on, where plain set may be deferred or batched.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
			} else {
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
			}
		}
	}

	/**
	 * Cancelling matches by request code and intent target/action only. Extras play no part, so
	 * the null title and text here still match.
	 */
	public void cancelNotification(int requestCode) {
		Context context = AppContextHolder.getInstance().getContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = buildPendingIntent(null, null, null, requestCode);
		am.cancel(pendingIntent);
	}

	private PendingIntent buildPendingIntent(String title, String text, String className, int requestCode) {
		Context context = AppContextHolder.getInstance().getContext();
		Intent intent = new Intent("com.talvotro.qqsweet.notification.local.broadcast");
		intent.setClass(context, LocalNotificationReceiver.class);
		if (title != null) intent.putExtra("NOTIFICATION_TITLE", title);
		if (text != null) intent.putExtra("NOTIFICATION_TEXT", text);
		if (className != null) intent.putExtra("NOTIFICATION_CLASS_NAME", className);
		intent.putExtra("NOTIFICATION_USER_ID", UserSpaceData.getInstance().getCurUserId());
		// FLAG_UPDATE_CURRENT makes a later call with the same request code overwrite the extras
		// of the pending alarm.
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}


}
