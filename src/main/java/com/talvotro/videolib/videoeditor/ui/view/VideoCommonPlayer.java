/*
 * Plays a video path through a MediaPlayer onto a Surface. On each measure it transforms the
 * TextureView's content so that a landscape video fits inside the view and any other video fills
 * it. prepare or prepareWithTexture sets the source and prepares asynchronously. onPrepared then
 * records the duration as the end mark and starts playback, and onCompletion restarts it, seeking
 * to the start mark when one is set. loopIfPastEnd has to be polled by the caller to loop between
 * the marks. Each computed scale is also passed to the LayoutChangeListener.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.talvotro.videolib.videoeditor.ui.activity.LayoutChangeListener;

import java.io.IOException;

public class VideoCommonPlayer extends TextureView {

    private static final String TAG = VideoCommonPlayer.class.getSimpleName();

    private Surface surface;
    private MediaPlayer mediaPlayer;
    private String videoPath;

    /**
     * Loop start in milliseconds. A value of 0 skips the seek in onCompletion.
     */
    private long startTimeStampMs = 0;
    /**
     * Loop end in milliseconds. onPrepared sets it to the full duration, which overwrites an
     * earlier setEndTimeStampMs call.
     */
    private long endTimeStampMs;

    private LayoutChangeListener layoutChangeListener;

    /**
     * Reused on every measure pass instead of allocating a new Matrix each time.
     */
    private Matrix transformMatrix = new Matrix();

    public VideoCommonPlayer(Context context) {
        this(context, null);
    }

    public VideoCommonPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCommonPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        initExtra();
    }

    private void initExtra() {

    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        // Returns -1 when no player exists yet. Otherwise it returns the player's duration, which
        // is meaningful only once the player is prepared.
        return -1;
    }

    /**
     * Reuses one MediaPlayer across calls, resetting it first, since setDataSource on a player that
     * already has a source and was not reset throws IllegalStateException.
     */
    public void prepare(Surface surface, String videoPath) throws IOException {
        this.videoPath = videoPath;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        // These replace any listener given earlier to setOnPrepareListener or
        // setOnCompletionListener, so those methods take effect only when called after prepare.
        mediaPlayer.setOnPreparedListener(VideoCommonPlayer.this::onPrepared);
        mediaPlayer.setOnCompletionListener(VideoCommonPlayer.this::onCompletion);

        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(videoPath);
            // Returns at once. Playback begins in onPrepared.
            mediaPlayer.prepareAsync();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // The video size is known now, so a new measure pass lets onMeasure compute the scale.
        requestLayout();

        endTimeStampMs = mp.getDuration();
        mp.start();
    }

    private void onCompletion(MediaPlayer mp) {
        // Starting after completion plays from the beginning. When a start mark is set, the seek
        // then moves playback to it.
        mp.start();

        if (startTimeStampMs > 0) {
            seekTo((int) startTimeStampMs);
        }
    }

    public void seekTo(long timeMsec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) timeMsec);
        }
    }

    public void seekToPosition(long pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) pos);
        }
    }

    public void prepareWithTexture(SurfaceTexture surfaceTexture, String videoPath) {
        this.surface = new Surface(surfaceTexture);
        try {
            prepare(surface, videoPath);
        } catch (IOException e) {
            // setDataSource failures are printed and swallowed, so the caller gets no error.
            e.printStackTrace();
        }
    }

    /**
     * Attaches a surface without setting a source. Used together with setVideoPath and
     * prepareAsync.
     */
    public void setSurface(SurfaceTexture surface) {
        this.surface = new Surface(surface);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setSurface(this.surface);
    }

    /**
     * Resets the player first so it accepts a new source even if it was used before. It does not
     * prepare, so prepareAsync must follow before playback.
     */
    public void setVideoPath(String path) throws IOException, NullPointerException {
        if (path == null) {
            throw new NullPointerException("video path is null");
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
    }

    /**
     * Has no effect until a player exists, that is, before prepare, setSurface or setVideoPath has
     * run.
     */
    public void setOnPrepareListener(MediaPlayer.OnPreparedListener onPrepareListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(onPrepareListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mediaPlayer != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();

            // getDefaultSize returns the video size only when the spec is UNSPECIFIED. For AT_MOST
            // and EXACTLY it returns the spec size.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);

            Log.e(TAG, "onMeasure: viewWidth:" + width  + " , viewHeight: " + height);
            setMeasuredDimension(width, height);

            // TextureView stretches content to the view. Scaling the axes by scale/scaleX and
            // scale/scaleY about the centre replaces that stretch with one uniform scale. For
            // example, a 1920x1080 video in a 1080x1920 view gives scaleX 0.5625 and scaleY
            // 1.7778, with a minimum of 0.5625. x stays 1.0 and y becomes 0.3164, so the picture
            // is 1080x607.5 and centred.
            if (videoWidth > videoHeight) {
                // Landscape video: fit inside the view
                float scaleX = width * 1.0f / videoWidth;
                float scaleY = height * 1.0f / videoHeight;
                float scale = Math.min(scaleX, scaleY);
                transformMatrix.setScale(scale / scaleX, scale /scaleY, width / 2, height / 2);
                setTransform(transformMatrix);

                if (layoutChangeListener != null) {
                    layoutChangeListener.onScaleChanged(1.0f * scale/scaleX, 1.0f * scale/scaleY);
                }
            } else {
                // Portrait video: fill the view
                float scaleX = width * 1.0f / videoWidth;
                float scaleY = height * 1.0f / videoHeight;
                // Max makes the video cover the view and crops the overflow, and square videos
                // also take this branch. For example, a 1080x1920 video in a 1080x1080 view gives
                // scaleX 1.0 and scaleY 0.5625, so y becomes 1.7778 and the middle 1080 rows are
                // shown.
                float scale = Math.max(scaleX, scaleY);
                transformMatrix.setScale(scale/scaleX, scale/scaleY, width / 2, height / 2);
                setTransform(transformMatrix);

                if (layoutChangeListener != null) {
                    layoutChangeListener.onScaleChanged(1.0f * scale/scaleX, 1.0f * scale/scaleY);
                }
            }

        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void start() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void release() {
        // Releases the Surface created by prepareWithTexture or setSurface.
        if (surface != null) {
            surface.release();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                Log.w(TAG, "MediaPlayer IllegalStateException: " + e);
            }
        }
    }

    /**
     * Must be polled by the caller. Once the position reaches the end mark, it seeks back to the
     * start mark, which limits playback to a loop between the two.
     */
    public void loopIfPastEnd() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && mediaPlayer.getCurrentPosition() >= endTimeStampMs) {
            seekTo(startTimeStampMs);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void prepareAsync() throws IOException {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    public long getStartTimeStampMs() {
        return startTimeStampMs;
    }

    public void setStartTimeStampMs(long startTimeStampMs) {
        this.startTimeStampMs = startTimeStampMs;
    }

    public long getEndTimeStampMs() {
        return endTimeStampMs;
    }

    public void setEndTimeStampMs(long endTimeStampMs) {
        this.endTimeStampMs = endTimeStampMs;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        this.layoutChangeListener = listener;
    }
}
