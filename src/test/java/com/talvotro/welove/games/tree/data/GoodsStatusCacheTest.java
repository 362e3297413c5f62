/*
 * Works on the GoodsStatusCache singleton directly. updateGoods seeds a status per goods id and
 * pit, and wearGoods and unequipGoods switch those statuses. The worn ids are written to the
 * tree_game_last_level_info preferences, which the tests read back under goodsIdStr. Status 2 is
 * read as worn and 1 as owned but not worn. tearDown resets the singleton so the next test starts
 * empty.
 */
package com.talvotro.welove.games.tree.data;

import android.content.Context;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.tree.model.TreePitInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * What the tree wears: one decoration a pit, the default tree back on when another tree comes off,
 * and the worn set kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsStatusCacheTest {

    @After
    public void tearDown() {
        GoodsStatusCache.getInstance().reset();
    }

    @Test
    public void wearingATreeTakesOffTheOtherAndTakingItOffRestoresTheDefault() {
        GoodsStatusCache cache = GoodsStatusCache.getInstance();
        cache.reset();
        cache.updateGoods(10, 2, TreePitInfo.PIT_TREE);   // the default tree, worn
        cache.updateGoods(11, 1, TreePitInfo.PIT_TREE);   // a bought tree
        cache.updateGoods(30, 2, 5);                      // a hat on another pit

        // Wearing 11 on the tree pit drops the default tree, id 10 given as second argument, to
        // owned and leaves the hat on pit 5 worn.
        cache.wearGoods(11, 10, 6);
        assertEquals(2, cache.getStatus(11));
        assertEquals(1, cache.getStatus(10));
        assertEquals(2, cache.getStatus(30));
        String kept = AppContextHolder.getInstance().getContext().getSharedPreferences("tree_game_last_level_info", Context.MODE_PRIVATE)
                .getString("goodsIdStr", "");
        // Two worn ids, 11 and 30, each followed by a comma. split drops the trailing empty part,
        // so "11,30," or "30,11," gives 2.
        assertEquals(2, kept.split(",").length);

        // Taking the bought tree off puts the default id given as second argument back to worn.
        cache.unequipGoods(11, 10, 6);
        assertEquals(1, cache.getStatus(11));
        assertEquals(2, cache.getStatus(10));
    }

    @Test
    public void takingOffGoodsThatAreNotCachedStillKeepsTheWornSet() {
        GoodsStatusCache cache = GoodsStatusCache.getInstance();
        cache.reset();
        cache.updateGoods(30, 2, 5);

        // Id 99 is in no entry, yet the call must still write the worn set, which then holds only
        // the hat.
        cache.unequipGoods(99, 10, 6);
        assertEquals(2, cache.getStatus(30));
        String kept = AppContextHolder.getInstance().getContext().getSharedPreferences("tree_game_last_level_info", Context.MODE_PRIVATE)
                .getString("goodsIdStr", "");
        // With one worn id, the kept string is "30," with its trailing comma.
        assertEquals("30,", kept);
    }
}
