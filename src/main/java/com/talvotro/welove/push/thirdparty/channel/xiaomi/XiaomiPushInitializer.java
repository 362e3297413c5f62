/*
 * Registers with the MiPush SDK, but only when ThirdPartyPushConfig reports that channel usable
 * and the code runs in the app's main process. isMainProcess decides this by finding the current
 * pid among the running processes ActivityManager reports under the package name.
 */
package com.talvotro.welove.push.thirdparty.channel.xiaomi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.thirdparty.config.ThirdPartyPushConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class XiaomiPushInitializer {

    public static void registerPush() {
        final Context context = AppContextHolder.getInstance().getContext();
        // An app with extra processes creates its Application once per process, so this check
        // limits registration to the main one.
        if (ThirdPartyPushConfig.isXiaomiPushAvailable(context) && isMainProcess()) {
            MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        }
    }

    /**
     * The process counts as main only when its pid is in the running list under the package name.
     * When getRunningAppProcesses returns null, the process is not treated as main.
     */
    public static boolean isMainProcess() {
        Application app = AppContextHolder.getInstance().getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        String mainProcessName = app.getPackageName();
        int myPId = android.os.Process.myPid();
        if (appProcessInfoList == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : appProcessInfoList) {
            // Both must match; a secondary process named like "com.example:push" fails the name
            // test even though the pid is its own.
            if (info.pid == myPId && mainProcessName.equals(info.processName)) {
                return true;
            }
        }

        return false;
    }

}
