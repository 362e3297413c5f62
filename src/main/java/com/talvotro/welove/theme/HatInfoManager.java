/*
 * Holds a fixed catalogue of seven avatar hats, ids 0 to 6, and remembers which one the current
 * user picked. The constructor opens the "curr_hat_info" preferences and builds the catalogue
 * through initHats and addHat. It then calls loadCurrentHat, which reads the saved id under a key
 * ending in the current user id and resolves it through hatsById. setCurrentHat writes a new id
 * and updates the cached item; getHats and getCurrentHat return the stored list and item.
 */
package com.talvotro.welove.theme;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HatInfoManager {

    private Context context;

    /**
     * Stays null when the context is null; loadCurrentHat and setCurrentHat both return early in
     * that case.
     */
    private SharedPreferences prefs = null;

    /**
     * Null when prefs is null or the saved id has no entry in hatsById, since Map.get then returns
     * null.
     */
    private AvatarDecorateItem currentHat;

    private List<AvatarDecorateItem> hatList;
    /**
     * Holds the same items as hatList, keyed by id; addHat fills both in one step.
     */
    private Map<Integer, AvatarDecorateItem> hatsById;

    public HatInfoManager(Context context) {
        this.context = context;
        if (context != null) {
            prefs = context.getSharedPreferences("curr_hat_info", Context.MODE_PRIVATE);
        }
        // initHats must run first, because loadCurrentHat resolves the saved id through hatsById.
        initHats();
        loadCurrentHat();
    }

    private void loadCurrentHat() {
        if (prefs == null) {
            return;
        }

        // The key is per user: user id 42 reads "pref_hat_type_42". With nothing saved, the
        // default 0 selects hat 0, whose four overlay resources are all 0.
        int hatType = prefs.getInt("pref_hat_type_" + UserSpaceData.getInstance().getCurUserId(), 0);
        currentHat = hatsById.get(hatType);
    }

    public AvatarDecorateItem getCurrentHat() {
        return currentHat;
    }

    public void setCurrentHat(int hatId) {

        if (prefs == null) {
            return;
        }

        // Only ids in the catalogue are accepted, so setCurrentHat(9) changes neither the saved
        // value nor currentHat.
        if (!hatsById.containsKey(hatId)) {
            return;
        }

        // commit writes synchronously, so the value is stored before the cached item changes.
        prefs.edit().putInt("pref_hat_type_" + UserSpaceData.getInstance().getCurUserId(), hatId).commit();
        currentHat = hatsById.get(hatId);
    }

    public List<AvatarDecorateItem> getHats() {
        return hatList;
    }

    private void initHats() {
        // The null checks make the catalogue build only once, and they ensure both collections
        // exist before the first addHat call.
        if (hatsById == null) {
            hatsById = new HashMap<Integer, AvatarDecorateItem>();
            if (hatList == null) {
                hatList = new ArrayList<AvatarDecorateItem>();
                addHat(0, R.drawable.theme_default_preview, 0, 0, 0, 0, context.getResources().getString(R.string.hat_desc_0));
                addHat(1, R.drawable.hat_1_preview, R.drawable.hat_1_male_left, R.drawable.hat_1_male_right, R.drawable.hat_1_female_left,
                        R.drawable.hat_1_female_right, context.getResources().getString(R.string.hat_desc_1));
                addHat(2, R.drawable.hat_2_preview, R.drawable.hat_2_male_left, R.drawable.hat_2_male_right, R.drawable.hat_2_female_left,
                        R.drawable.hat_2_female_right, context.getResources().getString(R.string.hat_desc_2));
                addHat(3, R.drawable.hat_3_preview, R.drawable.hat_3_male_left, R.drawable.hat_3_male_right, R.drawable.hat_3_female_left,
                        R.drawable.hat_3_female_right, context.getResources().getString(R.string.hat_desc_3));
                addHat(4, R.drawable.hat_4_preview, R.drawable.hat_4_male_left, R.drawable.hat_4_male_right, R.drawable.hat_4_female_left,
                        R.drawable.hat_4_female_right, context.getResources().getString(R.string.hat_desc_4));
                addHat(5, R.drawable.hat_5_preview, R.drawable.hat_5_male_left, R.drawable.hat_5_male_right, R.drawable.hat_5_female_left,
                        R.drawable.hat_5_female_right, context.getResources().getString(R.string.hat_desc_5));
                addHat(6, R.drawable.hat_6_preview, R.drawable.hat_6_male_left, R.drawable.hat_6_male_right, R.drawable.hat_6_female_left,
                        R.drawable.hat_6_female_right, context.getResources().getString(R.string.hat_desc_6));
            }
        }
    }

    /**
     * List order follows call order. A repeated id would replace the map entry while the list kept
     * both items.
     */
    private void addHat(int id, int previewRes, int maleLeftRes, int maleRightRes, int femaleLeftRes, int femaleRightRes, String desc) {
        AvatarDecorateItem avatarDecorateItem = new AvatarDecorateItem();
        avatarDecorateItem.setId(id);
        avatarDecorateItem.setPreviewRes(previewRes);
        avatarDecorateItem.setMaleLeftRes(maleLeftRes);
        avatarDecorateItem.setMaleRightRes(maleRightRes);
        avatarDecorateItem.setFemaleLeftRes(femaleLeftRes);
        avatarDecorateItem.setFemaleRightRes(femaleRightRes);
        avatarDecorateItem.setDesc(desc);

        hatsById.put(id, avatarDecorateItem);
        hatList.add(avatarDecorateItem);
    }

}
