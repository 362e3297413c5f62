/*
 * Supplies the hero game's settings to the shared resource download service: the directory from
 * GameResDirs, game type code 9, and a static slot for a pending task result. The base class
 * writes that slot through setPendingTask and reads it through getPendingResult.
 */
package com.talvotro.welove.download.hero;

import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.games.common.GameResDirs;

import java.io.File;

public class HeroGameResDownloadService extends CommonGameResDownloadService{
    private static CommonGameResDownloadService.TaskResult pendingTask;

    /**
     * Returns the pending result and clears it, so a second call gets null until the base class
     * stores a new one.
     */
    public static CommonGameResDownloadService.TaskResult isDownloadSkipped() {
        CommonGameResDownloadService.TaskResult pending = pendingTask;
        pendingTask = null;

        return pending;
    }

    @Override
    protected File getResDir() {
        return GameResDirs.getHeroResDir();
    }

    @Override
    protected void setPendingTask(CommonGameResDownloadService.TaskResult result) {
        pendingTask = result;
    }

    @Override
    protected CommonGameResDownloadService.TaskResult getPendingResult() {
        return pendingTask;
    }

    @Override
    protected int getGameType() {
        return 9;
    }
}
