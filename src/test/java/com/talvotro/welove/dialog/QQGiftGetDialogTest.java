package com.talvotro.welove.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.user.UserLocalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;

/**
 * The QQ mini-program daily gift: the cover asks for the day's gifts once a day, shows
 * the seven slots (side by side, with their pictures) and claims the one that is open.
 */
@RunWith(RobolectricTestRunner.class)
public class QQGiftGetDialogTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
        // the cover's guides were seen, so the day's pop-ups may come
        UserLocalSettings.getInstance().setAnniGuideShown(false);
        UserLocalSettings.getInstance().setTimelineGuideShown(false);
        // no gifts shown yet today (the settings singleton outlives a test)
        UserLocalSettings.getInstance().setQqGiftShowTime(0);
    }

    @After
    public void logOut() {
        paired.close();
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        TestServer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void coverShowsTheDaysGiftsAndClaimsTheOpenSlot() throws Exception {
        paired.answer("v5/qqmp_gift/info", "{\"result\":1,\"qqmp_gifts\":["
                + "{\"gift_id\":\"g1\",\"status\":\"3\"},{\"gift_id\":\"g2\",\"status\":\"2\"},{\"gift_id\":\"g3\",\"status\":\"1\"}]}")
                .answer("v5/qqmp_gift/get", "{\"result\":1,\"tip\":\"ok\",\"qqmp_gifts\":[{\"gift_id\":\"g2\",\"status\":\"3\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        QQGiftGetDialog gifts = shown(activity, QQGiftGetDialog.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // the slots are a grid of days with their pictures, not empty strips one under another
        android.view.View one = gifts.getDialog().findViewById(R.id.rl_day_one);
        android.view.View two = gifts.getDialog().findViewById(R.id.rl_day_two);
        assertTrue(one.getHeight() > 0 && two.getTop() == one.getTop() && two.getLeft() > one.getLeft());
        assertTrue(gifts.getDialog().findViewById(R.id.rl_day_two).performClick());

        RecordedRequest claim = paired.requestTo("v5/qqmp_gift/get");
        assertTrue(claim.getPath(), claim.getPath().contains("gift_id=g2"));
        QQGiftConfirmDialog confirm = shown(activity, QQGiftConfirmDialog.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(confirm.getDialog().findViewById(R.id.iv_ok).getHeight() > 0);
    }

    @Test
    public void giftDialogTurnedWithTheScreenClosesWithoutACrash() throws Exception {
        paired.answer("v5/qqmp_gift/info", "{\"result\":1,\"qqmp_gifts\":[{\"gift_id\":\"g2\",\"status\":\"2\"}]}");
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        shown(main.get(), QQGiftGetDialog.class);

        // the system builds the shown dialog again without the gifts its caller passed
        assertClosedWhenRecreated(main, QQGiftGetDialog.class);
    }

    @Test
    public void claimedGiftsConfirmTurnedWithTheScreenClosesWithoutACrash() throws Exception {
        paired.answer("v5/qqmp_gift/info", "{\"result\":1,\"qqmp_gifts\":[{\"gift_id\":\"g2\",\"status\":\"2\"}]}")
                .answer("v5/qqmp_gift/get", "{\"result\":1,\"tip\":\"ok\",\"action\":1}");
        org.robolectric.android.controller.ActivityController<MainCoverActivity> main = MainCoverActivityTest.launchFromStart();
        QQGiftGetDialog gifts = shown(main.get(), QQGiftGetDialog.class);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        gifts.getDialog().findViewById(R.id.rl_day_one).performClick();
        shown(main.get(), QQGiftConfirmDialog.class);

        assertClosedWhenRecreated(main, QQGiftConfirmDialog.class);
    }

    @Test
    public void allGiftsClaimedShowsNoDialogAndLeavesTheDayOpen() throws Exception {
        paired.answer("v5/qqmp_gift/info", "{\"result\":1,\"qqmp_gifts\":[{\"gift_id\":\"g1\",\"status\":\"3\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        paired.requestTo("v5/qqmp_gift/info");
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(UserLocalSettings.getInstance().getQqGiftShowTime() == 0);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof QQGiftGetDialog));
        }
    }

    /** The system builds the cover and its shown dialog again, without what the dialog's caller passed. */
    private static void assertClosedWhenRecreated(org.robolectric.android.controller.ActivityController<MainCoverActivity> main,
                                                  Class<?> dialog) {
        main.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            assertTrue(!dialog.isInstance(f));
        }
    }
}
