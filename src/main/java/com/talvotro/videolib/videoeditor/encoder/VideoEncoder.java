/*
 * Encodes frames from a SurfaceTexture into an output file on its own thread, optionally alongside
 * an audio encoder. startRecording launches that thread, waits on lock until run() has created the
 * Looper-bound handler, then posts the config. Every later call (frames, texture id, shared
 * context, stop) becomes a message, so EGL, GL and encoder state are touched only on the encoder
 * thread. Each frame drains the encoder, draws the texture into the encoder's input surface with
 * the frame's timestamp, and swaps buffers. stopRecording queues a final drain and release
 * followed by a quit, after which run() clears the running, ready and handler state.
 */
package com.talvotro.videolib.videoeditor.encoder;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talvotro.videolib.videoeditor.gl.EglCore;
import com.talvotro.videolib.videoeditor.gl.EglWindowSurface;
import com.talvotro.videolib.videoeditor.gl.GlDrawer;
import com.talvotro.videolib.videoeditor.gl.GlUtil;
import com.talvotro.videolib.videoeditor.gl.SurfaceTextureProgram;
import com.talvotro.videolib.videoeditor.util.AudioEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * {@link android.graphics.SurfaceTexture} 编码为mp4文件，要在独立的线程
 **/
public class VideoEncoder implements Runnable {

    private static final String TAG = "TextureMovieEncoder";

    /**
     * Kept from the config so that a drawer rebuilt for a new shared context gets the same
     * rotation.
     */
    private int rotation;

    /**
     * Guards ready and running, and the handoff of handler between startRecording and run().
     */
    private Object lock = new Object();
    private boolean ready;        // encoder set ready?
    private boolean running;
    /**
     * Volatile because callers read it without holding lock. It is null before the thread starts
     * and after its loop ends.
     */
    private volatile EncoderHandler handler;

    private EncoderListener releaseListener;

    private VideoEncoderCore mediaEncoder;

    private EglWindowSurface inputWindowSurface;

    private EglCore eglCore;

    private GlDrawer textureDrawer;
    /**
     * Texture drawn into each frame. It is set through MSG_SET_TEXTURE_ID and read only on the
     * encoder thread.
     */
    private int textureId;

    /**
     * Written from any thread through setOrientation and read in drawFrame on the encoder thread,
     * hence volatile.
     */
    private volatile int orientation;


    private AudioEncoder audioEncoder;
    private int encodedFrames;


    /**
     * Encoder configuration.
     * <p>
     * Object is immutable, which means we can safely pass it between threads without
     * explicit synchronization (and don't need to worry about it getting tweaked out from
     * under us).
     * <p>
     */
    public static class EncoderConfig {
        /**
         * audioFile may be null, in which case prepareEncoder starts no audio encoder.
         */
        final File outputFile;
        final File audioFile;
        final int width;
        final int height;
        final int bitRate;
        final int rotation;

        /**
         * Handed to the encoder's EglCore as its shared context.
         */
        final EGLContext eglContext;

        /**
         * Fired at the end of releaseEncoder, after every resource is freed.
         */
        private EncoderListener releaseListener;

        public EncoderConfig(File outputFile, File audioFile, int width, int height, int bitRate, int rotation, EGLContext eglContext, EncoderListener releaseListener) {
            this.outputFile = outputFile;
            this.audioFile = audioFile;
            this.width = width;
            this.height = height;
            this.bitRate = bitRate;
            this.rotation = rotation;
            this.eglContext = eglContext;
            this.releaseListener = releaseListener;
        }

        @Override
        public String toString() {
            return "EncoderConfig: " + width + "x" + height + " @" + bitRate +
                    " to '" + outputFile.toString() + "' ctxt=" + eglContext;
        }
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    /**
     * A second call while the encoder thread is still alive, including between stopRecording and
     * the thread's exit, only logs a warning and drops the new config.
     */
    public void startRecording(EncoderConfig config) {
        synchronized (lock) {
            if (running) {
                Log.w(TAG, "Encoder thread already running");
                return;
            }
            running = true;
            new Thread(this, "TextureMovieEncoder").start();
            // Loops because wait can wake spuriously. Interrupts are ignored, so the method never
            // gets past here before handler exists.
            while (!ready) {
                try {
                    lock.wait();
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }

        // Sent outside lock; handler is volatile and was assigned before ready was set, so it is
        // visible here.
        handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_START_RECORDING, config));
    }

    /**
     * MSG_QUIT is queued after MSG_STOP_RECORDING, so the final drain and release run before the
     * Looper quits. Messages posted after the quit are dropped.
     */
    public void stopRecording() {
        if(handler != null) {
            handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_STOP_RECORDING));
            handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_QUIT));
            // TODO: wait (briefly) until it finishes shutting down so we know file is
            //       complete, or have a callback that updates the UI
        }
    }

    public boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Uses handler without a null check, so call this only while the encoder thread is running.
     */
    public void updateSharedContext(EGLContext sharedContext) {
        handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_UPDATE_SHARED_CONTEXT, sharedContext));
    }

    /**
     * Frames that arrive before the thread is ready are dropped.
     */
    public void frameAvailable(SurfaceTexture st) {
        synchronized (lock) {
            if (!ready) {
                return;
            }
        }

        // A fresh array is needed because the message carries it to the encoder thread, which
        // reads it later. A shared array could be overwritten by the next frame first.
        float[] transform = new float[16];      // TODO - avoid alloc every frame
        st.getTransformMatrix(transform);
        long timestamp = st.getTimestamp();
        if (timestamp == 0) {
            // Frames with a zero timestamp are ignored.
            Log.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
            return;
        }

        if (handler != null) {
            // Message args are ints, so the 64-bit nanosecond timestamp is split into its high and
            // low 32 bits and rebuilt in handleMessage.
            handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_FRAME_AVAILABLE,
                    (int) (timestamp >> 32), (int) timestamp, transform));
        }

    }

    /**
     * Ignored until the thread is ready; the id travels in arg1.
     */
    public void setTextureId(int id) {
        synchronized (lock) {
            if (!ready) {
                return;
            }
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(EncoderHandler.MSG_SET_TEXTURE_ID, id, 0, null));
        }
    }

    @Override
    public void run() {
        // Must come before the handler is created, since a Handler binds to the current thread's
        // Looper.
        Looper.prepare();

        synchronized (lock) {
            handler = new EncoderHandler(this);
            ready = true;

            // Wakes startRecording, which is waiting for ready.
            lock.notify();
        }
        // Blocks here, handling messages, until MSG_QUIT calls quit.
        Looper.loop();

        // Resetting these flags lets a later startRecording launch a new thread.
        synchronized (lock) {
            running = false;
            ready = false;

            handler = null;
        }
    }

    /**
     * Static, with a weak reference, so queued messages don't keep the VideoEncoder alive; once
     * the encoder is collected, messages are ignored.
     */
    private static class EncoderHandler extends Handler {

        private static final String TAG = EncoderHandler.class.getSimpleName();



        private static final int MSG_START_RECORDING = 0;
        private static final int MSG_STOP_RECORDING = 1;
        private static final int MSG_FRAME_AVAILABLE = 2;
        private static final int MSG_SET_TEXTURE_ID = 3;
        private static final int MSG_UPDATE_SHARED_CONTEXT = 4;
        private static final int MSG_QUIT = 5;
        private static final int MSG_FRAME_AVAILABLE_WITHOUT_DRAW = 6;
        private static final int MSG_RESERVED = 7;

        // ----- accessed exclusively by encoder thread -----
        private WeakReference<VideoEncoder> encoderRef;

        public EncoderHandler(VideoEncoder encoder) {
            encoderRef = new WeakReference<VideoEncoder>(encoder);
        }


        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            VideoEncoder encoder = encoderRef.get();
            if (encoder == null) {
                Log.d("TextureMovieEncoder", "EncoderHandler.handleMessage: encoder is null");
                return;
            }

            switch (what) {
                case MSG_START_RECORDING:
                    encoder.prepareFromConfig((EncoderConfig) msg.obj);
                    break;
                case MSG_STOP_RECORDING:
                    encoder.handleStop();
                    break;
                case MSG_FRAME_AVAILABLE:
                    // Rebuilds the timestamp from arg1 (high word) and arg2 (low word). The mask
                    // stops a negative low word from sign-extending. For example, 0x180000000
                    // arrives as arg1 1 and arg2 -2147483648; without the mask, the OR would give
                    // 0xFFFFFFFF80000000.
                    long timestamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    encoder.drawFrame((float[]) msg.obj, timestamp, true);
                    break;
                case MSG_FRAME_AVAILABLE_WITHOUT_DRAW:
                    // Decoded the same way, but drawFrame then skips the drain before drawing.
                    long audioTimeStamp = (((long) msg.arg1) << 32) |
                            (((long) msg.arg2) & 0xffffffffL);
                    encoder.drawFrame((float[]) msg.obj, audioTimeStamp, false);
                    break;
                case MSG_RESERVED:
                    encoder.handleReserved(msg.arg1);
                    break;
                case MSG_SET_TEXTURE_ID:
                    encoder.applyTextureId(msg.arg1);
                    break;
                case MSG_UPDATE_SHARED_CONTEXT:
                    encoder.handleUpdateSharedContext((EGLContext) msg.obj);
                    break;
                case MSG_QUIT:
                    Looper.myLooper().quit();
                    break;
                default:
                    // Any other code throws on the encoder thread.
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }


    /**
     * Resets the frame counter, then builds the encoder, EGL surface and drawer from the config on
     * the encoder thread.
     */
    private void prepareFromConfig(EncoderConfig config){
        encodedFrames = 0;

        prepareEncoder(config.eglContext, config.width, config.height, config.bitRate,
                config.rotation, config.outputFile, config.audioFile, config.releaseListener);
    }

    /**
     * When drawNeeded, mediaEncoder.drainEncoder(false) runs before rendering. The timestamp becomes the
     * presentation time of the submitted frame.
     */
    private void drawFrame(float[] transform, long timestamp, boolean drawNeeded) {
        if(drawNeeded) {
            mediaEncoder.drainEncoder(false);
        }

        // A landscape surface is drawn with drawFlipped. Portrait or square surfaces get an
        // explicit scale chosen from orientation.
        if(inputWindowSurface.getWidth() > inputWindowSurface.getHeight()) {
            textureDrawer.drawFlipped(textureId);

        } else {

            // Orientation only matters in this branch, where the width does not exceed the height.
            if(orientation == 0) {
                // Orientation 0 flips only the y axis; any other value flips both axes, which also
                // mirrors left and right.
                textureDrawer.setScale(1f, -1f);
            } else {
                textureDrawer.setScale(-1f, -1f);
            }

            textureDrawer.drawScaled(textureId);
        }

        // Set the presentation time stamp from the SurfaceTexture's time stamp.
        inputWindowSurface.setPresentationTime(timestamp);
        // Submit it to the encoder.
        inputWindowSurface.swapBuffers();
        GlUtil.checkGlError("draw done");
    }

    private void handleStop() {
        // Runs before releaseEncoder, mirroring the per-frame drainEncoder(false). Needs a prior start, since
        // mediaEncoder is used without a null check.
        mediaEncoder.drainEncoder(true);
        releaseEncoder();
    }

    /**
     * Takes effect from the next drawFrame.
     */
    private void applyTextureId(int textureId){
        this.textureId = textureId;
    }

    /**
     * Needs a prepared encoder, because inputWindowSurface and textureDrawer are used directly.
     */
    private void handleUpdateSharedContext(EGLContext newSharedContext) {
        Log.d(TAG, "handleUpdatedSharedContext " + newSharedContext);

        // Release the EGLSurface and EGLContext.
        inputWindowSurface.releaseEglSurface();
        textureDrawer.release(false);

        // The old core is released only after its surface and drawer are gone. The window surface
        // is then rebound to the new core through recreate.
        eglCore.release();
        eglCore = new EglCore(newSharedContext, EglCore.FLAG_RECORDABLE);
        inputWindowSurface.recreate(eglCore);
        // Must be current before the GlDrawer below builds its GL program in this context.
        inputWindowSurface.makeCurrent();

        // Create new programs and such for the new context.
        textureDrawer = new GlDrawer(new SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT));
        // Restores the rotation stored from the config, because the new drawer is built without
        // it.
        textureDrawer.setRotation((float) rotation);
    }


    /**
     * An IOException from either encoder is rethrown unchecked on the encoder thread, before any
     * EGL state is created.
     */
    private void prepareEncoder(EGLContext sharedContext, int width, int height, int bitRate,
                                int rotation, File outputFile, File audioFile, EncoderListener releaseListener) {
        try {
            mediaEncoder = new VideoEncoderCore(width, height, bitRate, outputFile);
            if(audioFile != null) {
                audioEncoder = new AudioEncoder(audioFile);
                audioEncoder.start();
            }
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        eglCore = new EglCore(sharedContext, EglCore.FLAG_RECORDABLE);
        // Wraps the encoder's input surface, so each swapBuffers in drawFrame hands a frame to
        // mediaEncoder.
        inputWindowSurface = new EglWindowSurface(eglCore, mediaEncoder.getInputSurface(), true);
        inputWindowSurface.makeCurrent();

        // Created after makeCurrent so that its program is built in the encoder's context.
        textureDrawer = new GlDrawer(new SurfaceTextureProgram(SurfaceTextureProgram.ProgramType.TEXTURE_EXT));

        this.releaseListener = releaseListener;

        this.rotation = rotation;
        textureDrawer.setRotation((float) rotation);
    }

    /**
     * eglCore is released last, because the window surface and drawer were created on it. Each
     * field is nulled after release, and releaseListener is told only at the end.
     */
    private void releaseEncoder() {

        mediaEncoder.release();
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder = null;
        }
        if (inputWindowSurface != null) {
            inputWindowSurface.release();
            inputWindowSurface = null;
        }
        if (textureDrawer != null) {
            textureDrawer.release(false);
            textureDrawer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }

        if(releaseListener != null) {
            releaseListener.onEncoderReleased();
        }
    }

    private void handleReserved(int interval) {

    }
}
