/*
 * Stores up to three score entries per user space, love space and game type in the private
 * "game_config" preferences. Each slot has a score key and a date key, both ending in the same id
 * string plus the slot index. loadScores reads slots 0 to 2 and skips any slot without a score.
 * saveScores writes list item i into slot i.
 */
package com.talvotro.welove.games.kissXkiss;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.model.receive.game.ball.ScoreItem;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.List;

public class ScoreStoreManager {

    private Context context;

    private SharedPreferences preferences = null;

    public ScoreStoreManager(Context context) {

        this.context = context;
        // With a null context, preferences stays null, so both methods need a non-null context.
        if (context != null) {
            preferences = context.getSharedPreferences("game_config", Context.MODE_PRIVATE);
        }

    }

    public List<ScoreItem> loadScores(long userSpaceId, int gameType) {

        List<ScoreItem> scores = new ArrayList<ScoreItem>();

        for (int i = 0; i < 3; i++) {
            // For example, user space 5, love space 9, game type 1 and slot 0 give "5_9_1_0", so
            // the score key is "k_s_s_score_5_9_1_0".
            String userGame = userSpaceId + "_" + UserSpaceData.getInstance().getLoveSpaceId() + "_" + gameType + "_" + i;

            int scoreValue = preferences.getInt("k_s_s_score_" + userGame, -1);

            // -1 is the default for a missing slot, so a stored score of -1 reads as empty too.
            if (-1 != scoreValue) {
                String date = preferences.getString("k_s_s_date_" + userGame, null);
                ScoreItem item = new ScoreItem(scoreValue, date);
                scores.add(item);
            }
        }


        return scores;
    }

    public void saveScores(List<ScoreItem> scoreItems, long userSpaceId, int gameType) {
        if(null == scoreItems){
            return;
        }

        // Only slots 0 to size-1 are written. A shorter list leaves older higher slots in place,
        // and loadScores still returns them.
        for (int i = 0; i < scoreItems.size(); i++) {
            String userGame = userSpaceId + "_" +UserSpaceData.getInstance().getLoveSpaceId() + "_" + gameType + "_" + i;

            ScoreItem item = scoreItems.get(i);
            // Each value is committed in its own synchronous edit.
            preferences.edit().putInt("k_s_s_score_" + userGame, item.getScore()).commit();
            preferences.edit().putString("k_s_s_date_" + userGame, item.getTime()).commit();

        }

    }
}
