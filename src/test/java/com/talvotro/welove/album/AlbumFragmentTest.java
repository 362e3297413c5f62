package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.model.receive.album.Album;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The album list: the album tab lists the space's albums from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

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
    public void albumTabListsTheServerAlbums() throws Exception {
        space.answer("v5/album/list", "{\"result\":1,\"album_sum\":2,\"albums\":["
                + "{\"album_id\":5,\"name\":\"旅行\",\"item_count\":3},{\"album_id\":4,\"name\":\"日常\",\"item_count\":8}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTimelineActivity.class).putExtra(MainTimelineActivity.INTENT_TAB, 1);
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class, intent).setup().get();

        RecordedRequest request = space.request("v5/album/list");
        assertTrue(request.getPath(), request.getPath().contains("count=20"));
        AlbumFragment fragment = (AlbumFragment) activity.getSupportFragmentManager().findFragmentByTag("album");
        List<Album> albums = ReflectionHelpers.getField(fragment, "albumList");
        TestServer.waitFor(() -> albums.size() == 2);
        assertEquals("旅行", albums.get(0).getName());
        assertEquals(8, albums.get(1).getItemCount());
        // the list lies under the activity's 48dp bar, not behind it
        View list = fragment.getView().findViewById(R.id.album_recycler_view);
        SpaceSession.waitFrames(() -> {
            int[] at = new int[2];
            list.getLocationInWindow(at);
            return list.getHeight() > 0 && at[1] >= 48 * list.getResources().getDisplayMetrics().density;
        });

        // an album created from the tab (800, handed on by the activity) shows when the user is back
        space.answer("v5/album/list", "{\"result\":1,\"album_sum\":3,\"albums\":[{\"album_id\":6,\"name\":\"美食\",\"item_count\":0},"
                + "{\"album_id\":5,\"name\":\"旅行\",\"item_count\":3},{\"album_id\":4,\"name\":\"日常\",\"item_count\":8}]}");
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 800),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        TestServer.waitFor(() -> albums.size() == 3);

        // a detail the user changed (888: photos uploaded, an album made in its chooser) reloads the counts
        space.answer("v5/album/list", "{\"result\":1,\"album_sum\":4,\"albums\":[{\"album_id\":7,\"name\":\"花\",\"item_count\":0},"
                + "{\"album_id\":6,\"name\":\"美食\",\"item_count\":2},{\"album_id\":5,\"name\":\"旅行\",\"item_count\":3},{\"album_id\":4,\"name\":\"日常\",\"item_count\":8}]}");
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 888),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        TestServer.waitFor(() -> albums.size() == 4);
        assertEquals(2, albums.get(1).getItemCount());
    }

    @Test
    public void theRecommendedStripShowsAGroupsPhotosOverItsPlace() throws Exception {
        com.talvotro.welove.album.recommend.dao.RecommendPhoto photo = new com.talvotro.welove.album.recommend.dao.RecommendPhoto();
        photo.setPhotoPath("/p/a.jpg");
        photo.setPhotoAddress("海边");
        com.talvotro.welove.album.recommend.dao.PhotoDaoContext.get().getPhotoDao().insert(photo);
        space.answer("v5/album/list", "{\"result\":1,\"guide_flag\":1,\"album_sum\":1,\"albums\":[{\"album_id\":5,\"name\":\"旅行\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTimelineActivity.class).putExtra(MainTimelineActivity.INTENT_TAB, 1);
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class, intent).setup().get();
        View[] cell = new View[1];
        SpaceSession.waitFrames(() -> (cell[0] = activity.findViewById(R.id.rl_album_item_container)) != null && cell[0].getHeight() > 0);

        // the photos fill the cell the adapter sizes, the place under them (they were 2 px lines beside an empty cell)
        View photos = cell[0].findViewById(R.id.rl_recomment_container);
        View title = cell[0].findViewById(R.id.tv_recommend_title);
        assertTrue(photos.getHeight() >= 48 * photos.getResources().getDisplayMetrics().density && title.getTop() >= photos.getBottom());
    }

    @Test
    public void aPullToRefreshWhileOlderAlbumsLoadKeepsThemBelow() throws Exception {
        space.answer("v5/album/list", request -> "0".equals(request.getRequestUrl().queryParameter("end_time"))
                ? new MockResponse().setBody("{\"result\":1,\"album_sum\":3,\"albums\":[{\"album_id\":5,\"name\":\"旅行\",\"display_time\":500},"
                        + "{\"album_id\":4,\"name\":\"日常\",\"display_time\":400}]}")
                // the older page comes late
                : new MockResponse().setBody("{\"result\":1,\"album_sum\":3,\"albums\":[{\"album_id\":3,\"name\":\"春节\",\"display_time\":300}]}")
                        .setHeadersDelay(2, TimeUnit.SECONDS));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTimelineActivity.class).putExtra(MainTimelineActivity.INTENT_TAB, 1);
        MainTimelineActivity activity = Robolectric.buildActivity(MainTimelineActivity.class, intent).setup().get();
        AlbumFragment fragment = (AlbumFragment) activity.getSupportFragmentManager().findFragmentByTag("album");
        List<Album> albums = ReflectionHelpers.getField(fragment, "albumList");
        TestServer.waitFor(() -> albums.size() == 2);

        // the list's end reached, then a pull to refresh before the older page is back
        ReflectionHelpers.callInstanceMethod(fragment, "loadMoreAlbums");
        fragment.onRefresh();

        TestServer.waitFor(() -> albums.stream().anyMatch(album -> "春节".equals(album.getName())));
        assertEquals(3, albums.size());
        assertEquals("旅行", albums.get(0).getName());
    }
}
