package com.talvotro.welove.pair;

import android.app.Dialog;
import android.os.Environment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.tools.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The picked messages are drawn one under another into one long image that is saved to
 * the app's album.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordExportDialogTest {

    private TestServer server;
    private FakePushServer push;

    @Before
    public void setUp() throws Exception {
        FakePushServer.pairedSession();
        server = new TestServer();
        push = new FakePushServer();
    }

    @After
    public void tearDown() {
        push.shutdown();
        server.shutdown();
        FakePushServer.endSession();
    }

    private static BaseItem text(String words, long userId, int align) {
        FeedBasic basic = new FeedBasic();
        basic.setUserId(userId);
        basic.setAlign(align);
        basic.setTimestamp("2023-11-15 06:13:20");
        basic.setChatSelected(true);
        return new BaseItem(new Text(words), basic);
    }

    @Test
    public void savingDrawsThePickedMessagesIntoOneImageInTheAlbum() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ChatItemBinder picked = new ChatItemBinder();
        picked.add(text("今天好冷", 1L, 1));
        picked.add(text("多穿点", 2L, 0));

        // as the chat's export button hands the selection over
        ChatRecordExportDialog dialog = new ChatRecordExportDialog();
        dialog.setItems(picked);
        dialog.setActivity(chat);
        boolean[] finished = new boolean[1];
        dialog.setListener(new ChatRecordExportDialog.ChatRecordExportListener() {
            @Override
            public void onFinished() {
                finished[0] = true;
            }

            @Override
            public void onClosed() {
            }
        });
        dialog.show(chat.getSupportFragmentManager(), "exportChatRecord");
        ShadowLooper.idleMainLooper();
        Dialog shown = dialog.getDialog();
        assertFalse(((BaseItem) picked.get(0)).feedBasic.isChatSelected());

        assertTrue(shown.findViewById(R.id.save_btn).performClick());

        assertTrue(finished[0]);
        File album = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
        File[] saved = album.listFiles((dir, name) -> name.startsWith("save_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void theDialogIsClosedWhenTheScreenTurns() {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatItemBinder picked = new ChatItemBinder();
        picked.add(text("今天好冷", 1L, 1));
        ChatRecordExportDialog dialog = new ChatRecordExportDialog();
        dialog.setItems(picked);
        dialog.setActivity(chat.get());
        dialog.show(chat.get().getSupportFragmentManager(), "exportChatRecord");
        ShadowLooper.idleMainLooper();

        // built again by the system, the dialog has lost its items and its activity
        chat.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(chat.get().getSupportFragmentManager().findFragmentByTag("exportChatRecord"));
    }
}
