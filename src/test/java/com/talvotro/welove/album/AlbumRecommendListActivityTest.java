package com.talvotro.welove.album;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.album.recommend.RecommendState;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recommended local photo groups: photos not yet uploaded are grouped by their flag, and a
 * group opens the upload screen for the newest album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumRecommendListActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
        PhotoDaoContext.get().release();
    }

    @After
    public void tearDown() {
        PhotoDaoContext.get().release();
        space.close();
    }

    private static void photo(String path, int flag, String address, boolean uploaded) {
        RecommendPhoto photo = new RecommendPhoto();
        photo.setPhotoName(path);
        photo.setPhotoPath(path);
        photo.setPhotoDate("2026-01-02");
        photo.setPhotoFlag(flag);
        photo.setPhotoAddress(address);
        photo.setUploaded(uploaded);
        PhotoDaoContext.get().getPhotoDao().insert(photo);
    }

    @Test
    public void pendingPhotosAreGroupedAndAGroupOpensTheUploadScreen() {
        photo("/p/a.jpg", 3, "海边", false);
        photo("/p/b.jpg", 5, "山上", false);
        photo("/p/c.jpg", 3, "海边", false);
        photo("/p/d.jpg", 3, "海边", true);
        photo("/p/e.jpg", 7, null, false);
        RecommendState state = new RecommendState();
        state.setTimestamp(5);
        state.setTitle("旅行");
        AlbumRecommendListActivity.launchActivity(RuntimeEnvironment.getApplication(), state);
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        AlbumRecommendListActivity activity = Robolectric.buildActivity(AlbumRecommendListActivity.class, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_album_tip_list);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumLocalImageUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(5, upload.getLongExtra("album_id", 0));
        RecommendState handed = (RecommendState) upload.getSerializableExtra("album_list");
        assertEquals(2, handed.getGroups().get(handed.getAlbumType()).size());
        assertEquals("/p/a.jpg", handed.getGroups().get(handed.getAlbumType()).get(0).getPhotoPath());
    }

    @Test
    public void aGroupIsACardAsWideAsTheList() {
        photo("/p/a.jpg", 3, "海边", false);
        RecommendState state = new RecommendState();
        AlbumRecommendListActivity activity = Robolectric.buildActivity(AlbumRecommendListActivity.class,
                new Intent().putExtra("album_list", state)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_album_tip_list);
        android.view.View row = list.getChildAt(0);

        // the row takes the list's width and its card shows (a row inflated without its parent was as wide as its words)
        assertEquals(list.getWidth(), row.getWidth());
        org.junit.Assert.assertTrue(row.findViewById(R.id.cv_album_list_item).getHeight() > 0);
        org.junit.Assert.assertTrue(activity.findViewById(R.id.iv_tool_bar_left_arrow).getHeight() > 0);
    }

    @Test
    public void aGroupWhosePlaceIsNotFoundTakesTheFallbackTitle() throws Exception {
        photo("/p/a.jpg", 0, null, false);
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainTimelineActivity.class).putExtra(MainTimelineActivity.INTENT_TAB, 1)).setup().get();
        // the album tab names its groups by place; the phone's geocoder finds no address here
        ReflectionHelpers.callInstanceMethod(activity.getSupportFragmentManager().findFragmentByTag("album"), "geocodePhotos");
        TestServer.waitFor(() -> PhotoDaoContext.get().getPhotoDao().loadAll().get(0).getPhotoAddress() != null);
        String title = PhotoDaoContext.get().getPhotoDao().loadAll().get(0).getPhotoAddress();
        org.junit.Assert.assertFalse(title, title.contains("null"));
    }

    @Test
    public void aCardBoundAgainKeepsOneSlideShow() {
        photo("/p/a.jpg", 3, "海边", false);
        AlbumRecommendListActivity activity = Robolectric.buildActivity(AlbumRecommendListActivity.class,
                new Intent().putExtra("album_list", new RecommendState())).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_album_tip_list);

        list.getAdapter().notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // the card's earlier slide show is released, not left running beside the new one
        assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(list.getAdapter(), "slideShows")).size());
    }
}
