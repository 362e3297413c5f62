/*
 * Caches ad data per display position in a private SharedPreferences file. It keeps the ads last
 * received for a position, plus a record per ad of how often and when it was shown. setLocalAdInfo
 * is the single entry point that writes both: it copies each AdItem into an AdLocalItem and saves
 * the list as a JSON array under a position-suffixed key. It then merges the ad ids into the
 * stored display records, resetting show counts when the id set changed. Readers parse the JSON
 * again on every call, so a returned object changes storage only when updateAdDisplayInfo writes
 * it back. A separate long per position holds a display time set by callers.
 */
package com.talvotro.welove.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.model.receive.ad.AdItem;
import com.talvotro.welove.model.receive.ad.AdReceive;
import com.talvotro.welove.network.IntrospectionUtils;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 广告本地设置。
 */

public class AdLocalSettings {

    /**
     * Built eagerly when the class is loaded, so the context from AppContextHolder must already be
     * available the first time any code touches AdLocalSettings.
     */
    private static final AdLocalSettings instance = new AdLocalSettings();

    /**
     * One preferences file for all positions; keys differ only by the position number appended to
     * a prefix from SharePrefKeys.
     */
    private SharedPreferences prefs;

    private AdLocalSettings() {
        prefs = AppContextHolder.getInstance().getContext().getSharedPreferences(SharePrefKeys.AD_SHARE_KEY, Context.MODE_PRIVATE);
    }

    public static AdLocalSettings getInstance() {
        return instance;
    }

    /**
     * Only logs when adReceive is null or has no ads, so an empty response never overwrites the
     * ads or display records stored before. Every item gets the same localImgPath and a fixed
     * duration of 3000, whatever the ad. The ad list is saved first; setAdDisplayInfo then
     * compares the new ids against the display records stored for the same position.
     */
    public void setLocalAdInfo(AdReceive adReceive, String localImgPath, int position) {
        if (null != adReceive && null != adReceive.getAds() && adReceive.getAds().size() != 0) {
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_LOCAL_AD_INFO + " : position is " + position + ", the size of adReceive.getAds() is " + adReceive.getAds());

            List<AdLocalItem> adLocalItems = new ArrayList<>();
            for (AdItem adItem : adReceive.getAds()) {
                AdLocalItem adLocalItem = new AdLocalItem();
                adLocalItem.setLocalPath(localImgPath);
                adLocalItem.setDuration(3000);
                adLocalItem.setId(adItem.getId());
                adLocalItem.setType(adItem.getType());
                adLocalItem.setPos(adItem.getPos());
                adLocalItem.setAdUrl(adItem.getAdUrl());
                adLocalItem.setAdText(adItem.getAdText());
                adLocalItem.setOpType(adItem.getOpType());
                adLocalItem.setGameType(adItem.getGameType());
                adLocalItem.setFeedId(adItem.getFeedId());
                adLocalItem.setLink(adItem.getLink());
                adLocalItem.setLinkName(adItem.getLinkName());
                adLocalItems.add(adLocalItem);
            }

            if (adLocalItems.size() > 0) {
                saveLocalAdInfos(position, adLocalItems);
                WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_LOCAL_AD_INFO + " : position is " + position + ", " + METHOD_NAME_SAVE_LOCAL_AD_INFOS);
            }

            setAdDisplayInfo(adReceive.getAds(), position);
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_LOCAL_AD_INFO + " : position is " + position + ", " + METHOD_NAME_SET_AD_DISPLAY_INFO);
        } else {
            Log.e("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_LOCAL_AD_INFO + " : position is " + position + ", can not get adReceive.getAds(), position is " + position);
        }
    }

    /**
     * Writes an empty string rather than removing the key; getLocalAdInfo treats an empty value as
     * absent and returns null.
     */
    public void clearLocalAdInfo(int position) {
        prefs.edit().putString(SharePrefKeys.LOCAL_AD_INFO + position, "").apply();
    }

    /**
     * Blanks the display records the same way. The next setLocalAdInfo then finds no stored ids
     * and creates a fresh record, holding only the ad id, for every ad.
     */
    public void clearAdDisplayInfo(int position) {
        prefs.edit().putString(SharePrefKeys.AD_DISPLAY_INFO + position, "").apply();
    }

    /**
     * Each item is turned into a string map by IntrospectionUtils.getParamMap and wrapped as a
     * JSONObject. If reflection fails for one item, the loop stops there and the array of items
     * converted so far is still saved. A null or empty list writes nothing. Example: position 2 is
     * stored under "key_welove_local_ad_2".
     */
    private void saveLocalAdInfos(int position, List<AdLocalItem> adLocalItems) {
        if (null != adLocalItems && adLocalItems.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (AdLocalItem adLocalItem : adLocalItems) {
                    HashMap<String, String> paramsMap = (HashMap<String, String>) IntrospectionUtils.getParamMap(adLocalItem, false);
                    jsonArray.put(new JSONObject(paramsMap));
                }
            } catch (InvocationTargetException e) {
                Log.e("AndroidAd", "", e);
            } catch (IllegalAccessException e) {
                Log.e("AndroidAd", "", e);
            }

            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SAVE_LOCAL_AD_INFOS + " : position is " + position + ", local info json " + jsonArray.toString());
            // apply writes to disk in the background, but later reads through the same
            // SharedPreferences object already see the new value.
            prefs.edit().putString(SharePrefKeys.LOCAL_AD_INFO + position, jsonArray.toString()).apply();
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SAVE_LOCAL_AD_INFOS + " : position is " + position + ", save succeed");
        } else {
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SAVE_LOCAL_AD_INFOS + " : position is " + position + ", the size of adLocalItems is " + adLocalItems.size());
        }
    }

    /**
     * Returns null when nothing is stored for the position, otherwise a new list parsed item by
     * item with JSONHandler. A parse error stops the loop and returns the items read before it, so
     * a corrupt value can give an empty list rather than null.
     */
    public List<AdLocalItem> getLocalAdInfo(int position) {
        String localInfoJson = prefs.getString(SharePrefKeys.LOCAL_AD_INFO + position, "");
        List<AdLocalItem> adLocalItems = null;
        if (!WeloveStringUtil.isEmpty(localInfoJson)) {
            adLocalItems = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(localInfoJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    adLocalItems.add(JSONHandler.parse(jsonArray.getJSONObject(i).toString(), AdLocalItem.class));
                }
            } catch (Exception e) {
                Log.e("AndroidAd", "", e);
            }
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_LOCAL_AD_INFO + " : position is " + position + ", the size of adLocalItems is " + adLocalItems.size());
        } else {
            Log.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_LOCAL_AD_INFO + " : position is " + position + ", json from sharedPreferences is null");
        }

        return adLocalItems;
    }

    /**
     * Merges the incoming ad ids into this position's display records. If the two id lists differ
     * as sets, every stored show count is set to 0 first; then each incoming id not yet recorded
     * gets a record holding only its id. Records for ids no longer served are kept. Example:
     * stored ids [1, 2] with counts 4 and 5, incoming [2, 3]: both counts become 0, a record for 3
     * is appended, and [1, 2, 3] is saved.
     */
    private void setAdDisplayInfo(List<AdItem> adItems, int position) {
        List<AdDisplayInfo> adDisplayInfos = getAdDisplayInfos(position);
        List<Long> idsFromAd = getAdIds(adItems);
        List<Long> idsFromAdDisplayInfo = getDisplayInfoIds(adDisplayInfos);

        if (!isSameIdList(idsFromAd, idsFromAdDisplayInfo)) {
            cleanDisplayCount(adDisplayInfos);
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_AD_DISPLAY_INFO + " : position is " + position + ", idsFromAd and idsFromAdDisplayInfo are different, call " + METHOD_NAME_CLEAN_DISPLAY_COUNT);
        }

        if (null == idsFromAdDisplayInfo) {
            if (null != idsFromAd) {
                adDisplayInfos = new ArrayList<>();
                for (Long id : idsFromAd) {
                    AdDisplayInfo adDisplayInfo = new AdDisplayInfo();
                    adDisplayInfo.setAdId(id);
                    adDisplayInfos.add(adDisplayInfo);
                    WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_AD_DISPLAY_INFO + " : position is " + position + ", add new ad in displayInfo, id is " + id);
                }
            }
        } else {
            // idsFromAd is non-null here because setLocalAdInfo calls this only for a non-empty ad
            // list.
            for (Long id : idsFromAd) {
                if (!idsFromAdDisplayInfo.contains(id)) {
                    AdDisplayInfo adDisplayInfo = new AdDisplayInfo();
                    adDisplayInfo.setAdId(id);
                    adDisplayInfos.add(adDisplayInfo);
                    WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_AD_DISPLAY_INFO + " : position is " + position + ", add new ad in displayInfo, id is " + id);
                }
            }
        }

        if (null != adDisplayInfos && adDisplayInfos.size() > 0) {
            saveAdDisplayInfos(position, adDisplayInfos);
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_AD_DISPLAY_INFO + " : position is " + position + ", " + METHOD_NAME_SAVE_AD_DISPLAY_INFOS + " succeed");
        } else {
            Log.e("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SET_AD_DISPLAY_INFO + " : position is " + position + ", there are no adDisplayInfos");
        }
    }

    /**
     * Uses the same reflection-to-JSON path as saveLocalAdInfos: a reflection failure midway still
     * saves the partial array over the stored one. A null or empty list writes nothing and leaves
     * the old value.
     */
    private void saveAdDisplayInfos(int position, List<AdDisplayInfo> adDisplayInfos) {
        if (null != adDisplayInfos && adDisplayInfos.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            try {
                for (AdDisplayInfo adDisplayInfo : adDisplayInfos) {
                    HashMap<String, String> paramsMap = (HashMap<String, String>) IntrospectionUtils.getParamMap(adDisplayInfo, false);
                    jsonArray.put(new JSONObject(paramsMap));
                }
            } catch (InvocationTargetException e) {
                Log.e("AndroidAd", "", e);
            } catch (IllegalAccessException e) {
                Log.e("AndroidAd", "", e);
            }

            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_SAVE_AD_DISPLAY_INFOS + " : position is " + position + ", display info json " + jsonArray.toString());
            prefs.edit().putString(SharePrefKeys.AD_DISPLAY_INFO + position, jsonArray.toString()).apply();
        }
    }

    /**
     * Counterpart of getLocalAdInfo for display records. It returns null when the stored value is
     * empty or missing, and freshly parsed objects otherwise, possibly partial after a parse
     * error. Callers that change them must save them back.
     */
    private List<AdDisplayInfo> getAdDisplayInfos(int position) {
        String displayInfoJson = prefs.getString(SharePrefKeys.AD_DISPLAY_INFO + position, "");
        List<AdDisplayInfo> adDisplayInfos = null;
        if (!WeloveStringUtil.isEmpty(displayInfoJson)) {
            adDisplayInfos = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(displayInfoJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    adDisplayInfos.add(JSONHandler.parse(jsonArray.getJSONObject(i).toString(), AdDisplayInfo.class));
                }
            } catch (Exception e) {
                Log.e("AndroidAd", "", e);
            }
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_AD_DISPLAY_INFOS + " : position is " + position + ", the size of adDisplayInfos is " + adDisplayInfos.size());
        } else {
            Log.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_AD_DISPLAY_INFOS + " : position is " + position + ", json from sharedPreferences is null");
        }

        return adDisplayInfos;
    }

    /**
     * Sorts the records by AdDisplayInfo's natural order and joins the show counts of the first
     * and last with "@", for example "0@3". Returns null when no records are stored.
     */
    public String getMinAndMaxAdDisplayCount(int position) {
        List<AdDisplayInfo> adDisplayInfos = getAdDisplayInfos(position);
        String adDisplayCount = null;
        if (null != adDisplayInfos && adDisplayInfos.size() > 0) {
            Collections.sort(adDisplayInfos);
            adDisplayCount = adDisplayInfos.get(0).getShowCount() + "@" + adDisplayInfos.get(adDisplayInfos.size() - 1).getShowCount();
        }
        Log.e("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_AD_DISPLAY_INFOS + " : position is " + position + ", getMinAndMaxAdDisplayCount:" + adDisplayCount);
        return adDisplayCount;
    }

    /**
     * Scans every record, so if an id occurs more than once the last match is returned; null when
     * not found. The result is a parsed copy, so changing it leaves storage untouched.
     */
    public AdDisplayInfo getAdDisplayInfoById(int position, long adId) {
        List<AdDisplayInfo> adDisplayInfos = getAdDisplayInfos(position);
        AdDisplayInfo result = null;
        if (null != adDisplayInfos && adDisplayInfos.size() > 0) {
            for (AdDisplayInfo adDisplayInfo : adDisplayInfos) {
                if (adDisplayInfo.getAdId() == adId) {
                    result = adDisplayInfo;
                }
            }
        }

        if (null != result) {
            WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_AD_DISPLAY_INFO_BY_ID + " : position is " + position + ", adId is " + adId + ", displayCount is " + result.getShowCount() + ", lastDisplayTime is " + result.getShowTime());
        } else {
            Log.e("AndroidAd", "AdLocalSettings - " + METHOD_NAME_GET_AD_DISPLAY_INFO_BY_ID + " : position is " + position + ", adId is " + adId + ", can not find result");
        }

        return result;
    }

    /**
     * Reads the records, changes every one with the given id, and rewrites the whole list for the
     * position. Does nothing when no records exist, so an id gains a stored count only after
     * setLocalAdInfo has created its record. If the id is not present, the list is still written
     * back unchanged.
     */
    public void updateAdDisplayInfo(int position, long adId, int displayCount, long lastDisplayTime) {
        List<AdDisplayInfo> adDisplayInfos = getAdDisplayInfos(position);
        if (null != adDisplayInfos && adDisplayInfos.size() > 0) {
            for (AdDisplayInfo adDisplayInfo : adDisplayInfos) {
                if (adDisplayInfo.getAdId() == adId) {
                    adDisplayInfo.setShowCount(displayCount);
                    adDisplayInfo.setShowTime(lastDisplayTime);
                    WeloveLog.d("AndroidAd", "AdLocalSettings - " + METHOD_NAME_UPDATE_AD_DISPLAY_INFO + " : position is " + position + ", adId is " + adId + ", update displayCount to " + adDisplayInfo.getShowCount() + ", update lastDisplayTime to " + adDisplayInfo.getShowTime() + " succeed");
                }
            }

            saveAdDisplayInfos(position, adDisplayInfos);
        }
    }

    /**
     * Gives null rather than an empty list for null or empty input, the same as getDisplayInfoIds,
     * so isSameIdList sees "no ids" the same way for both.
     */
    private List<Long> getAdIds(List<AdItem> adItems) {
        List<Long> ids = null;
        if (null != adItems && 0 != adItems.size()) {
            ids = new ArrayList<>();
            for (AdItem adItem : adItems) {
                ids.add(adItem.getId());
            }
        }

        return ids;
    }

    /**
     * A null result tells setAdDisplayInfo that no records are stored, and it then builds the list
     * from scratch.
     */
    private List<Long> getDisplayInfoIds(List<AdDisplayInfo> adDisplayInfos) {
        List<Long> ids = null;
        if (null != adDisplayInfos && 0 != adDisplayInfos.size()) {
            ids = new ArrayList<>();
            for (AdDisplayInfo adDisplayInfo : adDisplayInfos) {
                ids.add(adDisplayInfo.getAdId());
            }
        }

        return ids;
    }

    /**
     * Changes only the in-memory objects; the reset is stored when setAdDisplayInfo saves the list
     * afterwards.
     */
    private void cleanDisplayCount(List<AdDisplayInfo> adDisplayInfos) {
        if (null != adDisplayInfos && 0 != adDisplayInfos.size()) {
            for (AdDisplayInfo adDisplayInfo : adDisplayInfos) {
                adDisplayInfo.setShowCount(0);
            }
        }
    }

    /**
     * The lists count as equal when both are null, or when they have the same size and each
     * contains every element of the other; order is ignored. Duplicates are not counted, so [1, 1,
     * 2] and [1, 2, 2] compare as the same.
     */
    private boolean isSameIdList(List<Long> idsFromAd, List<Long> idsFromAdDisplayInfo) {
        if (null == idsFromAd && null == idsFromAdDisplayInfo) {
            return true;
        } else if (null == idsFromAd && null != idsFromAdDisplayInfo) {
            return false;
        } else if (null != idsFromAd && null == idsFromAdDisplayInfo) {
            return false;
        } else {
            if (idsFromAd.size() != idsFromAdDisplayInfo.size()) {
                return false;
            }

            return idsFromAd.containsAll(idsFromAdDisplayInfo) && idsFromAdDisplayInfo.containsAll(idsFromAd);
        }
    }

    /**
     * Returns 0 when no time has been stored for the position.
     */
    public long getAdDisplayTime(int position) {
        return prefs.getLong(SharePrefKeys.AD_DISPLAY_TIME + position, 0);
    }

    public void setAdDisplayTime(int position, long time) {
        prefs.edit().putLong(SharePrefKeys.AD_DISPLAY_TIME + position, time).apply();
    }

    /**
     * Key prefixes, each followed by the position number. For example, AD_DISPLAY_TIME with
     * position 1 gives "key_welove_ad_display_time_1". AD_SHARE_KEY names the preferences file
     * itself.
     */
    private class SharePrefKeys {
        private static final String AD_SHARE_KEY = "welove_ad_";
        private static final String LOCAL_AD_INFO = "key_welove_local_ad_";
        private static final String AD_DISPLAY_INFO = "key_welove_ad_display_info";
        private static final String AD_DISPLAY_TIME = "key_welove_ad_display_time_";
    }


    /**
     * Method names used only inside log messages.
     */
    private static final String METHOD_NAME_SET_LOCAL_AD_INFO = "setLocalAdInfo";
    private static final String METHOD_NAME_GET_LOCAL_AD_INFO = "getLocalAdInfo";
    private static final String METHOD_NAME_SAVE_LOCAL_AD_INFOS = "saveLocalAdInfos";

    private static final String METHOD_NAME_SET_AD_DISPLAY_INFO = "setAdDisplayInfo";
    private static final String METHOD_NAME_CLEAN_DISPLAY_COUNT = "cleanDisplayCount";
    private static final String METHOD_NAME_SAVE_AD_DISPLAY_INFOS = "saveAdDisplayInfos";

    private static final String METHOD_NAME_GET_AD_DISPLAY_INFOS = "getAdDisplayInfos";
    private static final String METHOD_NAME_GET_AD_DISPLAY_INFO_BY_ID = "getAdDisplayInfoById";
    private static final String METHOD_NAME_UPDATE_AD_DISPLAY_INFO = "updateAdDisplayInfo";
}
