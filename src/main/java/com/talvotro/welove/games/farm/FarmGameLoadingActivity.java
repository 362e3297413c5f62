/*
 * Supplies the farm-specific answers of the inherited loading screen: which download service to
 * wait on, how to read that service's skipped result, the game type number, and the activity
 * opened once loading ends. launchActivity starts the screen, and the other methods override hooks
 * declared by HeroGameLoadingActivity.
 */
package com.talvotro.welove.games.farm;

import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.download.farm.FarmGameResDownloadService;
import com.talvotro.welove.games.hero.HeroGameLoadingActivity;

/**
 * 开心农场的加载页: the same loading screen as the hero game's (farm layout and tips), waiting for
 * the farm package (game type 6, FarmGameResDownloadService) before it starts FarmGameActivity.
 */
public class FarmGameLoadingActivity extends HeroGameLoadingActivity {

    /**
     * Puts no extras on the intent, so everything the screen needs comes from the overrides below.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, FarmGameLoadingActivity.class);
        // NEW_TASK is needed because the caller may be a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Class<? extends CommonGameResDownloadService> getDownloadServiceClass() {
        return FarmGameResDownloadService.class;
    }

    @Override
    protected CommonGameResDownloadService.TaskResult takeSkippedResult() {
        // Reads a static on the service class, so the result reflects the service's own state
        // rather than anything this activity holds.
        return FarmGameResDownloadService.isDownloadSkipped();
    }

    @Override
    protected int getGameType() {
        return 6;
    }

    @Override
    protected Class<?> getGameActivityClass() {
        return FarmGameActivity.class;
    }
}
