/*
 * Opens the address form as a new address, taps the region field and follows the intent it starts
 * for a result. The first test walks CityChooseActivity through province, city and district with
 * pick and feeds its result back to the form. The second sets that result directly, fills the
 * other fields, presses 完成 and checks the form body sent to the address-add path. Only the second
 * test needs a token and a server, so it creates them itself and shuts the server down in finally.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A shipping address's region is chosen province, city, district from the app's region
 * table (CityChooseActivity) and shown on the address form; 完成 saves the form.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAddrAddActivityTest {

    @After
    public void logOut() {
        UserSpaceData.getInstance().clearAll();
    }

    /** Taps the row of the chooser's list that reads name. */
    private static void pick(CityChooseActivity chooser, String name) {
        ListView regions = findList(chooser.getWindow().getDecorView());
        for (int i = 0; i < regions.getAdapter().getCount(); i++) {
            if (name.equals(regions.getAdapter().getItem(i))) {
                regions.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /**
     * Depth-first search of the view tree that returns the first ListView found, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void regionIsChosenStepByStepAndShownOnTheForm() {
        Intent intent = new Intent().putExtra(ShopAddrAddActivity.SHOP_ADDR_TYPE, 1);
        ShopAddrAddActivity form = Robolectric.buildActivity(ShopAddrAddActivity.class, intent).setup().get();
        // a new address's fields start empty
        assertEquals("", ((TextView) form.findViewById(R.id.ab_shop_addr_add_name)).getText().toString());
        form.findViewById(R.id.ab_shop_addr_add_city).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CityChooseActivity.class.getName(), choose.intent.getComponent().getClassName());

        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, choose.intent).setup().get();
        // The same name is picked twice because the province 北京市 holds a city of that name; each
        // pick moves the list one level down.
        pick(chooser, "北京市");
        pick(chooser, "北京市");
        // a step back offers the province's cities again
        chooser.onBackPressed();
        pick(chooser, "北京市");
        pick(chooser, "东城区");
        // The district is the last level, so picking it finishes the chooser with RESULT_OK.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // The chooser's result is delivered to the form by hand, since no real activity stack
        // joins the two.
        shadowOf(form).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Province, city and district names are joined with single spaces.
        assertEquals("北京市 北京市 东城区", ((TextView) form.findViewById(R.id.ab_shop_addr_add_city)).getText().toString());
    }

    @Test
    public void doneSavesTheFormAndClosesWithTheNewAddressCode() throws Exception {
        UserSpaceData.getInstance().setAccessToken("token");
        TestServer server = new TestServer();
        PathDispatcher paths = PathDispatcher.on(server);
        try {
            Intent intent = new Intent().putExtra(ShopAddrAddActivity.SHOP_ADDR_TYPE, 1);
            ShopAddrAddActivity form = Robolectric.buildActivity(ShopAddrAddActivity.class, intent).setup().get();
            form.findViewById(R.id.ab_shop_addr_add_city).performClick();
            ShadowActivity.IntentForResult choose = shadowOf(form).getNextStartedActivityForResult();
            // Each extra holds a code and a name separated by a space; the form sends the codes as
            // province and district and the joined names as prefix.
            shadowOf(form).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_PROVINCE", "110000 北京市")
                    .putExtra("INTENT_EXTRA_CITY", "110100 北京市").putExtra("INTENT_EXTRA_DISTRICT", "110101 东城区"));
            ((TextView) form.findViewById(R.id.ab_shop_addr_add_name)).setText("小红");
            ((TextView) form.findViewById(R.id.ab_shop_addr_add_num)).setText("13800000000");
            ((TextView) form.findViewById(R.id.ab_shop_addr_add_des)).setText("一号路");
            form.findViewById(R.id.tv_right).performClick();

            // The body is URL-decoded first so the Chinese values can be matched as plain text.
            String sent = URLDecoder.decode(paths.request("/v5/shop/address/add").getBody().readUtf8(), "UTF-8");
            for (String field : new String[]{"name=小红", "phone=13800000000", "province=110000", "district=110101", "prefix=北京市 北京市 东城区", "address=一号路"}) {
                assertTrue(sent, sent.contains(field));
            }
            // The form closes asynchronously after saving, so the test polls before reading the
            // result code.
            TestServer.waitFor(form::isFinishing);
            assertEquals(ShopAddrAddActivity.RESULT_CODE_NEW_ADDRESS, shadowOf(form).getResultCode());
        } finally {
            server.shutdown();
        }
    }
}
