/*
 * Supplies the sugar game's settings to the shared resource download service: the directory from
 * GameResDirs, game type code 2, and a static pending result slot. The base class writes it
 * through setPendingTask and reads it through getPendingResult.
 */
package com.talvotro.welove.download.sugar;

import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.games.common.GameResDirs;

import java.io.File;

/**
 * 糖果游戏资源下载
 */
public class SugarGameResDownloadService extends CommonGameResDownloadService {
    private static CommonGameResDownloadService.TaskResult pendingTask;

    /**
     * Take-once read: the slot is cleared, so repeated calls after the first return null.
     */
    public static CommonGameResDownloadService.TaskResult isDownloadSkipped() {
        CommonGameResDownloadService.TaskResult pending = pendingTask;
        pendingTask = null;

        return pending;
    }

    @Override
    protected File getResDir() {
        return GameResDirs.getSugarResDir();
    }

    @Override
    protected void setPendingTask(TaskResult result) {
        pendingTask = result;
    }

    @Override
    protected TaskResult getPendingResult() {
        return pendingTask;
    }

    @Override
    protected int getGameType() {
        return 2;
    }
}
