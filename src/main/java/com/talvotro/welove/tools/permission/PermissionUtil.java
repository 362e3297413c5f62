/*
 * Maps runtime permissions to their permission groups and each group to a localized display name,
 * so the permission dialogs can say which groups are missing. Both static maps are filled once
 * when the class loads, and only on API 23 and above; on older versions they stay empty.
 * getPermissionGroupName checks each given permission, keeps the groups of those not granted, and
 * joins their names.
 */
package com.talvotro.welove.tools.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * PermissionUtil
 */
public class PermissionUtil {

    /**
     * One request code per permission group, so a result callback can tell which request it
     * belongs to.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 2;
    public static final int PHONE_PERMISSION_REQUEST_CODE = 3;
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 4;
    public static final int SMS_PERMISSION_REQUEST_CODE = 5;
    public static final int MICROPHONE_PERMISSION_REQUEST_CODE = 6;

    /**
     * Keyed by permission string, with the permission group string as value; public and mutable,
     * so entries added elsewhere also affect lookups here.
     */
    public static HashMap<String, String> permissionMap = new HashMap<>();
    public static HashMap<String, String> permissionGroupNameMap = new HashMap<>();

    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
            permissionMap.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);
            permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
            permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
            permissionMap.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.PHONE);
            permissionMap.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
            permissionMap.put(Manifest.permission.RECEIVE_SMS, Manifest.permission_group.SMS);
            permissionMap.put(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);
            // Display names are resolved once, at class load, so a language change after that is
            // not reflected here.
            permissionGroupNameMap.put(Manifest.permission_group.LOCATION, ResourceUtil.getStr(R.string.ab_permission_location_str));
            permissionGroupNameMap.put(Manifest.permission_group.STORAGE, ResourceUtil.getStr(R.string.ab_permission_storage_str));
            permissionGroupNameMap.put(Manifest.permission_group.PHONE, ResourceUtil.getStr(R.string.ab_permission_phone_str));
            permissionGroupNameMap.put(Manifest.permission_group.CAMERA, ResourceUtil.getStr(R.string.ab_permission_camera_str));
            permissionGroupNameMap.put(Manifest.permission_group.SMS, ResourceUtil.getStr(R.string.ab_permission_sms_str));
            permissionGroupNameMap.put(Manifest.permission_group.MICROPHONE, ResourceUtil.getStr(R.string.ab_permission_microphone_str));
        }
    }

    /**
     * 获取拒绝授权的权限组名称
     */
    public static String getPermissionGroupName(Context context, String[] permissions){
        // The set removes duplicates: with both location permissions missing, LOCATION is added
        // once. HashSet order is unspecified, so the output order of groups may differ from the
        // input order.
        HashSet<String> permissionGroupSet = new HashSet<>();
        for( String permission : permissions){
            if( !PermissionManager.checkSelfPermission(context, permission)){
                permissionGroupSet.add(permissionMap.get(permission));
            }
        }
        StringBuilder permissionGroupNameStrSb = new StringBuilder();
        Iterator<String> iterator = permissionGroupSet.iterator();
        while(iterator.hasNext()){
            String permissionGroupName = permissionGroupNameMap.get(iterator.next());
            permissionGroupNameStrSb.append(permissionGroupName);
            // Every name is followed by the "、" separator; the last one is removed after the loop.
            permissionGroupNameStrSb.append("、");
        }
        // Callers need at least one permission not granted: with nothing missing the builder is
        // empty, and deleteCharAt(-1) throws StringIndexOutOfBoundsException. With LOCATION and
        // CAMERA missing, the result is the location name, "、", then the camera name, in set
        // order.
        permissionGroupNameStrSb.deleteCharAt(permissionGroupNameStrSb.length()-1);

        return permissionGroupNameStrSb.toString();
    }
}
