/*
 * Singleton catalogue of tree pits, timed activities and accessories, filled from a config file by
 * loadConfig or through the add methods. Accessories are kept in one list sorted by descending
 * weight, indexed by id, and split into category 0, 1 and 2 lists sorted the same way. These lists
 * back the index-based getters and the season queries. loadConfig reads GoodsStatusCache to drop
 * off-shelf goods, so that cache needs its statuses in place first.
 */
package com.talvotro.welove.games.tree.data;

import android.util.SparseArray;

import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.util.config.ConfigFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * accessory as a container
 */
public class TreeAccessoryManager {
    /**
     * Single shared instance; reset clears all lists, including seasonList.
     */
    private static final TreeAccessoryManager INSTANCE = new TreeAccessoryManager();

    /**
     * all pit list on the tree
     */
    private List<TreePitInfo> pits;
    /**
     * Pit id to pit, filled by loadConfig; getPit returns null for an unknown id.
     */
    private SparseArray<TreePitInfo> pitMap;
    /**
     * Activity name to activity; loadConfig uses it to make accessories of a currently valid
     * activity free.
     */
    private Map<String, ActivityInfo> activities;

    /**
     * all accessory list on the tree
     */
    private List<TreeAccessoryInfo> accessories;
    /**
     * Accessory id to accessory; addAccessories and loadConfig write it, and addAccessories checks
     * it to skip repeated ids.
     */
    private SparseArray<TreeAccessoryInfo> accessoryMap;

    /**
     * categories list
     */
    private List<TreeAccessoryInfo> category2List;
    private List<TreeAccessoryInfo> category1List;
    private List<TreeAccessoryInfo> category0List;

    private SparseArray<TreeAccessoryInfo> category2Map;
    private SparseArray<TreeAccessoryInfo> category1Map;
    private SparseArray<TreeAccessoryInfo> category0Map;

    /**
     * Built lazily by getSeasonItems; null means the next call rebuilds it.
     */
    private List<TreeAccessoryInfo> seasonList;

    private int count;

    private TreeAccessoryManager() {
        initLists();
    }

    public static TreeAccessoryManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        initLists();
    }

    private void initLists() {
        pits = new ArrayList<TreePitInfo>();
        pitMap = new SparseArray<TreePitInfo>(1);
        activities = new HashMap<String, ActivityInfo>();

        accessories = new ArrayList<TreeAccessoryInfo>();
        accessoryMap = new SparseArray<TreeAccessoryInfo>(1);

        category2List = new ArrayList<TreeAccessoryInfo>();
        category1List = new ArrayList<TreeAccessoryInfo>();
        category0List = new ArrayList<TreeAccessoryInfo>();

        category2Map = new SparseArray<TreeAccessoryInfo>(1);
        category1Map = new SparseArray<TreeAccessoryInfo>(1);
        category0Map = new SparseArray<TreeAccessoryInfo>(1);

        seasonList = null;
    }

    public TreePitInfo getPit(int pitId) {
        return pitMap.get(pitId);
    }

    public Map<String, ActivityInfo> getActivities() {
        return activities;
    }

    public int getAccessoryCount() {
        return accessories.size();
    }

    public int getCountByCategory(int category) {
        if (category == 1) {
            count = category1List.size();
        } else if (category == 0) {
            count = category0List.size();
        } else if (category == 2) {
            count = category2List.size();
        }

        return count;
    }

    public List<TreeAccessoryInfo> getAccessories() {
        return accessories;
    }

    public TreeAccessoryInfo getAccessoryById(int id) {
        return accessoryMap.get(id);
    }

    public TreeAccessoryInfo getAccessoryAt(int index) {
        // An index at or past the end returns null; the three category getters below follow the
        // same rule.
        if (index >= accessories.size()) {
            return null;
        }

        return accessories.get(index);
    }

    public TreeAccessoryInfo getCategory2At(int index) {
        if (index >= category2List.size()) {
            return null;
        }

        return category2List.get(index);
    }

    public TreeAccessoryInfo getCategory1At(int index) {
        if (index >= category1List.size()) {
            return null;
        }

        return category1List.get(index);
    }

    public TreeAccessoryInfo getCategory0At(int index) {
        if (index >= category0List.size()) {
            return null;
        }

        return category0List.get(index);
    }

    public void removeAccessory(int accessoryId) {
        // Only the overall list and the id map change; category lists still hold the item, and
        // removeCategory1 clears it for category 1.
        accessoryMap.remove(accessoryId);
        removeFromList(accessories, accessoryId);
    }

    public void removeCategory1(int accessoryId) {
        category1Map.remove(accessoryId);
        removeFromList(category1List, accessoryId);
    }

    private void removeFromList(List<TreeAccessoryInfo> list, int accId) {
        // Ends on the last element with the id, so only one copy is removed even if several share
        // it.
        TreeAccessoryInfo lastMatch = new TreeAccessoryInfo();
        for (TreeAccessoryInfo accessoryInfo : list) {
            if (accessoryInfo.getAccId() == accId) {
                lastMatch = accessoryInfo;
            }
        }

        list.remove(lastMatch);
    }

    /**
     * Categories 0, 1 and 2 go into their category lists; duplicates by id are ignored, as in
     * addAccessory.
     */
    public void addAccessories(List<TreeAccessoryInfo> accessories) {
        for (TreeAccessoryInfo info : accessories) {
            // The map is updated inside the loop, so a repeated id later in the same batch is
            // skipped too.
            if (accessoryMap.get(info.getAccId()) != null) {
                continue;
            }

            if (info.getCategory() == 2) {
                category2List.add(info);
                category2Map.put(info.getAccId(), info);

            } else if (info.getCategory() == 1) {
                category1List.add(info);
                category1Map.put(info.getAccId(), info);
            } else if (info.getCategory() == 0) {
                category0List.add(info);
                category0Map.put(info.getAccId(), info);
            }

            // Categories other than 0, 1 and 2 still enter the overall list and the id map.
            accessoryMap.put(info.getAccId(), info);
            this.accessories.add(info);
        }

        // Sorting once after the batch leaves every list in descending weight order.
        sortByWeight(this.accessories);
        sortByWeight(category2List);
        sortByWeight(category1List);
        sortByWeight(category0List);
    }

    public void addAccessory(TreeAccessoryInfo accessory) {
        // The duplicate check scans the list instead of the id map.
        for (TreeAccessoryInfo item : this.accessories) {
            if (accessory.getAccId() == item.getAccId()) {
                return;
            }
        }

        if (accessory.getCategory() == 2) {
            category2List.add(accessory);
            category2Map.put(accessory.getAccId(), accessory);
            sortByWeight(category2List);
        }

        if (accessory.getCategory() == 1) {
            category1List.add(accessory);
            category1Map.put(accessory.getAccId(), accessory);
            sortByWeight(category1List);
        }

        if (accessory.getCategory() == 0) {
            category0List.add(accessory);
            category0Map.put(accessory.getAccId(), accessory);

            sortByWeight(category0List);
        }

        accessoryMap.put(accessory.getAccId(), accessory);
        this.accessories.add(accessory);
        // Each single add re-sorts, so the getters' order stays consistent with addAccessories.
        sortByWeight(this.accessories);
    }

    @SuppressWarnings("unchecked")
    public boolean loadConfig(File file) {
        // Returns false without changes for a missing file, an unreadable config, or when any
        // accessory is already present, so a reload needs reset first.
        if (file == null || !file.exists())
            return false;

        Object object = ConfigFileReader.read(file);
        if (object == null)
            return false;

        if (accessories != null && accessories.size() > 0)
            return false;

        Map map = (Map) object;
        Map positionMap = (Map) map.get("position");
        // Pits come from the values of the position map; the keys are not used, and position_id
        // supplies the id.
        for (Object obj : positionMap.entrySet()) {
            Map.Entry ent = (Map.Entry) obj;
            Object positionObj = ent.getValue();

            Map posMap = (Map) positionObj;

            TreePitInfo pit = new TreePitInfo();
            int pitId = ((Integer) posMap.get("position_id")).intValue();
            pit.setPitId(pitId);
            pit.setOriginX(((Integer) posMap.get("origin_x")));
            pit.setOriginY(((Integer) posMap.get("origin_y")));
            pit.setLayerOrder(((Integer) posMap.get("layer_order")));
            pit.setDescription(posMap.get("description").toString());

            pitMap.put(pitId, pit);
            pits.add(pit);
        }

        Map activityMap = (Map) map.get("activities");
        // The activities section may be absent or empty; start and end times must be stored as
        // longs.
        if (activityMap != null && activityMap.size() > 0) {
            for (Object o : activityMap.entrySet()) {
                Map.Entry activity = (Map.Entry) o;
                Map activityValue = (Map) activity.getValue();

                ActivityInfo activityInfo = new ActivityInfo();
                String key = activityValue.get("activity_name").toString();
                activityInfo.setActivityName(key);
                activityInfo.setStartTime(((Long) activityValue.get("start_time")).longValue());
                activityInfo.setEndTime(((Long) activityValue.get("end_time")).longValue());
                activityInfo.setImage(activityValue.get("image").toString());
                activityInfo.setButton(activityValue.get("button").toString());
                activities.put(key, activityInfo);
            }
        }

        // This local shadows the accessoryMap field, which is why the field is written through
        // this below.
        Map accessoryMap = (Map) map.get("accessories");
        for (Object obj : accessoryMap.entrySet()) {
            Map.Entry ent = (Map.Entry) obj;
            Object accessoryObj = ent.getValue();

            Map accMap = (Map) accessoryObj;
            TreeAccessoryInfo info = new TreeAccessoryInfo();

            int accId = ((Integer) accMap.get("goods_id")).intValue();
            info.setAccId(accId);
            info.setAccName((String) accMap.get("acc_name"));
            info.setPrice(((Integer) accMap.get("price")));

            String content = (String) accMap.get("content");
            if (content != null) {
                // Dots become underscores, so "leaf.png" turns into "leaf_png".
                info.setContent(content.replace('.', '_'));
            }

            info.setThumbImg((String) accMap.get("thumb_img"));
            info.setPrefix((String) accMap.get("prefix"));
            info.setCount(((Integer) accMap.get("count")).intValue());
            info.setAnimationType(((Integer) accMap.get("animation_type")).intValue());
            info.setWeight(((Integer) accMap.get("weight")));

            Integer hasNew = (Integer) accMap.get("has_new");
            if (hasNew != null) {
                info.setHasNew(hasNew);
            }

            info.setPreviewImg((String) accMap.get("preview_img"));
            info.setDefaultPitId(((Integer) accMap.get("default_pit_id")).intValue());
            info.setAvailablePitId((List<Integer>) accMap.get("available_pit_id"));

            String activityName = (String) accMap.get("activity_name");
            if (activityName != null) {
                // An accessory tied to a currently valid activity is offered at price 0,
                // overriding its configured price.
                if (activities.get(activityName).isActivityValid()) {
                    info.setPrice(0);
                }

                info.setActivity(activityName);
            }

            Integer shelf = (Integer) accMap.get("off_shelf");
            if (shelf != null) {
                info.setOffShelf(shelf);
            }

            Integer season = (Integer) accMap.get("season");
            if (season != null) {
                info.setSeason(season);
            }

            Integer nocloud = (Integer) accMap.get("nocloud");
            if (nocloud != null) {
                info.setNocloud(nocloud);
            }

            String shareText = (String) accMap.get("share_text");
            if (shareText != null) {
                info.setShareText(shareText);
            }

            // Off-shelf goods are dropped unless GoodsStatusCache already has a nonzero status for
            // them; goods with such a status stay listed.
            if (info.getOffShelf() == 1 && GoodsStatusCache.getInstance().getStatus(info.getAccId()) == 0) {
                continue;
            }

            Integer category = (Integer) accMap.get("category");
            // A missing category defaults to 0; values outside 0 to 2 enter only the overall list.
            if (category == null) {
                category = 0;
            }
            info.setCategory(category);

            if (category == 0) {
                category0List.add(info);
                category0Map.put(accId, info);
            } else if (category == 1) {
                category1List.add(info);
                category1Map.put(accId, info);
            } else if (category == 2) {
                category2List.add(info);
                category2Map.put(accId, info);
            }

            List sectionMap = (List) accMap.get("sections");
            info.setSections(SectionParser.parse(sectionMap));

            this.accessoryMap.put(accId, info);
            this.accessories.add(info);
        }

        sortByWeight(this.accessories);
        sortByWeight(category1List);
        sortByWeight(category2List);
        sortByWeight(category0List);
        // Cleared so the next getSeasonItems call rebuilds from the new category 1 list.
        seasonList = null;
        return true;
    }

    private void sortByWeight(List<TreeAccessoryInfo> tempList) {
        Collections.sort(tempList, new Comparator() {
            @Override
            public int compare(Object objA, Object objB) {
                return compareByWeight(((TreeAccessoryInfo) objA), ((TreeAccessoryInfo) objB));
            }

            public int compareByWeight(TreeAccessoryInfo appA, TreeAccessoryInfo appB) {
                // Sorts by descending weight, so weights 5, 9, 1 become 9, 5, 1; Collections.sort
                // is stable, so equal weights keep insertion order.
                return appB.getWeight() - appA.getWeight();
            }
        });
    }

    /**
     * Built from category 1 on first call after each load or reset; other later additions are not
     * seen.
     */
    public List<TreeAccessoryInfo> getSeasonItems() {
        if (seasonList == null) {
            seasonList = new ArrayList<TreeAccessoryInfo>();
            for (TreeAccessoryInfo item : category1List) {
                if (item.getSeason() > 0) {
                    // Kept in category 1's weight order, which decides which item
                    // getAccessoryBySeason finds first.
                    seasonList.add(item);
                }
            }
        }

        return seasonList;
    }

    public TreeAccessoryInfo getAccessoryBySeason(int season) {
        List<TreeAccessoryInfo> list = getSeasonItems();
        for (TreeAccessoryInfo accessoryInfo : list) {
            // First match wins; null when no category 1 item has that season.
            if (accessoryInfo.getSeason() == season) {
                return accessoryInfo;
            }
        }

        return null;
    }

    public int getSeasonForLevel(int level) {
        for (TreeAccessoryInfo item : category2List) {
            int goodsLevel = item.getLevel();
            // Category 2 is scanned in descending weight order, and the first item with a nonzero
            // level at or below the given level supplies the season. For example, items at level
            // 20 (season 3) and then level 10 (season 2) give season 2 for level 15. With no
            // match, the season is 1.
            if (goodsLevel != 0 && goodsLevel <= level) {
                return item.getSeason();
            }
        }

        return 1;
    }

    public int getMinLevelForSeason(int season) {
        int minLevelForSeason = Integer.MAX_VALUE;
        // Unlike getSeasonForLevel, items with level 0 count here; Integer.MAX_VALUE comes back
        // when the season has no category 2 item.
        for (TreeAccessoryInfo item : category2List) {
            if (item.getSeason() == season) {
                int level = item.getLevel();
                if (level < minLevelForSeason) {
                    minLevelForSeason = level;
                }
            }
        }

        return minLevelForSeason;
    }
}
