/*
 * Runs the kiss/punch mini game as a libGDX Game. At construction it picks a game id from the
 * current user's gender. create() builds the shared AssetManager, one instance of each of the five
 * screens and the SettingManager, then shows the loading screen. Screens switch through the show
 * methods, and create() must run before any of them because the screens are null until then. The
 * game id and the avatar paths set by the screens go to the rank activity as Intent extras.
 * quitActivity and startRankActivity both use the Android context passed in.
 */
package com.talvotro.welove.games.kissXkiss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.talvotro.welove.games.kissXkiss.screen.KissGameScreen;
import com.talvotro.welove.games.kissXkiss.screen.KissGameScreen2;
import com.talvotro.welove.games.kissXkiss.screen.KissLoadingScreen;
import com.talvotro.welove.games.kissXkiss.screen.MenuScreen;
import com.talvotro.welove.games.kissXkiss.screen.TutorialScreen;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.user.UserSpaceData;

public class KissGame extends Game {

    private SettingManager settingManager;

    /**
     * 当前游戏名，打屁股为1，亲亲2
     */
    private int gameId;

    /**
     * This must be a KissGameActivity, because quitActivity casts it to one. It is also used to
     * start the rank activity and to build the SettingManager.
     */
    private Context context;

    /**
     * 本地资源管理器
     */
    private AssetManager assetManager;

    /**
     * Each screen is created once in create() and the same instance is handed to setScreen on
     * every switch, so a screen keeps its fields between visits.
     */
    private KissLoadingScreen loadingScreen;

    private MenuScreen menuScreen;

    private KissGameScreen gameScreen;

    private KissGameScreen2 scoreScreen;

    private TutorialScreen tutorialScreen;

    /**
     * These are set only through the setters and are null until then. startRankActivity forwards
     * them as they are, null included.
     */
    private String myAvatarPath;
    private String oppoAvatarPath;

    /**
     * 当前游戏模式
     */
    private int mode;

    public int getGameId() {
        return gameId;
    }

    public Context getContext() {
        return context;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public void setMyAvatarPath(String myAvatarPath) {
        this.myAvatarPath = myAvatarPath;
    }

    public String getMyAvatarPath() {
        return this.myAvatarPath;
    }

    public void setOppoAvatarPath(String oppoAvatarPath) {
        this.oppoAvatarPath = oppoAvatarPath;
    }

    public String getOppoAvatarPath() {
        return this.oppoAvatarPath;
    }

    public AssetManager getAssetManager() {
        return this.assetManager;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public KissGame(Context context) {

        this.context = context;

        // A gender of 1 selects game 2. Any other value, 0 included, selects game 1.
        if (1 == UserSpaceData.getInstance().getCurUser().getGender()) {
            //亲亲
            this.gameId = 2;
        } else {
            //打屁股
            this.gameId = 1;
        }

    }

    @Override
    public void create() {

        // The asset manager is built before the screens, so getAssetManager() already returns it
        // when their constructors run.
        assetManager = new AssetManager();

        // Only the background is queued here; the other files released in dispose() are expected to be
        // queued elsewhere, which is why each is checked before release.
        assetManager.load("kissgame/img/bg.png", Texture.class);

        loadingScreen = new KissLoadingScreen(this);

        menuScreen = new MenuScreen(this);

        gameScreen = new KissGameScreen(this);

        scoreScreen = new KissGameScreen2(this);

        tutorialScreen = new TutorialScreen(this);

        // The setting manager is built after the screens, so getSettingManager() still returns
        // null inside their constructors.
        settingManager = new SettingManager(context);

        // libGDX's setScreen calls show() and resize() on the loading screen, which makes it the
        // first screen drawn.
        showLoadingScreen();

    }

    /**
     * Releases assets before disposing screens, so a screen's dispose() must not touch textures or
     * sounds from the asset manager.
     */
    @Override
    public void dispose() {
        // The base Game.dispose() only hides the current screen. It does not dispose any screen,
        // which is why each one is disposed explicitly at the end.
        super.dispose();

        // Guarded by isLoaded() so a path that was never loaded is skipped rather than passed to unload().
        if (assetManager.isLoaded("kissgame/img/bg.png")) {

            assetManager.unload("kissgame/img/bg.png");
        }

        if (assetManager.isLoaded("kissgame/img/kiss.pack")) {
            assetManager.unload("kissgame/img/kiss.pack");
        }

        if (assetManager.isLoaded("kissgame/sound/kiss.mp3")) {
            assetManager.unload("kissgame/sound/kiss.mp3");
        }
        if (assetManager.isLoaded("kissgame/sound/punch.mp3")) {
            assetManager.unload("kissgame/sound/punch.mp3");
        }
        if (assetManager.isLoaded("kissgame/sound/wall.mp3")) {
            assetManager.unload("kissgame/sound/wall.mp3");
        }
        if (assetManager.isLoaded("kissgame/sound/countdown.mp3")) {
            assetManager.unload("kissgame/sound/countdown.mp3");
        }
        if (assetManager.isLoaded("kissgame/sound/gameSuccess.mp3")) {
            assetManager.unload("kissgame/sound/gameSuccess.mp3");
        }
        if (assetManager.isLoaded("kissgame/sound/go.mp3")) {
            assetManager.unload("kissgame/sound/go.mp3");
        }

        // clear() also unloads anything loaded under paths not listed above and empties the load
        // queue, so no asset survives past this point.
        assetManager.clear();

        // Screens are disposed last, after every asset is gone.
        loadingScreen.dispose();
        menuScreen.dispose();
        gameScreen.dispose();
        scoreScreen.dispose();
        tutorialScreen.dispose();

    }

    /**
     * The show methods hand a screen to the base Game.
     */
    public void showLoadingScreen() {
        setScreen(loadingScreen);
    }

    public void showMenuScreen() {
        setScreen(menuScreen);
    }

    public void showGameScreen() {
        setScreen(gameScreen);
    }

    public void showScoreScreen() {

        setScreen(scoreScreen);
    }

    public void showTutorialScreen() {

        setScreen(tutorialScreen);
    }


    /**
     * 退出activity
     */
    public void quitActivity() {

        ((KissGameActivity)context).quit();

        return;
    }


    /**
     * 打开排名页面
     */
    public void startRankActivity(int gameType) {

        // The rank activity reads back exactly these four keys. The key "gameName" carries the
        // numeric game id, 1 or 2.
        Intent intentGameRank = new Intent(context, KissGameRankActivity.class);
        // Bundle设置参数
        Bundle bundle = new Bundle();
        bundle.putInt("gameName", gameId);
        bundle.putInt("gameType", gameType);
        bundle.putString("myAvatarPath", myAvatarPath);
        bundle.putString("oppoAvatarPath", oppoAvatarPath);
        intentGameRank.putExtras(bundle);

        context.startActivity(intentGameRank);

    }

}
