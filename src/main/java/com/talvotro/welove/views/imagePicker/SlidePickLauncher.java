/*
 * Starts SlidePickMultiPhotoActivity for a result, passing the PickData in the intent under the
 * key "intent_pick_Data" and setting the needGIF flag to true. The new screen slides in from the
 * bottom.
 */
package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.views.imagePicker.model.PickData;

/**
 * 浮层选择器启动器
 */
public class SlidePickLauncher {

    private PickData pickData;
    private Activity activity;

    SlidePickLauncher(Activity activity, PickData pickData) {
        this.pickData = pickData;
        this.activity = activity;
    }

    public void launch(int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SlidePickMultiPhotoActivity.class);
        intent.putExtra("intent_pick_Data", pickData);
        intent.putExtra("needGIF", true);
        activity.startActivityForResult(intent, requestCode);
        // The transition is overridden right after the start call so that it applies to this
        // launch.
        activity.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }
}
