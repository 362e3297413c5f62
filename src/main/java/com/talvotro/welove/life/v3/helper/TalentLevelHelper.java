/*
 * Maps a talent level to its badge drawable, loading it through the app context held by
 * AppContextHolder. One shared instance is created when the class loads.
 */
package com.talvotro.welove.life.v3.helper;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;

/**
 * 达人等级的徽章：1 铜、2 银、3 及以上金；0 或以下没有徽章。
 */
public class TalentLevelHelper {
    private static final TalentLevelHelper INSTANCE = new TalentLevelHelper();

    public static TalentLevelHelper getInstance() {
        return INSTANCE;
    }

    private TalentLevelHelper() {
    }

    /** @return 等级徽章，没有等级时为 null */
    public Drawable getLevelDrawable(int level) {
        int resId;
        // For example, level 5 skips the first three branches and gets gold, while level -1
        // returns null without touching resources.
        if (level <= 0) {
            return null;
        } else if (level == 1) {
            resId = R.drawable.ab_life_talent_rank_user_bronze;
        } else if (level == 2) {
            resId = R.drawable.ab_life_talent_rank_user_silvery;
        } else {
            resId = R.drawable.ab_life_talent_rank_user_gold;
        }
        // Loading goes through the app-wide context, so callers pass no context of their own.
        return ContextCompat.getDrawable(AppContextHolder.getInstance().getContext(), resId);
    }
}
