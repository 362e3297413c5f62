/*
 * Configures a Cocos2d-x game activity by giving the base class its code archives, startup script,
 * and script and resource search paths, all rooted at the directory from getResourceBaseDirectory.
 * It also shows a pre-loading image overlay until the GL surface exists. onCreate inflates the
 * overlay, sets its image from the intent when one is given, and adds it to the inherited
 * framelayout. onSurfaceCreated then removes the overlay on the main thread.
 */
package com.talvotro.welove.games.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.common.GameResDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HouseGameActivity extends Cocos2dxGameBaseActivity {

    /**
     * Binds the overlay's loading image from the inflated pre-loading layout through ButterKnife.
     */
    static class ViewHolder {
        @BindView(R.id.house_loading_bg)
        ImageView houseLoadingBg;

        ViewHolder(RelativeLayout relativeLayout) {
            ButterKnife.bind(this, relativeLayout);
        }
    }

    private RelativeLayout view;
    @Override
    protected List<String> getCodeZipList() {
        String baseDir = getResourceBaseDirectory();
        String resPath = baseDir + File.separator + "res";
        String scriptsPath = baseDir + File.separator + "scripts";

        // The list keeps the framework archive first, then the house and config script archives.
        List<String> codeZipList = new ArrayList<String>(3);
        codeZipList.add(resPath + File.separator + "framework_precompiled.zip");
        codeZipList.add(scriptsPath + File.separator + "house.zip");
        codeZipList.add(scriptsPath + File.separator + "config.zip");
        return codeZipList;
    }

    @Override
    protected String getStartupScript() {
        return "scripts/main.lua";
    }

    @Override
    protected List<String> getScriptSearchPathList() {
        String baseDir = getResourceBaseDirectory();
        String scripts = baseDir + File.separator + "scripts";

        List<String> scriptSearchPathList = new ArrayList<String>(2);
        scriptSearchPathList.add(baseDir);
        scriptSearchPathList.add(scripts);
        return scriptSearchPathList;
    }

    @Override
    protected List<String> getResourceSearchPathList() {
        String baseDir = getResourceBaseDirectory();
        String res = baseDir + File.separator + "res";

        List<String> resourceSearchPathList = new ArrayList<String>(2);
        resourceSearchPathList.add(baseDir);
        resourceSearchPathList.add(res);
        return resourceSearchPathList;
    }

    @Override
    protected String getResourceBaseDirectory() {
        File baseDir = GameResDirs.getBaseDir();
        // When GameResDirs gives no directory, the base is the empty string, so callers build
        // paths like "/res" and "/scripts" from File.separator alone.
        return baseDir != null ? baseDir.getAbsolutePath() : "";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.view =
            (RelativeLayout) getLayoutInflater().inflate(R.layout.house_game_pre_loading_layout, null);

        HouseGameActivity.ViewHolder viewHolder = new HouseGameActivity.ViewHolder(this.view);

        Intent intent = getIntent();
        // A missing extra yields 0, and only a positive id replaces the image, so otherwise the
        // layout's own image stays.
        int resourceId = intent.getIntExtra("resource_id", 0);
        if (resourceId > 0) {
            viewHolder.houseLoadingBg.setImageResource(resourceId);
        }

        // The overlay must be added to the inherited framelayout before it becomes the content
        // view, so it shows from the start.
        framelayout.addView(view);
        setContentView(framelayout);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Remove the pre-loading overlay once the GL surface exists
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This runs on the main looper because onSurfaceCreated is a GL-thread callback
                // and views may only be changed on the UI thread.
                if(framelayout != null && view != null) {
                    framelayout.removeView(view);
                }
            }
        });
    }

    @Override
    protected int getGameCode() {
        return 1;
    }

    @Override
    protected int getShareFrom() {
        return 11;
    }

    /**
     * Frame drawing and surface resizing do no work in this activity.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
}
