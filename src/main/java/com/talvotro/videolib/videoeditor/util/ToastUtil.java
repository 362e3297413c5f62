/*
 * Static helpers that hand a text message or a string resource id to ResourceUtil.showMsg; the
 * showToast variants just call show.
 */
package com.talvotro.videolib.videoeditor.util;

import com.talvotro.welove.tools.ResourceUtil;

/**
 * The video editor's short toasts, shown through the app's common toast.
 */
public class ToastUtil {

    public static void show(String msg) {
        ResourceUtil.showMsg(msg);
    }

    public static void show(int resId) {
        ResourceUtil.showMsg(resId);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
