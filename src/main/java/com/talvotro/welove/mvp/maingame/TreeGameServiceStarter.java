/*
 * Builds the start intent for the tree game resource download service and launches it. The target
 * folder, the locally stored resource version, and that version's stored file size and MD5 become
 * extras, so all three describe the same resource config. isManual comes from the task's manual
 * flag. Nothing starts when no folder is returned.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.download.TreeGameResDownloadService;
import com.talvotro.welove.games.tree.TreeGameFolder;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.File;

/**
 * Starts the tree resource download service for the local resource version, with the same extras
 * as TreeActivity.
 */
public class TreeGameServiceStarter extends GameDownloadTask {

    public TreeGameServiceStarter(Context context, int priority, int manual) {
        setContext(context);
        setPriority(priority);
        setManual(manual);
    }

    @Override
    public void startService() {
        File targetFolder = TreeGameFolder.getFolder(getContext());
        if (targetFolder == null) {
            return;
        }
        int version = UserLocalSettings.getInstance().getTreeGameResVersion();
        Intent intent = new Intent(getContext(), TreeGameResDownloadService.class);
        intent.putExtra("isManual", getManual());
        intent.putExtra("version", version);
        intent.putExtra("folderPath", targetFolder.getAbsolutePath());
        intent.putExtra("taskType", 0);
        intent.putExtra("resCfgFileSize", UserLocalSettings.getInstance().getGameTreeResFileSize(version));
        String resCfgFileMd5 = UserLocalSettings.getInstance().getGameTreeResFileMd5(version);
        if (resCfgFileMd5 != null) {
            intent.putExtra("resCfgFileMd5", resCfgFileMd5);
        }
        // From Android O on, a background app must use startForegroundService, and the started
        // service then has to call startForeground shortly after or the system stops it. Older
        // versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }
}
