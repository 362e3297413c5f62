/*
 * Chooses which vendor push channel the device can use and reports it as a number.
 * getThirdPartyChannel runs the checks in a fixed order, Xiaomi, Huawei, Oppo, Vivo, and returns
 * the first match's number, or 8 if none matches. Each check catches any Throwable and answers
 * false, so a failing check falls through to the next.
 */
package com.talvotro.welove.push.thirdparty.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.log.WeloveLog;

public class ThirdPartyPushConfig {

    /**
     * can use xiaomi push
     */
    public static boolean isXiaomiPushAvailable(Context context) {
        // Xiaomi needs both the brand check and the com.xiaomi.xmsf package installed; a missing
        // package throws NameNotFoundException, which is caught and gives false.
        try {
            PackageManager pm = context.getPackageManager();
            WeloveLog.e("ThirdPartyPushConfig", "is xiaomi : " + DeviceBrandUtil.isXiaomi());
            if (DeviceBrandUtil.isXiaomi()) {
                PackageInfo mipushPkgInfo = pm.getPackageInfo("com.xiaomi.xmsf", PackageManager.GET_SERVICES);
                WeloveLog.debug("ThirdPartyPushConfig", "com.xiaomi.xmsf versionCode: " + (mipushPkgInfo != null ? mipushPkgInfo.versionCode : null));
                // The version floor is inclusive: versionCode 104 fails and 105 passes.
                if (mipushPkgInfo != null && mipushPkgInfo.versionCode >= 105) {
                    return true;
                }
            }
        } catch (Throwable t) {
            WeloveLog.e("ThirdPartyPushConfig", "", t);
        }
        return false;
    }

    /**
     * Whether Huawei third-party
     */
    public static boolean isHuaweiDevice(Context context) {
        // Unlike the Xiaomi check, Huawei, Oppo and Vivo rely on the brand check alone, with no
        // package or version test.
        try {
            WeloveLog.e("ThirdPartyPushConfig", "is huawei : " + DeviceBrandUtil.isHuawei());
            if (DeviceBrandUtil.isHuawei()) {
                return true;
            }
        } catch (Throwable e) {
            WeloveLog.e("ThirdPartyPushConfig", "", e);
        }
        return false;
    }

    /**
     * Whether Oppo third-party
     */
    public static boolean isOppoDevice(Context context) {
        try {
            WeloveLog.e("ThirdPartyPushConfig", "is oppo : " + DeviceBrandUtil.isOppo());
            if (DeviceBrandUtil.isOppo()) {
                return true;
            }
        } catch (Throwable e) {
            WeloveLog.e("ThirdPartyPushConfig", "", e);
        }
        return false;
    }

    /**
     * Whether Vivo third-party
     */
    public static boolean isVivoDevice(Context context) {
        try {
            WeloveLog.e("ThirdPartyPushConfig", "device is vivo : " + DeviceBrandUtil.isVivo());
            if (DeviceBrandUtil.isVivo()) {
                return true;
            }
        } catch (Throwable e) {
            WeloveLog.e("ThirdPartyPushConfig", "", e);
        }
        return false;
    }

    /**
     * Get the third-party push channel, checked in the order below
     */
    public static int getThirdPartyChannel(Context context) {
        // A device that passes more than one check gets the earliest. A Xiaomi device whose xmsf
        // versionCode is below 105 falls through to the later brand checks and returns 8 if none
        // of them matches.
        if (isXiaomiPushAvailable(context)) {
            return 3;
        } else if (isHuaweiDevice(context)) {
            return 4;
        } else if (isOppoDevice(context)) {
            return 5;
        } else if (isVivoDevice(context)) {
            return 6;
        }
        return 8;
    }

}
