/*
 * Reads a level table from a config file into LevelConfig objects. For each level that names
 * goods, it also builds a tree accessory placed in the tree pit. loadLevels must run before
 * findLevel or getAccessoryForLevel can return anything; both scan in file order and return the
 * first match, or null.
 */
package com.talvotro.welove.games.tree.data;

import android.util.Log;

import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.util.config.ConfigFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeAccessoryLoader {
    private File file;
    private List<TreeAccessoryInfo> accessories;
    /**
     * One list that holds only PIT_TREE, shared by reference with every accessory this loader
     * builds.
     */
    private List<Integer> availablePitIds;
    private List<LevelConfig> levels;

    public TreeAccessoryLoader(File file) {
        this.file = file;
        levels = new ArrayList<LevelConfig>();
        accessories = new ArrayList<TreeAccessoryInfo>();
        availablePitIds = new ArrayList<Integer>();
        availablePitIds.add(Integer.valueOf(TreePitInfo.PIT_TREE));
    }

    public boolean loadLevels() {
        try {
            List tmpList = (List) ConfigFileReader.read(file);
            // Each element is the map for one level; a missing required key or a wrong type throws
            // and ends the load.
            for (Object obj : tmpList) {
                Map map = (Map) obj;
                LevelConfig levelConfig = new LevelConfig();
                levelConfig.setLevel(((Integer) map.get("level")).intValue());
                levelConfig.setMaxExp(((Integer) map.get("max_exp")).intValue());
                levelConfig.setMinExp(((Integer) map.get("min_exp")).intValue());
                levelConfig.setTreeName((String) map.get("tree_name"));
                levelConfig.setDescription((String) map.get("description"));

                List rawSections = (List) map.get("sections");
                levelConfig.setSections(SectionParser.parse(rawSections));

                // goods_id marks a level that brings goods; weight, category and season are then
                // required as well.
                if (map.get("goods_id") != null) {
                    levelConfig.setGoodsId(((Integer) map.get("goods_id")).intValue());
                    levelConfig.setWeight(((Integer) map.get("weight")).intValue());
                    levelConfig.setPreviewImg((String) map.get("preview_img"));
                    levelConfig.setThumbImg((String) map.get("thumb_img"));
                    levelConfig.setCategory(((Integer) map.get("category")).intValue());
                    levelConfig.setSeason(((Integer) map.get("season")).intValue());
                }
                // Levels are added one at a time, so a failure partway through the file keeps the
                // levels read before it, and calling again appends duplicates.
                levels.add(levelConfig);
                //add accessory
                addAccessory(levelConfig);
            }
        } catch (Exception e) {
            // Any exception is logged and reported as false instead of being thrown.
            Log.e("", e.getMessage(), e);
            return false;
        }
        return true;
    }

    public LevelConfig findLevel(int level) {
        if (levels != null && levels.size() > 0) {
            for (LevelConfig levelConfig : levels) {
                if (levelConfig.getLevel() == level) {
                    return levelConfig;
                }
            }
        }
        return null;
    }

    private void addAccessory(LevelConfig levelConfig) {
        // Levels whose goods id is still 0 bring no accessory.
        if (levelConfig.getGoodsId() != 0) {
            TreeAccessoryInfo acc = new TreeAccessoryInfo();
            acc.setLevel(levelConfig.getLevel());
            acc.setAccId(levelConfig.getGoodsId());
            acc.setAccName(levelConfig.getTreeName());
            acc.setWeight(levelConfig.getWeight());
            acc.setAvailablePitId(availablePitIds);
            acc.setDefaultPitId(TreePitInfo.PIT_TREE);
            acc.setPreviewImg(levelConfig.getPreviewImg());
            acc.setThumbImg(levelConfig.getThumbImg());
            // Fixed values: prefix "a", a count of 1, price 0 and animation type 0, with the tree
            // as the default pit.
            acc.setPrefix("a");
            acc.setCount(1);
            acc.setPrice(0);
            acc.setAnimationType(0);
            acc.setCategory(levelConfig.getCategory());
            acc.setSections(levelConfig.getSections());
            acc.setSeason(levelConfig.getSeason());

            accessories.add(acc);
        }
    }

    /**
     * The accessory (tree) the given level brings, null when the level has none.
     */
    public TreeAccessoryInfo getAccessoryForLevel(int level) {
        for (TreeAccessoryInfo acc : accessories) {
            if (acc.getLevel() == level) {
                return acc;
            }
        }
        return null;
    }

    public List<TreeAccessoryInfo> getAccessories() {
        // Returns the live list, so callers see, and can change, the loader's own accessories.
        return accessories;
    }
}
