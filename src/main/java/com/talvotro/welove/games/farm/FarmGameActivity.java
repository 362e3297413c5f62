/*
 * Supplies the farm game's code zips, search paths and startup script to Cocos2dxGameBaseActivity,
 * all derived from one base folder, "farm", under the app data directory. onCreate lets the base
 * class build the GL frame, lays a loading image over it and shows the frame. When the GL surface
 * is created, the image's removal is posted to the main thread.
 */
package com.talvotro.welove.games.farm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 开心农场: the Cocos2d-x farm game on the package FarmGameResDownloadService keeps in "farm"
 * (framework in res, farm.zip and config.zip in scripts), started by FarmGameLoadingActivity.
 */
public class FarmGameActivity extends Cocos2dxGameBaseActivity {

    private ImageView loadingImage;

    @Override
    protected List<String> getCodeZipList() {
        // With base "<data>/farm" the list holds farm/res/framework_precompiled.zip,
        // farm/scripts/farm.zip and farm/scripts/config.zip, the files the base class checks for
        // at startup.
        String resBaseDir = getResourceBaseDirectory();
        List<String> codeFiles = new ArrayList<String>(3);
        codeFiles.add(resBaseDir + File.separator + "res" + File.separator + "framework_precompiled.zip");
        codeFiles.add(resBaseDir + File.separator + "scripts" + File.separator + "farm.zip");
        codeFiles.add(resBaseDir + File.separator + "scripts" + File.separator + "config.zip");
        return codeFiles;
    }

    @Override
    protected List<String> getScriptSearchPathList() {
        String resBaseDir = getResourceBaseDirectory();
        List<String> paths = new ArrayList<String>(2);
        paths.add(resBaseDir);
        paths.add(resBaseDir + File.separator + "scripts");
        return paths;
    }

    @Override
    protected List<String> getResourceSearchPathList() {
        String resBaseDir = getResourceBaseDirectory();
        List<String> paths = new ArrayList<String>(2);
        paths.add(resBaseDir);
        paths.add(resBaseDir + File.separator + "res");
        return paths;
    }

    @Override
    protected String getResourceBaseDirectory() {
        File dataDir = DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext());
        return dataDir != null ? new File(dataDir, "farm").getAbsolutePath() : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the base class creates framelayout and the GL view that the cover is
        // laid over.
        super.onCreate(savedInstanceState);
        loadingImage = new ImageView(this);
        loadingImage.setImageResource(R.drawable.farm_loading_bg);
        // Added after the GL view, so the image is drawn on top of it until it is removed.
        framelayout.addView(loadingImage);
        // setContentView is called here rather than in the base class, so the cover is already in
        // place when the frame is first shown.
        setContentView(framelayout);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL callbacks run on the render thread; the cover comes off on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // removeView on a view that is no longer attached does nothing, so a later surface
                // re-creation after the cover is gone changes nothing.
                if (framelayout != null) {
                    framelayout.removeView(loadingImage);
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    protected int getGameCode() {
        // The base class uses this code in its log lines.
        return 6;
    }

    @Override
    protected int getShareFrom() {
        // WeloveShareResultManager GAME_FARM_COMMON_SHARE
        return 20;
    }

    @Override
    protected String getStartupScript() {
        return "scripts/main.lua";
    }
}
