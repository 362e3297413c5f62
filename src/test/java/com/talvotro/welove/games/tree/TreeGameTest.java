/*
 * Feeds one hand-built server answer (level 7, stage 3, lackWater 0, one decoration with goods id
 * 31 on position 4) into TreeGame.applyTreeInfo. It then checks three places the answer reaches:
 * the game's changed flag and tree info, the shared GoodsStatusCache singleton, and the last-level
 * info that loadLastLevelInfo reads back.
 */
package com.talvotro.welove.games.tree;

import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The tree info the server answers (TreeGame.applyTreeInfo): the screen is told to reload, the
 * decorations count as worn, and the level is kept for the next start with the day's needs open.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeGameTest {

    @Test
    public void serverTreeInfoIsPublishedWornAndKeptForTheNextStart() {
        GoodsItem hat = new GoodsItem();
        hat.setGoodsId(31);
        hat.setPosition(4);
        GameTreeGetInfoReceive answer = new GameTreeGetInfoReceive();
        answer.setLevel(7);
        answer.setStage(3);
        answer.setLackWater(0);
        answer.setDecoration(Collections.singletonList(hat));

        // The game is built with null and still handles applyTreeInfo and loadLastLevelInfo here.
        TreeGame game = new TreeGame(null);
        game.applyTreeInfo(answer);

        assertTrue(game.isTreeInfoChanged());
        assertEquals(7, game.getTreeInfo().getLevel());
        // Status 2 is the value these tests read as worn. This test never resets the singleton
        // cache, so the entry for 31 stays after it.
        assertEquals(2, GoodsStatusCache.getInstance().getStatus(31));

        TreeInfo last = game.loadLastLevelInfo();
        assertEquals(7, last.getLevel());
        assertEquals(3, last.getStage());
        assertEquals("31,", last.getGoodsIdStr());
        // The answer's lackWater was 0, yet the saved info holds 1, so the day's needs are saved
        // as open. The goods id string ends with a comma after each id.
        assertEquals(1, last.getLackWater());
    }
}
