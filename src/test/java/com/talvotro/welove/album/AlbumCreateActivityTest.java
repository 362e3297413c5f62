/*
 * Drives AlbumCreateActivity against a SpaceSession's canned answers: it types a title, taps the
 * right-hand bar control, then checks the create request and what the screen hands back. A plain
 * start must finish with RESULT_OK and the new album's id and name. A start that carries a home ad
 * id must instead open the album's photo list and finish only when that screen returns. Empty or
 * too-long titles must be refused with a toast and no finish. A title typed under one signed-in
 * user must not appear for the next user, and signIn swaps that user in the UserSpaceData
 * singleton.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating an album: the name goes to the server and the new album goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumCreateActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void namedAlbumIsCreatedAndHandedBackToTheList() throws Exception {
        space.answer("v5/album/create", "{\"result\":1,\"album_id\":66,\"name\":\"毕业\",\"item_count\":0}");
        AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_album_title)).setText("毕业");
        activity.findViewById(R.id.tv_right).performClick();

        RecordedRequest create = space.request("v5/album/create");
        // The name travels in the path's query, percent-encoded from its UTF-8 bytes, so the test
        // looks for the encoded form.
        assertTrue(create.getPath(), create.getPath().contains("name=%E6%AF%95%E4%B8%9A"));
        TestServer.waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The id, 66, comes from album_id in the server's answer, not from anything typed.
        assertEquals(66, result.getLongExtra(AlbumCreateActivity.ALBUM_ID, 0));
        assertEquals("毕业", result.getStringExtra(AlbumCreateActivity.ALBUM_NAME));
    }

    @Test
    public void albumCreatedFromAHomeAdOpensItsPhotosAndReturnsWhenTheyClose() throws Exception {
        space.answer("v5/album/create", "{\"result\":1,\"album_id\":66,\"name\":\"毕业\",\"item_count\":0}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AlbumCreateActivity.class).putExtra(AlbumCreateActivity.HOME_AD_ID, "9");
        AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class, start).setup().get();
        ((EditText) activity.findViewById(R.id.et_album_title)).setText("毕业");
        activity.findViewById(R.id.tv_right).performClick();

        Intent[] next = new Intent[1];
        // Each poll takes the next recorded start and stores it in the array, because the lambda
        // cannot assign a local variable.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AlbumImageListActivity.class.getName(), next[0].getComponent().getClassName());
        // the screen waited for the new album's photos (it finished at once, its result cancelled)
        assertTrue(!activity.isFinishing());
        // Handing RESULT_OK back from the photo list is what makes the screen finish, with
        // RESULT_OK of its own.
        shadowOf(activity).receiveResult(next[0], Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyOrOverlongNameIsRefusedWithoutARequest() throws Exception {
        AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        EditText title = activity.findViewById(R.id.et_album_title);
        // the bar's back control has its size (it was 0 px)
        SpaceSession.waitFrames(() -> activity.findViewById(R.id.rl_back).getHeight() > 0);
        // With the field still empty, the tap must show the need-a-name toast.
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.album_need_name), ShadowToast.getTextOfLatestToast());
        // Twelve characters count as too long and must show the too-long toast.
        title.setText("123456789012");
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(activity.getString(R.string.album_create_name_too_long), ShadowToast.getTextOfLatestToast());
        // Neither refusal may finish the screen.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aNameOneAccountLeftUnsentIsNotOfferedToTheNextAccount() throws Exception {
        // User 8 types a title and leaves the screen without saving.
        signIn(8L);
        AlbumCreateActivity first = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        ((EditText) first.findViewById(R.id.et_album_title)).setText("毕业");

        // another account signs in, in the same process: it was shown the first one's draft
        signIn(9L);
        // After user 9 signs in within the same process, a new screen must open with an empty
        // title.
        AlbumCreateActivity next = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        assertEquals("", ((EditText) next.findViewById(R.id.et_album_title)).getText().toString());
    }

    /**
     * Makes a user with only an id the current user of the shared session.
     */
    private static void signIn(long userId) {
        UserSpaceData.SpaceUser user = new UserSpaceData.SpaceUser();
        user.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(user);
    }
}
