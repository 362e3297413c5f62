/*
 * Starts the farm resource download service for one queued task, passing the manual flag and the
 * screen density type as extras.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.download.farm.FarmGameResDownloadService;
import com.talvotro.welove.tools.DensityUtil;

public class FarmGameDownloadTask extends GameDownloadTask {

    public FarmGameDownloadTask(Context context, int priority, int manual){
        setContext(context);
        setPriority(priority);
        setManual(manual);
    }

    @Override
    public void startService() {
        Intent intent = new Intent(getContext(), FarmGameResDownloadService.class);
        intent.putExtra("isManual", getManual());
        intent.putExtra("screenType", DensityUtil.getScreenDpiType(getContext()));
        // From API 26 the service must be started with startForegroundService and must then call
        // startForeground soon after; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }
}
