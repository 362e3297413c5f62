/*
 * Decoding and playback run one after the other on the thread started by start: decodeToPcm writes
 * the whole clip to pcmFile, then playPcm streams that file into a new AudioTrack. stop and
 * applyAudioRoute come from other threads and only set volatile flags (stop also pauses the
 * current track), which the player thread's loops check between packets and between buffers. A
 * route change reuses the decoded file, so the clip is decoded once however often it restarts.
 */
package com.talvotro.welove.chat.widget.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.tools.log.WeloveLog;

import org.xiph.speex.SpeexDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays one voice message file (Speex in Ogg, .spx) on its own thread: the file is decoded with the
 * plain Java Speex codec (org.xiph.speex) into 16-bit PCM in pcmFile, which is then written to an
 * AudioTrack. The track uses the voice-call stream while the audio mode is in communication
 * (earpiece) and the music stream otherwise. The listener is called on the handler's thread:
 * onPlayStarted when the first samples are written, onPlayFinished when the thread ends, whether
 * the clip played out, was stopped or failed.
 */
public class AudioPlayer implements Runnable {

    public interface PlayerListener {
        void onPlayStarted(LoveAudio loveAudio);

        void onPlayFinished(LoveAudio loveAudio);
    }

    private static final String TAG = "welove-speex";
    /**
     * Used only until the Speex header supplies the real rate, which always happens before any
     * track is created.
     */
    private static final int DEFAULT_SAMPLE_RATE = 8000;

    private final String filePath;
    private final Handler handler;
    private final PlayerListener listener;
    private final LoveAudio audio;
    /**
     * Written by decoding and read back by playback; FileOutputStream overwrites it on every run.
     */
    private final String pcmFile;

    /**
     * True from start until the thread's finally block, so isPlaying also covers the decode phase.
     */
    private volatile boolean playing;
    /**
     * Never cleared once set, so a later start on the same object decodes nothing, plays nothing
     * and only reports onPlayFinished.
     */
    private volatile boolean stopped;
    /**
     * Set when the route changed during playback; the track is rebuilt and the clip starts over.
     */
    private volatile boolean restart;
    /**
     * Written by applyAudioRoute on another thread and read by playPcm each time it builds a
     * track.
     */
    private volatile int streamType = AudioManager.STREAM_MUSIC;
    private int sampleRate = DEFAULT_SAMPLE_RATE;
    /**
     * Created and cleared by the player thread; stop copies it into a local because it can become
     * null at any moment.
     */
    private AudioTrack track;

    public AudioPlayer(String filePath, Handler handler, PlayerListener listener, LoveAudio audio, String pcmFile) {
        this.filePath = filePath;
        this.handler = handler;
        this.listener = listener;
        this.audio = audio;
        this.pcmFile = pcmFile;
    }

    public void start() {
        playing = true;
        new Thread(this, "welove-audio-player").start();
    }

    /**
     * Does not wait for the thread; onPlayFinished still follows from its finally block. The catch
     * covers a track that the player thread released between the read and these calls.
     */
    public void stop() {
        stopped = true;
        AudioTrack t = track;
        if (t != null) {
            try {
                t.pause();
                t.flush();
            } catch (IllegalStateException e) {
                WeloveLog.e(TAG, "stop audio track failed", e);
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Follows the route just set on the audio manager: the clip is played again from the start on
     * the matching stream.
     */
    public void applyAudioRoute(AudioManager audioManager) {
        // Example: after the caller sets MODE_IN_COMMUNICATION the next track uses
        // STREAM_VOICE_CALL, and any other mode gives STREAM_MUSIC. If called before playback
        // begins, only streamType counts, because playPcm clears restart before building its first
        // track.
        streamType = audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
                ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
        restart = true;
    }

    @Override
    public void run() {
        try {
            // Playback follows only a complete decode; a missing file, a non-Speex header or a
            // stop during decoding returns false and goes straight to finally.
            if (decodeToPcm(new File(filePath), new File(pcmFile))) {
                playPcm(new File(pcmFile));
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "play audio failed: " + filePath, e);
        } finally {
            // Cleared before posting, so isPlaying is already false when onPlayFinished runs; the
            // post happens on every path, errors included.
            playing = false;
            if (handler != null && listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlayFinished(audio);
                    }
                });
            }
        }
    }

    /**
     * Decodes every audio packet of the Ogg Speex file. The first packet is the Speex header (mode,
     * sample rate, channels, frames per packet), the second the comment.
     *
     * @return false when the file is missing or not Ogg Speex
     */
    private boolean decodeToPcm(File in, File out) throws IOException {
        if (!in.isFile()) {
            WeloveLog.e(TAG, "audio file not found: " + in);
            return false;
        }
        OggPacketReader reader = new OggPacketReader(new BufferedInputStream(new FileInputStream(in)));
        OutputStream pcm = new BufferedOutputStream(new FileOutputStream(out));
        try {
            byte[] header = reader.nextPacket();
            // The first 8 bytes must read "Speex" followed by three spaces, and 68 bytes are
            // needed because the last field read starts at offset 64.
            if (header == null || header.length < 68 || !new String(header, 0, 8, "US-ASCII").equals("Speex   ")) {
                WeloveLog.e(TAG, "not a speex file: " + in);
                return false;
            }
            // Little-endian 32-bit fields at offsets 36, 40, 48 and 64; frames per packet is
            // raised to at least 1 so each packet is still fed once.
            sampleRate = readIntLE(header, 36);
            int mode = readIntLE(header, 40);
            int channels = readIntLE(header, 48);
            int framesPerPacket = Math.max(1, readIntLE(header, 64));

            SpeexDecoder decoder = new SpeexDecoder();
            decoder.init(mode, sampleRate, channels, false);
            // Output room per packet: frames × 2 × 640 × channels, e.g. 1 frame and 1 channel give
            // 1280 bytes.
            byte[] decoded = new byte[framesPerPacket * 2 * 640 * Math.max(1, channels)];

            // comment packet
            reader.nextPacket();
            byte[] packet;
            // Each packet's bytes go to processData once, then processData(false) runs
            // framesPerPacket - 1 more times, e.g. two extra calls for 3 frames; the byte count
            // from getProcessedData is what gets written.
            while (!stopped && (packet = reader.nextPacket()) != null) {
                decoder.processData(packet, 0, packet.length);
                for (int i = 1; i < framesPerPacket; i++) {
                    decoder.processData(false);
                }
                int len = decoder.getProcessedData(decoded, 0);
                pcm.write(decoded, 0, len);
            }
            // False after a stop during decoding, so a partly decoded clip is never played.
            return !stopped;
        } finally {
            reader.close();
            pcm.close();
        }
    }

    private void playPcm(File pcm) throws IOException {
        byte[] buffer = new byte[2048];
        boolean started = false;
        do {
            restart = false;
            // The buffer is the larger of the platform minimum for this rate and 2048 bytes.
            int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // streamType is read only here, so a route change takes effect when the track is
            // rebuilt on restart.
            track = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, buffer.length), AudioTrack.MODE_STREAM);
            InputStream in = new BufferedInputStream(new FileInputStream(pcm));
            try {
                track.play();
                int read;
                while (!stopped && !restart && (read = in.read(buffer)) > 0) {
                    track.write(buffer, 0, read);
                    // Posted after the first buffer is written, once per run: started stays true
                    // across restarts.
                    if (!started) {
                        started = true;
                        if (handler != null && listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onPlayStarted(audio);
                                }
                            });
                        }
                    }
                }
                // track.stop runs only when the file was read to its end; after a stop or restart
                // the track goes straight to release.
                if (!stopped && !restart) {
                    track.stop();
                }
            } finally {
                in.close();
                track.release();
                track = null;
            }
        } while (restart && !stopped);
    }

    /**
     * Example: bytes 0x40 0x1F 0x00 0x00 give 0x1F40 = 8000.
     */
    private static int readIntLE(byte[] b, int offset) {
        return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | (b[offset + 3] & 0xff) << 24;
    }

    /**
     * Reads the packets of an Ogg stream page by page, joining segments of 255 bytes with the
     * segments that follow them.
     */
    private static class OggPacketReader {
        private final DataInputStream in;
        private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
        /**
         * Segment sizes of the current page and the index of the next one; a new page header is
         * read only after all of them are used.
         */
        private int[] lacing = new int[0];
        private int lacingIndex;

        OggPacketReader(InputStream in) {
            this.in = new DataInputStream(in);
        }

        /**
         * @return the next packet, or null at the end of the stream
         */
        byte[] nextPacket() throws IOException {
            while (true) {
                if (lacingIndex >= lacing.length) {
                    if (!readPageHeader()) {
                        return null;
                    }
                    continue;
                }
                // Example: sizes 255, 255, 10 give one packet of 520 bytes. Because partial
                // survives between calls, a packet can continue across a page boundary.
                int len = lacing[lacingIndex++];
                byte[] segment = new byte[len];
                in.readFully(segment);
                partial.write(segment);
                // A final 0-length segment also ends a packet, which is how a packet whose size is
                // a multiple of 255 is closed.
                if (len < 255) {
                    byte[] packet = partial.toByteArray();
                    partial.reset();
                    return packet;
                }
            }
        }

        /**
         * An end of file before a full 27-byte header counts as the end of the stream; any other
         * page must start with "OggS" or an IOException is thrown.
         */
        private boolean readPageHeader() throws IOException {
            byte[] header = new byte[27];
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return false;
            }
            if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
                throw new IOException("bad ogg page");
            }
            // Byte 26 holds the number of segment sizes that follow, 0 to 255; a page with none
            // sends nextPacket on to the next header.
            int segments = header[26] & 0xff;
            lacing = new int[segments];
            for (int i = 0; i < segments; i++) {
                lacing[i] = in.readUnsignedByte();
            }
            lacingIndex = 0;
            return true;
        }

        void close() throws IOException {
            in.close();
        }
    }
}
