/*
 * Runtime permission helpers for an activity: they check which permissions are held, ask the
 * system for them, read the grant results that come back, and send the user to the app's settings
 * screen once the system will no longer ask. A typical flow is checkPermissions starting a
 * request, then the caller's result callback passing grantResults to isPermissionsGrant. On a
 * denial for which no rationale can be shown, isPermissionsGrant opens showDenyPermissionDialog.
 * Both dialogs build their message from PermissionUtil.getPermissionGroupName, and their positive
 * button calls startAppSettings. checkOverlayPermission handles the draw-over-other-apps
 * permission separately, through a settings screen opened for a result.
 */
package com.talvotro.welove.tools.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;

/**
 * PermissionManager
 */
public class PermissionManager {

    /**
     * check permissions
     */
    public static void checkPermissions(String[] permissions, int requestCode, Activity activity){
        // Collects the permissions not yet granted, but only to decide whether a request is
        // needed; the list itself is never passed on.
        ArrayList<String> missingList = new ArrayList<>();
        for (String permission : permissions){
            if(ContextCompat.checkSelfPermission(activity,permission) != PackageManager.PERMISSION_GRANTED){
                missingList.add(permission);
            }
        }
        if(missingList.size() > 0){
            // The whole input array is requested, not only the missing entries; if every
            // permission is already granted, no request is made.
            ActivityCompat.requestPermissions(activity,permissions,requestCode);
        }
    }

    /**
     * Return the permissions use state.
     *
     * @param grantResults The results of permissions granted.
     * @return <ul>
     *         <li>{@code true}: all permissions are granted</li>
     *         <li>{@code false}: not all permissions are granted</li>
     *         </ul>
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // -1 is the value of PackageManager.PERMISSION_DENIED; an empty array falls through to
            // true.
            if (grantResult == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否拥有全部权限
     */
    public static boolean isAllPermissionGranted(Context context, String[] permissions){
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if(!checkSelfPermission(context, permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * 是否可以再次申请permission
     */
    public static boolean isCanShowRequestPermission(Activity activity, String[] permissions){
        // True only if the system would show a rationale for every permission; a single permission
        // it would not explain, such as one denied with "don't ask again" or never requested,
        // makes the result false.
        for (String permission : permissions) {
            if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * 判断当前权限的获取是否已经成功
     */
    public static boolean isPermissionsGrant(Activity activity, String[] missingPermissionArray, int[] grantResults) {
        // The first denial sets false and breaks, so at most one dialog appears; for example,
        // grantResults {0, -1} returns false after checking index 1.
        boolean result = true;
        for(int index = 0; index < grantResults.length; index++){
            if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                result = false;
                //有权限被拒绝且系统不能再弹出权限请求对话框时, 弹出自定义对话框
                if(missingPermissionArray != null && missingPermissionArray.length > 0
                        && !isCanShowRequestPermission(activity, missingPermissionArray)){
                    // The dialog names only the groups whose permissions are still not granted at
                    // this moment, as looked up by getPermissionGroupName.
                    showDenyPermissionDialog(activity, missingPermissionArray);
                }
                break;
            }
        }
        return result;
    }

    /**
     * 判断当前权限的获取是否已经成功
     */
    public static boolean isPermissionsGrant(Activity activity, String[] missingPermissionArray, int[] grantResults, boolean switchOffDeniedAlert) {
        // Same as the three-argument version, except that switchOffDeniedAlert true suppresses the
        // dialog while still returning false on a denial.
        boolean result = true;
        for(int index = 0; index < grantResults.length; index++){
            if(grantResults[index] == PackageManager.PERMISSION_DENIED){
                result = false;
                //有权限被拒绝且系统不能再弹出权限请求对话框时, 除非已关闭提示, 弹出自定义对话框
                if(missingPermissionArray != null && missingPermissionArray.length > 0
                        && !isCanShowRequestPermission(activity, missingPermissionArray) && !switchOffDeniedAlert){
                    showDenyPermissionDialog(activity, missingPermissionArray);
                }
                break;
            }
        }
        return result;
    }

    /**
     * 显示权限拒绝自定义对话框
     */
    public static void showDenyPermissionDialog(Context context, String[] permissions){
        // Below API 23 nothing is shown, matching install-time permissions there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle(R.string.str_dialog_title_notice);
            // The str2 resource is a format string whose single argument is the joined group
            // names.
            builder.setMessage(String.format(ResourceUtil.getStr(R.string.ab_permission_dialog_str2), PermissionUtil.getPermissionGroupName(context, permissions)));
            builder.setNegativeButton(R.string.str_dialog_negative_button_text, new DialogInterface.OnClickListener() {

                // The negative button does nothing beyond the dialog's default dismissal.
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            builder.setPositiveButton(R.string.str_setup, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    startAppSettings(context);
                }
            });

            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick a
            // button.
            builder.setCancelable(false);
            // The width is changed after show(), on the window the shown dialog uses.
            Dialog dialog = builder.show();
            Window dialogWindow = dialog.getWindow();
            Display d = dialogWindow.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // For example, a 1080 px wide display gives a dialog 1026 px wide; the cast truncates
            // any fraction.
            p.width = (int) (d.getWidth() * 0.95);   // 宽度设置为屏幕的95%
            p.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(p);      //设置生效
        }
    }

    /**
     * Like showDenyPermissionDialog, but it prepends the str1 text to the message and keeps the
     * default dialog width; note that the context is the second parameter here.
     */
    public static void showMissingPermissionDialog(String[] permissions, final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AlertDialog.Builder builder=new AlertDialog.Builder(context);

            builder.setTitle(R.string.str_dialog_title_notice);

            StringBuilder sb = new StringBuilder();
            // The message is the prefix followed by the suffix format with the group names.
            sb.append(ResourceUtil.getStr(R.string.ab_permission_dialog_str1));
            sb.append(String.format(ResourceUtil.getStr(R.string.ab_permission_dialog_str2), PermissionUtil.getPermissionGroupName(context, permissions)));

            builder.setMessage(sb.toString());

            builder.setNegativeButton(R.string.str_dialog_negative_button_text, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });

            builder.setPositiveButton(R.string.str_setup, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    startAppSettings(context);
                }
            });

            builder.setCancelable(false);

            builder.show();
        }
    }

    private static void startAppSettings(Context context) {
        // Opens the system app-details screen for this package, where the user can grant
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 判断权限是否已授予
     */
    public static boolean checkSelfPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否有权限 否则动态获取
     */
    public static boolean checkOverlayPermission(Activity activity, int requestCode) {
        //android 6.0及以上，进行权限动态获取
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Checks through the context held by AppContextHolder rather than through the activity
            // passed in.
            if(!Settings.canDrawOverlays(AppContextHolder.getInstance().getContext())){
                Intent settingIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + AppContextHolder.getInstance().getContext().getPackageName()));
                // The answer arrives later in the activity's onActivityResult with this
                // requestCode; returning false tells the caller to wait for it.
                activity.startActivityForResult(settingIntent, requestCode);
                return false;
            }else {
                return true;
            }
        }
        // Below Android 6.0 the permission is granted at install, so this returns true and starts nothing.
        return true;
    }
}
