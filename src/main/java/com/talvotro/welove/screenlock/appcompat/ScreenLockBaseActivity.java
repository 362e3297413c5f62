/*
 * Detects when the user comes back to the app and, on that return, logs an activation event, shows
 * the password screen if screen lock is on, and checks for a pending alarm wakeup. onPause and
 * onStop of every subclass record state that the next onResume reads. That state is a static weak
 * reference to the last paused activity, a per-instance paused-but-not-stopped flag, and a shared
 * fore-to-back flag in UserLocalSettings that is set when a stop leaves no foreground process. A
 * resume counts as a return when that flag is set, or when this same activity was paused and
 * resumed without being stopped in between.
 */
package com.talvotro.welove.screenlock.appcompat;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.screenlock.ScreenLockPasswordActivity2;
import com.talvotro.welove.tools.KibanaUserInfo;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.tools.stat.RetentionTimeStatReporter;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScreenLockBaseActivity extends WeloveBaseActivity {
    private static final String LOG_TAG = "ScreenLock";


    /**
     * Shared by all subclasses so a resume can tell whether the activity paused last is itself;
     * the weak reference does not keep a finished activity from being garbage collected.
     */
    private static WeakReference<Activity> lastOnPauseActivity;

    /**
     * True from onPause until onStop or the next return-handling resume, so a pause that is not
     * followed by a stop can count as a return when the same activity resumes.
     */
    private boolean onlyPaused;

    @Override
    protected void onResume() {
        super.onResume();

        // Example: activity A pauses and activity B resumes with the flag unset; the last paused
        // activity is A, not B, so B skips this block. The two resets below make sure one return
        // is handled once.
        if(UserLocalSettings.getInstance().isForeToBack() || (onlyPaused && getLastOnPauseActivity() == this)){
            UserLocalSettings.getInstance().setForeToBack(false);
            onlyPaused = false;

            // Retention enter and leave stats are only reported here on versions below Ice Cream
            // Sandwich.
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                RetentionTimeStatReporter.getInstance().statEnterEvent();
                RetentionTimeStatReporter.getInstance().reportStatEvents();
            }

            // Needs a user id above zero and a last paused activity that has not yet been
            // collected.
            if(UserSpaceData.getInstance().getCurUserId() > 0 && getLastOnPauseActivity() != null) {

                Activity lastOnPauseActivity = getLastOnPauseActivity();
                String activityName = lastOnPauseActivity.getLocalClassName();
                if(activityName != null){

                    // For a local name such as screenlock.ScreenLockFullActivity, the last
                    // dot-separated segment is ScreenLockFullActivity; a name with no dot yields
                    // itself.
                    String[] split = activityName.split("\\."); //获取最后一级的activity名
                    String subName = split[split.length-1];
                    ArrayList<TopicBean> eventParams = new ArrayList<>();
                    // Logged-in users add their gender to the event, otherwise user info is passed
                    // as null; the parameter list is always empty.
                    if(UserSpaceData.getInstance().isLoggedIn()) {
                        KibanaUserInfo kibanaUserInfo = new KibanaUserInfo();
                        kibanaUserInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
                        KibanaUtil.reportTopicData("home", eventParams, "become_active", subName, null, kibanaUserInfo);
                    } else {
                        KibanaUtil.reportTopicData("home", eventParams, "become_active", subName, null, null);
                    }
                }

                boolean screenLockEnable = SettingsPrefs.getInstance().isScreenLockEnable();
                // Subclasses can override isScreenLockDisable to keep this screen from asking for
                // the password.
                if(screenLockEnable && !isScreenLockDisable()) {
                    Intent intent = new Intent(this, ScreenLockPasswordActivity2.class);
                    intent.setAction("com.talvotro.welove.screenlock.validate");
                    startActivity(intent);

                    overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);//activity跳转动画
                }

                // Runs on every return for a user with an id above zero, whether or not the lock
                // screen was started.
                refreshAlarmWakeupBadgeNumber();
            }

        }

        // Cleared on every resume, also when no return was detected.
        ScreenLockManager.getInstance().setPending(false);
    }

    /**
     * Queries PushCache asynchronously with the arguments 1 and 24003; the callback acts only on a
     * positive count.
     */
    private void refreshAlarmWakeupBadgeNumber() {
        // check for a pending alarm wakeup entry
        PushCache.getInstance().queryRange(1, 24003, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                // The result is cast to Integer, so any other type throws ClassCastException,
                // while null passes through to the check below.
                handleBadgeCount((Integer)result);
            }

            public void handleBadgeCount(Integer countInRange) {
                if(countInRange != null && countInRange > 0) {

                    // The alarm screen opens only when alarm sleep is not switched off; the stored
                    // status is "2#" followed by the current time in milliseconds.
                    if(!UserLocalSettings.getInstance().isAlarmSleepOff()) {
                        Intent intent = new Intent(ScreenLockBaseActivity.this, AlarmNotifyActivity.class);
                        startActivity(intent);
                        UserLocalSettings.getInstance().setAlarmSleepStatus("2#" + System.currentTimeMillis());
                    }

                    // Runs for any positive count, also when alarm sleep is off.
                    PushCache.getInstance().addMessage(1, 24003, null);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Together with the next line, marks this instance as paused and as the last paused
        // activity, so a resume without a stop in between is treated as a return.
        onlyPaused = true;

        setLastOnPauseActivity(this);
    }
    @Override
    protected void onStop() {
        super.onStop();

        // A stopped activity no longer qualifies through the paused-only path of onResume.
        onlyPaused = false;

        // When no process of this app is in the foreground after the stop, the shared flag makes
        // the next resume of any subclass handle a return.
        if(!isAppOnForeground()){
            if(!UserLocalSettings.getInstance().isForeToBack()) {
                UserLocalSettings.getInstance().setForeToBack(true);
            }
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                RetentionTimeStatReporter.getInstance().statLeaveEvent();
            }
        }
    }

    /**
     * Hook for subclasses; by default follows the disabled state of ScreenLockManager.
     */
    protected boolean isScreenLockDisable(){
        return ScreenLockManager.getInstance().isDisable();
    }


    /**
     * 判断当前应用程序处于前台
     * */
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only a process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND counts; a null process list counts as background.
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null before any pause has been recorded or once the referenced activity has been
     * collected.
     */
    private static Activity getLastOnPauseActivity(){
        if(lastOnPauseActivity == null){
            return null;
        } else {
            return lastOnPauseActivity.get();
        }
    }

    private static void setLastOnPauseActivity(Activity activity){
        lastOnPauseActivity = new WeakReference<>(activity);
    }
}
