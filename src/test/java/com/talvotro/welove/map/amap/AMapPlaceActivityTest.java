/*
 * Opens the received-place screen with the extras a location message passes, then clicks its right
 * toolbar button. With the map app's package installed through the shadow package manager, the
 * click must start an intent aimed at that package whose androidamap URI carries the place name
 * and coordinates. With nothing installed, no activity is started and a prompt dialog fragment is
 * shown instead. A layout test checks the toolbar's title and full-height right button and that no
 * 完成 text sits inside the map view. A paired session and stub server are set up for each test and
 * torn down in reverse order.
 */
package com.talvotro.welove.map.amap;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A received place opens on the map screen and is handed to the installed map app; with no
 * map app the user is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapPlaceActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    private AMapPlaceActivity openPlace() {
        // the extras a tapped location message passes (ChatFeedClickListener.openLocation)
        Bundle place = new Bundle();
        place.putLong("user_id", 2L);
        // The coordinates are checked below as the strings 39.9087 and 116.3975, so the URI must
        // carry them as given.
        place.putDouble("latitude", 39.9087);
        place.putDouble("longitude", 116.3975);
        place.putString("location_name", "天安门");
        return Robolectric.buildActivity(AMapPlaceActivity.class, new Intent().putExtras(place)).setup().get();
    }

    @Test
    public void placeIsHandedToTheInstalledMapApp() {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only the package list changes; no map app activity ever runs, and the test reads only
        // the intent sent toward it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        AMapPlaceActivity activity = openPlace();

        activity.findViewById(R.id.tv_right).performClick();

        // The intent is read from the shadow, not delivered; getPackage pins it to the installed
        // map package.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", view.getPackage());
        Uri uri = view.getData();
        assertEquals("androidamap", uri.getScheme());
        assertEquals("天安门", uri.getQueryParameter("poiname"));
        assertEquals("39.9087", uri.getQueryParameter("lat"));
        assertEquals("116.3975", uri.getQueryParameter("lon"));
    }

    @Test
    public void withoutAMapAppTheUserIsTold() {
        AMapPlaceActivity activity = openPlace();

        activity.findViewById(R.id.tv_right).performClick();

        // Null means the click started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Lets the prompt dialog's fragment attach before the fragments are scanned.
        ShadowLooper.idleMainLooper();
        boolean told = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Accumulates with |= so any one prompt fragment among them is enough.
            told |= fragment instanceof SimplePromptDialogFragment;
        }
        assertTrue(told);
    }

    @Test
    public void backTitleAndOpenInMapStandInTheBar() {
        AMapPlaceActivity activity = openPlace();
        android.view.View bar = activity.findViewById(R.id.toolbar);

        // 位置 and 在地图中打开 stood as bare lines over the bar, and the marker's window showed 完成
        assertTrue(bar.findViewById(R.id.tv_title) != null && bar.getHeight() > 0 && bar.findViewById(R.id.tv_right).getHeight() == bar.getHeight());
        // Null means no view under the map view shows 完成.
        assertNull(com.talvotro.welove.ViewText.find(activity.findViewById(R.id.amapView), "完成"));
    }
}
