package com.talvotro.welove.map.amap;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talvotro.welove.R;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.tools.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place picker shows its map, and the place found for the map's centre is sent back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

    @Test
    public void thePlaceFoundForTheMapCentreIsSentBack() {
        AMapActivity activity = Robolectric.buildActivity(AMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.amapView).getHeight() > 0);

        // the reverse geocode of the map's centre, as the geocoder answers it
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(39.9, 116.4), 200, GeocodeSearch.AMAP);
        activity.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress("景山前街4号", "北京市", "北京市",
                new ArrayList<PoiItem>(), new ArrayList<BusinessArea>())), 1000);
        activity.findViewById(R.id.tv_right).performClick();
        assertEquals(12, shadowOf(activity).getResultCode());
        assertEquals("景山前街4号", shadowOf(activity).getResultIntent().getStringExtra("location_name"));
    }

    @Test
    public void aTimelinePlaceWithoutNearbyPlacesDropsTheEarlierRows() {
        AMapForTimelineActivity activity = Robolectric.buildActivity(AMapForTimelineActivity.class).setup().get();
        View list = activity.findViewById(R.id.location_list_rv);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(39.9, 116.4), 200, GeocodeSearch.AMAP);
        ArrayList<PoiItem> pois = new ArrayList<>();
        pois.add(new PoiItem("1", new LatLonPoint(39.9, 116.4), "故宫", "景山前街4号"));
        activity.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress("景山前街4号", "北京市", "北京市",
                pois, new ArrayList<BusinessArea>())), 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(ViewText.find(list, "故宫"));

        // the map moved to a spot with no nearby places: only the delete row is left
        activity.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress("长安街", "北京市", "北京市",
                null, new ArrayList<BusinessArea>())), 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ViewText.find(list, "故宫"));
    }

    @Test
    public void sendStandsOnADarkBarAndIsPalerUntilAPlaceIsChosen() {
        AMapActivity activity = Robolectric.buildActivity(AMapActivity.class).setup().get();
        // no place yet: disabled, in a pink paler than the enabled one
        TextView send = activity.findViewById(R.id.tv_right);
        assertNotEquals(ResourceUtil.getColor(R.color.text_pink_primary), send.getCurrentTextColor());
        // the white 发送 of a chosen place reads on the bar
        Drawable bar = activity.findViewById(R.id.toolbar).getBackground();
        assertTrue(bar instanceof ColorDrawable && Color.luminance(((ColorDrawable) bar).getColor()) < 0.3f);
    }
}
