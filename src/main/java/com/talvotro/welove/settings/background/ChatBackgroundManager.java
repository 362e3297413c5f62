/*
 * Process-wide registry of the 27 chat background items. The items are stored under numeric keys:
 * 40001 for the first entry and 410xx values for the rest. loadBackgrounds builds the items from
 * three parallel arrays, then raises states in order: the entry keyed 41027 becomes downloaded,
 * then every key found as a file name in the backgrounds directory becomes downloaded, then the
 * key saved in SettingsPrefs becomes "using". Lookups work either by key (getByKey) or by list
 * position (findById).
 */
package com.talvotro.welove.settings.background;

import android.content.Context;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.chat.network.model.ChatBackground;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatBackgroundManager {

    private static final ChatBackgroundManager instance = new ChatBackgroundManager();

    private ChatBackgroundManager() {

    }

    public static ChatBackgroundManager getInstance() {
        return instance;
    }

    /**
     * Keyed by background key, not by position; 27 is only the initial capacity.
     */
    private Map<Integer, ChatBackgroundItem> backgrounds = new ConcurrentHashMap<>(27);

    /**
     * Ids most recently parsed from file names by loadDownloadedIds.
     */
    private List<Integer> downloadedIds;

    public Map<Integer, ChatBackgroundItem> getBackgrounds() {
        return backgrounds;
    }

    /**
     * Replaces the map instead of clearing it, so a caller that got the old map from
     * getBackgrounds keeps its entries.
     */
    public void reset() {
        if (backgrounds != null) {
            backgrounds = new ConcurrentHashMap<>(27);
        }
    }

    public ChatBackgroundItem getByKey(int key) {
        return getInstance().getBackgrounds().get(key);
    }

    /**
     * Linear scan over at most 27 values comparing the position id; returns null when the map is
     * empty or no item has that id.
     */
    public ChatBackgroundItem findById(int id) {
        ChatBackgroundItem themeBgItem = null;
        for (ChatBackgroundItem temp : backgrounds.values()) {
            if (temp.getId() == id) {
                themeBgItem = temp;
                break;
            }
        }

        return themeBgItem;
    }

    public boolean isDownloaded(Context context, int id) {
        // Answers only whether the file for this id exists on disk; it neither reads nor changes
        // any item state.
        if (BackgroundImageHelper.getBackgroundFile(context, id).exists()) {
            return true;
        }
        return false;
    }

    public void setDownloadedIds(List<Integer> downloadedIds) {
        this.downloadedIds = downloadedIds;
    }

    /**
     * The drawable, url and key arrays are parallel by position, so index i of each belongs to the
     * same item; all three must keep the same length and order.
     */
    public void loadBackgrounds() {
        int[] drawableIds = {
                R.drawable.bg_album_edit_camera_holder
                , R.drawable.theme_bg_1
                , R.drawable.theme_bg_2
                , R.drawable.theme_bg_3
                , R.drawable.theme_bg_4
                , R.drawable.theme_bg_5
                , R.drawable.theme_bg_6
                , R.drawable.theme_bg_7
                , R.drawable.theme_bg_8
                , R.drawable.theme_bg_9
                , R.drawable.theme_bg_10
                , R.drawable.theme_bg_11
                , R.drawable.theme_bg_12
                , R.drawable.theme_bg_13
                , R.drawable.theme_bg_14
                , R.drawable.theme_bg_15
                , R.drawable.theme_bg_16
                , R.drawable.theme_bg_17
                , R.drawable.theme_bg_18
                , R.drawable.theme_bg_19
                , R.drawable.theme_bg_20
                , R.drawable.theme_bg_21
                , R.drawable.theme_bg_22
                , R.drawable.theme_bg_23
                , R.drawable.theme_bg_24
                , R.drawable.theme_bg_25
                , R.drawable.theme_bg_26
        };
        String[] urls = new String[]{
                ""
                , "http://img-cdn.example/static/res/cover/high/c7-41027.png"
                , "http://img-cdn.example/static/res/cover/high/c8-41028.png"
                , "http://img-cdn.example/static/res/cover/high/c9-41029.png"
                , "http://img-cdn.example/static/res/cover/high/a1-41001.png"
                , "http://img-cdn.example/static/res/cover/high/a2-41002.png"
                , "http://img-cdn.example/static/res/cover/high/a6-41006.png"
                , "http://img-cdn.example/static/res/cover/high/a7-41007.png"
                , "http://img-cdn.example/static/res/cover/high/a8-41008.png"
                , "http://img-cdn.example/static/res/cover/high/a9-41009.png"
                , "http://img-cdn.example/static/res/cover/high/b0-41010.png"
                , "http://img-cdn.example/static/res/cover/high/b1-41011.png"
                , "http://img-cdn.example/static/res/cover/high/b2-41012.png"
                , "http://img-cdn.example/static/res/cover/high/b3-41013.png"
                , "http://img-cdn.example/static/res/cover/high/b4-41014.png"
                , "http://img-cdn.example/static/res/cover/high/b5-41015.png"
                , "http://img-cdn.example/static/res/cover/high/b6-41016.png"
                , "http://img-cdn.example/static/res/cover/high/b7-41017.png"
                , "http://img-cdn.example/static/res/cover/high/b8-41018.png"
                , "http://img-cdn.example/static/res/cover/high/b9-41019.png"
                , "http://img-cdn.example/static/res/cover/high/c0-41020.png"
                , "http://img-cdn.example/static/res/cover/high/c1-41021.png"
                , "http://img-cdn.example/static/res/cover/high/c2-41022.png"
                , "http://img-cdn.example/static/res/cover/high/c3-41023.png"
                , "http://img-cdn.example/static/res/cover/high/c4-41024.png"
                , "http://img-cdn.example/static/res/cover/high/c5-41025.png"
                , "http://img-cdn.example/static/res/cover/high/c6-41026.png"
        };
        int[] ids = new int[]{40001,41027, 41028, 41029, 41001, 41002, 41006, 41007, 41008, 41009, 41010, 41011, 41012, 41013, 41014, 41015, 41016, 41017, 41018, 41019, 41020, 41021, 41022, 41023, 41024, 41025, 41026};

        // Position 0 is built outside the loop: it starts downloaded, has no ChatBackground and
        // ignores its empty url.
        ChatBackgroundItem themeBgItem = new ChatBackgroundItem();
        themeBgItem.setId(0);
        themeBgItem.setState(ChatBackgroundItem.STATE_DOWNLOADED);
        themeBgItem.setResId(drawableIds[0]);
        getInstance().getBackgrounds().put(40001, themeBgItem);

        // Example: i = 1 gives an item with id 1, drawable theme_bg_1 and key 41027, which is
        // stored under 41027.
        for (int i = 1; i < drawableIds.length; i++) {
            themeBgItem = new ChatBackgroundItem();
            themeBgItem.setId(i);
            themeBgItem.setState(ChatBackgroundItem.STATE_DEFAULT);
            themeBgItem.setResId(drawableIds[i]);
            themeBgItem.setChatBackground(new ChatBackground(urls[i], ids[i]));
            getInstance().getBackgrounds().put(ids[i], themeBgItem);
        }
        (getInstance().getBackgrounds().get(41027)).setState(ChatBackgroundItem.STATE_DOWNLOADED);

        ArrayList<Integer> dbIds = loadDownloadedIds();
        if (null != dbIds) {
            if (dbIds.size() > 0) {
                for (Integer temp : dbIds) {
                    // Only keys above 40001 are upgraded, so entry 0 keeps its preset state; a
                    // parsed number with no matching item is skipped by the null check.
                    if(temp>40001) {
                        ChatBackgroundItem tempItem = getInstance().getBackgrounds().get(temp);
                        if (null != tempItem) {
                            tempItem.setState(ChatBackgroundItem.STATE_DOWNLOADED);
                        }
                    }
                }
            }
        }
        // Applied last, so "using" overrides "downloaded". If the saved type is not a key in the
        // map, get returns null, and the exception is caught and logged, leaving every state as it
        // was.
        int chatBackgroundType = SettingsPrefs.getInstance().getChatBackgroundType();

        try{
            (getInstance().getBackgrounds().get(chatBackgroundType)).setState(ChatBackgroundItem.STATE_USING);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns null when external storage is unavailable. Otherwise it returns numbers parsed from
     * the names of plain files in the backgrounds directory and also stores them through
     * setDownloadedIds.
     */
    private ArrayList<Integer> loadDownloadedIds() {
        if (!DiskUtil.isExternalStorageAvailable()) {
            return null;
        }
        ArrayList<Integer> ids = new ArrayList<Integer>();
        File backgroundsDir = BackgroundImageHelper.getBackgroundDir(AppContextHolder.getInstance().getContext());
        File[] files = backgroundsDir.listFiles();

        try {
            for (File file : files) {
                if (file.isFile()) {
                    String fileUrl = file.toString();
                    // Takes the text between the last '/' and the last '.', so ".../41012.png"
                    // gives 41012. A non-numeric name throws, and because the catch sits outside
                    // the loop, scanning stops there and the ids gathered so far are kept.
                    int id = Integer.parseInt(fileUrl.substring(fileUrl.lastIndexOf('/') + 1, fileUrl.lastIndexOf('.')));
                    ids.add(id);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        getInstance().setDownloadedIds(ids);
        return ids;
    }
}
