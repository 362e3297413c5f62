/*
 * Re-encodes one input video to H.264 ("video/avc") at the input's frame size, draws a bitmap
 * captured from a view over the frames, and cuts the result to a trim range of at most 15 seconds.
 * The constructor reads the input's duration, formats and frame size through MediaFileInfo.
 * setOverlay and setTrimRange store the overlay and range, which start reads when it builds an m4m
 * MediaComposer, registers the input, output, video format, overlay effect and segment in that
 * order, and starts it. Composer events reach the caller's VideoComposeListener through
 * mediaListener, and cancel or release stop a running composer.
 */
package com.talvotro.videolib.videoeditor.encoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.ViewGroup;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.m4m.android.AndroidMediaObjectFactory;
import org.m4m.android.VideoFormatAndroid;
import org.m4m.domain.FileSegment;
import org.m4m.domain.Pair;
import org.m4m.MediaFile;
import org.m4m.MediaFileInfo;
import org.m4m.VideoFormat;

/**
 *
 * 编码视频，叠加图片，
 * 可对原始视频进行裁剪
 */
public class AVComposer extends BaseVideoTask {

    private static final String TAG = AVComposer.class.getSimpleName();


    /**
     * Fallback frame size, kept only when the input's video format can't be read; readFileInfo
     * replaces both values with the input's size.
     */
    private int videoWidth = 540;
    private int videoHeight = 960;
    /**
     * Passed as-is to setVideoBitRateInKBytes, so the number is read in that method's kilobyte
     * unit.
     */
    private int videoBitRate = 8 * 1000;
    private final int frameRate = 30;
    private final int iFrameInterval = 1;
    private final String videoMimeType = "video/avc";
    private final Context context;

    private long durationUs = 0; // duration of input

    private boolean includeAudio;
    private final String audioMimeType = "audio/mp4a-latm";
    private final int audioSampleRate = 8000;
    private final int audioChannelCount = 1; // Number of channels (1 mono, 2 stereo)
    private final int audioBitRate = 48 * 1024; // 48kbps

    private Bitmap overlayBitmap;

    private AndroidMediaObjectFactory mediaFactory;
    private org.m4m.MediaComposer muxer;

    private org.m4m.AudioFormat audioFormat = null;
    private VideoFormat videoFormat = null;
    private MediaFileInfo mediaInfoReader = null; // for get some info of input file
    private Long startTimeUs; //trim start time
    private Long endTimeUs;


    /**
     * The input's info is read right here, so inputPath must already name a readable file; a
     * failure is caught and leaves the defaults in place.
     */
    public AVComposer(Context context, boolean includeAudio, String inputPath, String outputPath) {
        super(inputPath, outputPath);
        this.includeAudio = includeAudio;
        this.context = context;
        readFileInfo(context);
    }

    /**
     * Renders the container's current look into a new ARGB bitmap of the same size. The view must
     * already be laid out, because Bitmap.createBitmap rejects a zero width or height. Later
     * changes to the view are not picked up.
     */
    public AVComposer setOverlay(ViewGroup container) throws FileNotFoundException {

        overlayBitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlayBitmap);
        container.draw(canvas);
        return this;
    }

    /**
     *
     * @param start 裁剪开始时间，毫秒
     * @param end 裁剪结束时间，毫秒，最多取开始后15秒
     * @return this
     */
    public AVComposer setTrimRange(long start, long end) throws IllegalArgumentException {

        if(start < 0 || end < 0){
            throw new IllegalArgumentException("start time must less than end time, both should be positive");
        }
        if(end < start){
            throw new IllegalArgumentException("start time must less than end time");
        }

        // Longer ranges are cut to 15 seconds from start. For example, start 2000 and end 20000
        // give end 17000, which is stored as 2,000,000 and 17,000,000 microseconds.
        if(end - start > 15 * 1000){
            end = start + 15 * 1000;
        }

        // Kept in microseconds because configureTracks hands them straight to the source file's
        // segment.
        startTimeUs = start * 1000;
        endTimeUs = end * 1000;

        logError("trimVideo: start" + startTimeUs + " , segmentTo: " + endTimeUs);

        return this;
    }

    public AVComposer setProgressListener(VideoComposeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Setup runs on the calling thread. Any exception while building or starting the composer goes
     * to listener.onError instead of the caller, so set the listener first.
     */
    public void start() throws NullPointerException {

        startSafely();

    }

    /**
     * Same as release.
     */
    @Override
    public void cancel() {
        release();
    }


    /**
     * Any exception, including an input that cannot be opened, is caught here. durationUs then
     * stays 0, and mediaInfoReader may stay null, which makes configureTracks fail and start
     * report the error to the listener.
     */
    private void readFileInfo(Context context) {
        try {
            mediaInfoReader = new MediaFileInfo(new AndroidMediaObjectFactory(context));
            mediaInfoReader.setFileName(inputPath);

            durationUs = mediaInfoReader.getDurationInMicroSec();

            audioFormat = (org.m4m.AudioFormat) mediaInfoReader.getAudioFormat();

            if(audioFormat == null){
                logError("Audio format info unavailable");
            }

            videoFormat = (VideoFormat) mediaInfoReader.getVideoFormat();

            if(videoFormat == null) {
                logError("Video format info unavailable");
            } else {

                // The output keeps the input's frame size, since these values are what
                // configureTracks passes to configureVideoTrack.
                videoWidth = videoFormat.getVideoFrameSize().width();
                videoHeight = videoFormat.getVideoFrameSize().height();

                Log.e(TAG, "getFileInfo width:" + videoWidth + " , height: " + videoHeight);
            }
        } catch(Exception e) {
            logError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }




    /**
     * Builds the target H.264 format from the fixed frame rate, key-frame interval and bit rate;
     * the composer encodes the output video to this format.
     */
    private void configureVideoTrack(org.m4m.MediaComposer muxer, int width, int height) {

        VideoFormatAndroid videoTrack = new VideoFormatAndroid(videoMimeType, width, height);

        videoTrack.setVideoBitRateInKBytes(videoBitRate);
        videoTrack.setVideoFrameRate(frameRate);
        videoTrack.setVideoIFrameInterval(iFrameInterval);

        muxer.setTargetVideoFormat(videoTrack);
    }

    /**
     * Order matters: input first, then output with the input's track count, then the video and
     * overlay tracks, and finally the trim range on the first entry of composer.getSourceFiles().
     */
    private void configureTracks(org.m4m.MediaComposer composer) throws IOException {

        composer.addSourceFile(inputPath);

        int numTracks = mediaInfoReader.getTrackCount();

        composer.setTargetFile(outputPath, numTracks);

        configureVideoTrack(composer, videoWidth, videoHeight);

        addOverlayTrack(composer);

        // Index 0 is the input added above, the only source file. Its segment limits encoding to
        // startTimeUs through endTimeUs.
        MediaFile track = composer.getSourceFiles().get(0);
        track.addSegment(new Pair(startTimeUs, endTimeUs));
    }

    /**
     * Reads mediaFactory, so it can run only after startComposer has created it. The effect
     * carries overlayBitmap, which must have been set by setOverlay.
     */
    private void addOverlayTrack(org.m4m.MediaComposer composer) {

        org.m4m.effects.OverlayEffect imageTrack = new org.m4m.effects.OverlayEffect(0,
                                               mediaFactory.getEglUtil(),
                                               overlayBitmap);
        imageTrack.setSegment(new FileSegment(0, 0));

        composer.addVideoEffect(imageTrack);
    }

    private void startComposer() throws Exception {

        // A new factory and composer are made on every start. Passing mediaListener here is what
        // routes composer events to the caller.
        mediaFactory = new AndroidMediaObjectFactory(this.context);
        muxer = new org.m4m.MediaComposer(mediaFactory, mediaListener);

        configureTracks(muxer);

        muxer.start();
    }

    /**
     * Errors go to the listener, if one is set, and are then logged; nothing is rethrown to the
     * caller.
     */
    private void startSafely() {
        try {
            startComposer();
        } catch (Exception e) {
            if(listener != null) {
                listener.onError(e);
            }
            logError(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }



    /**
     * Forwards m4m callbacks to the caller's listener. It reads listener at call time, so a
     * listener set after construction is still used. Pause and stop events are not forwarded, and
     * completion reports outputPath.
     */
    public org.m4m.IProgressListener mediaListener = new org.m4m.IProgressListener() {
        @Override
        public void onMediaStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onMediaProgress(float progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onMediaDone() {
            if (listener != null) {
                listener.onSuccess(outputPath);
            }
        }

        @Override
        public void onMediaPause() {
        }

        @Override
        public void onMediaStop() {
        }

        @Override
        public void onError(Exception exception) {
            if (listener != null) {
                listener.onError(exception);
            }
            logError("Transcoding failed.");
        }
    };

    /**
     * Does nothing until start has created the composer.
     */
    public void release() {

        if(muxer != null) {
            muxer.stop();
        }
    }

    private void logError(String msg) {
    }
}
