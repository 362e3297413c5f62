package com.talvotro.welove.album;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the album to upload to: the chooser lists the other albums under its create row,
 * whose tap opens album creation, the way to a second album once one exists.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChooseActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    private static final String TWO_ALBUMS = "{\"result\":1,\"album_sum\":2,\"albums\":["
            + "{\"album_id\":5,\"name\":\"旅行\",\"item_count\":3},{\"album_id\":4,\"name\":\"日常\",\"item_count\":8}]}";

    /** The chooser as the upload screens open it, with the create row. */
    private static AlbumChooseActivity openExcluding(long albumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumChooseActivity.class)
                .putExtra(AlbumChooseActivity.EXCLUDE_ALBUM_ID, albumId).putExtra(AlbumChooseActivity.ENABLE_CREATE, 1);
        return Robolectric.buildActivity(AlbumChooseActivity.class, intent).setup().visible().get();
    }

    @Test
    public void createRowShowsAndOpensAlbumCreation() throws Exception {
        space.answer("v5/album/list", TWO_ALBUMS);
        AlbumChooseActivity activity = openExcluding(5L);
        RecyclerView list = activity.findViewById(R.id.album_list);
        TestServer.waitFor(() -> list.getChildCount() == 2);

        View create = list.getChildAt(0).findViewById(R.id.item_view);
        assertTrue("create row height " + create.getHeight(), create.getHeight() > 0);
        assertEquals("创建相册", ((TextView) create.findViewById(R.id.name)).getText().toString());
        create.performClick();
        assertEquals(AlbumCreateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedWithoutAnAlbumToExcludeListsTheAlbums() throws Exception {
        space.answer("v5/album/list", TWO_ALBUMS);
        // the upload screen opened with no album yet (album id 0) asks the user to choose one here
        AlbumChooseActivity activity = openExcluding(0L);
        RecyclerView list = activity.findViewById(R.id.album_list);
        TestServer.waitFor(() -> list.getChildCount() == 3);

        list.getChildAt(1).findViewById(R.id.item_view).performClick();
        assertEquals(5L, shadowOf(activity).getResultIntent().getLongExtra(AlbumChooseActivity.TO_ALBUM_ID, 0));
    }
}
