/*
 * Takes one camera photo and optionally crops it. A fresh run opens the camera straight away. A
 * good camera result either starts cropping or returns the camera path, and a crop result returns
 * the crop path. Both paths are kept in saved state, so a recreated Activity can still finish the
 * pending step. Any non-OK result closes the screen without setting a result.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.cropImage.CropImageActivity;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.imagePicker.model.PickData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍一张照片：直接打开相机，拍好后按 PickData 需要时再裁剪，照片路径以
 * "intent_img_list_select"（只有一项的列表）返回。取消则不返回结果。
 */
public class PickCameraPhotoActivity extends ScreenLockBaseActivity {

    /**
     * These codes tell the camera result apart from the crop result in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_CROP = 2;
    private static final String STATE_CAMERA_PATH = "camera_path";
    private static final String STATE_CROP_PATH = "crop_path";

    private PickData pickData;
    private String cameraPath;
    private String cropPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, a default PickData decides whether cropping happens.
        pickData = (PickData) getIntent().getSerializableExtra("intent_pick_Data");
        if (pickData == null) {
            pickData = new PickData();
        }
        // On recreation the camera or crop screen is already running, so only the paths are
        // restored and the camera is not opened again.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(STATE_CAMERA_PATH);
            cropPath = savedInstanceState.getString(STATE_CROP_PATH);
            return;
        }
        openCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_PATH, cameraPath);
        outState.putString(STATE_CROP_PATH, cropPath);
    }

    private void openCamera() {
        try {
            File file = CameraPathHolder.getInstance(this).getCameraFile();
            // Deleting and recreating the file gives the camera an empty target. If createNewFile
            // returns false, or any exception is thrown, the screen closes with no result.
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                finish();
                return;
            }
            cameraPath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The content Uri plus the write-grant flag lets the camera app write into this file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraPathHolder.getInstance(this).getUriForFile(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from either the camera or the crop screen ends here, and the caller sees the
        // default canceled result.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            // 让新照片出现在相册里
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
            // The scan broadcast above is sent even when cropping follows.
            if (pickData.isCropEnabled()) {
                startCrop();
            } else {
                finishWith(cameraPath);
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            finishWith(cropPath);
        }
    }

    private void startCrop() {
        // The timestamp makes each crop file unique, for example crop_1700000000000.jpg in the
        // pick_photo directory.
        File dir = DiskUtil.getImageFileStoreDir(getApplicationContext(), "pick_photo");
        File cropFile = DiskUtil.getImageFileStorePath(dir, "crop_" + System.currentTimeMillis(), ".jpg");
        cropPath = cropFile.getAbsolutePath();
        Intent cropIntent = new Intent(this, CropImageActivity.class);
        // The crop input is the camera file and the output is cropFile. Crop type and custom size
        // are forwarded from PickData.
        cropIntent.setDataAndType(UriUtil.getUriForFile(this, new File(cameraPath)), "image/*");
        cropIntent.putExtra("output", UriUtil.getUriForFile(this, cropFile));
        cropIntent.putExtra("crop_type", pickData.getCropType());
        cropIntent.putExtra("crop_type_custom_width", pickData.getCropCustomWidth());
        cropIntent.putExtra("crop_type_custom_height", pickData.getCropCustomHeight());
        startActivityForResult(cropIntent, REQUEST_CODE_CROP);
    }

    /**
     * The single path is wrapped in an ArrayList so it uses the same list-shaped
     * "intent_img_list_select" result that callers read for album picks.
     */
    private void finishWith(String path) {
        Intent intent = new Intent();
        List<String> imgs = new ArrayList<>();
        imgs.add(path);
        intent.putExtra("intent_img_list_select", (Serializable) imgs);
        setResult(RESULT_OK, intent);
        finish();
    }
}
