/*
 * Base activity for the Cocos2d-x games. onCreate sets full screen, builds a FrameLayout holding a
 * Cocos2dxGLSurfaceView that renders through this activity, and logs the code zips, search paths
 * and startup script the subclass supplies through the abstract getters. Subclasses must call
 * super.onCreate before touching framelayout, and then add their own views and call setContentView
 * themselves. The static helpers make a rewarded-video play id and pass a JSON result to the Lua
 * global handler through Cocos2dxLuaJavaBridge.
 */
package com.talvotro.welove.games.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvotro.welove.tools.log.WeloveLog;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Host of the Cocos2d-x (Lua) games: a full-screen frame holding the engine's GL view, to which
 * each game adds its loading cover and takes it off in onSurfaceCreated. The game names its code
 * zips, search paths and startup script; the engine loads them. Calls back into the game go to
 * the Lua global handler.
 */
public abstract class Cocos2dxGameBaseActivity extends Activity implements GLSurfaceView.Renderer {

    private static final String TAG = "Cocos2dxGameBaseActivity";
    /** the Lua global that takes the results handed back to the game */
    private static final String COMMON_LUA_HANDLER = "commonLuaHandler";

    /**
     * Created in onCreate, so it is null until super.onCreate has run.
     */
    protected FrameLayout framelayout;
    protected Cocos2dxGLSurfaceView glSurfaceView;

    protected abstract List<String> getCodeZipList();

    protected abstract List<String> getScriptSearchPathList();

    protected abstract List<String> getResourceSearchPathList();

    protected abstract String getResourceBaseDirectory();

    protected abstract String getStartupScript();

    protected abstract int getGameCode();

    protected abstract int getShareFrom();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // This activity is the renderer, so subclasses receive onSurfaceCreated, onSurfaceChanged
        // and onDrawFrame on the GL thread, not the main thread.
        glSurfaceView.setCocos2dxRenderer(this);
        framelayout.addView(glSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // 游戏代码包缺失时记录下来（资源未下载完整）
        for (String zip : getCodeZipList()) {
            // The check only logs; startup continues even when a zip is absent.
            if (!new File(zip).exists()) {
                WeloveLog.e(TAG, "game " + getGameCode() + " code zip missing: " + zip);
            }
        }
        WeloveLog.d(TAG, "game " + getGameCode() + " starts " + getStartupScript() + " in " + getResourceBaseDirectory()
                + ", scripts " + getScriptSearchPathList() + ", res " + getResourceSearchPathList());
    }

    /**
     * Id of one rewarded-video play, sent with the ad request and the reward so the server can
     * match them.
     */
    public static String generateVideoPlayId() {
        // A random UUID with its dashes removed, which gives 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Hands a result ({result, methodName, context, data}) back to the game's Lua handler.
     */
    public static void callbackToCommonLuaHandler(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // The Lua handler receives the whole JSON object as one string argument.
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(COMMON_LUA_HANDLER, jsonObject.toString());
    }
}
