/*
 * Handles taps on one cover-photo slot of the head-photo screen. An empty slot (null path) opens
 * the Matisse picker at once. A filled slot first shows a two-button chooser, whose callback
 * chooseItem either reopens the picker or asks to clear the slot. Picking needs camera and storage
 * permission; without it the listener only requests permission with code 4, which the activity's
 * onRequestPermissionsResult handles, and the user must tap again. Picker results return to the
 * activity under the request code for this slot's position.
 */
package com.talvotro.welove.timeline.headphoto;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class PhotoSlotListener implements View.OnClickListener, SimpleChooserDialogFragment.ChooseListener {

    private TimelineHeadPhotoActivity activity;
    private String path;
    private int position;
    /**
     * Picker request code for this slot, computed once in the constructor; positions outside 0 to
     * 2 get 0.
     */
    private int requestCode;

    public PhotoSlotListener(TimelineHeadPhotoActivity activity, String path, int position) {
        this.activity = activity;
        this.path = path;
        this.position = position;

        requestCode = TimelineHeadPhotoActivity.getImageRequestCode(position);
    }

    @Override
    public void onClick(View view) {
        // A null path means the slot has no photo yet, so there is nothing to replace or clear and
        // the picker opens directly.
        if (path == null) {
            launchPicker(requestCode);
        } else {
            SimpleChooserDialogFragment chooserDialog = new SimpleChooserDialogFragment();
            // The slot position travels with the dialog as its data.
            chooserDialog.setData(position);
            chooserDialog.setListener(this);
            chooserDialog.setButton1Text(ResourceUtil.getStr(R.string.ab_str_timeline_head_photo_replace));
            chooserDialog.setButton2Text(ResourceUtil.getStr(R.string.ab_str_timeline_head_photo_clear));
            chooserDialog.show(activity.getSupportFragmentManager(), "");
        }
    }

    private void launchPicker(int reqCode) {

        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE};

        // The picker opens only when both permissions are already granted; otherwise this asks for
        // them and returns without picking anything.
        if (PermissionManager.isAllPermissionGranted(activity, permissions)) {
            // Single-selection picker with in-app camera capture; the chosen path comes back
            // through the activity's onActivityResult under reqCode, for example 100 for slot 0.
            Matisse.from(activity)
                    .choose(com.zhihu.matisse.MimeType.ofAll(), false)
                    .theme(R.style.Matisse_Welove)
                    .countable(false)
                    .spanCount(4)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "com.talvotro.qqsweet.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                    .maxSelectable(1)
                    .restrictOrientation(1)
                    .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                    .originalEnable(true)
                    .mode(1)
                    .forResult(reqCode);
        } else {
            PermissionManager.checkPermissions(permissions, 4, activity);
        }
    }

    @Override
    public void chooseItem(int which, Object data, int index) {
        if (which == 1) { //点击replace时启动拍照或相册界面
            launchPicker(requestCode);
        } else { //点击clear时弹出确认框
            SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
            dialogFragment.setContext(ResourceUtil.getStr(R.string.str_timeline_delete_cover_confirm));
            dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                @Override
                public void onConfirm(Object o, int index) {
                    HeadPhotoItem item = activity.getTimelineHeadPhotoAdapter().getCover(position);
                    if (null != item) {
                        // A positive photo id means the cover exists on the server, so deletion
                        // goes through the service and the slot shows a loading state until
                        // onDeletePhotoSuccess or onDeletePhotoFailed arrives.
                        if (item.getPhotoId() > 0) {
                            Intent deleteIntent = new Intent(activity, TimelineHeadPhotoService.class);
                            deleteIntent.setAction("com.talvotro.welove.timeline.service.headphoto.delete");
                            deleteIntent.putExtra("delete_photo_id", item.getPhotoId());
                            deleteIntent.putExtra("photo_position", position);

                            item.setLoading(true);
                            activity.getTimelineHeadPhotoAdapter().notifyDataSetChanged();

                            activity.startService(deleteIntent);
                        } else {
                            // A cover with no server id is cleared at once by putting an empty
                            // item in the slot and in the cached copy.
                            activity.setCover(new HeadPhotoItem(), position, true);
                        }
                    }
                }

                @Override
                public void onCancel(Object o, int index) {

                }
            });
            dialogFragment.showDialog(activity.getSupportFragmentManager());
        }
    }
}
