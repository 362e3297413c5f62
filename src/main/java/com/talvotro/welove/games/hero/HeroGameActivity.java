/*
 * Configures a Cocos2d-x game activity by giving the base class the code archives to load, the
 * script and resource search paths, the startup Lua script and two fixed integers. All four path
 * methods build on the one root returned by getResourceBaseDirectory. A loading image covers the
 * frame layout from onCreate until the GL surface exists, and it is then removed on the main
 * thread.
 */
package com.talvotro.welove.games.hero;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.common.GameResDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HeroGameActivity extends Cocos2dxGameBaseActivity {
    private static final String TAG = HeroGameActivity.class.getSimpleName();

    ImageView loadingImage;

    @Override
    protected List<String> getCodeZipList() {
        String resBaseDir = getResourceBaseDirectory();
        String resNameSpace = resBaseDir + File.separator + "res";
        String scriptNameSpace = resBaseDir + File.separator + "scripts";

        // The framework archive under res is added first, then the two script archives under
        // scripts.
        List<String> codeFiles = new ArrayList<String>(3);
        codeFiles.add(resNameSpace + File.separator + "framework_precompiled.zip");
        codeFiles.add(scriptNameSpace + File.separator + "hero.zip");
        codeFiles.add(scriptNameSpace + File.separator + "config.zip");

        return codeFiles;
    }

    @Override
    protected List<String> getScriptSearchPathList() {
        String resBaseDir = getResourceBaseDirectory();
        String scriptNameSpace = resBaseDir + File.separator + "scripts";

        List<String> scriptSearchPathList = new ArrayList<String>(2);

        // The base directory itself is listed ahead of its scripts subfolder, and the resource
        // list below uses the same order with res.
        scriptSearchPathList.add(resBaseDir);
        scriptSearchPathList.add(scriptNameSpace);

        return scriptSearchPathList;
    }

    @Override
    protected List<String> getResourceSearchPathList() {
        String resBaseDir = getResourceBaseDirectory();
        String resNameSpace = resBaseDir + File.separator + "res";

        List<String> resourceSearchPathList = new ArrayList<String>(2);

        resourceSearchPathList.add(resBaseDir);
        resourceSearchPathList.add(resNameSpace);

        return resourceSearchPathList;
    }

    @Override
    protected String getResourceBaseDirectory() {
        // When GameResDirs has no base directory, the empty string is returned, so the other
        // methods build root-relative paths: the resource namespace becomes File.separator +
        // "res", which is "/res" on Android.
        File baseDir = GameResDirs.getBaseDir();
        if (baseDir != null) {
            return baseDir.getAbsolutePath();
        }
        return "";
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL renderer callbacks run on the rendering thread, and views may only be changed on the
        // thread that created them, so the removal is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (framelayout != null) {
                    framelayout.removeView(loadingImage);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //show loading image
        loadingImage = new ImageView(this);
        loadingImage.setImageResource(R.drawable.farm_loading_bg);
        // framelayout is a base-class field used here after super.onCreate. The image is added
        // before setContentView, so it is visible as soon as the layout is, and onSurfaceCreated
        // later removes this same view.
        framelayout.addView(loadingImage);

        setContentView(framelayout);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getGameCode() {
        return 9;
    }

    @Override
    protected int getShareFrom() {
        return 20;
    }

    @Override
    protected String getStartupScript() {
        return "scripts/main.lua";
    }
}
