/*
 * Shows a bottom dialog with camera, album and cancel rows. Each row dismisses the dialog first
 * and then starts a picker from the host Activity, not the fragment, so the result arrives in that
 * Activity's onActivityResult. The pickData, hostActivity and requestCode fields are set before
 * the dialog is shown, and the launchers read them. When the mode is camera-only, onStart skips
 * the choice and goes straight to the camera.
 */
package com.talvotro.welove.views.imagePicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.views.imagePicker.model.PickData;

/**
 * 选照片的来源：拍照（PickCameraPhotoActivity）或从相册选（一张：PickSinglePhotoActivity，
 * 多张：SlidePickMultiPhotoActivity）。选好的照片路径以 "intent_img_list_select" 回到
 * 调用页面的 onActivityResult，requestCode 为 PickData 里的，未设时为 400。
 * pickMode 为 1（只拍照）时不弹框，直接拍照。
 */
public class PhotoChooserDialogFragment extends DialogFragment {

    /**
     * Used only when neither the requestCode field nor PickData gives a nonzero code.
     */
    public static final int REQUEST_CODE_PICK = 400;

    protected PickData pickData;
    /**
     * When null, getHostActivity falls back to the fragment's own Activity.
     */
    protected Activity hostActivity;
    /**
     * Zero means unset, which lets getRequestCode fall through to PickData.
     */
    protected int requestCode;

    /**
     * If this is never called, onCreate puts in a default PickData, so the launchers can read it
     * without a null check.
     */
    public void setPickData(PickData pickData) {
        this.pickData = pickData;
    }

    /**
     * Once the fragment is detached and no host was set, this returns null, and takePhoto and
     * pickFromAlbum then return without launching anything.
     */
    protected Activity getHostActivity() {
        return hostActivity != null ? hostActivity : getActivity();
    }

    /**
     * The field wins over PickData, and PickData wins over the default. For example, field 0 with
     * PickData code 7 gives 7, and field 0 with PickData code 0 gives 400.
     */
    protected int getRequestCode() {
        if (requestCode != 0) {
            return requestCode;
        }
        if (pickData != null && pickData.getRequestCode() != 0) {
            return pickData.getRequestCode();
        }
        return REQUEST_CODE_PICK;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pickFromAlbum dereferences pickData directly, so it must be non-null from here on.
        if (pickData == null) {
            pickData = new PickData();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(option("拍照", v -> {
            // Dismissing before launching closes the sheet behind the new screen. The
            // allowing-state-loss form avoids an exception if the host has already saved its
            // state.
            dismissAllowingStateLoss();
            takePhoto();
        }));
        content.addView(option("从相册选择", v -> {
            dismissAllowingStateLoss();
            pickFromAlbum();
        }));
        content.addView(option("取消", v -> dismissAllowingStateLoss()));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background leaves only the white LinearLayout visible. Bottom
            // gravity with match-parent width makes it sit as a full-width bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // In camera-only mode the dialog closes as soon as it starts and the camera opens in its
        // place.
        if (pickData != null && pickData.getPickMode() == PickData.PICK_MODE_CAMERA) {
            dismissAllowingStateLoss();
            takePhoto();
        }
    }

    private TextView option(String text, View.OnClickListener listener) {
        TextView tv = new TextView(requireContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        // Converts 52dp to pixels, so at density 3.0 a row is 156 px tall.
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv.setOnClickListener(listener);
        return tv;
    }

    protected void takePhoto() {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PickCameraPhotoActivity.class);
        // The camera screen reads crop settings from this PickData.
        intent.putExtra("intent_pick_Data", pickData);
        activity.startActivityForResult(intent, getRequestCode());
    }

    protected void pickFromAlbum() {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        // Multi-select with a maxCount of 1 or less still uses the single picker.
        if (pickData.isMultiSelect() && pickData.getMaxCount() > 1) {
            new SlidePickLauncher(activity, pickData).launch(getRequestCode());
        } else {
            Intent intent = new Intent(activity, PickSinglePhotoActivity.class);
            intent.putExtra("intent_pick_Data", pickData);
            activity.startActivityForResult(intent, getRequestCode());
        }
    }
}
