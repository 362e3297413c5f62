/*
 * Small wrappers over the platform permission check: one asks for a set of permissions when any of
 * them is not yet granted, and the other reports whether a single one is granted.
 */
package com.talvotro.videolib.videoeditor.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * 权限工具
 */
public class PermissionUtils {
    /**
     * 申请权限
     *
     * @param permissions 权限
     * @param code        申请码
     * @param activity    申请权限的 Activity
     */
    public static void requestPermissions(String[] permissions, int code, Activity activity) {
        ArrayList<String> requestPermissions = new ArrayList<String>();
        int count = permissions.length;
        for (int i = 0; i < count; i++) {
            String permission = permissions[i];
            int checkPermission = ContextCompat.checkSelfPermission(activity, permission);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }
        // The full input array is requested, granted ones included, and only when at least one is
        // missing; the result arrives in the activity's permission callback with this code.
        if (requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * 是否已经获取权限
     *
     * @param context
     * @param permission 权限
     * @return 是否已授权
     */
    public static boolean hasPermission(Context context, String permission) {
        int checkPermission = ContextCompat.checkSelfPermission(context, permission);
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }
}
