package com.talvotro.welove.download.farm;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;

/**
 * 农场游戏资源: the farm's packages, kept in "farm" under the app's data directory (where the
 * cache screen measures and the settings delete them).
 */
public class FarmGameResDownloadService extends CommonGameResDownloadService {
    /**
     * Static, so one pending result is shared by every instance of this service.
     */
    private static CommonGameResDownloadService.TaskResult pendingTask;

    /**
     * Returns the stored pending result and clears it, so a second call returns null until a new
     * one is set.
     */
    public static CommonGameResDownloadService.TaskResult isDownloadSkipped() {
        CommonGameResDownloadService.TaskResult pending = pendingTask;
        pendingTask = null;
        return pending;
    }

    @Override
    protected File getResDir() {
        return new File(DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext()), "farm");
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
        // Game type code for farm resources (EntranceKeys "farm").
        return 6;
    }
}
