/*
 * Process-wide cache of goods, keyed by goods id, where each entry holds a status and the pit it
 * sits in. getEquippedIds collects status 2, and getStatus reports 0 for goods not in the map.
 * Wearing a goods sets every other goods in the same pit to 1 and the worn one to 2, using
 * TreeAccessoryManager for accessory data and seasonal defaults. Wearing and unequipping then
 * write the status-2 ids to SharedPreferences.
 */
package com.talvotro.welove.games.tree.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GoodsStatusCache {
    private Map<Integer, GoodsItem> goodsMap;//<goodsId, goodsItem>
    private final static GoodsStatusCache instance = new GoodsStatusCache();

    private GoodsStatusCache() {
        init();
    }

    public static GoodsStatusCache getInstance() {
        return instance;
    }

    public void reset() {
        init();
    }

    public void init() {
        // A ConcurrentHashMap lets the loops below iterate while other threads update entries.
        // reset drops every entry by swapping in a new map.
        goodsMap = new ConcurrentHashMap<Integer, GoodsItem>();
    }

    public int getStatus(int goodsId) {
        GoodsItem goodsItem = goodsMap.get(goodsId);
        if (goodsItem != null) {
            return goodsItem.getStatus();
        }

        // 0 means the goods was never cached; TreeAccessoryManager.loadConfig relies on this to
        // skip off-shelf goods.
        return 0;
    }

    public void updateGoods(int goodsId, int status, int pitId) {
        GoodsItem goodsItem = goodsMap.get(goodsId);
        // Creates the entry the first time the id is seen, so this method both inserts and
        // overwrites.
        if (goodsItem == null) {
            goodsItem = new GoodsItem();
            goodsMap.put(goodsId, goodsItem);
        }

        goodsItem.setGoodsId(goodsId);
        goodsItem.setPosition(pitId);
        goodsItem.setStatus(status);
    }

    public void equipGoods(int goodsId, int defaultGoodsId, int level) {
        TreeAccessoryInfo accessoryInfo = TreeAccessoryManager.getInstance().getAccessoryById(goodsId);
        // Goods the accessory manager does not know are ignored, and nothing is saved in that
        // case.
        if (accessoryInfo != null) {
            GoodsItem goodsItem = goodsMap.get(goodsId);
            if (goodsItem == null) {
                // An uncached goods enters at status 1, in its accessory's default pit, before it
                // is worn.
                updateGoods(goodsId, 1, accessoryInfo.getDefaultPitId());
            }

            wearGoods(goodsId, defaultGoodsId, level);
        }
    }

    public void wearGoods(int goodsId, int defaultGoodsId, int level) {
        GoodsItem currentGoods = goodsMap.get(goodsId);
        if (currentGoods != null) {
            // Every other goods that shares the worn goods' pit drops to 1; the id check keeps the
            // worn goods itself out of this sweep.
            for (Map.Entry<Integer, GoodsItem> entry : goodsMap.entrySet()) {
                GoodsItem wornGoods = entry.getValue();
                if (wornGoods.getGoodsId() != currentGoods.getGoodsId() &&
                        wornGoods.getPosition() == currentGoods.getPosition()) {
                    wornGoods.setStatus(1);
                }
            }

            // In the tree pit, the default goods ends at 2 only when it is the one being worn;
            // otherwise it is set to 1.
            if (currentGoods.getPosition() == TreePitInfo.PIT_TREE) {
                if (goodsId == defaultGoodsId) {
                    goodsMap.get(defaultGoodsId).setStatus(2);
                } else {
                    goodsMap.get(defaultGoodsId).setStatus(1);
                }
            }

            if (currentGoods.getPosition() == TreePitInfo.PIT_BACKGROUND) {
                int currentSeason = TreeAccessoryManager.getInstance().getSeasonForLevel(level);
                TreeAccessoryInfo defaultGoods = TreeAccessoryManager.getInstance().getAccessoryBySeason(currentSeason);
                int currentDefaultGoodsId = defaultGoods.getAccId();
                if (goodsId == currentDefaultGoodsId) {
                    goodsMap.get(goodsId).setStatus(2);
                } else {
                    goodsMap.get(goodsId).setStatus(1);
                }
            }

            // Set last so the worn goods ends at 2, whatever the branches above assigned to it.
            currentGoods.setStatus(2);
        }

        // Saves even when goodsId was not cached and nothing changed.
        saveToPreferences();
    }

    public void unequipGoods(int goodsId, int defaultGoodsId, int level) {
        GoodsItem gi = goodsMap.get(goodsId);
        if (gi != null) {
            gi.setStatus(1);
        }

        // The pits below are checked only when the goods is cached.
        if (gi != null && gi.getPosition() == TreePitInfo.PIT_TREE) {
            // Taking a goods off the tree pit puts the default goods back at 2.
            goodsMap.get(defaultGoodsId).setStatus(2);
        }

        if (gi != null && gi.getPosition() == TreePitInfo.PIT_BACKGROUND) {
            int currentSeason = TreeAccessoryManager.getInstance().getSeasonForLevel(level);
            TreeAccessoryInfo defaultGoods = TreeAccessoryManager.getInstance().getAccessoryBySeason(currentSeason);
            if (defaultGoods != null) {
                int currentDefaultGoodsId = defaultGoods.getAccId();
                goodsMap.get(currentDefaultGoodsId).setStatus(2);
            }
        }

        saveToPreferences();
    }

    public String getEquippedIds() {
        String goodsIdStr = "";
        for (Map.Entry<Integer, GoodsItem> entry : goodsMap.entrySet()) {
            GoodsItem goodsItem = entry.getValue();
            if (goodsItem.getStatus() == 2) {
                goodsIdStr += goodsItem.getGoodsId() + ",";
            }
        }

        // Each id is followed by a comma: ids 3 and 7 at status 2 give "3,7,". The order follows
        // map iteration, and with no match the result is an empty string.
        return goodsIdStr;
    }

    public void saveToPreferences() {
        SharedPreferences sharedPreferences = AppContextHolder.getInstance().getContext().getSharedPreferences("tree_game_last_level_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String goodsIdStr = getEquippedIds();
        editor.putString("goodsIdStr", goodsIdStr);
        // commit writes synchronously on the calling thread and replaces the previously saved
        // list.
        editor.commit();
    }
}
