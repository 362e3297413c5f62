/*
 * Opens the album detail screen against canned photo-list replies and checks the grid's layout,
 * the viewer a tap starts, the video mark on each tile, the paging flag after a reload and the
 * empty view. Most tests name the album with album_id and album_name extras. The read-only case
 * uses isPushToPage with push_object_id instead. Views are checked only after
 * SpaceSession.waitFrames or TestServer.waitFor sees the condition hold, since rows are bound and
 * measured after setup returns. Reflection reads the grid's noMore flag and the activity's photos
 * list, so renaming those fields breaks these tests.
 */
package com.talvotro.welove.album;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album detail: the album's photos are laid out as tiles under their date header with its 上传照片 button.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumImageListActivityTest {

    /**
     * Recreated for every test; it supplies the canned replies and returns the requests the app
     * sent.
     */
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
    public void photosShowUnderTheirHeader() throws Exception {
        // Two photos with distinct add_time values, the newer one (2000) listed first.
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\",\"add_time\":2000},"
                + "{\"photo_id\":92,\"main_url\":\"http://p/92\",\"add_time\":1000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageListActivity.class).putExtra("album_id", 5L).putExtra("album_name", "旅行")
                .putExtra("album_desc", "海边");
        AlbumImageListActivity activity = Robolectric.buildActivity(AlbumImageListActivity.class, intent).setup().get();
        // The returned request is not inspected; the call only confirms the list was asked for
        // before the view checks begin.
        space.request("v5/album/photo/list");
        // Every lookup below goes through the grid, so only bound rows are found. findViewById
        // returns the first match, which means the first header and the first photo tile.
        RecyclerView grid = activity.findViewById(R.id.image_recycler_view);
        // the header row binds its upload button (a missing one threw IllegalStateException)
        SpaceSession.waitFrames(() -> grid.findViewById(R.id.tv_update_photo_btn) != null
                && grid.findViewById(R.id.tv_update_photo_btn).getHeight() > 0);
        // each photo a tile with its size
        SpaceSession.waitFrames(() -> grid.findViewById(R.id.iv_album_image) != null && grid.findViewById(R.id.iv_album_image).getHeight() > 100);
        // the date header takes the grid's whole row, not one cell
        assertEquals(grid.getWidth(), grid.findViewById(R.id.tv_album_time).getWidth());
        // the description the list hands over shows under the name
        assertEquals("海边", ((TextView) activity.findViewById(R.id.tv_album_content)).getText().toString());

        // a tapped photo opens the photo viewer (not the video player), its picture taking the screen
        grid.findViewById(R.id.iv_album_image).performClick();
        // getNextStartedActivity gives null if the tap started nothing, and the next line would
        // then throw.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumImagePageIndicatorActivityV2.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the exact intent the tap produced, so its extras alone decide
        // which photo and list it shows.
        AlbumImagePageIndicatorActivityV2 photo = Robolectric.buildActivity(AlbumImagePageIndicatorActivityV2.class, viewer).setup().get();
        View pager = photo.findViewById(R.id.pager);
        // The pager's height must equal its parent's, meaning it fills the space it is given
        // instead of collapsing.
        SpaceSession.waitFrames(() -> pager.getHeight() > 0 && pager.getHeight() == ((View) pager.getParent()).getHeight());
        // "1/2" means the tapped first tile is position 1 of the album's two photos, so the viewer
        // received the whole list and the tapped position.
        assertEquals("1/2", ((TextView) photo.findViewById(R.id.tv_indicator)).getText().toString());
    }

    @Test
    public void onlyAVideoTileWearsTheVideoMark() throws Exception {
        // Only photo 92 has a video_url; photo 91 has just main_url.
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\",\"add_time\":2000},"
                + "{\"photo_id\":92,\"main_url\":\"http://p/92\",\"video_url\":\"http://v/92\",\"add_time\":1000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageListActivity.class).putExtra("album_id", 5L).putExtra("album_name", "旅行");
        AlbumImageListActivity activity = Robolectric.buildActivity(AlbumImageListActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_recycler_view);
        java.util.List<View> tiles = new java.util.ArrayList<>();
        // The list is cleared on every poll, so a frame that binds only some rows leaves nothing
        // stale behind. The wait ends when exactly two tiles have a fl_video_mask view.
        SpaceSession.waitFrames(() -> {
            tiles.clear();
            // Children are walked in index order. The assertions below rely on index 0 being photo
            // 91 and index 1 being the video photo 92, as in the reply.
            for (int i = 0; i < grid.getChildCount(); i++) {
                View mask = grid.getChildAt(i).findViewById(R.id.fl_video_mask);
                // Rows without a mask view, such as the date header, are skipped.
                if (mask != null) {
                    tiles.add(mask);
                }
            }
            return tiles.size() == 2;
        });
        // a plain photo was marked as a video too
        assertEquals(View.GONE, tiles.get(0).getVisibility());
        assertEquals(View.VISIBLE, tiles.get(1).getVisibility());
    }

    @Test
    public void aFullPageReloadedAfterTheEndLetsOlderPhotosLoadAgain() throws Exception {
        // A single photo is a short page, so the grid reaches the end of the album and sets
        // noMore.
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\",\"add_time\":2000}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageListActivity.class).putExtra("album_id", 5L).putExtra("album_name", "旅行");
        AlbumImageListActivity activity = Robolectric.buildActivity(AlbumImageListActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.image_recycler_view);
        // noMore belongs to the grid view itself, not to the activity, and is read by reflection.
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getField(grid, "noMore"));

        // after an upload the album holds a full page (60) of newer photos
        StringBuilder page = new StringBuilder();
        // Builds 60 entries with photo_id 100..159 and add_time 9000 down to 8941, newest first.
        // The comma is left out for i == 0 so the JSON array stays valid.
        for (int i = 0; i < 60; i++) {
            page.append(i == 0 ? "" : ",").append("{\"photo_id\":").append(100 + i).append(",\"main_url\":\"http://p/").append(100 + i)
                    .append("\",\"add_time\":").append(9000 - i).append("}");
        }
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[" + page + "]}");
        // The reload asks for the list again from the top and gets the 60-photo reply set just
        // above.
        activity.onClickReload();
        java.util.List<?> photos = ReflectionHelpers.getField(activity, "photos");
        // 60 is the full page size named above; a full page means more may follow, which is what
        // the next assertion checks.
        TestServer.waitFor(() -> photos.size() == 60);
        // the list still said 没有更多了, so the older photos could not be loaded
        assertTrue(!ReflectionHelpers.<Boolean>getField(grid, "noMore"));
    }

    @Test
    public void anEmptyReadOnlyAlbumShowsItsPictureAndThatItHasNoPhotos() throws Exception {
        // 小惊喜记录, opened from the cover's surprise menu as the album of id -4
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[]}");
        // No album_id extra is given; the album is named by push_object_id -4 together with
        // isPushToPage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumImageListActivity.class).putExtra("isPushToPage", true)
                .putExtra("push_object_id", -4L).putExtra("album_name", "小惊喜记录");
        AlbumImageListActivity activity = Robolectric.buildActivity(AlbumImageListActivity.class, intent).setup().get();
        space.request("v5/album/photo/list");
        // rl_old_album is the container for the empty state; it must become visible and have a
        // height.
        ViewGroup empty = activity.findViewById(R.id.rl_old_album);
        SpaceSession.waitFrames(() -> empty.getVisibility() == View.VISIBLE && empty.getHeight() > 0);
        // it showed only the word 相册
        boolean picture = false;
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < empty.getChildCount(); i++) {
            View child = empty.getChildAt(i);
            // The |= keeps the flag true once any ImageView with a height has been seen.
            picture |= child instanceof ImageView && child.getHeight() > 0;
            // Children that are not text add an empty string, so words ends up as the texts joined
            // in child order.
            words.append(child instanceof TextView ? ((TextView) child).getText() : "");
        }
        assertTrue(picture);
        // The joined text is the assertion message, so a failure shows what the view actually
        // says.
        assertTrue(words.toString(), words.toString().contains("还没有照片"));
    }
}
