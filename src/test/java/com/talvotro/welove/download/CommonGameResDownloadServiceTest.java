/*
 * Starts the house game's resource service with no loading screen bound, then reads the result it
 * keeps in HouseGameResDownloadService.isDownloadSkipped(). Each test builds a GameResFixture and
 * varies one thing: the network type, the promised md5 or the resource name. It then checks the
 * result code and whether a package download reached the server. Downloads are counted by draining
 * the fake server's recorded requests.
 */
package com.talvotro.welove.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.download.house.HouseGameResDownloadService;
import com.talvotro.welove.games.common.GameResDirs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of a game's resource task when no loading screen listens: the result waits for the
 * screen, and a package is only taken when it is whole, safe to place and wanted on this network.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonGameResDownloadServiceTest {

    /**
     * Built by each test; tearDown shuts down its server and clears the session.
     */
    private GameResFixture res;

    @After
    public void tearDown() {
        res.shutdown();
    }

    private CommonGameResDownloadService.TaskResult run(boolean forceDownload) throws Exception {
        HouseGameResDownloadService service = Robolectric.buildService(HouseGameResDownloadService.class).create().get();
        // isManual is set to 1, and forceDownload is the consent that the mobile-data test gives
        // on its second run.
        service.onStartCommand(new Intent().putExtra("isManual", 1).putExtra("forceDownload", forceDownload), 0, 1);
        final CommonGameResDownloadService.TaskResult[] result = new CommonGameResDownloadService.TaskResult[1];
        // Polls until the service stores a result; the holder array carries it out of the lambda.
        TestServer.waitFor(() -> (result[0] = HouseGameResDownloadService.isDownloadSkipped()) != null);
        return result[0];
    }

    /** How many package downloads reached the server since the last call. */
    private int downloads() throws InterruptedException {
        int count = 0;
        RecordedRequest request;
        // takeRequest returns null after 100 ms with no request, which ends the drain. Every
        // recorded request is consumed, so each call counts only new ones.
        while ((request = res.server.server.takeRequest(100, TimeUnit.MILLISECONDS)) != null) {
            // Only the zip's path is counted; the resource-list call is ignored.
            if (request.getPath().startsWith("/files/")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void onMobileDataThePackageWaitsForConsentWithItsSize() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the fixture's Wi-Fi with a connected mobile network before the service runs.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        CommonGameResDownloadService.TaskResult result = run(false);
        assertEquals(33, result.getResultCode());
        // The result reports the list's package size, which equals the fixture's zip length, while
        // nothing is fetched.
        assertEquals(res.zip.length, result.getDownloadedBytes());
        assertEquals(0, downloads());

        // The same service class is run again with forceDownload true, and the count that follows
        // confirms exactly one download.
        assertEquals("consent given: downloaded anyway", 0, run(true).getResultCode());
        assertEquals(1, downloads());
    }

    @Test
    public void packageNotMatchingItsMd5IsRefusedAndNotUnzipped() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        // Changed before run, so the list served to the service promises this md5 in place of the
        // zip's computed digest.
        res.md5 = "00000000000000000000000000000000";

        assertEquals(7, run(false).getResultCode());
        // The lua file from the zip must be absent from the house resource folder.
        assertFalse(new File(GameResDirs.getHouseResDir(), "scripts/house.lua").exists());
    }

    @Test
    public void resourceNamedOutsideTheGameFolderIsRefusedBeforeDownload() throws Exception {
        res = new GameResFixture("/v1/game/resource/house", "scripts/house.lua", "print('house')");
        // A name that climbs two folders up; the service must refuse it with code 4 before
        // anything is fetched.
        res.resName = "../../evil.zip";

        assertEquals(4, run(false).getResultCode());
        assertEquals(0, downloads());
    }
}
