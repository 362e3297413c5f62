/*
 * Shows the same web page screen as CommonWebviewActivity, locked to landscape in initDefaults.
 */
package com.talvotro.welove.views.activity;

import android.content.pm.ActivityInfo;

public class HorizontalCommonWebViewActivity extends CommonWebviewActivity {

    @Override
    protected void initDefaults() {
        // Requests landscape only when a different orientation is currently requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
