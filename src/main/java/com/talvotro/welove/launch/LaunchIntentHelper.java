/*
 * Builds and reads the intents that route startup through LaunchActivity to a deeper screen.
 * Short-keyed extras carry the target class name, a fragment index, a splash flag, a notification
 * flag and a from-launch marker. Each set/get pair must use the same key, and the getters return
 * -1, false or null when an extra is absent. buildIntent and its variants reuse an existing
 * activity instance, while buildLaunchIntent starts LaunchActivity in a new or cleared task.
 */
package com.talvotro.welove.launch;

import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.LaunchActivity;

public class LaunchIntentHelper {
	// third level activity's class name
	private static final String PARAM_TARGET_CLS_NAME = "lau3";

	// which fragment should be layered up
	private static final String PARAM_IND = "lau2frag";

	private static final String PARAM_IS_FROM_LAUNCH = "lfrom";

	private static final String LAUNCH_ACTIVITY = "lat";

	private static final String PARAM_SPLASH_FLAG = "splash";

    private static final String PARAM_IS_NOTIFICATION = "notification";

	public static String getTargetClassName(Intent intent) {
		return intent.getStringExtra(PARAM_TARGET_CLS_NAME);
	}

	public static void setTargetClassName(Intent intent, String targetClsName) {
		intent.putExtra(PARAM_TARGET_CLS_NAME, targetClsName);
	}

	public static int getFragmentIndex(Intent intent) {
		return intent.getIntExtra(PARAM_IND, -1);
	}

	public static void setFragmentIndex(Intent intent, int fragInd) {
		intent.putExtra(PARAM_IND, fragInd);
	}

    public static void setNotification(Intent intent, boolean notification) {
        intent.putExtra(PARAM_IS_NOTIFICATION, notification);
    }

    public static boolean isNotification(Intent intent) {
        return intent.getBooleanExtra(PARAM_IS_NOTIFICATION, false);
    }

	// builds an intent for the third level activity named in the given intent, or null if none
	public static Intent buildTargetIntent(Context context,Intent intent){
		String className = LaunchIntentHelper.getTargetClassName(intent);
		if(className != null){
			Intent targetIntent = new Intent();
			targetIntent.setClassName(context, className);
			// The fragment index is copied from the lau3frag extra, a key separate from PARAM_IND,
			// and defaults to -1.
			targetIntent.putExtra("lau3frag", intent.getIntExtra("lau3frag", -1));

			return targetIntent;
		}
		return null;
	}


	public static Intent buildIntent(Context packageContext, String className, String targetClassName){
		Intent intent = new Intent();
		intent.setClassName(packageContext, className);
		if (targetClassName != null) {
			setTargetClassName(intent, targetClassName);
		}
		// CLEAR_TOP with SINGLE_TOP brings an existing instance forward, finishes the activities
		// above it and hands it this intent instead of creating a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	public static Intent buildIntentWithFragment(Context packageContext, String className, int targetFragIndex){
		Intent intent = buildIntent(packageContext, className, null);
		// A negative index is left unset, so getFragmentIndex later returns its -1 default.
		if (targetFragIndex >= 0) {
			setFragmentIndex(intent, targetFragIndex);
		}
		return intent;
	}

	public static Intent buildForwardIntent(Context packageContext, String className, Intent fromIntent) {
		Intent forwardIntent = buildIntent(packageContext, className, getTargetClassName(fromIntent));
		int fragIndex = getFragmentIndex(fromIntent);
		if(fragIndex >= 0) {
			setFragmentIndex(forwardIntent, fragIndex);
		}
		// Marks the forwarded intent so isFromLaunch returns true for it.
		forwardIntent.putExtra(PARAM_IS_FROM_LAUNCH, LAUNCH_ACTIVITY);
		return forwardIntent;
	}

	public static Intent buildLaunchIntent(Context context, boolean splashFlag) {
		Intent intent = new Intent(context, LaunchActivity.class);
		intent.putExtra(PARAM_SPLASH_FLAG, splashFlag);
		// NEW_TASK lets a non-activity context start it; CLEAR_TOP finishes the activities above
		// an existing LaunchActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public static void startLaunchActivity(Context context, boolean splashFlag) {
		Intent intent = buildLaunchIntent(context, splashFlag);
		context.startActivity(intent);
	}

	public static boolean isFromLaunch(Intent intent) {
		// Comparing from the constant side makes a missing extra return false instead of throwing.
		return LAUNCH_ACTIVITY.equals(intent.getStringExtra(PARAM_IS_FROM_LAUNCH));
	}

	public static boolean getSplashFlag(Intent intent, boolean defaultFlag) {
		return intent.getBooleanExtra(PARAM_SPLASH_FLAG, defaultFlag);
	}

}
