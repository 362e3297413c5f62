/*
 * Opens AlbumEditActivity in edit mode for album 5 and walks the delete flow against a
 * SpaceSession that answers the delete path. It checks that the description field starts empty and
 * that the delete control has its label. It then taps delete, idles the main looper so the confirm
 * dialog can appear, and taps OK on every dialog fragment that has a dialog. The delete request
 * must name album 5, and the screen must finish with RESULT_OK, the delete result type and the
 * album id.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting an album from its edit screen: confirmed, sent, and reported back as a delete.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditActivityTest {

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
    public void confirmedDeleteIsSentAndReportedToTheList() throws Exception {
        space.answer("v5/album/delete", "{\"result\":1,\"album_ids\":[5]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumEditActivity.class)
                .putExtra(AlbumEditActivity.TYPE, AlbumEditActivity.TYPE_EDIT).putExtra(AlbumEditActivity.ALBUM_ID, 5L)
                .putExtra(AlbumEditActivity.ALBUM_NAME, "旅行");
        AlbumEditActivity activity = Robolectric.buildActivity(AlbumEditActivity.class, intent).setup().get();
        // an album without a description opens with an empty field (a sample 相册 was saved as its description) and a worded delete
        assertEquals("", ((TextView) activity.findViewById(R.id.et_album_content)).getText().toString());
        assertEquals("删除相册", ((TextView) activity.findViewById(R.id.tv_delete_album)).getText().toString());
        activity.findViewById(R.id.tv_delete_album).performClick();
        // Idling runs the work the tap posted, so the confirm dialog exists before the fragments
        // are searched.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a dialog are skipped, and each dialog that is found gets its OK
            // tapped.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.tv_confirm_ok).performClick();
            }
        }

        RecordedRequest delete = space.request("v5/album/delete");
        // The query in the path must carry album_ids=5.
        assertTrue(delete.getPath(), delete.getPath().contains("album_ids=5"));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(AlbumEditActivity.RESULT_TYPE_DELETE, shadowOf(activity).getResultIntent().getIntExtra(AlbumEditActivity.ALBUM_RESULT_TYPE, 0));
        // The id comes back as a Serializable extra and is compared with the boxed Long 5L; an
        // Integer 5 would not be equal to it.
        assertEquals(5L, shadowOf(activity).getResultIntent().getSerializableExtra(AlbumEditActivity.ALBUM_ID));
    }
}
