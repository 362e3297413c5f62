package com.talvotro.welove.games.farm;

import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.farm.FarmGameResDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

/**
 * The farm game's loading screen: its package comes from /v1/game/resource/farm on the server, is unzipped, and the
 * game starts.
 */
@RunWith(RobolectricTestRunner.class)
public class FarmGameLoadingActivityTest {

    private GameResFixture res;

    @After
    public void tearDown() {
        res.shutdown();
    }

    @Test
    public void downloadedPackageIsUnzippedAndTheGameStarts() throws Exception {
        res = new GameResFixture("/v1/game/resource/farm", "scripts/farm.lua", "-- farm");
        FarmGameResDownloadService service = GameResFixture.bindable(FarmGameResDownloadService.class);

        FarmGameLoadingActivity activity = Robolectric.buildActivity(FarmGameLoadingActivity.class).setup().get();
        GameResFixture.startAsAsked(service);

        GameResFixture.waitForStart(activity, FarmGameActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(new File(new File(com.talvotro.welove.tools.DiskUtil.getDiskDataDir(org.robolectric.RuntimeEnvironment.getApplication()), "farm"), "scripts/farm.lua").isFile());
    }
}
