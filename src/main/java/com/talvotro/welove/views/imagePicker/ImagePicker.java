/*
 * Opens a picking screen for the caller's Activity and request code. Builder holds the Activity
 * and a mode that defaults to single pick. startForResult opens RecordActivity when the mode
 * equals MODE_CAPTURE. Any other mode is wrapped in a new PickData and sent to
 * PickSinglePhotoActivity.
 */
package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.videolib.videoeditor.ui.camera.RecordActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.views.imagePicker.model.PickData;

/**
 * 打开取图页面的入口。
 * MODE_CAPTURE（8）：拍照或录像（RecordActivity），结果为照片路径 "intent_img_path"
 * 或视频路径 "intent_video_select"；其他模式按 {@link PickData} 的 pickMode 从相册选图。
 */
public class ImagePicker {

    public static final int MODE_CAPTURE = 8;

    private ImagePicker() {
    }

    public static class Builder {
        private final Activity activity;
        private int mode = PickData.PICK_MODE_SINGLE;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public void startForResult(int requestCode) {
            // Without an Activity nothing starts, so the caller's onActivityResult is never
            // called.
            if (activity == null) {
                return;
            }
            Intent intent;
            if (mode == MODE_CAPTURE) {
                intent = new Intent(activity, RecordActivity.class);
            } else {
                PickData pickData = new PickData();
                pickData.setPickMode(mode);
                intent = new Intent(activity, PickSinglePhotoActivity.class);
                intent.putExtra("intent_pick_Data", pickData);
            }
            activity.startActivityForResult(intent, requestCode);
            // This runs right after the launch so the slide-in-from-bottom animation applies to
            // the screen just opened.
            activity.overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
        }
    }
}
