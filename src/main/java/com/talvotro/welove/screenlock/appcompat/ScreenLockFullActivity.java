/*
 * Screen-lock-aware activity that adds nothing to ScreenLockBaseActivity beyond calling the parent
 * onCreate.
 */
package com.talvotro.welove.screenlock.appcompat;

import android.os.Bundle;

public class ScreenLockFullActivity extends ScreenLockBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
