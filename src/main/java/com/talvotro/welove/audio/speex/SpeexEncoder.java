/*
 * Turns PCM chunks pushed from another thread into an Ogg Speex file. putData copies each chunk
 * into an unbounded queue. run, on the encoder's own thread, polls that queue, cuts the samples
 * into codec frames, encodes each full frame and writes it as one Ogg packet. The volatile
 * recording flag is the only stop signal: run keeps going while it is true or samples remain
 * queued. So setRecording(true) must come before the thread starts, or run sees an empty queue and
 * ends at once. A trailing partial frame is zero-padded, and the file is closed whenever it was
 * opened.
 */
package com.talvotro.welove.audio.speex;

import com.talvotro.welove.tools.log.WeloveLog;

import org.xiph.speex.OggSpeexWriter;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Encodes 8 kHz mono 16-bit PCM into a Speex file in Ogg (.spx), the format of chat voice
 * messages. Runs on its own thread: the recorder hands samples in with {@link #putData}, and once
 * {@link #setRecording} turns false the remaining samples are encoded and the file is closed.
 * Uses the plain Java Speex codec (org.xiph.speex), narrowband mode.
 */
public class SpeexEncoder implements Runnable {

    private static final int SAMPLE_RATE = 8000;
    private static final int MODE_NARROWBAND = 0;
    private static final int QUALITY = 8;

    /**
     * Path handed to the Ogg writer; the file is opened when run starts, not at construction.
     */
    private final String filePath;
    /**
     * Unbounded, so offer never blocks or drops a chunk from the recorder; run is the only
     * consumer.
     */
    private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
    /**
     * Written by the recorder's thread and read in run's loop on another thread, hence volatile.
     */
    private volatile boolean recording;

    public SpeexEncoder(String filePath) {
        this.filePath = filePath;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Copies the first size samples of data for encoding.
     */
    public void putData(short[] data, int size) {
        if (data == null || size <= 0) {
            return;
        }
        // A copy is queued because the caller may reuse its buffer for the next read; a size
        // larger than data.length makes arraycopy throw.
        short[] copy = new short[size];
        System.arraycopy(data, 0, copy, 0, size);
        queue.offer(copy);
    }

    @Override
    public void run() {
        org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
        // Narrowband, quality 8, 8000 Hz, one channel; frameSize then tells how many samples each
        // encode call takes.
        encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, 1);
        int frameSize = encoder.getFrameSize();

        // One channel, one Speex frame per Ogg packet and no variable bit rate, matching the
        // encoder setup above.
        OggSpeexWriter writer = new OggSpeexWriter(MODE_NARROWBAND, SAMPLE_RATE, 1, 1, false);
        short[] frame = new short[frameSize];
        int filled = 0;
        // Output buffer sized at the frame's raw 16-bit byte count; getProcessedData writes each
        // packet at offset 0 and returns its length.
        byte[] encoded = new byte[frameSize * 2];
        boolean opened = false;
        try {
            writer.open(filePath);
            opened = true;
            writer.writeHeader("Encoded with: welove");

            while (recording || !queue.isEmpty()) {
                // The 20 ms timeout makes the loop recheck recording, so it ends soon after
                // recording stops and the queue is empty.
                short[] chunk = queue.poll(20, TimeUnit.MILLISECONDS);
                if (chunk == null) {
                    continue;
                }
                int pos = 0;
                while (pos < chunk.length) {
                    // Copies as much as fits in the current frame. For example, with a 160-sample
                    // frame, 40 samples already filled and a 200-sample chunk, 120 samples
                    // complete the frame and it is encoded; the remaining 80 start the next frame.
                    int n = Math.min(frameSize - filled, chunk.length - pos);
                    System.arraycopy(chunk, pos, frame, filled, n);
                    filled += n;
                    pos += n;
                    if (filled == frameSize) {
                        encoder.processData(frame, 0, frameSize);
                        int len = encoder.getProcessedData(encoded, 0);
                        writer.writePacket(encoded, 0, len);
                        filled = 0;
                    }
                }
            }
            // the last partial frame is padded with silence
            if (filled > 0) {
                for (int i = filled; i < frameSize; i++) {
                    frame[i] = 0;
                }
                encoder.processData(frame, 0, frameSize);
                int len = encoder.getProcessedData(encoded, 0);
                writer.writePacket(encoded, 0, len);
            }
        } catch (IOException e) {
            WeloveLog.e("welove-speex", "speex encode failed: " + filePath, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and leaves without writing the padded tail frame; the
            // finally block still closes the file.
            Thread.currentThread().interrupt();
        } finally {
            // Only a writer whose open succeeded is closed; if open threw, nothing was written.
            if (opened) {
                try {
                    writer.close();
                } catch (IOException e) {
                    WeloveLog.e("welove-speex", "speex file close failed: " + filePath, e);
                }
            }
        }
    }
}
