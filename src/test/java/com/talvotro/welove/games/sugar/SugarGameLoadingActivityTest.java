/*
 * Covers the sugar game's loading screen with a fixture for the sugar resource path and one script
 * entry. The service is made bindable before the activity is built and started as asked after. The
 * test then expects SugarGameActivity to start, the loading screen to finish and the script to
 * exist in the sugar resource directory.
 */
package com.talvotro.welove.games.sugar;

import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.sugar.SugarGameResDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The sugar game's loading screen: its package comes from /v1/game/resource/sugar on the server, is unzipped, and the
 * game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SugarGameLoadingActivityTest {

    private GameResFixture res;

    @After
    public void tearDown() {
        res.shutdown();
    }

    @Test
    public void downloadedPackageIsUnzippedAndTheGameStarts() throws Exception {
        res = new GameResFixture("/v1/game/resource/sugar", "scripts/sugar.lua", "-- sugar");
        // Prepared before setup() builds the activity, and started only after it.
        SugarGameResDownloadService service = GameResFixture.bindable(SugarGameResDownloadService.class);

        SugarGameLoadingActivity activity = Robolectric.buildActivity(SugarGameLoadingActivity.class).setup().get();
        GameResFixture.startAsAsked(service);

        GameResFixture.waitForStart(activity, SugarGameActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(new File(com.talvotro.welove.games.common.GameResDirs.getSugarResDir(), "scripts/sugar.lua").isFile());
    }
}
