/*
 * Subclass that lets the caller set the host Activity and request code, which the base class's
 * getHostActivity and getRequestCode read.
 */
package com.talvotro.welove.views.imagePicker;

import android.app.Activity;

/**
 * 选照片的来源（同 {@link PhotoChooserDialogFragment}），结果交给指定的页面和 requestCode。
 */
public class PhotoSourceDialogFragment extends PhotoChooserDialogFragment {

    public void setActivity(Activity activity) {
        this.hostActivity = activity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
