/*
 * Tests the album photo manager for album 5: listing, whether the bottom bar is enabled, delete,
 * move, keeping picked marks across a redraw, and a download that fails. Tiles are matched by the
 * photo id stored in their R.id.album_photo_id tag. The pick helper first lays the grid out at a
 * fixed 1080×1920 so the tiles exist before clicking. Delete is confirmed by calling onConfirm
 * directly. Move is completed by handing the started chooser a RESULT_OK carrying to_album_id, so
 * no dialog or second screen is driven. Each step waits on the adapter count, because replies are
 * handled after the triggering call returns.
 */
package com.talvotro.welove.album;

import android.app.Activity;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing album photos: the album's photos are listed with the bar inactive, a selected one is deleted, then another moved.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumManageImageActivityTest {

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
    public void selectedPhotoIsDeletedFromTheAlbum() throws Exception {
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\",\"add_time\":2000},"
                + "{\"photo_id\":92,\"main_url\":\"http://p/92\",\"add_time\":1000}]}");
        // The delete reply is queued before setup together with the list reply, so the later
        // delete request has an answer waiting.
        space.answer("v5/album/photo/delete", "{\"result\":1}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumManageImageActivity.class).putExtra(AlbumManageImageActivity.ALBUM_ID, 5L);
        AlbumManageImageActivity activity = Robolectric.buildActivity(AlbumManageImageActivity.class, intent).setup().get();
        RecordedRequest list = space.request("v5/album/photo/list");
        // The list request must carry the album id given in the intent's ALBUM_ID extra.
        assertTrue(list.getPath(), list.getPath().contains("album_id=5"));
        RecyclerView grid = activity.findViewById(R.id.image_recycler_view);
        RecyclerView.Adapter<?> adapter = ReflectionHelpers.getField(activity, "adapter");
        // Both listed photos must be in the adapter before the bar is checked.
        TestServer.waitFor(() -> adapter.getItemCount() == 2);
        // with nothing picked the bar was active: 移动 then crashed, 删除 sent photo_ids= empty
        assertFalse(activity.findViewById(R.id.rl_move).isClickable() || activity.findViewById(R.id.rl_delete).isClickable()
                || activity.findViewById(R.id.rl_download).isClickable());

        pick(grid, 91);
        // the delete control and the bar's back control are on screen (both were 0 px)
        SpaceSession.waitFrames(() -> activity.findViewById(R.id.rl_delete).getHeight() > 0 && activity.findViewById(R.id.rl_back).getHeight() > 0);
        // Calling onConfirm directly skips the confirmation dialog; the delete request must follow
        // from this call alone.
        activity.onConfirm(null, 0);

        RecordedRequest delete = space.request("v5/album/photo/delete");
        // The test also checks the order of the query: album_id comes before photo_ids, and
        // photo_ids holds only 91.
        assertTrue(delete.getPath(), delete.getPath().contains("album_id=5&photo_ids=91"));
        // The adapter shrinks from 2 to 1 once the delete succeeds, so the deleted photo is
        // removed locally too.
        TestServer.waitFor(() -> adapter.getItemCount() == 1);

        // the deleted id stayed picked: 移动 stayed active and the next move sent photo_ids=91,92
        assertFalse(activity.findViewById(R.id.rl_move).isClickable());
        // The move reply is set before the move starts, so the request below has an answer.
        space.answer("v5/album/photo/move", "{\"result\":1}");
        pick(grid, 92);
        activity.findViewById(R.id.rl_move).performClick();
        // receiveResult delivers the chooser's result, with to_album_id 6, back to the activity
        // for the intent it just started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("to_album_id", 6L));
        RecordedRequest move = space.request("v5/album/photo/move");
        // Exactly "92": the deleted photo 91 must not be carried into the move.
        assertEquals("92", move.getRequestUrl().queryParameter("photo_ids"));
    }

    @Test
    public void aPickedPhotoStaysCheckedWhenTheGridIsDrawnAgain() throws Exception {
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\",\"add_time\":2000},"
                + "{\"photo_id\":92,\"main_url\":\"http://p/92\",\"add_time\":1000}]}");
        AlbumManageImageActivity activity = openAlbum(2);
        RecyclerView grid = activity.findViewById(R.id.image_recycler_view);
        RecyclerView.Adapter<?> adapter = ReflectionHelpers.getField(activity, "adapter");
        pick(grid, 91);

        // the list is drawn again (a page loaded): the picked photo showed unchecked, though 删除 would still take it
        adapter.notifyDataSetChanged();
        // measure(0, 0) passes UNSPECIFIED measure specs; the fixed layout that follows gives the
        // rebound tiles real bounds.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        int tiles = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            android.view.View tile = grid.getChildAt(i);
            // The tile's check mark ImageView is reached through the tile's tag, not looked up by
            // id.
            android.widget.ImageView mark = (android.widget.ImageView) tile.getTag(R.id.album_photo_choose_view);
            if (mark == null) {
                continue;
            }
            tiles++;
            // getCreatedFromResId reports which drawable resource the mark's image was created
            // from.
            int shown = shadowOf(mark.getDrawable()).getCreatedFromResId();
            // Tile 91 must show the selected icon and every other tile the default one; the tile's
            // id tag is the failure message.
            assertEquals(tile.getTag(R.id.album_photo_id).toString(), Long.valueOf(91).equals(tile.getTag(R.id.album_photo_id))
                    ? R.drawable.icon_image_pick_selected : R.drawable.icon_image_pick_default, shown);
        }
        // Both tiles must have been checked, so the loop cannot pass by seeing no tiles at all.
        assertEquals(2, tiles);
    }

    @Test
    public void aPhotoThatCannotBeDownloadedIsReportedAsFailed() throws Exception {
        // the photo's address refuses the connection, as with the network down
        space.answer("v5/album/photo/list", "{\"result\":1,\"photos\":[{\"photo_id\":91,\"main_url\":\"http://p/91\","
                + "\"large_url\":\"http://127.0.0.1:1/91\",\"add_time\":2000}]}");
        AlbumManageImageActivity activity = openAlbum(1);
        pick(activity.findViewById(R.id.image_recycler_view), 91);

        // The save works in the background, so the test waits until the latest toast shows the
        // download-failed string.
        activity.findViewById(R.id.rl_download).performClick();

        // the saving thread threw on the missing file and no result was ever shown
        TestServer.waitFor(() -> activity.getString(R.string.str_download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Album 5's manage screen, once its photos are listed. */
    private static AlbumManageImageActivity openAlbum(int photos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumManageImageActivity.class).putExtra(AlbumManageImageActivity.ALBUM_ID, 5L);
        AlbumManageImageActivity activity = Robolectric.buildActivity(AlbumManageImageActivity.class, intent).setup().get();
        // The wait needs the number of photos the caller's reply lists; a wrong count would wait
        // without end or pass too early.
        RecyclerView.Adapter<?> adapter = ReflectionHelpers.getField(activity, "adapter");
        TestServer.waitFor(() -> adapter.getItemCount() == photos);
        return activity;
    }

    /**
     * Lays the grid out and then clicks every laid-out child whose id tag matches. A photo outside
     * the 1920 px viewport is not found, and an id shown twice would be toggled twice.
     */
    private static void pick(RecyclerView grid, long photoId) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Long.valueOf(photoId).equals(grid.getChildAt(i).getTag(R.id.album_photo_id))) {
                grid.getChildAt(i).performClick();
            }
        }
    }
}
