/*
 * Holds the tree game state shared by its screens: the loaded atlases, font, audio manager, tree
 * info and several flags, each with a getter and setter. The game starts on the init screen with
 * the tree info cached from the last session, and it switches screens through a setScreen that
 * disposes the old one. Download events from TreeActivity are posted to the game thread and passed
 * on only while the init screen is showing, and push actions go only to the main screen. Tree info
 * from the server is saved to preferences, applied, and flagged for the main screen to redraw.
 */
package com.talvotro.welove.games.tree;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.common.BaseGame;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryLoader;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.res.AudioResManager;
import com.talvotro.welove.games.tree.scene.InitScreen;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GoodsItem;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.user.UserLocalSettings;

import java.io.File;
import java.util.List;

public class TreeGame extends BaseGame {
    // size
    public static int screenWidth = 720;
    public static int screenHeight = 1280;

    private TreeAccessoryLoader accessoryLoader;

    private TextureAtlas treeAtlas;
    private TextureAtlas loadingAtlas;
    private BitmapFont font;
    private Activity activity;

    private TreeInfo treeInfo;
    /**
     * Set by applyTreeInfo once tree info from the server has been applied.
     */
    private boolean isLoaded;
    private TreeResVersionInfo resVersionInfo;
    private boolean isReady;
    private boolean isPaused;
    // 资源有新版本（InitScreen 检查版本时置位，主界面弹出更新窗口后清除）
    private boolean resVersionChanged;
    /**
     * Read by finishGame: when true, closing the game relaunches TreeActivity.
     */
    private boolean updateConfirmed;
    // 服务器下发了新的树信息，主界面下一帧刷新
    private boolean treeInfoChanged;

    // music
    private AudioResManager audioResManager;

    public TreeAccessoryLoader getAccessoryLoader() {
        return accessoryLoader;
    }

    public void setAccessoryLoader(TreeAccessoryLoader accessoryLoader) {
        this.accessoryLoader = accessoryLoader;
    }

    public TextureAtlas getAtlas() {
        return treeAtlas;
    }

    public void setTreeAtlas(TextureAtlas treeAtlas) {
        this.treeAtlas = treeAtlas;
    }

    public TextureAtlas getLoadingAtlas() {
        return loadingAtlas;
    }

    public void setLoadingAtlas(TextureAtlas loadingAtlas) {
        this.loadingAtlas = loadingAtlas;
    }

    /**
     * Returns the hosting activity. TreeActivity uses it as the context for the download service
     * intent and the folder lookup.
     */
    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Picks the 1080x1920 design size for level 105 and 720x1280 otherwise. For example, a 420 dpi
     * screen gets level 103 and therefore 720x1280.
     */
    public TreeGame(Activity activity) {
        super();
        this.activity = activity;
        int densityLevel = getScreenDensityLevel();
        if (densityLevel == 105) {
            screenWidth = 1080;
            screenHeight = 1920;
        } else {
            screenWidth = 720;
            screenHeight = 1280;
        }
    }

    public BitmapFont getFont() {
        return font;
    }

    public void setFont(BitmapFont font) {
        this.font = font;
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    public void setTreeInfo(TreeInfo treeInfo) {
        this.treeInfo = treeInfo;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public TreeResVersionInfo getResVersionInfo() {
        return resVersionInfo;
    }

    public void setResVersionInfo(TreeResVersionInfo resVersionInfo) {
        this.resVersionInfo = resVersionInfo;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public boolean isResVersionChanged() {
        return resVersionChanged;
    }

    public void setResVersionChanged(boolean resVersionChanged) {
        this.resVersionChanged = resVersionChanged;
    }

    /** Set when the player accepts the resource update the upgrade window offers. */
    public void setUpdateConfirmed(boolean updateConfirmed) {
        this.updateConfirmed = updateConfirmed;
    }

    /**
     * Closes the game's activity on the UI thread; after an accepted update the tree starts again,
     * so its start screen fetches the new resources.
     */
    public void finishGame() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                if (updateConfirmed) {
                    TreeActivity.launchActivity(activity);
                }
            }
        });
    }

    public boolean isTreeInfoChanged() {
        return treeInfoChanged;
    }

    public void setTreeInfoChanged(boolean treeInfoChanged) {
        this.treeInfoChanged = treeInfoChanged;
    }

    public void setAudioResManager(AudioResManager audioResManager) {
        this.audioResManager = audioResManager;
    }

    public AudioResManager getAudioResManager() {
        return audioResManager;
    }

    /**
     * Runs on the game thread through postRunnable. If the game has already moved past InitScreen,
     * the result is only logged and dropped.
     */
    public void onGameResTaskSuccess(final int taskType, final String[] callbackData){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Screen initSc = TreeGame.this.getScreen();
                if(initSc instanceof InitScreen){
                    ((InitScreen)initSc).gameResTaskSuccess(taskType, callbackData);
                }else {
                    Log.e("TreeGame", "gameResTaskSuccess getScreen() is not InitScreen: " + initSc);
                }
            }
        });
    }

    /**
     * Follows the same routing as success, carrying the failure code. A failure that arrives after
     * InitScreen has gone is logged and dropped.
     */
    public void onGameResTaskFailed(final int taskType, final int resultCode, final String[] callbackData){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Screen initSc = TreeGame.this.getScreen();
                if(initSc instanceof InitScreen){
                    ((InitScreen)initSc).gameResTaskFailed(taskType, resultCode, callbackData);
                }else {
                    Log.e("TreeGame", "gameResTaskFailed getScreen() is not InitScreen: " + initSc);
                }
            }
        });
    }

    /**
     * Progress takes the same path, but passes true as the second argument to postRunnable, unlike
     * success and failure.
     */
    public void onGameResTaskProgress(final int taskType, final int fileCount, final String currentDownloadResName, final long totalDownloadedBytes, final long totalToDownloadBytes, final String[] callbackData){
        postRunnable(new Runnable() {
            @Override
            public void run() {
                Screen initSc = TreeGame.this.getScreen();
                if(initSc instanceof InitScreen){
                    ((InitScreen)initSc).gameResTaskProgress(taskType, fileCount, currentDownloadResName, totalDownloadedBytes, totalToDownloadBytes, callbackData);
                }else {
                    Log.e("TreeGame", "gameResTaskProgress getScreen() is not InitScreen: " + initSc);
                }
            }
        }, true);

    }
    
    /**
     * Each call builds a new screen, and setScreen disposes the one it replaces.
     */
    public void showMainScreen(){
        setScreen(new TreeGameScreen(this));
    }
    
    public void showInitScreen(){
        setScreen(new InitScreen(this));
    }

    /**
     * The libGDX base class only hides the old screen when switching, so it is disposed here
     * first. A screen must not be used after it has been replaced.
     */
    @Override
    public void setScreen(Screen screen) {
        Screen current = getScreen();
        if (current != null) {
            current.dispose();
        }
        super.setScreen(screen);
    }

    @Override
    public void create() {
        // Starts from the tree info cached by saveLastLevelInfo, so the init screen can show
        // values before the server answers. On the first run every field holds its default.
        TreeInfo lastInfo = loadLastLevelInfo();
        setTreeInfo(lastInfo);

        showInitScreen();
    }

    @Override
    public void dispose() {
        // Disposes the current screen and resets the two shared singletons, so a later game starts
        // with empty goods and accessory state.
        super.dispose();
        Screen curScreen = getScreen();
        if (curScreen != null) {
            curScreen.dispose();
        }
        GoodsStatusCache.getInstance().reset();
        TreeAccessoryManager.getInstance().reset();
    }

    /**
     * Returns 105 when densityDpi is at or above DENSITY_XXHIGH (480) and 103 for any lower
     * density. It reads the metrics through the application context, so it can be called before
     * the game's activity is set.
     */
    public static int getScreenDensityLevel() {
        DisplayMetrics displayMetrics = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
        int density = displayMetrics.densityDpi;
        if (density >= DisplayMetrics.DENSITY_XXHIGH) {
            return 105;
        }

        return 103;
    }

    /**
     * Size variant of the atlas' tables and buttons ("buttons-ok-2"): 2 for the 1080x1920 assets,
     * 1 for the 720x1280 ones.
     */
    public static int getScaleLevel() {
        return isHighDensity() ? 2 : 1;
    }

    public static boolean isHighDensity() {
        return getScreenDensityLevel() == 105;
    }

    /**
     * Passes the action number from TreeActivity to the main screen's menu handler. On any other
     * screen the action is logged and lost.
     */
    public void handleNotification(int type) {
        Screen curScreen = getScreen();
        if (curScreen instanceof TreeGameScreen) {
            TreeGameScreen localGameScreen = (TreeGameScreen) curScreen;
            localGameScreen.onMenuAction(type);
        } else {
            Log.w("TreeGame", "procNoti getScreen() is not MainGameScreen: " + curScreen);
        }
    }

    /**
     * Fields missing from preferences fall back to 0, null or an empty goods string. The
     * lack-sunlight, lack-water and new-record values are not stored; they are set to fixed values
     * on every load.
     */
    public TreeInfo loadLastLevelInfo() {
        SharedPreferences share = AppContextHolder.getInstance().getContext().getSharedPreferences("tree_game_last_level_info", Context.MODE_PRIVATE);
        TreeInfo lastLevelInfo = new TreeInfo();
        lastLevelInfo.setTreeId(share.getLong("tree_id", 0));
        lastLevelInfo.setName(share.getString("name", null));
        lastLevelInfo.setLevel(share.getInt("level", 0));
        lastLevelInfo.setGrowth(share.getInt("growth", 0));
        lastLevelInfo.setLevelGrowth(share.getInt("levelgrowth", 0));
        lastLevelInfo.setNextLevelGrowth(share.getInt("nextlevelgrowth", 0));
        lastLevelInfo.setStage(share.getInt("stage", 0));
        lastLevelInfo.setNextStageGrowth(share.getInt("nextstagegrowth", 0));
        lastLevelInfo.setLackSunlight(1);
        lastLevelInfo.setLackWater(1);
        lastLevelInfo.setNewOpRecord(0);

        lastLevelInfo.setGoodsIdStr(share.getString("goodsIdStr", ""));
        lastLevelInfo.setFertilizerEndDate(share.getString("fertilizerEndDate", null));

        return lastLevelInfo;
    }

    /**
     * A null info is ignored. commit writes synchronously, so the values are on disk when the
     * method returns. The keys must match those read in loadLastLevelInfo.
     */
    public void saveLastLevelInfo(TreeInfo lastLevelInfo) {
        if (lastLevelInfo == null) {
            return;
        }
        SharedPreferences share = AppContextHolder.getInstance().getContext().getSharedPreferences("tree_game_last_level_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putLong("tree_id", lastLevelInfo.getTreeId());
        editor.putString("name", lastLevelInfo.getName());
        editor.putInt("level", lastLevelInfo.getLevel());
        editor.putInt("growth", lastLevelInfo.getGrowth());
        editor.putInt("levelgrowth", lastLevelInfo.getLevelGrowth());

        editor.putInt("nextlevelgrowth", lastLevelInfo.getNextLevelGrowth());

        editor.putInt("stage", lastLevelInfo.getStage());
        editor.putInt("nextstagegrowth", lastLevelInfo.getNextStageGrowth());

        editor.putString("goodsIdStr", lastLevelInfo.getGoodsIdStr());
        editor.putString("fertilizerEndDate", lastLevelInfo.getFertilizerEndDate());

        editor.commit();
    }
    
    /**
     * Each decoration item from the server response updates GoodsStatusCache with status 2 at its
     * position. The info is then saved, stored and flagged so the main screen refreshes. A null or
     * empty decoration list leaves the cache untouched.
     */
    public void applyTreeInfo(GameTreeGetInfoReceive resp){
        TreeInfo treeInfo = TreeInfo.buildFromApiResponse(resp);
        List<GoodsItem> decoration = resp.getDecoration();
        if(decoration != null && decoration.size() > 0){
            GoodsStatusCache cache = GoodsStatusCache.getInstance();
            for(GoodsItem item : decoration){
                cache.updateGoods(item.getGoodsId(), 2, item.getPosition());
            }
            
        }
        saveLastLevelInfo(treeInfo);
        
        setTreeInfo(treeInfo);
        setLoaded(true);
        setTreeInfoChanged(true);
        
        // The lover's last fertilizer purchase time is stored only when present, so a null
        // response value keeps the earlier one.
        if(resp.getLoverLastBuyFertiTime() != null){
            UserLocalSettings.getInstance().setLoverLastBuyFertiTime(resp.getLoverLastBuyFertiTime());
        }
    }

    /**
     * Resolves the file under a "tree" subfolder of the image store, passing "_png" as the suffix
     * argument. fileName is passed through unchanged.
     */
    public File getTreeImageDir(String fileName) {
        String TREE_DIR = File.separator + "tree";
        return DiskUtil.getImageDataFileStoreDir(activity, TREE_DIR, fileName, "_png");
    }

}
