/*
 * Owns one RecordThread for one output file and effect, registers itself as that thread's
 * callback, and forwards the start and stop events to an optional AudioRecorderListener.
 */
package com.talvotro.welove.audio.recorder;

import android.os.Handler;

import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.widget.audio.RecordThread;

/**
 * LoveAudioManager 使用的录音器：由 {@link RecordThread} 从麦克风录音，按效果变声后编码成 .spx 文件。
 */
public class LoveAudioRecorder implements RecordThread.RecordCallback {

    public interface AudioRecorderListener {
        void recorderDidStartRecord(LoveAudioRecorder recorder);

        void recorderDidStopRecord(LoveAudioRecorder recorder);
    }

    private final RecordThread recordThread;
    /**
     * May be null or replaced at any time; events that arrive with no listener set are dropped.
     */
    private AudioRecorderListener listener;

    /**
     * @param filePath 输出的 .spx 文件
     * @param handler  回调所在线程的 Handler
     */
    public LoveAudioRecorder(String filePath, LoveAudioEffType effType, Handler handler) {
        recordThread = new RecordThread(filePath, effType, handler);
        // Registered in the constructor, before any startRecord call, so the first start event
        // cannot be missed.
        recordThread.setCallback(this);
    }

    public void setListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    public boolean startRecord() {
        return recordThread.start();
    }

    public void stopRecord() {
        recordThread.stop();
    }

    @Override
    public void onRecordStart(RecordThread thread) {
        if (listener != null) {
            listener.recorderDidStartRecord(this);
        }
    }

    @Override
    public void onRecordStop(RecordThread thread) {
        if (listener != null) {
            listener.recorderDidStopRecord(this);
        }
    }
}
