package com.talvotro.welove.games.house;

import android.content.Intent;

import com.talvotro.welove.download.GameResFixture;
import com.talvotro.welove.download.house.HouseGameResDownloadService;
import com.talvotro.welove.games.common.GameResDirs;
import com.talvotro.welove.user.UserLocalSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The house game's loading screen: the resource service downloads and unzips the package from the
 * server, then the screen starts the game.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseGameLoadingActivityTest {

    private GameResFixture res;

    @After
    public void tearDown() {
        res.shutdown();
    }

    @Test
    public void downloadedPackageIsUnzippedAndTheHouseGameStarts() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        UserLocalSettings.getInstance().setHouseAgreement(1L, true);
        HouseGameResDownloadService service = GameResFixture.bindable(HouseGameResDownloadService.class);

        HouseGameLoadingActivity activity = Robolectric.buildActivity(HouseGameLoadingActivity.class,
                new Intent().putExtra(HouseGameLoadingActivity.INTENT_EXTRA_GAME_CODE, 1)).setup().get();
        GameResFixture.startAsAsked(service);

        Intent game = GameResFixture.waitForStart(activity, HouseGameActivity.class);
        assertEquals(1, game.getIntExtra("game_code", 0));
        assertTrue(new File(GameResDirs.getHouseResDir(), "scripts/house.lua").isFile());
    }
}
