/*
 * Starts the house resource download service for one queued task, passing the manual flag and the
 * screen density type as extras.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talvotro.welove.download.house.HouseGameResDownloadService;
import com.talvotro.welove.tools.DensityUtil;

public class HouseGameDownloadTask extends GameDownloadTask {

    public HouseGameDownloadTask(Context context, int priority, int manual){
        setContext(context);
        setPriority(priority);
        setManual(manual);
    }

    @Override
    public void startService() {
        Intent intent = new Intent(getContext(), HouseGameResDownloadService.class);
        intent.putExtra("isManual", getManual());
        intent.putExtra("screenType",DensityUtil.getScreenDpiType(getContext()));
        // From API 26 the service must be started with startForegroundService and must then call
        // startForeground soon after; older versions use plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        }else {
            getContext().startService(intent);
        }
    }
}
