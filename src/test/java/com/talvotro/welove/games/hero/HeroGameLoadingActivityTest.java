package com.talvotro.welove.games.hero;

import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.hero.HeroGameResDownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertTrue;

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
        HeroGameResDownloadService service = GameResFixture.bindable(HeroGameResDownloadService.class);

        HeroGameLoadingActivity activity = Robolectric.buildActivity(HeroGameLoadingActivity.class).setup().get();
        GameResFixture.startAsAsked(service);

        GameResFixture.waitForStart(activity, HeroGameActivity.class);
        assertTrue(activity.isFinishing());
        assertTrue(new File(com.talvotro.welove.games.common.GameResDirs.getHeroResDir(), "scripts/hero.lua").isFile());
    }
}
