/*
 * Detects the vendor system once and caches the result for the life of the process. getName and
 * getVersion both run check, which probes the system properties in the table's order and stops at
 * the first one with a value. A plain system is the fallback.
 */
package com.talvotro.welove.tools;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * The name and version of the vendor's system (MIUI, EMUI, ColorOS, Funtouch, Flyme), read from
 * the system properties each one sets; a plain system reports "android" and its release.
 */
public class RomUtil {
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"COLOROS", "ro.build.version.opporom"},
            {"FUNTOUCH", "ro.vivo.os.version"},
            {"FLYME", "ro.build.display.id"},
    };

    private static String name;
    private static String version;

    private static synchronized void check() {
        if (name != null) {
            return;
        }
        for (String[] rom : ROMS) {
            String value = getProp(rom[1]);
            // An empty value counts as absent. The Flyme entry counts only when its value contains
            // FLYME in any letter case; otherwise the probe moves on to the next entry.
            if (value != null && value.length() > 0 && (!"FLYME".equals(rom[0]) || value.toUpperCase().contains("FLYME"))) {
                name = rom[0];
                version = value;
                return;
            }
        }
        name = "android";
        version = Build.VERSION.RELEASE;
    }

    private static String getProp(String key) {
        try {
            // SystemProperties is reached by reflection. Any failure there gives null, so
            // detection falls through to the next entry and finally to android.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getName() {
        check();
        return name;
    }

    public static String getVersion() {
        check();
        return version;
    }
}
