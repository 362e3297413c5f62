/*
 * Runs a Cocos2d-x Lua game on top of a shared base activity. It supplies the code archives, the
 * script and resource search paths and the startup script, all under one resource directory.
 * onCreate lays a loading screen over the base frame layout, choosing its background and logo from
 * intent extras. Once the GL surface is created, that overlay is removed on the main thread.
 */
package com.talvotro.welove.games.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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

public class PetGameActivity extends Cocos2dxGameBaseActivity {

    /**
     * Holds the overlay inflated in onCreate so that onSurfaceCreated can remove that same view
     * later.
     */
    private View loadingView;

    /**
     * Binds only the background and logo views of the loading layout, which are the two onCreate
     * customises.
     */
    static class ViewHolder {
        @BindView(R.id.house_loading_bg)
        ImageView houseLoadingBg;
        @BindView(R.id.house_logo)
        ImageView houseLogoImage;

        ViewHolder(final View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    protected List<String> getCodeZipList() {
        String codeboxPath = getResourceBaseDirectory();
        String resPath = codeboxPath + File.separator + "res";
        String scriptsPath = codeboxPath + File.separator + "scripts";
        List<String> codeZipList = new ArrayList<>(3);

        String cocos2dxPath = resPath + File.separator + "framework_precompiled.zip";
        String housePath = scriptsPath + File.separator + "house.zip";
        String configPath = scriptsPath + File.separator + "config.zip";

        codeZipList.add(cocos2dxPath);
        codeZipList.add(housePath);
        codeZipList.add(configPath);

        return codeZipList;
    }

    @Override
    protected List<String> getScriptSearchPathList() {
        String codeBoxPath = getResourceBaseDirectory();
        String scriptsPath = codeBoxPath + File.separator + "scripts";

        List<String> scriptPathList = new ArrayList<>(2);
        scriptPathList.add(codeBoxPath);
        scriptPathList.add(scriptsPath);

        return scriptPathList;
    }

    @Override
    protected List<String> getResourceSearchPathList() {
        String codeboxPath = getResourceBaseDirectory();
        String resPath = codeboxPath + File.separator + "res";

        List<String> resPathList = new ArrayList<>(2);
        resPathList.add(codeboxPath);
        resPathList.add(resPath);

        return resPathList;
    }

    @Override
    protected String getStartupScript() {
        return "scripts/main.lua";
    }

    @Override
    protected String getResourceBaseDirectory() {

        File dir = GameResDirs.getResourceDir();
        if (dir != null) {
            return dir.getAbsolutePath();
        } else {
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Both extras default to 0 when they are absent.
        int bgResId = intent.getIntExtra("resource_id", 0);
        int petCode = intent.getIntExtra("game_code", 0);

        loadingView = getLayoutInflater().inflate(R.layout.house_game_pre_loading_layout, null);
        ViewHolder viewHolder = new ViewHolder(loadingView);

        // The layout's own background stays in place unless a positive resource id was passed.
        if (bgResId > 0) {
            viewHolder.houseLoadingBg.setImageResource(bgResId);
        }
        int logoResId = 0;
        // A game code of 1 selects the house logo, and any other value that is not negative,
        // including the default 0, selects the pet logo. A negative code leaves the layout's logo
        // unchanged.
        if(petCode>=0){
            if(petCode==1){
                logoResId = R.drawable.house_logo;
            }else {
                logoResId = R.drawable.pet_logo;
            }

            viewHolder.houseLogoImage.setImageResource(logoResId);
        }
        // The overlay is added to the inherited frame layout, so it sits above anything the base
        // class put there earlier.
        framelayout.addView(loadingView);
        setContentView(framelayout);
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Renderer callbacks run on the GL thread, but views may only be changed on the main
        // thread, so the removal is posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The null check protects the removal in case the frame layout is gone by the time
                // this runs.
                if(framelayout != null){
                    framelayout.removeView(loadingView);
                }
            }
        });

    }

    @Override
    protected int getGameCode() {
        return 5;
    }

    @Override
    protected int getShareFrom() {
        return 11;
    }
}
