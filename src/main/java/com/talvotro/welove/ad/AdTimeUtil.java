/*
 * Holds the ad timing constants in milliseconds, with strict comparisons of the current time
 * against a last-shown time, and builds the confirmation dialog shown before the game opens.
 */
package com.talvotro.welove.ad;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;

/**
 * 广告的时间规则，以及打开果树游戏前的确认
 */
public class AdTimeUtil {

    /** 同一位置的广告 6 小时内只展示一次 */
    public static final long DISPLAY_COOLDOWN = 6 * 60 * 60 * 1000L;

    /** 回到首页时，距上次展示开屏超过这个间隔就重新走一次启动页 */
    public static final long LAUNCH_INTERVAL = 30 * 60 * 1000L;

    public static boolean isWithinCooldown(long now, long lastShowTime) {
        // The comparison is strict: exactly 21,600,000 ms after the last show counts as outside
        // the cooldown. A lastShowTime in the future gives a negative difference and counts as
        // inside.
        return now - lastShowTime < DISPLAY_COOLDOWN;
    }

    public static boolean isWithinInterval(long now, long lastShowTime) {
        return now - lastShowTime < LAUNCH_INTERVAL;
    }

    /**
     * The listener receives the user's choice; the dialog is shown through the activity's support
     * fragment manager.
     */
    public static void showConfirmDialog(FragmentActivity activity, SimpleConfirmDialogFragment.ConfirmListener listener) {
        SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
        confirmDialogFragment.setContext("即将打开爱情树游戏，是否继续？");
        confirmDialogFragment.setListener(listener);
        confirmDialogFragment.showDialog(activity.getSupportFragmentManager());
    }
}
