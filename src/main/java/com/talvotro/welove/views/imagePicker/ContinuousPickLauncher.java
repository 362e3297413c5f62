/*
 * Opens the continuous-shot picker screen for a result, passing the held pick settings under
 * "intent_pick_Data", and plays a slide-up-from-bottom entry animation.
 */
package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.views.imagePicker.model.PickData;

public class ContinuousPickLauncher {

    private Activity activity;
    private PickData pickConfig;

    ContinuousPickLauncher(Activity context, PickData config) {
        pickConfig = config;
        activity = context;
    }

    /**
     * 跳转到连拍页面
     */
    public void launchContinuousPick(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ContinuousPickMultiPhotoActivity.class);
        intent.putExtra("intent_pick_Data", pickConfig);
        // The picker hands its result back to this activity's onActivityResult under the caller's
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
        // Must come right after the start call so that the new screen enters from the bottom while
        // the current one stays still.
        activity.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }
}
