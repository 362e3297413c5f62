package com.talvotro.welove.mvp.mainchat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;


import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.pageindicator.ChatImagePageIndicatorActivity;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.chat.widget.audio.AudioPlayController;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.mvp.mainchat.history.ChatHistoryActivity;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.service.PushService;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A text typed in the chat goes through the message send queue over the push socket, and
 * the server's ack stores the feed id on the local row; a text the partner sends arrives over the socket and is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private TestServer server;
    private FakePushServer push;
    private ServiceController<ChatMessageSendQueueService> service;
    private ServiceController<PushService> pushService;

    @Before
    public void setUp() throws Exception {
        FakePushServer.pairedSession();
        // send results an earlier test's queue kept for a chat screen (static): a chat opened now would count them
        ChatSendQueueService.takeSendResults();
        server = new TestServer();
        push = new FakePushServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (pushService != null) {
            pushService.destroy();
        }
        push.shutdown();
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void typedTextIsSentOverThePushSocketAndStoredWithTheServersFeedId() throws Exception {
        push.connect();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        activity.getEkBar().getEtChat().setText("晚安");
        activity.getEkBar().findViewById(R.id.btn_send).performClick();

        service = FakePushServer.startService(ChatMessageSendQueueService.class, ChatSendQueueService.ACTION_SEND_CHAT);

        JSONObject text = push.next(20994).json();
        assertEquals("晚安", text.getString("text"));
        assertEquals(1L, text.getLong("from"));
        assertEquals(2L, text.getLong("to"));
        String cid = text.getString("id");

        push.ack(20994, "{\"ret\":0,\"id\":\"" + cid + "\",\"from\":1,\"to\":2,\"time\":1700000000000,\"feed_id\":\"555\"}");
        ChatFeedDao dao = new ChatFeedDao();
        // state 3: sent
        TestServer.waitFor(() -> dao.getChatFeedByCid(cid).getPoState() == 3);
        PairOrder stored = dao.getChatFeedByCid(cid);
        assertEquals(555L, stored.getFid());
        assertEquals("晚安", stored.getContent());
    }

    /** The push service connects (as PushService does on start) and stores what arrives. */
    private void connectPushService() throws Exception {
        PushCache.create();
        pushService = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        PushChannel channel = ((PushService.LocalBinder) pushService.get().onBind(new Intent())).getSender();
        TestServer.waitFor(() -> channel.getRetryCount() == 2);
    }

    @Test
    public void aTextThePartnerSendsArrivesOverThePushSocketAndIsKept() throws Exception {
        connectPushService();
        // as the partner's app writes it (ChatSendItemConverter): type 7, the client id in the extension
        push.push(20994, "{\"id\":\"88\",\"type\":7,\"from\":2,\"to\":1,\"feed_id\":\"777\",\"time\":1700000000000,"
                + "\"text\":\"在吗\",\"extension\":\"{\\\"cid\\\":\\\"peer-1\\\",\\\"origin\\\":0}\"}");
        ChatFeedDao dao = new ChatFeedDao();
        // kept as the partner's text row (user 2)
        TestServer.waitFor(() -> dao.getChatFeedsBeforeTime(7, 0, 0) != null);
        List<PairOrder> texts = dao.getChatFeedsBeforeTime(7, 0, 0);
        assertEquals(1, texts.size());
        assertEquals("在吗", texts.get(0).getContent());
        assertEquals("peer-1", texts.get(0).getCid());
        assertEquals(2L, texts.get(0).getUserId());
        // a 64x48 video as the partner's app sends it: kept with its frame's width and height
        push.push(20994, "{\"id\":\"91\",\"type\":28,\"from\":2,\"to\":1,\"feed_id\":\"779\",\"time\":1700000000001,"
                + "\"width\":64,\"height\":48,\"duration\":3,\"extension\":\"{\\\"cid\\\":\\\"peer-v\\\"}\"}");
        TestServer.waitFor(() -> dao.getChatFeedsBeforeTime(28, 0, 0) != null);
        JSONObject video = new JSONObject(dao.getChatFeedsBeforeTime(28, 0, 0).get(0).getContent());
        assertEquals(64, video.getInt("previewWidth"));
        assertEquals(48, video.getInt("previewHeight"));
        // and shown as rows of the chat list when the chat opens, the video as a card, not the list's width
        View list = Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_list);
        TestServer.waitFor(() -> list.findViewById(R.id.text) != null && list.findViewById(R.id.preview) != null);
        assertEquals("在吗", ((TextView) list.findViewById(R.id.text)).getText().toString());
        // in a readable row: the bubble beside the partner's avatar, not stacked under it
        View bubble = list.findViewById(R.id.left_container);
        View avatar = list.findViewById(R.id.left_avatar);
        TestServer.waitFor(() -> bubble.getWidth() > 0);
        int[] at = new int[2];
        int[] head = new int[2];
        bubble.getLocationOnScreen(at);
        avatar.getLocationOnScreen(head);
        assertTrue(at[0] >= head[0] + avatar.getWidth() && at[1] < head[1] + avatar.getHeight());
        View preview = list.findViewById(R.id.preview);
        assertTrue(preview.getHeight() > 0 && preview.getWidth() < list.getWidth() * 3 / 4);
    }

    @Test
    public void aTextJustReceivedReadsTodaysTimeOnAPhoneOutsideTheServersZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            connectPushService();
            long now = System.currentTimeMillis();
            // three minutes apart, so the newer one shows its time
            push.push(20994, "{\"id\":\"92\",\"type\":7,\"from\":2,\"to\":1,\"feed_id\":\"780\",\"time\":" + (now - 180000)
                    + ",\"text\":\"早\",\"extension\":\"{\\\"cid\\\":\\\"peer-3\\\"}\"}");
            push.push(20994, "{\"id\":\"93\",\"type\":7,\"from\":2,\"to\":1,\"feed_id\":\"781\",\"time\":" + now
                    + ",\"text\":\"晚\",\"extension\":\"{\\\"cid\\\":\\\"peer-4\\\"}\"}");
            ChatFeedDao dao = new ChatFeedDao();
            TestServer.waitFor(() -> dao.getChatFeedsBeforeTime(7, 0, 0) != null && dao.getChatFeedsBeforeTime(7, 0, 0).size() == 2);
            RecyclerView list = ViewText.list(Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_list));
            TestServer.waitFor(() -> ViewText.row(list, "晚") != null);
            java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm");
            // the phone's zone (UTC), not 8 hours back ("昨天 16:xx" read as the server's zone)
            assertEquals(time.format(new java.util.Date(now)), ((TextView) ViewText.row(list, "晚").findViewById(R.id.timestamp)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void batchesOfChatsAndNotificationsAreKeptAndAcknowledgedByTheirOwnCodes() throws Exception {
        connectPushService();
        // the server's ack (21010) answers with the code of the packet it acknowledges
        push.push(21000, "{\"id\":\"b1\",\"from\":2,\"to\":1,\"pkg\":[{\"id\":\"89\",\"type\":7,\"feed_id\":\"778\","
                + "\"time\":1700000000000,\"text\":\"嗨\",\"extension\":\"{\\\"cid\\\":\\\"peer-2\\\"}\"}]}");
        byte[] ack = push.next(21010).body;
        assertEquals(21000, (ack[0] & 0xff) << 8 | (ack[1] & 0xff));
        // the batched text is kept as the partner's text row, as a single one is
        List<PairOrder> texts = new ChatFeedDao().getChatFeedsBeforeTime(7, 0, 0);
        assertEquals("嗨", texts.get(0).getContent());
        assertEquals(2L, texts.get(0).getUserId());
        push.push(21001, "{\"id\":\"b2\",\"from\":2,\"to\":1,\"pkg\":[{\"id\":\"90\",\"type\":16001,\"count\":1}]}");
        ack = push.next(21010).body;
        assertEquals(21001, (ack[0] & 0xff) << 8 | (ack[1] & 0xff));
    }

    @Test
    public void theServersTextsWithoutAnExtensionAreAllShown() throws Exception {
        // nothing kept yet: the chat asks the server, whose two texts of the partner carry no extension (no client id)
        PathDispatcher.on(server).answer("v5/feed/list", "{\"result\":1,\"feeds\":["
                + "{\"feed_id\":801,\"user_id\":2,\"time\":\"2023-11-15 06:00:00\",\"feed_type\":7,\"text\":\"早\"},"
                + "{\"feed_id\":802,\"user_id\":2,\"time\":\"2023-11-15 05:00:00\",\"feed_type\":7,\"text\":\"晚\"}],\"users\":[]}");
        RecyclerView list = ViewText.list(Robolectric.buildActivity(ChatActivity.class).setup().get().findViewById(R.id.chat_list));
        TestServer.waitFor(() -> ViewText.row(list, "早") != null);
        assertTrue(ViewText.row(list, "晚") != null);
    }

    @Test
    public void chatTimeStatsAreShownAndHandedToTheShareScreen() throws Exception {
        PathDispatcher.on(server)
                .answer("v5/chattime/general", "{\"result\":1,\"chat_count\":321,\"chat_min\":45,\"create_time\":1600000000000}")
                .answer("v5/chattime/detail", "{\"result\":1,\"chat_count\":400,\"chat_min\":50,\"create_time\":1600000000000,"
                        + "\"time_desc\":\"夜猫子\",\"length_desc\":\"话痨\",\"time_pic_type\":1,\"time_pic_desc\":\"x2\","
                        + "\"length_pic_type\":1,\"length_pic_desc\":\"x3\"}");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        TextView count = activity.tvChatCount;
        TestServer.waitFor(() -> "321".contentEquals(count.getText()));

        activity.findViewById(R.id.chat_heart_btn).performClick();
        TestServer.waitFor(() -> "400".contentEquals(count.getText()));
        // the report opens from the panel's report icon, its share button a size to tap
        activity.ivAnalyzeReport.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.ivHeartShare.isShown() && activity.ivHeartShare.getHeight() > 0 && activity.ivHeartUp.getHeight() > 0);
        activity.ivHeartShare.performClick();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChattimeShareActivity.class.getName(), share.getComponent().getClassName());
        ChattimeShareActivity shareActivity = Robolectric.buildActivity(ChattimeShareActivity.class, share).setup().get();
        assertEquals("50", ((TextView) shareActivity.findViewById(R.id.tv_chat_use_time)).getText().toString());
        assertEquals("话痨", ((TextView) shareActivity.findViewById(R.id.tv_length_dec)).getText().toString());
        // the stats are drawn into a JPEG handed back for sharing
        TestServer.waitFor(shareActivity::isFinishing);
        File jpeg = (File) shadowOf(shareActivity).getResultIntent().getSerializableExtra("file");
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.exists());
    }

    @Test
    public void aChatTimeReportWhoseWordsHoldABackslashIsShown() throws Exception {
        PathDispatcher.on(server)
                .answer("v5/chattime/general", "{\"result\":1,\"chat_count\":321,\"chat_min\":45,\"create_time\":1600000000000}")
                .answer("v5/chattime/detail", "{\"result\":1,\"chat_count\":400,\"chat_min\":50,\"create_time\":1600000000000,"
                        + "\"time_desc\":\"夜猫子 \\\\ 早起\",\"length_desc\":\"话痨\",\"time_pic_type\":1,\"time_pic_desc\":\"x2\","
                        + "\"length_pic_type\":1,\"length_pic_desc\":\"x3\"}");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        TestServer.waitFor(() -> "321".contentEquals(activity.tvChatCount.getText()));

        activity.findViewById(R.id.chat_heart_btn).performClick();
        TestServer.waitFor(() -> "400".contentEquals(activity.tvChatCount.getText()));
        assertEquals("夜猫子 \\ 早起", activity.tvTimeDec.getText().toString());
    }

    @Test
    public void theBarsOwnButtonsOpenTheVoiceAndAppsPanels() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_voice).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View record = activity.findViewById(R.id.image_recording_btn);
        assertTrue(record.isShown() && record.getWidth() > 0);

        activity.findViewById(R.id.btn_multimedia).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup apps = activity.findViewById(R.id.gv_apps);
        // photo, camera, place, report, export: all five cells within the panel
        assertEquals(5, apps.getChildCount());
        assertTrue(apps.getChildAt(4).getBottom() <= apps.getHeight());
        apps.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_export_toolbar).getVisibility());

        // export mode: 取消 and 清空 (it clears the picks) at the bar's two ends, 隐藏昵称 beside 确定 at the foot
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int dp48 = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        View bar = activity.findViewById(R.id.toolbar);
        ViewGroup cancel = activity.findViewById(R.id.ab_chat_export_cancel_layout);
        ViewGroup clear = activity.findViewById(R.id.ab_chat_export_ok_layout);
        int[] at = new int[2];
        clear.getLocationInWindow(at);
        assertEquals("清空", ((TextView) clear.getChildAt(0)).getText().toString());
        assertTrue("clear at " + at[0] + " of " + bar.getWidth(), at[0] + clear.getWidth() > bar.getWidth() - dp48);
        assertTrue(cancel.getWidth() >= dp48 && cancel.getHeight() >= dp48 && clear.getWidth() >= dp48 && clear.getHeight() >= dp48);
        TextView hideName = activity.findViewById(R.id.cb_export_hide_name);
        View ok = activity.findViewById(R.id.tv_export_ok);
        assertEquals("隐藏昵称", hideName.getText().toString());
        assertTrue(hideName.getRight() <= ok.getLeft() && ok.getHeight() >= dp48 && ok.getWidth() >= dp48);
        // 隐藏昵称 ticked, then 取消: the chat's avatars come back and the box is unticked for the next export
        hideName.performClick();
        cancel.performClick();
        assertFalse(BaseProvider.hideExportName || ((CheckBox) hideName).isChecked());
    }

    @Test
    public void theChatMenuShowsItsItemsByTheirWords() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.chat_menu_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ViewGroup search = activity.findViewById(R.id.chat_menu_item_search);
        assertTrue(search.isShown() && search.getHeight() > 0);
        assertEquals("聊天记录", ((TextView) search.getChildAt(0)).getText().toString());
        search.performClick();
        assertEquals(ChatHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNotificationsOffTheBannerOffersTheAppsSettings() throws Exception {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View open = activity.findViewById(R.id.iv_to_open_notification);
        int[] at = new int[2];
        open.getLocationInWindow(at);
        assertTrue("open at " + at[1] + ", " + open.getHeight() + " px", at[1] >= 0 && open.getHeight() > 0);
        open.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingOnesOwnPhotoOpensTheViewer() throws Exception {
        // a sent photo as its row holds it: the uploaded addresses, none for the original (not sent as one)
        PathDispatcher.on(server).answer("p.png", request -> new MockResponse().setBody(new Buffer().write(PNG)));
        String url = server.server.url("/p.png").toString();
        PairOrder photo = FeedItemGenerator.buildPhotoFeed(10, 1L, "photo-1", 8, 0, 20, url, url, null, 64, 48, 3,
                System.currentTimeMillis() - 60000, 0, 0);
        photo.setCreateTime(photo.getUpdateTime());
        new ChatFeedDao().insertChatFeeds(Collections.singletonList(photo));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        View list = activity.findViewById(R.id.chat_list);
        TestServer.waitFor(() -> list.findViewById(R.id.photo) != null);
        View row = list.findViewById(R.id.photo);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatImagePageIndicatorActivity.class.getName(), viewer.getComponent().getClassName());
        // the viewer shows the photo (its bitmap load into the pager's image)
        ChatImagePageIndicatorActivity shown = Robolectric.buildActivity(ChatImagePageIndicatorActivity.class, viewer).setup().get();
        android.widget.ImageView image = shown.findViewById(R.id.image);
        TestServer.waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /** One's own sent row of this kind, kept before the chat opens; returns the opened chat. */
    private ChatActivity chatWith(PairOrder row) {
        row.setCreateTime(row.getUpdateTime());
        new ChatFeedDao().insertChatFeeds(Collections.singletonList(row));
        return Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    /** A finger on the window at x px into the view, half its height down: down, held holdMs, up. */
    private static void press(ChatActivity activity, View view, int x, long holdMs) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View window = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aTextHeldByAFingerOffersCopyAndDeleteAndItsLinkStillOpensOnATap() throws Exception {
        PathDispatcher.on(server);
        ChatActivity activity = chatWith(FeedItemGenerator.buildSimpleFeed(11, 1L, "text-1", 7, "晚安 https://example.com", 3,
                System.currentTimeMillis() - 60000, 0, 0));
        View list = activity.findViewById(R.id.chat_list);
        TestServer.waitFor(() -> list.findViewById(R.id.text) != null);
        View text = list.findViewById(R.id.text);
        press(activity, text, text.getWidth() - 2, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        press(activity, text, 2, ViewConfiguration.getLongPressTimeout() + 200);
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("feedOptCopy");
        assertEquals("复制", ((TextView) menu.getDialog().findViewById(R.id.tv_simple_chooser_dialog_btn1)).getText().toString());
        menu.getDialog().findViewById(R.id.tv_simple_chooser_dialog_btn2).performClick();
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("FeedTextOptDelete")).getDialog()
                .findViewById(R.id.tv_confirm_ok).performClick();
        ChatFeedDao dao = new ChatFeedDao();
        TestServer.waitFor(() -> dao.getChatFeedByCid("text-1") == null);
    }

    @Test
    public void aPlaceHeldByAFingerAsksToDeleteItAndOpensNoMap() throws Exception {
        ChatActivity activity = chatWith(FeedItemGenerator.buildPlaceFeed(12, 1L, "place-1", 9, "天安门", 39.9, 116.4, 0, 3,
                System.currentTimeMillis() - 60000, 0, 0));
        View list = activity.findViewById(R.id.chat_list);
        TestServer.waitFor(() -> list.findViewById(R.id.title) != null);
        View place = list.findViewById(R.id.title);
        View bubble = list.findViewById(R.id.background);
        assertTrue(bubble.getHeight() > 0 && place.getParent() == bubble);
        press(activity, place, 2, ViewConfiguration.getLongPressTimeout() + 200);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("FeedDeleteOther") instanceof DialogFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    @Test
    public void earpiecePlaybackLeavesTheScreenBrightWhenTheEarpieceIsForced() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        SettingsPrefs.getInstance().setForceEarPhone(true);
        try {
            new ChatActivity.ChatCallback(activity).onAudioDeviceChanged(LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE);
            assertFalse(activity.isScreenBrightnessChanged());
        } finally {
            SettingsPrefs.getInstance().setForceEarPhone(false);
        }
    }

    @Test
    public void aVoicePlayedAgainAtTheEarGoesToTheEarpiece() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensors).addSensor(proximity);
        // the player an earlier chat made found no proximity sensor: this chat's finds the phone's
        ReflectionHelpers.setStaticField(AudioPlayController.class, "instance", null);
        ChatActivity activity = chatWith(FeedItemGenerator.buildAudioFeed(13, 1L, "voice-5", 18, 13, new byte[64], null, null, 2,
                0, 3, System.currentTimeMillis() - 60000, 0, 0));
        View list = activity.findViewById(R.id.chat_list);
        TestServer.waitFor(() -> list.findViewById(R.id.duration) != null);
        View voice = list.findViewById(R.id.duration);
        while (!voice.hasOnClickListeners()) {
            voice = (View) voice.getParent();
        }
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        SensorEvent near = SensorEventBuilder.newBuilder().setSensor(proximity).setValues(new float[] {0}).build();
        // played at the ear to its end, then played again still at the ear
        for (int play = 0; play < 2; play++) {
            voice.performClick();
            shadowOf(sensors).sendSensorEventToListeners(near);
            assertFalse("play " + play, audio.isSpeakerphoneOn());
            TestServer.waitFor(() -> !AudioPlayController.getInstance().isPlaying());
        }
    }

    @Test
    public void aVoiceRecordedWithoutAFileSaysItFailed() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        LoveAudio audio = new LoveAudio();
        audio.setCid("voice-3");
        audio.setDurationMillis(3000);
        audio.setEffType(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL);
        activity.audioRecordDone(audio);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.str_audio_record_failed), ShadowToast.getTextOfLatestToast());
    }
}
