/*
 * Covers the house game's loading screen and its guide. Each download test builds a GameResFixture
 * for the house resource path with one script entry and makes the service bindable before the
 * activity is built. It then starts the service as asked and waits for HouseGameActivity or the
 * dialog. The house agreement setting decides whether the game starts on its own or waits behind
 * the enter button. On mobile data the screen asks first, and consent restarts the download
 * service with forceDownload.
 */
package com.talvotro.welove.games.house;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.house.HouseGameResDownloadService;
import com.talvotro.welove.games.common.GameResDirs;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The house game's loading screen: the resource service downloads and unzips the package from the
 * server, then the screen starts the game; on mobile data it asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseGameLoadingActivityTest {

    private GameResFixture res;

    /**
     * The guide test never creates a fixture, so res can be null here.
     */
    @After
    public void tearDown() {
        if (res != null) {
            res.shutdown();
        }
    }

    @Test
    public void downloadedPackageIsUnzippedAndTheHouseGameStarts() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        // Agreement is already given for user 1, so this test expects the game to start with no
        // click at all.
        UserLocalSettings.getInstance().setHouseAgreement(1L, true);
        HouseGameResDownloadService service = GameResFixture.bindable(HouseGameResDownloadService.class);

        HouseGameLoadingActivity activity = Robolectric.buildActivity(HouseGameLoadingActivity.class,
                new Intent().putExtra(HouseGameLoadingActivity.INTENT_EXTRA_GAME_CODE, 1)).setup().get();
        GameResFixture.startAsAsked(service);

        Intent game = GameResFixture.waitForStart(activity, HouseGameActivity.class);
        assertEquals(1, game.getIntExtra("game_code", 0));
        assertTrue(new File(GameResDirs.getHouseResDir(), "scripts/house.lua").isFile());
    }

    @Test
    public void beforeAgreementTheEnterButtonShowsAndStartsTheHouseGame() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        // Agreement is withheld for the current user id, so loading ends at the enter button
        // instead of starting the game.
        UserLocalSettings.getInstance().setHouseAgreement(UserSpaceData.getInstance().getCurUserId(), false);
        HouseGameResDownloadService service = GameResFixture.bindable(HouseGameResDownloadService.class);
        final HouseGameLoadingActivity activity = Robolectric.buildActivity(HouseGameLoadingActivity.class,
                new Intent().putExtra(HouseGameLoadingActivity.INTENT_EXTRA_GAME_CODE, 1)).setup().get();
        GameResFixture.startAsAsked(service);

        final View enter = activity.findViewById(R.id.iv_house_in_btn);
        // Polled, since the button is only made visible once loading has finished off the test
        // thread.
        TestServer.waitFor(() -> enter.getVisibility() == View.VISIBLE);
        // Lets the main looper run 100 ms of queued work so the button has been laid out before
        // its height is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(enter.getHeight() > 0);
        enter.performClick();
        assertEquals(1, GameResFixture.waitForStart(activity, HouseGameActivity.class).getIntExtra("game_code", 0));
    }

    @Test
    public void onMobileDataTheScreenAsksAndConsentDownloadsAnyway() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is what makes the screen ask before downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        HouseGameResDownloadService service = GameResFixture.bindable(HouseGameResDownloadService.class);
        final HouseGameLoadingActivity activity = Robolectric.buildActivity(HouseGameLoadingActivity.class).setup().get();
        GameResFixture.startAsAsked(service);

        // The question appears only after the service reports back, so the dialog tagged
        // houseFailedDialog is polled for.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("houseFailedDialog") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("houseFailedDialog")).getDialog();
        TextView ok = dialog.findViewById(R.id.tv_confirm_ok);
        // The confirm button must read as the app's OK string.
        assertEquals(activity.getString(R.string.str_ok), ok.getText().toString());
        ok.performClick();

        // the last start (binding to the service is recorded as one too)
        Intent retry = null;
        // getNextStartedService removes each intent as it returns it, so this loop drains the
        // queue and keeps only the last one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            retry = next;
        }
        assertEquals(HouseGameResDownloadService.class.getName(), retry.getComponent().getClassName());
        // Consent must restart the service with forceDownload set true.
        assertTrue(retry.getBooleanExtra("forceDownload", false));
    }

    @Test
    public void theGuideShowsItsPagesAndItsCloseButtonCloses() {
        // The guide needs no server or fixture.
        HouseGuideActivity guide = Robolectric.buildActivity(HouseGuideActivity.class).setup().get();
        View root = guide.getWindow().getDecorView();
        View close = guide.findViewById(R.id.close_btn);

        // the pages take the screen and the close button is on it (the indicator took the room, close was 0 px below)
        assertTrue(guide.findViewById(R.id.init_scroll_view).getHeight() * 2 > root.getHeight());
        assertTrue(close.getHeight() > 0 && close.getBottom() <= root.getHeight());
        // The close button has to finish the guide.
        close.performClick();
        assertTrue(guide.isFinishing());
    }
}
