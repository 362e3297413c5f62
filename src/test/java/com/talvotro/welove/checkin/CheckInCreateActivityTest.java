/*
 * Checks that the create screen sends a new habit card to the server and hands it back to the
 * screen that opened it. logIn fills the shared UserSpaceData session with a token, user 1 and
 * love space 7 before it starts the mock server. logOut clears that singleton so that later tests
 * do not inherit a login. Each test answers v5/punch/create with a card id, types a title and
 * clicks save. It then reads the recorded request and waits for the activity to finish before
 * reading its result intent.
 */
package com.talvotro.welove.checkin;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new habit card is created on the server and handed back to the check-in home.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInCreateActivityTest {

    private TestServer server;
    /**
     * Answers requests by path with canned bodies and keeps each request so the test can inspect
     * it afterwards.
     */
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void newCardIsCreatedAndHandedBack() throws Exception {
        // The answer lists 41 in user_card_ids, so the card handed back must carry user card id
        // 41.
        paths.answer("v5/punch/create", "{\"result\":1,\"user_card_ids\":[41]}");
        CheckInCreateActivity activity = Robolectric.buildActivity(CheckInCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.checkin_title_edittext)).setText("每天背单词");
        activity.findViewById(R.id.save_btn).performClick();

        RecordedRequest request = paths.request("v5/punch/create");
        assertEquals("1", request.getRequestUrl().queryParameter("add_or_create"));
        assertEquals("每天背单词", request.getRequestUrl().queryParameter("text"));
        // The result is read only once the activity is finishing, because the save completes after
        // the server's answer arrives on another thread.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserCheckCard card = (UserCheckCard) shadowOf(activity).getResultIntent()
                .getSerializableExtra(CheckInCreateActivity.KEY_NEW_CREATED_CARD);
        assertEquals(41L, card.getUserCardId());
        assertEquals("每天背单词", card.getText());
    }

    @Test
    public void aCardCreatedUnsharedComesBackUnshared() throws Exception {
        paths.answer("v5/punch/create", "{\"result\":1,\"user_card_ids\":[42]}");
        CheckInCreateActivity activity = Robolectric.buildActivity(CheckInCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.checkin_title_edittext)).setText("早睡");
        ((CheckBox) activity.findViewById(R.id.remind_checkbox)).setChecked(false);
        activity.findViewById(R.id.save_btn).performClick();

        paths.request("v5/punch/create");
        TestServer.waitFor(activity::isFinishing);
        UserCheckCard card = (UserCheckCard) shadowOf(activity).getResultIntent()
                .getSerializableExtra(CheckInCreateActivity.KEY_NEW_CREATED_CARD);
        assertEquals(0, card.getShared());
    }
}
