/*
 * Gathers device facts for the server and crash reports: Build fields, a device id, the Wi-Fi MAC
 * and the app version. getDeviceId prefers the system's ANDROID_ID. Otherwise it uses a random id
 * that getWeloveAndroidId creates on first use and stores in a private preferences file, so the
 * fallback stays the same until the app's data is cleared. The no-argument getWeloveAndroidId
 * reaches the context through AppContextHolder, which must already be set up.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the app tells the server and the crash log about the device. Device ids come from
 * ANDROID_ID; where a device has none, one random id is made once and kept.
 */
public class DeviceInfoUtil {
    /**
     * The preferences file and key that hold the generated id. Renaming either makes every install
     * generate a new id.
     */
    private static final String PREFS_NAME = "welove_device";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * ANDROID_ID, or the app's own kept id when the system gives none.
     */
    public static String getDeviceId(Context context) {
        // An empty string is handled like null and leads to the generated id.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        return getWeloveAndroidId(context);
    }

    /**
     * The app's own device id, made once and kept in preferences.
     */
    public static String getWeloveAndroidId() {
        return getWeloveAndroidId(com.talvotro.welove.app.AppContextHolder.getInstance().getContext());
    }

    /**
     * synchronized on the class, so two first calls cannot each generate and store a different
     * UUID. apply writes in the background, but the in-memory value is updated at once, so the
     * next call reads the same id.
     */
    private static synchronized String getWeloveAndroidId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // A UUID with its dashes removed: 32 lower-case hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The Wi-Fi interface's MAC address as aa:bb:cc:dd:ee:ff; null when it cannot be read (newer
     * systems hide it).
     */
    public static String getMacAddr(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the interface named wlan0 is considered; a device whose Wi-Fi interface has
                // another name gets null.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // The first wlan0 match ends the search, even when its address is null.
                if (mac == null) {
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter treats a negative byte as unsigned for %x, so byte -1 prints as
                    // ff, not ffffffff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no access to the interfaces
        }
        return null;
    }

    /**
     * The app's version and every public field of android.os.Build, for the crash log.
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> infos = new HashMap<String, String>();
        try {
            // Flags 0 asks only for the basic package info.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                infos.put("versionName", pi.versionName == null ? "null" : pi.versionName);
                infos.put("versionCode", String.valueOf(pi.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // our own package: always there
        }
        // Reads every declared field of Build by reflection. A field that is not static makes
        // get(null) throw, and the catch skips it.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                Object value = field.get(null);
                // String arrays are written out element by element. Other values go through
                // String.valueOf, so a null value becomes the text "null".
                infos.put(field.getName(), value instanceof String[] ? java.util.Arrays.toString((String[]) value) : String.valueOf(value));
            } catch (Exception e) {
                // a field that cannot be read is left out
            }
        }
        return infos;
    }
}
