/*
 * Covers the hero game's loading screen with a GameResFixture built from the hero resource path
 * and one script entry. The download service is made bindable before the activity is built and
 * started as asked after setup(). The first test then waits for HeroGameActivity to start, the
 * loading screen to finish and the script file to exist in the hero resource directory. The second
 * test switches the network to wifi and feeds one progress update by hand, then reads the size
 * text.
 */
package com.talvotro.welove.games.hero;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.hero.HeroGameResDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hero game's loading screen: its package comes from /v1/game/resource/hero on the server, is unzipped, and the
 * game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroGameLoadingActivityTest {

    private GameResFixture res;

    @After
    public void tearDown() {
        res.shutdown();
    }

    @Test
    public void downloadedPackageIsUnzippedAndTheGameStarts() throws Exception {
        res = new GameResFixture("/v1/game/resource/hero", "scripts/hero.lua", "-- hero");
        // Prepared before the activity is built; startAsAsked runs it only after setup(), once the
        // activity has made its request for it.
        HeroGameResDownloadService service = GameResFixture.bindable(HeroGameResDownloadService.class);

        HeroGameLoadingActivity activity = Robolectric.buildActivity(HeroGameLoadingActivity.class).setup().get();
        GameResFixture.startAsAsked(service);

        GameResFixture.waitForStart(activity, HeroGameActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(new File(com.talvotro.welove.games.common.GameResDirs.getHeroResDir(), "scripts/hero.lua").isFile());
    }

    @Test
    public void onWifiTheDownloadShowsItsRealSizes() {
        res = new GameResFixture("/v1/game/resource/hero", "scripts/hero.lua", "-- hero");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network matters here: type wifi, connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HeroGameLoadingActivity activity = Robolectric.buildActivity(HeroGameLoadingActivity.class).setup().get();

        CommonGameResDownloadService.TaskProgress progress = new CommonGameResDownloadService.TaskProgress();
        progress.setStage(2);
        progress.setText("");
        // 3145728 and 6291456 bytes are 3 and 6 times 1048576, so they show as 3.00M and 6.00M, at
        // two decimals.
        progress.setDownloadedBytes(3145728);
        progress.setTotalBytes(6291456);
        // Called directly rather than through the service, with null as the second argument.
        activity.gameResTaskProgress(progress, null);

        String shown = ((TextView) activity.findViewById(R.id.farm_loading_desc)).getText().toString();
        assertTrue(shown, shown.endsWith("(3.00M/6.00M)"));
    }
}
