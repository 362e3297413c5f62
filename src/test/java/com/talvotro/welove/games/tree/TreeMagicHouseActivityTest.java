/*
 * Drives TreeMagicHouseActivity against a local TestServer. setUp fills the TreeAccessoryManager
 * and GoodsStatusCache singletons with two goods. openWithGold queues a goods-list answer carrying
 * a gold balance, starts the activity at level 6 and waits for that answer to be handled. The
 * tests then click rows of the goods grid or measure views. The buy path is followed through the
 * buy request, the cache status, the toast and the static acceHasChanged flag, and the refusal
 * path through the dialog and the absence of a buy request. tearDown shuts the server and resets
 * the singletons, so their entries do not carry into later tests.
 */
package com.talvotro.welove.games.tree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.windows.CannotAffordDialog;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The magic house: goods states and the gold balance come from the server; a free decoration is
 * bought at once and worn, a dear one is refused against the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeMagicHouseActivityTest {

    /**
     * The server the activity's requests reach during a test; tearDown shuts it down.
     */
    private TestServer server;
    /**
     * Maps request paths to canned answers and records which paths were sent, so tests can wait
     * for a request or rule one out.
     */
    private PathDispatcher answers;

    @Before
    public void setUp() {
        server = new TestServer();
        answers = PathDispatcher.on(server);
        // A picture file the tree pack lacks decodes to nothing, as on a phone (Robolectric otherwise
        // makes up a 100 px picture for each, and those fill the screen)
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // An access token is set before the activity starts, and tearDown removes it with
        // clearAll.
        UserSpaceData.getInstance().setAccessToken("token");
        // Both singletons are reset before filling, so entries left by another test cannot add
        // rows or statuses.
        TreeAccessoryManager.getInstance().reset();
        GoodsStatusCache.getInstance().reset();
        // The weights 3 and 4 fix the grid order that the tests index by; swapping them would swap
        // what row(activity, 0) and row(activity, 1) return.
        TreeAccessoryManager.getInstance().addAccessory(goods(51, "bell", 0, 0, 3));
        TreeAccessoryManager.getInstance().addAccessory(goods(52, "crown", 500, 0, 4));
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
        TreeAccessoryManager.getInstance().reset();
        GoodsStatusCache.getInstance().reset();
    }

    /**
     * Builds one accessory entry; every entry gets default pit 5.
     */
    private static TreeAccessoryInfo goods(int id, String name, int price, int category, int weight) {
        TreeAccessoryInfo info = new TreeAccessoryInfo();
        info.setAccId(id);
        info.setAccName(name);
        info.setPrice(price);
        info.setCategory(category);
        info.setWeight(weight);
        info.setDefaultPitId(5);
        return info;
    }

    private TreeMagicHouseActivity openWithGold(int gold) throws Exception {
        // The answer is registered before the activity is built, because the list request goes out
        // during setup. Its goods array is empty, and the balance is the only thing that differs
        // between callers.
        answers.answer("/goods/getList", "{\"result\":1,\"gold\":" + gold + ",\"goods\":[]}");
        TreeMagicHouseActivity activity = Robolectric.buildActivity(TreeMagicHouseActivity.class,
                new Intent().putExtra(TreeMagicHouseActivity.LEVEL, 6)).setup().get();
        // Waits until the list request has reached the server, then idles the main looper so work
        // posted by the answer has run before the caller looks at views.
        answers.request("/v1/game/tree/goods/getList");
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The row of the goods at index (the grid is sorted by weight, so "crown" is first). */
    private static View row(TreeMagicHouseActivity activity, int index) {
        GridView grid = activity.findViewById(R.id.magichouse_goods_list_show);
        // Gets a new row view from the adapter rather than a laid-out child; the tests click its
        // buttons without the row being on screen.
        return grid.getAdapter().getView(index, null, grid);
    }

    @Test
    public void freeDecorationIsBoughtAndWorn() throws Exception {
        final TreeMagicHouseActivity activity = openWithGold(100);
        // A non-zero height shows the grid was measured and laid out during setup.
        assertTrue(activity.findViewById(R.id.magichouse_goods_list_show).getHeight() > 0);
        View bell = row(activity, 1);
        assertEquals(View.VISIBLE, bell.findViewById(R.id.magichouse_goods_buy).getVisibility());

        // The bell costs 0 against a balance of 100, so the next thing the server sees is the buy
        // request itself.
        bell.findViewById(R.id.magichouse_goods_buy).performClick();
        answers.request("/v1/game/tree/goods/buy");
        // The activity finishes after a successful buy, so waiting for that puts the checks below
        // after the answer is handled.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(2, GoodsStatusCache.getInstance().getStatus(51));
        assertEquals(activity.getString(R.string.game_love_tree_buy_succ), ShadowToast.getTextOfLatestToast());
        // acceHasChanged is static and tearDown does not reset it, so it stays true for later
        // tests in the same run.
        assertTrue(TreeMagicHouseActivity.acceHasChanged);
    }

    @Test
    public void decorationDearerThanTheGoldIsRefusedWithoutRequest() throws Exception {
        TreeMagicHouseActivity activity = openWithGold(100);
        // Row 0 is the 500-gold crown, against a balance of 100.
        row(activity, 0).findViewById(R.id.magichouse_goods_buy).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog() instanceof CannotAffordDialog);
        // A null from sent means no buy request was recorded, so the refusal happened before any
        // network call.
        assertNull(answers.sent("/v1/game/tree/goods/buy"));
    }

    @Test
    public void goodsRowAndBuyDialogHaveTheirSize() throws Exception {
        // 1000 gold covers the crown's 500, so its click opens the buy dialog rather than the
        // refusal.
        TreeMagicHouseActivity activity = openWithGold(1000);
        // Unlike row(), getChildAt(0) is the grid's own laid-out child, so its heights come from
        // real layout.
        View crown = ((GridView) activity.findViewById(R.id.magichouse_goods_list_show)).getChildAt(0);
        assertTrue(crown.findViewById(R.id.magichouse_good_small_view).getHeight() > 0);
        crown.findViewById(R.id.magichouse_goods_buy).performClick();
        ShadowLooper.idleMainLooper();

        // the dialog was as narrow as its price (40 px), each button a strip over the other
        View confirm = ShadowDialog.getLatestDialog().findViewById(R.id.magichouse_confirm_buy_confim);
        // The dialog's root must be wider than half the activity's window.
        assertTrue(confirm.getRootView().getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertTrue(confirm.getHeight() > 0);
    }

    @Test
    public void theFourCategoriesLieInOneRowUnderTheBack() throws Exception {
        TreeMagicHouseActivity activity = openWithGold(100);
        View back = activity.findViewById(R.id.magichouse_back);
        View all = activity.findViewById(R.id.magichouse_goods_all);
        View pendants = activity.findViewById(R.id.magichouse_goods_pendants);
        // Index 0 holds x and index 1 holds y. Equal y with a larger x for the pendants tab means
        // the two tabs share one row, left to right.
        int[] allAt = new int[2];
        int[] pendantsAt = new int[2];
        all.getLocationInWindow(allAt);
        pendants.getLocationInWindow(pendantsAt);

        // side by side (each was a full-width strip under the other), the back with its picture
        assertTrue(all.getHeight() > 0 && allAt[1] == pendantsAt[1] && pendantsAt[0] > allAt[0]);
        assertTrue(back.getHeight() > 0 && ((android.widget.ImageButton) back).getDrawable() != null);
    }

    @Test
    public void goldIsShownInItsDigitsWidth() throws Exception {
        // the tree pack's digit pictures, 40x60 each
        for (int digit = 0; digit <= 9; digit++) {
            // Each picture goes to the path DiskUtil gives for the tree pack, so the activity
            // finds real images instead of the empty decode that setUp's decoder setting gives for
            // missing files.
            try (FileOutputStream out = new FileOutputStream(DiskUtil.getImageDataFileStorePath(RuntimeEnvironment.getApplication(),
                    "tree", "magichouse_number_" + digit, "_png"))) {
                Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The balance 120 is drawn from three of these digit pictures.
        TreeMagicHouseActivity activity = openWithGold(120);
        ShadowLooper.idleMainLooper();
        View gold = activity.findViewById(R.id.magichouse_gold_number);
        int digitsWidth = gold.getBackground().getIntrinsicWidth();
        assertTrue(digitsWidth > 1);
        // The gold view must be exactly as wide as its background's intrinsic width, neither
        // stretched nor clipped.
        assertEquals(digitsWidth, gold.getWidth());
    }
}
