/*
 * Turns the alarm broadcasts built by LocalNotificationScheduler into status-bar notifications
 * through NotificationHelper. Each intent carries the user id that was current when the alarm was
 * set. onReceive drops the intent unless that id equals the signed-in user, so an alarm set under
 * one account stays silent after a switch. The static enabled flag is shared by every receiver
 * instance, and setEnabled can mute posting while the checks still run.
 */
package com.talvotro.welove.notification.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvotro.welove.R;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

/**
 * local notification receiver
 */
public class LocalNotificationReceiver extends BroadcastReceiver {

	private static final String TAG = LocalNotificationReceiver.class.getSimpleName();

	private static boolean enabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A current id of 0 means no user. A missing extra also reads as 0, which can never match
		// a non-zero current id.
		long curUserId = UserSpaceData.getInstance().getCurUserId(); 
		long userId = intent.getLongExtra("NOTIFICATION_USER_ID", 0);
		if (curUserId == 0) return;
		if (curUserId != userId) return;
		String type = intent.getStringExtra("NOTIFICATION_TITLE");
		String text = intent.getStringExtra("NOTIFICATION_TEXT");
		String className = intent.getStringExtra("NOTIFICATION_CLASS_NAME");
		// A missing title falls back to the app name, but a missing text ends the broadcast
		// without a notification.
		if (type == null) type = ResourceUtil.getStr(R.string.app_name);
		if (text == null) return;

		if (enabled) {
			NotificationParams params = new NotificationParams();
			params.setType(401);

			params.setTitle(type);
			params.setContent(text);
			params.setTicker(text);
			params.setBadgeNumber(0);
			params.setSoundEnabled(true);

			params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");

			if (!TextUtils.isEmpty(className)) params.setTargetFragment(className);

			NotificationHelper.sendNotification(context, params);
		}
	}

	public static void setEnabled(boolean enabled) {
		LocalNotificationReceiver.enabled = enabled;
	}

}
