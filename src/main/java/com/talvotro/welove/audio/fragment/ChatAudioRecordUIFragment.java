/*
 * Shows a record button for one voice-effect code, reports press, drag and release to a host
 * callback, and sends a finished recording to a send-queue service in fixed-size chunks. onCreate
 * reads the code from the arguments, and onActivityCreated sets the title and button image and
 * installs the listeners. A long press starts recording only once RECORD_AUDIO is granted, and it
 * clears the static canScroll flag until the finger lifts. audioRecordDone needs setHandler first,
 * since it posts audioRecordDoneInternal to that handler with a 500 ms delay, and that method then
 * reads the recorded file into segments.
 */
package com.talvotro.welove.audio.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.widget.audio.RecordController;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserSpaceData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class ChatAudioRecordUIFragment extends Fragment implements RecordController.RecordStateListener {

    private final static String TAG = ChatAudioRecordUIFragment.class.getSimpleName();

    /**
     * The adapter writes the voice-effect code under this key and onCreate reads it back.
     */
    public static final String BUNDLE_KEY_AUDIO_TYPE = "audio_type";

    /**
     * Static, so every instance shares it. It is false from an accepted long press until
     * ACTION_UP, and only while a callback is set.
     */
    public static boolean canScroll = true;
    /**
     * Stays 0 when there are no arguments, which selects case 0 in onActivityCreated.
     */
    private int audioType;
    private ChatAudioRecordUICallback chatAudioRecordUICallback;

    @BindView(R.id.image_recording_btn)
    ImageView recordBtn;


    @BindView(R.id.text_recording_state)
    TextView recordingState;

    @BindView(R.id.text_change_text)
    TextView recordingChangeText;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            audioType = getArguments().getInt(BUNDLE_KEY_AUDIO_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgment_recording_santa, container, false);
        // The bound views are null until this runs, so onActivityCreated must come after
        // onCreateView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter passes 1, 4, 5 or 6, and cases 0, 2 and 3 are also handled. Any other code
        // keeps the layout defaults. For example, pager page 0 passes 4, which shows the origin
        // title with the magic button image.
        switch (audioType) {
            case 0:
                recordingState.setText(R.string.str_voice_origin_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            case 1:
                recordingState.setText(R.string.str_voice_origin_title);
                recordBtn.setImageResource(R.drawable.btn_recording_normal);
                break;
            case 2:
                recordingState.setText(R.string.str_voice_monkey_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            case 3:
                recordingState.setText(R.string.str_voice_pig_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            case 4:
                recordingState.setText(R.string.str_voice_origin_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            case 5:
                recordingState.setText(R.string.str_voice_panda_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            case 6:
                recordingState.setText(R.string.str_voice_cat_title);
                recordBtn.setImageResource(R.drawable.btn_recording_magic);
                break;
            default:
                break;
        }

        recordBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without the permission only the dialog is shown. No callback runs and canScroll
                // is unchanged.
                if (!PermissionManager.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)) {
                    PermissionManager.showMissingPermissionDialog(new String[]{Manifest.permission.RECORD_AUDIO}, getContext());
                } else {
                    // With no callback set, the long press changes nothing.
                    if (chatAudioRecordUICallback != null) {
                        chatAudioRecordUICallback.onAudioRecordBtnDown();
                        recordingState.setVisibility(View.GONE);
                        recordingChangeText.setVisibility(View.VISIBLE);
                        canScroll = false;
                    }
                }

                return false;
            }
        });
        recordBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN is ignored here because recording begins on the long click, not on
                // touch-down.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (chatAudioRecordUICallback != null) {
                            // The host gets raw screen coordinates and the hint TextView, so it
                            // can decide from the finger position what the hint says.
                            chatAudioRecordUICallback.onAudioRecordBtnMove(event.getRawX(), event.getRawY(), recordingChangeText);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (chatAudioRecordUICallback != null) {
                            chatAudioRecordUICallback.onAudioRecordBtnUp();
                            recordingState.setVisibility(View.VISIBLE);
                            recordingChangeText.setVisibility(View.GONE);
                            canScroll = true;
                        }
                        break;
                    default:
                        break;
                }


                // Returning false lets the view go on with its own touch handling, and that
                // handling is what detects the long press behind the listener above.
                return false;
            }
        });

    }

    /**
     * A null recording, or one shorter than countDownWindowMillis, is dropped with no message.
     */
    public void audioRecordDoneInternal(LoveAudio audio) {
        if (audio == null || audio.getDurationMillis() < RecordController.countDownWindowMillis) {
            return;
        }

        String cid = audio.getCid();
        // The cast applies before the division, so milliseconds are cut down to whole seconds:
        // 12,345 ms gives 12.
        int duration = (int) audio.getDurationMillis() / 1000;

        // One feed item, stamped with the current time, is built here and shared by every segment
        // below.
        PairOrder pairOrder = FeedItemGenerator.buildAudioFeed(0, UserSpaceData.getInstance()
                .getCurUserId(), cid, 18, audio.getAudioId(), null,
                audio.getClientFilePath(), audio.getAudioUrl(), duration, audio.getEffType().getIntValue(), 0, 0, (new Date()).getTime(), 0);

        // Without a file there is nothing to send: recording failed
        if (audio.getClientFilePath() == null) {
            RemoteLog.traceCritical("audioRecordDone: audio.getClientFilePath() = " + audio.getClientFilePath() + ", audio.getCid() = " + audio.getCid(), true, false);
            ResourceUtil.showMsg(R.string.str_audio_record_failed);
            return;
        }

        if (WeloveLog.isLogEnabled()) {
            // File.length reads the file system, so it runs only when logging is on.
            WeloveLog.d("recorded audio file (" + audio.getClientFilePath() + ") length: " + new File(audio.getClientFilePath()).length());
        }

        ArrayList<ChatSendItem> audioItemList = new ArrayList<ChatSendItem>();
        InputStream in = null;

        // Segment numbers start at 0 and rise by one per item.
        int seq = 0;
        byte[] readData = null;
        int offset;
        try {
            in = new BufferedInputStream(new FileInputStream(audio.getClientFilePath()));
            // Split the file into fixed-size segments; the last one is marked as eof.
            do {
                // A fresh array is needed each round because full segments keep readData itself,
                // and reusing it would overwrite earlier segments.
                readData = new byte[7986];
                offset = 0;
                // read may return fewer bytes than asked for, so this repeats until the segment is
                // full or the stream returns -1.
                while (offset < 7986) {
                    int readSize = in.read(readData, offset, 7986 - offset);
                    if (readSize < 0) {
                        break;
                    }
                    offset += readSize;
                }

                ChatSendItem audioItem = new ChatSendItem();
                audioItem.setItemType(1);

                // A short read marks the last segment. For a 20,000-byte file the segments are
                // 7986, 7986 and 4028 bytes with seq 0, 1 and 2. For exactly 15,972 bytes the
                // third read gets 0 bytes, so seq 2 is an eof item with no audio segment.
                if (offset < 7986) {
                    if (offset > 0) {
                        byte[] data = new byte[offset];
                        System.arraycopy(readData, 0, data, 0, offset);
                        audioItem.setAudioSegment(data);
                    } else if (seq == 0) {
                        // Nothing could be read from the file: recording failed
                        ResourceUtil.showMsg(R.string.str_audio_record_failed);
                        // Within the loop only an empty file at seq 0 leaves the method early, and
                        // then nothing is sent.
                        return;
                    }
                    audioItem.setEof(true);
                } else {
                    // A full buffer is handed over as is, without a copy.
                    audioItem.setAudioSegment(readData);
                    audioItem.setEof(false);
                }

                audioItem.setItemData(pairOrder);
                audioItem.setAudioSeq(seq);
                audioItemList.add(audioItem);
                seq++;
            } while (offset == 7986);


        } catch (IOException e) {
            // After an IOException the loop stops and the items gathered so far are still sent
            // below. If the file could not be opened, that list is empty.
            WeloveLog.e("", e);
        } finally {
            if (in != null) {
                try {
                    // Closing the buffered stream also closes the FileInputStream it wraps.
                    in.close();
                } catch (IOException e) {
                    WeloveLog.e("", e);
                }
            }
        }

        // send audios
        sendChatItemToService(audioItemList);
    }

    /**
     * The whole list goes in one start-service intent under a fixed action and extra key. The
     * application starts it, so a page left within the 500 ms delay still sends its recording.
     */
    private void sendChatItemToService(ArrayList<ChatSendItem> audioItemList) {
        Intent startServiceIntent = new Intent(AppContextHolder.getInstance().getContext(), ChatMessageSendQueueService.class);
        startServiceIntent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
        startServiceIntent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", audioItemList);
        AppContextHolder.getInstance().getContext().startService(startServiceIntent);
    }

    public void audioRecordDone(LoveAudio audio) {
        // The recording waits 500 ms before it is read, and the work runs on whatever thread owns
        // this handler. A null handler throws here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                audioRecordDoneInternal(audio);
            }
        }, 500);
    }


    /**
     * No UI change is made for the countdown state.
     */
    @Override
    public void changeUI2CountDownState(String message) {

    }

    @Override
    public void changeUI2StartRecord() {

    }

    @Override
    public void changeUI2StopRecord(LoveAudio audio) {
        // This resets the labels the same way ACTION_UP does, but leaves canScroll as it is.
        recordingState.setVisibility(View.VISIBLE);
        recordingChangeText.setVisibility(View.GONE);
    }

    /**
     * This is not an override, and it does nothing with the amplitude.
     */
    public void changeUI2RecordingAmplitude(final int amplitude) {

    }

    @Override
    public void changeUI2CancelRecord() {

    }

    /**
     * The host does the recording. This page only forwards gestures to it.
     */
    public interface ChatAudioRecordUICallback {
        void onAudioRecordBtnDown();

        void onAudioRecordBtnMove(float rawX, float rawY, TextView recordingChangeText);

        void onAudioRecordBtnUp();
    }

    /**
     * The listeners check this field at each event, so it can be set or replaced at any time.
     * While it is null, presses only trigger the permission check.
     */
    public void setChatAudioRecordUICallback(ChatAudioRecordUICallback chatAudioRecordUICallback) {
        this.chatAudioRecordUICallback = chatAudioRecordUICallback;
    }

    /**
     * This must be set before audioRecordDone is called.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
