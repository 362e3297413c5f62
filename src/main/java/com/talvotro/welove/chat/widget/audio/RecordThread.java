/*
 * Captures 8 kHz mono 16-bit microphone audio on its own thread and feeds it to a SpeexEncoder
 * running on a second thread that writes filePath. For effect types strictly between NORMAL and
 * MAX, the samples first pass through SoundTouch. start() launches the thread and only then sets
 * the recording flag, and run() waits on lock until that flag is true. stop() clears the flag; the
 * loop ends after its current read, drains SoundTouch, releases the recorder and encoder, and
 * posts onRecordStop to the handler. onRecordStart is posted only after the microphone has
 * started.
 */
package com.talvotro.welove.chat.widget.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.soundtouch.SoundTouch;
import com.talvotro.welove.audio.speex.SpeexEncoder;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

public class RecordThread implements Runnable {

    private static final String TAG = RecordThread.class.getSimpleName();
    /**
     * Samples per read: 160 samples at 8000 Hz is 20 ms of audio.
     */
    public static int readBufferSize = 160;
    /**
     * Size of the SoundTouch output buffer and the basis of samplesReq.
     */
    public static int processBufferSize = 320;

    /**
     * Guards the hand-off of the recording flag from start() to run()'s wait.
     */
    private final Object lock = new Object();
    private RecordCallback callback;
    /**
     * Volatile so the capture loop sees stop() without taking the lock.
     */
    private volatile boolean recording;
    private String filePath = null;
    private LoveAudioEffType effType = null;
    private SoundTouch soundTouch = null;
    private Handler handler = null;

    public RecordThread(String filePath, LoveAudioEffType effType, Handler handler) {
        this.filePath = filePath;
        this.effType = effType;
        this.handler = handler;
    }


    public void stop() {
        setRecording(false);
    }

    /**
     * The thread is started before the flag is set, and run() waits for the flag. If Thread.start
     * throws, false is returned and the flag stays false.
     */
    public boolean start() {
        try {
            Thread thread = new Thread(this);
            thread.start();
            setRecording(true);
            return true;
        } catch (Exception ex) {
            WeloveLog.e("welove-speex", "recorder thread start failed");
        }

        return false;
    }


    public void run() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("welove-speex", "recorder thread start ok");
        }
        // The encoder writes to filePath; it runs on its own thread below and receives samples
        // through putData.
        SpeexEncoder encoder = new SpeexEncoder(filePath);

        // The bounds are exclusive, so NORMAL and MAX themselves record raw samples.
        if (LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL.getIntValue() < effType.getIntValue()
                && effType.getIntValue() < LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_MAX.getIntValue()) {
            soundTouch = new SoundTouch();
            soundTouch.initST(effType.getTempoValue(), effType.getPitchValue(), effType.getRateValue());
        }

        Thread threadEncode = new Thread(encoder);
        encoder.setRecording(true);
        threadEncode.start();

        // The loop re-checks the flag, which covers spurious wakeups and a flag that was already
        // true before run() got here. An interrupt becomes an IllegalStateException on this
        // thread.
        synchronized (lock) {
            while (!recording) {
                try {
                    lock.wait();
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("welove-speex", "recorder thread start wait ok");
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException("Wait() interrupted!", e);
                }
            }
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // get the buffer size to use with this audio
        // record
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        // Holds one read of readBufferSize samples.
        short[] buffer = new short[readBufferSize];
        short[] sBuffer = null;
        if (soundTouch != null) {
            sBuffer = new short[processBufferSize];
        }

        // new the AudioRecord Object for recording
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (Exception ex) {
            // When the microphone cannot start, the recorder, encoder and effect processor are
            // released and the message is shown on the handler thread. onRecordStop is not posted:
            // it would be taken as a finished recording and sent.
            audioRecord.release();
            encoder.setRecording(false);
            if (soundTouch != null) {
                soundTouch.releaseST();
            }
            handler.post(new Runnable() {
                public void run() {
                    ResourceUtil.showMsg(R.string.str_audio_record_failed);
                }
            });
            return;
        }

        // begin the recording
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onRecordStart(RecordThread.this);
                }
            }
        });

        // The flag is checked once per read, so stop() takes effect after at most one more buffer.
        while (recording) {

            int bufferRead = audioRecord.read(buffer, 0, readBufferSize);

            // calculate the RMS amplitude
            double sum = 0;
            // The RMS amplitude of each block is only logged; a negative read count skips both the
            // sum and the log.
            for (int i = 0; i < bufferRead; i++) {
                sum += buffer[i] * buffer[i];
            }
            if (bufferRead > 0) {
                final int amplitude = (int) Math.sqrt(sum / bufferRead);
                Log.e(TAG, "run: amplitude = " + amplitude);
            }

            // Read error codes are turned into an IllegalStateException, which ends this thread.
            if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
                throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
            } else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
                throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
            } else if(soundTouch != null) {
                // Divides the channel configuration constant by 8, not a byte count, to get the
                // divisor for the output chunk size.
                int bytesPerSample = audioRecord.getChannelConfiguration() / 8;
                // Number of samples requested from SoundTouch on each receive.
                int samplesReq = processBufferSize / bytesPerSample;
                int samplesInput = bufferRead;

                soundTouch.putSamples(buffer, samplesInput);
                int numSamples = 0;

                // Only full chunks of samplesReq are taken; any remainder stays inside SoundTouch
                // until the next read or the final flush.
                do {
                    if (soundTouch.numSamples() < samplesReq) {
                        break;
                    }
                    numSamples = soundTouch.receiveSamples(sBuffer, samplesReq);
                    encoder.putData(sBuffer, numSamples);
                } while (numSamples != 0);
            } else {
                encoder.putData(buffer, bufferRead);
            }
        }

        // After the loop, flush releases the samples SoundTouch still holds, and they are drained
        // until receiveSamples returns 0.
        if (soundTouch != null) {
            int bytesPerSample = audioRecord.getChannelConfiguration() / 8;
            int samplesReq = processBufferSize / bytesPerSample;

            soundTouch.flush();

            int numSamples = 0;
            do {
                numSamples = soundTouch.receiveSamples(sBuffer, samplesReq);
                encoder.putData(sBuffer, numSamples);
            } while (numSamples > 0);
        }

        audioRecord.stop();
        audioRecord.release();
        // The encoder is told to stop only after all samples have been put, so the tail of the
        // recording is included.
        encoder.setRecording(false);
        if (soundTouch != null) {
            soundTouch.releaseST();
        }

        // Posted only after every resource is released, so onRecordStop runs once capture has
        // ended.
        handler.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onRecordStop(RecordThread.this);
                }
            }
        });
    }

    /**
     * notify is sent only when the flag becomes true, which wakes run()'s wait; false only sets
     * the flag for the loop.
     */
    public void setRecording(boolean recording) {
        synchronized (lock) {
            this.recording = recording;
            if (this.recording) {
                lock.notify();
            }
        }
    }

    /**
     * Set it before start(); it is read on the handler thread when the start and stop runnables
     * run.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    public interface RecordCallback {
        public void onRecordStart(RecordThread thread);

        public void onRecordStop(RecordThread thread);
    }
}
