/*
 * Shows one image full screen for preview and confirmation: the path comes in through the
 * launching intent, Glide loads it into a zoomable PhotoView, and the confirm button hands the
 * same path back as the activity result while the return button closes without one.
 */
package com.talvotro.videolib.videoeditor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.videolib.R;

/**
 * 图片编辑页面
 */
public class PhotoEditActivity extends AppCompatActivity {
    public static final String INTENT_IMG_PATH = "intent_img_path";
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status and navigation bars; IMMERSIVE keeps them hidden until the user swipes
        // in from an edge.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE);

        setContentView(R.layout.activity_photo_edit);
        // The path must be loaded before initViews, which hands it to Glide.
        loadPhotoPath();
        initViews();
    }

    /**
     * 加载图片路径
     */
    private void loadPhotoPath() {
        if (getIntent() != null) {
            // The path is read from INTENT_IMG_PATH, or else the "photo_path" extra, and returned under INTENT_IMG_PATH.
            // Callers may use either key.
            photoPath = getIntent().getStringExtra(INTENT_IMG_PATH);
            if (photoPath == null) {
                photoPath = getIntent().getStringExtra("photo_path");
            }
        }
    }

    private void initViews() {
        PhotoView ivPreview = (PhotoView) findViewById(R.id.iv_preview);

        // 隐藏编辑按钮
        findViewById(R.id.iv_preview_edit).setVisibility(View.INVISIBLE);

        findViewById(R.id.iv_preview_return).setOnClickListener(v -> {
            onReturnClick(v);
        });
        findViewById(R.id.iv_preview_ok).setOnClickListener(v -> {
            onOkClick(v);
        });

        Glide.with(this)
                .load(photoPath)
                .fitCenter()
                .into(ivPreview);
    }

    private void onReturnClick(View v) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        finish();
    }

    private void onOkClick(View v) {
        Intent intent = new Intent();
        // If neither extra was given, the path is null and is returned as null.
        intent.putExtra(INTENT_IMG_PATH, photoPath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
