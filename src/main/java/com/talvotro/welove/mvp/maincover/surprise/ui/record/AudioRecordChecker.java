/*
 * Checks whether the microphone can really record by opening a 44.1 kHz stereo 16-bit PCM
 * AudioRecord, trying to start it, and reading back its recording state. The recorder is released
 * whichever way the check ends.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecordChecker {

    public static boolean isRecordingSupported() {
        int bufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when this format cannot be used, so no
        // recorder is built in that case.
        if (bufferSize < 0) {
            return false;
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            //Ignore, we'll catch this using the recording state.
        }

        // The state is only RECORDSTATE_RECORDING if startRecording succeeded, so a start that
        // threw an exception falls through to the false path.
        if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            record.stop();
            record.release();
            return true;
        }

        record.release();
        return false;
    }
}
