package com.talvotro.welove.audio.fragment;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PairOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A finished voice recording (with a voice effect) is cut into 7986-byte segments and sent
 * over the push socket; after the ack the whole recording is stored on the chat row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAudioRecordUIFragmentTest {

    private TestServer server;
    private FakePushServer push;
    private ServiceController<ChatMessageSendQueueService> service;

    @Before
    public void setUp() throws Exception {
        FakePushServer.pairedSession();
        server = new TestServer();
        push = new FakePushServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        push.shutdown();
        server.shutdown();
        FakePushServer.endSession();
    }

    /** A three-second shrill recording of the bytes, in the cache's voice.spx. */
    private static LoveAudio recording(FragmentActivity activity, String cid, byte[] recorded) throws Exception {
        File file = new File(activity.getCacheDir(), "voice.spx");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(recorded);
        }
        LoveAudio audio = new LoveAudio();
        audio.setCid(cid);
        audio.setClientFilePath(file.getPath());
        audio.setDurationMillis(3000);
        audio.setEffType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SHRILL);
        return audio;
    }

    @Test
    public void recordingIsSentInSegmentsAndStoredWhole() throws Exception {
        push.connect();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "record").commitNow();

        byte[] recorded = new byte[10000];
        Arrays.fill(recorded, (byte) 7);
        fragment.audioRecordDoneInternal(recording(activity, "voice-1", recorded));

        service = FakePushServer.startService(ChatMessageSendQueueService.class, ChatSendQueueService.ACTION_SEND_CHAT);
        FakePushServer.Packet first = push.next(20996);
        FakePushServer.Packet last = push.next(20996);
        JSONObject firstJson = first.json();
        JSONObject lastJson = last.json();
        assertEquals("voice-1", firstJson.getString("id"));
        assertEquals(0, firstJson.getInt("seq"));
        assertEquals(1, lastJson.getInt("seq"));
        assertEquals(1, lastJson.getInt("eof"));
        assertEquals(3, lastJson.getInt("duration"));
        assertEquals(2, lastJson.getInt("sub_type"));
        // meta length, JSON, then the segment's bytes
        int firstMeta = first.body.length - 2 - 7986;
        assertEquals(firstMeta, (first.body[0] & 0xff) << 8 | (first.body[1] & 0xff));
        assertEquals(10000 - 7986, last.body.length - 2 - ((last.body[0] & 0xff) << 8 | (last.body[1] & 0xff)));

        push.ack(20996, "{\"ret\":0,\"id\":\"voice-1\",\"from\":1,\"to\":2,\"time\":1700000000000,\"feed_id\":\"88\"}");
        ChatFeedDao dao = new ChatFeedDao();
        TestServer.waitFor(() -> dao.getChatFeedByCid("voice-1").getPoState() == 3);
        PairOrder stored = dao.getChatFeedByCid("voice-1");
        assertEquals(18, stored.getFeedType());
        assertArrayEquals(recorded, stored.getImageData());
    }

    @Test
    public void aRecordingWithoutAFileSaysItFailed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "record").commitNow();
        LoveAudio audio = new LoveAudio();
        audio.setCid("voice-2");
        audio.setDurationMillis(3000);
        audio.setEffType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SHRILL);
        fragment.audioRecordDoneInternal(audio);
        assertEquals(activity.getString(R.string.str_audio_record_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecordingFinishedJustBeforeThePageIsLeftIsStillSent() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        fragment.setHandler(new Handler(Looper.getMainLooper()));
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "record").commitNow();
        fragment.audioRecordDone(recording(activity, "voice-4", new byte[100]));
        // the page is left within the 500 ms before the recording is cut and sent
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ChatMessageSendQueueService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPressOnAPageWithoutItsCallbackLeavesPagingFree() {
        ChatAudioRecordUIFragment.canScroll = true;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatAudioRecordUIFragment fragment = new ChatAudioRecordUIFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View button = fragment.getView().findViewById(R.id.image_recording_btn);
        button.performLongClick();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(ChatAudioRecordUIFragment.canScroll);
    }
}
