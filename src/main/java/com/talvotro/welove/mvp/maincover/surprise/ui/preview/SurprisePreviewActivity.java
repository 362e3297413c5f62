/*
 * Plays a chosen video in a loop as a preview sized to fit the screen, then forwards it to the
 * upload screen. The player decodes into a Surface wrapping a SurfaceTexture, whose texture the
 * GLSurfaceView renderer draws on every frame. That Surface is created on the GL thread and handed
 * to the player on the main thread. Playback starts in onResume, pauses in onPause, and the player
 * is released in onStop. The right toolbar item goes to upload either directly or, when a cached
 * flag says a surprise already exists, through a conflict dialog first.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.videolib.videoeditor.gl.GlDrawer;
import com.talvotro.videolib.videoeditor.gl.SurfaceTextureProgram;
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseUploadActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SurpriseConflictDialog;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频预览界面
 */
public class SurprisePreviewActivity extends ScreenLockBaseActivity {

    /**
     * These fields are filled by SurprisePreviewActivity_ViewBinding through ButterKnife.bind,
     * which is why they cannot be private.
     */
    @BindView(R.id.sv_video_preview) AutoFitGLSurfaceView svVideoPreview;
    @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.toolbar_layout) RelativeLayout toolbarLayout;
    @BindView(R.id.fl_video_container) FrameLayout flVideoContainer;
    /**
     * Built lazily on the first conflict and reused for later taps.
     */
    private SurpriseConflictDialog exitDialog = null;
    private SurfaceRenderer renderer;
    private IjkMediaPlayer player;
    private String videoPath;

    /**
     * The renderer writes these GL objects on the GL thread in onSurfaceCreated and reads them in
     * onDrawFrame; surface is also read on the main thread by startPlayback.
     */
    private GlDrawer frameDrawer;
    /**
     * Reused 4x4 matrix that getTransformMatrix overwrites on every frame, so no array is
     * allocated per draw.
     */
    private float[] transformMatrix = new float[16];
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surprise_preview);
        ButterKnife.bind(this);
        initComponents();

        // Reading the path after the views are set up is enough, because playback only starts in
        // onResume, which always follows onCreate.
        readVideoPath();
    }

    private void initComponents() {
        bindListeners();
        setupRenderer();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this::onBackClicked);
        tvRight.setOnClickListener(this::onRightClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onRightClicked(View view) {
        // If a surprise already exists, the dialog asks first: confirming opens the same upload
        // page, and cancelling closes this screen.
        if (UserCachePrefs.getInstance().isSurpriseExist()) {
            showExitDialog();
        } else {
            openUploadPage();
        }
    }

    private void openUploadPage() {
        Intent intent = new Intent(this, SurpriseUploadActivity.class);
        intent.putExtra("video_path", videoPath);
        startActivity(intent);
        // The caller receives RESULT_OK as this preview finishes behind the upload screen.
        setResult(RESULT_OK);
        finish();
    }

    private void setupRenderer() {
        renderer = new SurfaceRenderer();
        // Requests an OpenGL ES 2.0 context, which the GLES20 calls in the renderer rely on.
        // Continuous mode redraws on every vsync whether or not the player has produced a new
        // frame.
        svVideoPreview.setEGLContextClientVersion(2);
        svVideoPreview.setRenderer(renderer);
        svVideoPreview.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    private void readVideoPath() {
        // A missing extra leaves videoPath null, which startPlayback treats as an error and closes
        // the screen.
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("video_path");
        }
    }

    private void startPlayback() {
        if (!TextUtils.isEmpty(videoPath)) {
            // onResume can follow onPause without an onStop in between, so an old player may still
            // exist here; it is released so that only one player ever holds the surface.
            if (player != null) {
                player.release();
                player = null;
            }
            player = new IjkMediaPlayer();
            // Before the GL surface exists this is null, and the renderer hands the surface over
            // once it is created.
            if (null != surface) {
                player.setSurface(surface);
            }
            try {
                player.setDataSource(videoPath);
                // Restarting the same player on completion makes the preview loop. The method can
                // be static because it needs only the player passed in.
                player.setOnCompletionListener(SurprisePreviewActivity::restartPlayback);
                player.setOnPreparedListener(this::onPrepared);
                // prepareAsync returns at once; onPrepared later sizes the container and starts
                // playback.
                player.prepareAsync();
            } catch (IOException e) {
                // A failing data source is only logged, so the screen stays open with nothing
                // playing.
                e.printStackTrace();
            }
        } else {
            ResourceUtil.showMsg("视频出错，请重新选择~");
            finish();
        }
    }

    private static void restartPlayback(IMediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    private void onPrepared(IMediaPlayer mediaPlayer) {
        adjustVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        mediaPlayer.start();
    }

    private void adjustVideoSize(int videoWidth, int videoHeight) {
        // Example: a 720x1280 video gives 0.5625 and a 1080x1920 screen also gives 0.5625. Since
        // the ratios are equal, the else branch runs, giving width 0.5625*1920=1080 and height
        // 1920.
        float videoAspectRatio = videoWidth * 1.0f / videoHeight;
        int surfaceWidth = DensityUtil.getScreenWidth();
        int surfaceHeight = DensityUtil.getScreenHeight();
        float surfaceAspectRatio = surfaceWidth * 1.0f / surfaceHeight;

        ViewGroup.LayoutParams params = flVideoContainer.getLayoutParams();
        if (videoAspectRatio > surfaceAspectRatio) {
            // 動画が画面より横長の場合、幅を基準にする
            params.width = surfaceWidth;
            // Example: a 1920x1080 video (1.78) on a 1080x1920 screen gives width 1080 and height
            // 1080/1.78=607.
            params.height = (int) (surfaceWidth / videoAspectRatio);
        } else {
            // 高さを基準にする
            params.width = (int) (videoAspectRatio * 1.0f * surfaceHeight);
            params.height = surfaceHeight;
        }
        flVideoContainer.setLayoutParams(params);
        flVideoContainer.requestLayout();
    }

    @Override protected void onResume() {
        super.onResume();
        startPlayback();
    }

    @Override protected void onPause() {
        super.onPause();
        // Only the pause happens here. On return, onResume builds a new player through
        // startPlayback, so playback restarts from the beginning.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        if (player != null) {
            player.stop();
            // The released player is dropped, so no surface is handed to it; the next
            // startPlayback builds a new one.
            player.release();
            player = null;
        }
    }

    private void showExitDialog() {
        if (exitDialog == null) {
            createExitDialog();
        }
        exitDialog.show();
    }

    private void createExitDialog() {
        // Because the dialog is cancelable, back or an outside tap cancels it, and the cancel
        // listener then finishes the activity.
        exitDialog =
                new SurpriseConflictDialog.SurpriseConflictDialogBuilder(this).setCancelable(true)
                        .setCancelListener(this::onExitDialogDismissed)
                        .setConfirmListener(this::openUploadPage)
                        .build();
    }

    private void onExitDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }

    /**
     * Runs on the GL thread, so everything it touches on the player must go through runOnUiThread.
     */
    private class SurfaceRenderer implements GLSurfaceView.Renderer {
        @Override public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // GL objects can only be made once the context exists. GLSurfaceView calls this again
            // if the context is recreated, which replaces the texture, SurfaceTexture and Surface.
            frameDrawer = new GlDrawer(new SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT));
            textureId = frameDrawer.getTextureId();

            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
            // Runs on the GL thread; the player is replaced and released on the main thread, so the
            // surface is handed to it there, if one is playing.
            runOnUiThread(() -> {
                if (player != null) {
                    player.setSurface(surface);
                }
            });
        }

        @Override public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Matches the viewport to the view's new size so the drawn frame fills it.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override public void onDrawFrame(GL10 gl) {
            // Latches the newest decoded frame into the external texture; this must run on the
            // thread owning the GL context the texture was created in. The matrix then maps
            // texture coordinates for that frame's orientation and crop.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            frameDrawer.drawWithMatrix(textureId, transformMatrix);
        }
    }

}
