/*
 * Configures the shared Cocos2d-x game activity for the sugar game. Every code zip, script search
 * path and resource search path is built from the directory given by getResourceBaseDirectory.
 * Fixed values supply the game code, share source and Lua startup script. A pre-loading layout is
 * placed over the game frame in onCreate and removed once the GL surface exists.
 */
package com.talvotro.welove.games.sugar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.common.GameResDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SugarGameActivity extends Cocos2dxGameBaseActivity {

	private View preloadView;
	
	@Override
	protected List<String> getCodeZipList() {
        String gamePath = getResourceBaseDirectory();
        String resPath = gamePath + File.separator + "res";
        String scriptPath = gamePath + File.separator + "scripts";

        List<String> codePathList = new ArrayList<String>(3);
        codePathList.add(resPath + File.separator + "framework_precompiled.zip");
        codePathList.add(scriptPath + File.separator + "sugar.zip");
        codePathList.add(scriptPath + File.separator + "config.zip");
        return codePathList;
	}

	@Override
	protected List<String> getScriptSearchPathList() {
		String gamePath = getResourceBaseDirectory();
        String scriptPath = gamePath + File.separator + "scripts";
        
        List<String> scriptList = new ArrayList<String>(2);
        scriptList.add(gamePath);
        scriptList.add(scriptPath);
        return scriptList;
	}

	@Override
	protected List<String> getResourceSearchPathList() {
		String gamePath = getResourceBaseDirectory();
        String resPath = gamePath + File.separator + "res";
        
        List<String> resList = new ArrayList<String>(2);
        resList.add(gamePath);
        resList.add(resPath);
        return resList;
	}

	@Override
	protected String getResourceBaseDirectory() {
		// If the resource directory is null, the base is the empty string, so derived paths begin
		// at the separator, e.g. "/res".
		File resBaseDir = GameResDirs.getSugarGameResDir();
	    if(resBaseDir != null) {
	        return resBaseDir.getAbsolutePath();
	    }
	    else {
	        return "";
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and added to the inherited frame layout, so it covers the game
		// view until the surface is ready.
		preloadView = getLayoutInflater().inflate(R.layout.sugar_game_pre_loading_layout, null);
		framelayout.addView(preloadView);
		setContentView(framelayout);
	}

	@Override
	protected int getGameCode() {
		return 2;
	}

	@Override
	protected int getShareFrom() {
		return 12;
	}

	@Override
	protected String getStartupScript() {
		return "scripts/main.lua";
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// onSurfaceCreated is a GL renderer callback, and views may only be changed on the UI
		// thread, so the overlay removal is posted to the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(framelayout != null && preloadView != null){
					framelayout.removeView(preloadView);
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

}
