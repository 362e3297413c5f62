/*
 * Tests the chat background picker three ways. From the chat's menu, tapping a built-in background
 * that is already downloaded sends its cover type, stores it and closes; the chat must then show
 * it covering the whole view. From the Flutter settings screen, with ChatBackgroundManager reset,
 * the tiles must still show. With a picked photo and no network, the loading dialog must close
 * once ChatBgUpLoadService reports failure. tiles() lays the grid out at 1080x1920, and collect()
 * walks the view tree to find the tile roots. setUp starts a paired session, a TestServer and a
 * FakePushServer; tearDown stops them in reverse order.
 */
package com.talvotro.welove.settings.background;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.flutter.FlutterBaseActivityTest;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.settings.SettingFlutterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tapping a downloaded built-in chat background makes it the chat's background and tells the server
 * its cover type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeBgActivityTest {

    private TestServer server;
    /**
     * Runs alongside the HTTP server while the chat screen is open.
     */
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

    @Test
    public void tappingABuiltInBackgroundAppliesItAndTellsTheServer() throws Exception {
        PathDispatcher paths = PathDispatcher.on(server).answer("v1/user/cover", "{\"result\":1}");
        // reached from the chat's menu, which loads the backgrounds when it starts
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = controller.get();
        chat.findViewById(R.id.chat_menu_item_background).performClick();
        // The menu item starts ChangeBgActivity, and the picker is built from that intent so it
        // gets whatever extras the chat passes.
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChangeBgActivity.class.getName(), open.getComponent().getClassName());
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class, open).setup().get();
        List<View> tiles = tiles(activity);

        // tile 2 (cover 41028), downloaded before: a 300x500 picture
        File downloaded = BackgroundImageHelper.getBackgroundFile(activity, 41028);
        downloaded.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(downloaded)) {
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tiles.get(2).performClick();

        RecordedRequest request = paths.request("v1/user/cover");
        // The cover type goes out as a query parameter and is also stored in SettingsPrefs, and
        // the picker finishes.
        assertEquals("41028", request.getRequestUrl().queryParameter("cover_type"));
        assertEquals(41028, SettingsPrefs.getInstance().getChatBackgroundType());
        assertTrue(activity.isFinishing());

        // back in the chat, the chosen picture fills the chat's background (not fitted inside it)
        ImageView background = chat.findViewById(R.id.chat_background);
        Drawable before = background.getDrawable();
        // Pausing and resuming the chat makes it show the stored background; the wait requires a
        // new BitmapDrawable, not the one shown before.
        controller.pause().resume();
        TestServer.waitFor(() -> background.getDrawable() instanceof BitmapDrawable && background.getDrawable() != before);
        Drawable shown = background.getDrawable();
        // Maps the picture's bounds through the image matrix. Covering all four edges of the view
        // means the picture is scaled to fill and cropped, not fitted inside. For example, a
        // 300x500 picture in a wider view is scaled to the view's width and overflows at the top
        // and bottom.
        RectF drawn = new RectF(0, 0, shown.getIntrinsicWidth(), shown.getIntrinsicHeight());
        background.getImageMatrix().mapRect(drawn);
        assertTrue(drawn.left <= 0 && drawn.top <= 0 && drawn.right >= background.getWidth() && drawn.bottom >= background.getHeight());
    }

    @Test
    public void openedFromSettingsBeforeTheChatItShowsEveryBackground() {
        // settings' 背景 opens the screen in a run where the chat never started
        ChatBackgroundManager.getInstance().reset();
        SettingFlutterActivity settings = Robolectric.buildActivity(SettingFlutterActivity.class).setup().get();
        // Invokes setting_to_changebg on the com.talvotro/setting channel, the way the Flutter
        // side would, and the picker is built from the intent that results.
        FlutterBaseActivityTest.call(settings, "com.talvotro/setting", "setting_to_changebg", null);
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        List<View> tiles = tiles(activity);
        // a square tile filled by its picture; the tick of the one in use on it, no download bar shown
        View tile = tiles.get(1);
        // Tile 1 must be square and have a height, and its thumbnail must be as tall as the tile.
        assertTrue(tile.getHeight() > 0 && tile.getHeight() == tile.getWidth() && tile.findViewById(R.id.ab_theme_bg_thumb).getHeight() == tile.getHeight());
        assertTrue(tile.findViewById(R.id.ab_theme_bg_flag).isShown() && !tile.findViewById(R.id.ab_bg_progress).isShown());
    }

    /** The grid laid out on a phone's screen, and its tiles. */
    private static List<View> tiles(ChangeBgActivity activity) {
        View grid = activity.findViewById(R.id.ab_bg_recyclerView);
        // Measures and lays out the grid by hand at a 1080x1920 phone size, so that the
        // RecyclerView creates and sizes its tiles.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        List<View> tiles = new ArrayList<>();
        collect(grid, R.id.ab_theme_bg_layout, tiles);
        // At least two tiles must be found before any test indexes into them.
        assertTrue(tiles.size() > 1);
        return tiles;
    }

    private static void collect(View view, int id, List<View> found) {
        // Depth-first walk that collects every view carrying the id, the root included, and keeps
        // descending below a match.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void aPickedPhotoThatCannotUploadClosesTheLoadingDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatBgUpLoadService service = Robolectric.buildService(ChatBgUpLoadService.class).create().get();
        // Registers this service instance as the binder for ChatBgUpLoadService, so the activity's
        // bind reaches it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatBgUpLoadService.class), service.onBind(null));
        ChangeBgActivity activity = Robolectric.buildActivity(ChangeBgActivity.class).setup().get();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // no network: the service reports the upload failed at once
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // Stands for the photo picker returning one path under extra_result_selection_path.
        activity.onActivityResult(ChangeBgActivity.REQUEST_CODE_PICK_PHOTO, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("extra_result_selection_path", paths));
        // The loading dialog opens as soon as the picked result is handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The start request is polled for and then delivered by hand through onStartCommand,
        // because Robolectric only records started services and does not run them.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
