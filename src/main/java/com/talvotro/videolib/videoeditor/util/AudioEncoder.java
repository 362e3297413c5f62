/*
 * Records mono 16-bit microphone audio at 44.1 kHz, encodes it with an AAC-LC MediaCodec, and
 * writes each encoded frame to the file opened in the constructor, with a 7-byte ADTS header in
 * front. start() launches a worker thread running run(), which fills one encoder input buffer from
 * AudioRecord and then drains all ready output, over and over. stop() clears the running flag, so
 * the next input buffer is queued with end-of-stream. It then joins the thread, which returns only
 * after the final frame is written. The encoder, the recorder and the stream are all released when
 * run() ends, so they serve a single recording.
 */
package com.talvotro.videolib.videoeditor.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 录制麦克风声音，用 MediaCodec 编成 AAC，以 ADTS 格式写入文件。
 * start() 开一个线程录制，stop() 结束并等线程写完。
 */
public class AudioEncoder implements Runnable {
    private static final String TAG = "AudioEncoder";

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    /**
     * Dequeue timeout in microseconds (10 ms), so neither loop blocks for long on the codec.
     */
    private static final int TIMEOUT_USEC = 10000;

    private final FileOutputStream output;
    private final MediaCodec encoder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Written by the caller's thread in start and stop and read by the worker on every input
     * buffer, hence volatile.
     */
    private volatile boolean running;
    private Thread thread;

    public AudioEncoder(File audioFile) throws IOException {
        output = new FileOutputStream(audioFile);
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Input buffers hold up to 16384 bytes, and each read fills at most one buffer's capacity.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    public synchronized void start() {
        // A second start while one recording is running is ignored, so there is never more than
        // one worker.
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(this, TAG);
        thread.start();
    }

    public void stop() {
        Thread t;
        // The thread is taken and cleared under the lock, so only one of several concurrent stop
        // calls joins it. The join happens outside the lock, so start is not blocked while the
        // worker finishes.
        synchronized (this) {
            running = false;
            t = thread;
            thread = null;
        }
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // The interrupt status is restored for the caller; the worker is then not waited
                // for.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096) * 2);
            encoder.start();
            recorder.startRecording();
            long startNanos = System.nanoTime();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inIndex >= 0) {
                        ByteBuffer in = encoder.getInputBuffer(inIndex);
                        in.clear();
                        // PCM samples are read straight into the codec's input buffer, up to its
                        // capacity, with no intermediate copy.
                        int read = recorder.read(in, in.capacity());
                        // The timestamp is the number of microseconds since recording began, taken
                        // after the read returns.
                        long ptsUs = (System.nanoTime() - startNanos) / 1000;
                        // Once stop has been requested or a read fails, this buffer carries
                        // END_OF_STREAM. Whatever the read returned is still queued, and a
                        // negative count becomes zero bytes.
                        if (!running || read < 0) {
                            encoder.queueInputBuffer(inIndex, 0, Math.max(read, 0), ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            encoder.queueInputBuffer(inIndex, 0, read, ptsUs, 0);
                        }
                    }
                }
                // Output is drained on every pass so the codec can free its buffers; the loop ends
                // only when the end-of-stream flag comes out of the encoder.
                outputDone = drain();
            }
        } catch (Exception e) {
            // Any failure, including a codec or recorder error, is logged, and the finally block
            // still releases everything.
            Log.e(TAG, "audio encoding failed", e);
        } finally {
            if (recorder != null) {
                try {
                    // stop throws IllegalStateException when recording never started; it is
                    // ignored so release still runs.
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                }
                recorder.release();
            }
            try {
                encoder.stop();
            } catch (IllegalStateException ignored) {
            }
            encoder.release();
            try {
                output.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** @return true once the end of stream has been written */
    private boolean drain() throws IOException {
        // Every negative index, whether a timeout or an informational code, ends this pass with
        // false, and the caller goes back to feeding input.
        while (true) {
            int outIndex = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (outIndex < 0) {
                return false;
            }
            ByteBuffer out = encoder.getOutputBuffer(outIndex);
            // Codec-config buffers and empty buffers are not written, because each frame's ADTS
            // header carries the stream settings itself.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0 && out != null) {
                // The length passed to the header counts the 7 header bytes plus the encoded
                // payload.
                byte[] packet = new byte[bufferInfo.size + 7];
                writeAdtsHeader(packet, packet.length);
                out.position(bufferInfo.offset);
                out.get(packet, 7, bufferInfo.size);
                output.write(packet);
            }
            // Every output buffer goes back to the codec, including the ones that were skipped.
            encoder.releaseOutputBuffer(outIndex, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }

    /** ADTS 头：AAC LC，44.1kHz，单声道。 */
    private static void writeAdtsHeader(byte[] packet, int packetLen) {
        int profile = 2;  // AAC LC
        int freqIdx = 4;  // 44.1KHz
        int chanCfg = CHANNEL_COUNT;
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The frame length is split across three bytes: bits above 10 go into the low bits of byte
        // 3, bits 10 to 3 into byte 4, and bits 2 to 0 into the top of byte 5. Example: 200 bytes
        // gives 0, then 25, then 0 in those three fields.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
