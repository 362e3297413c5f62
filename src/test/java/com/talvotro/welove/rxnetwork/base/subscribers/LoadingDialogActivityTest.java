package com.talvotro.welove.rxnetwork.base.subscribers;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * The loading screen a request shows through LoadingDialogActivity.show.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogActivityTest {

    @Test
    public void builtAgainInANewProcessItCloses() {
        // the system restores the screen in a process where show never ran
        LoadingDialogActivity activity = Robolectric.buildActivity(LoadingDialogActivity.class).setup(new Bundle()).get();
        assertTrue(activity.isFinishing());
    }
}
