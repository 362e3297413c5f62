package com.talvotro.welove.games.tree.scene;

import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.games.tree.SyncDataActivity;
import com.talvotro.welove.games.tree.TreeGameHost;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.windows.FertilizerPayDialog;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.HelpWindow;
import com.talvotro.welove.games.tree.windows.HistoryDialog;
import com.talvotro.welove.games.tree.windows.LevelUpWindow;
import com.talvotro.welove.games.tree.windows.LockedWordDialog;
import com.talvotro.welove.games.tree.windows.NetworkErrorDialog;
import com.talvotro.welove.games.tree.windows.NewVersionDialog;
import com.talvotro.welove.games.tree.windows.OldTreeWindow;
import com.talvotro.welove.games.tree.windows.QuitConfirmDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.SignCalendarWindow;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.RemoteLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, TipDialog.TipListener,
        ConfirmDialog.ConfirmListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener,
        ShareDialog.ShareListener, TPAuthCallback {
    public static boolean globalFlag;
    public static boolean sharedFlag;
    public static float scaleX;
    private static String backButtonTexture = "buttons-back";
    private static String selectedBackButtonTexture = "selected-buttons-back";
    private static String buttonsSyncDataRegion = "buttons-sync-data";
    private static String heartTexture = "heart";
    private static String topBarFillingRegion = "top-bar-filling";
    private static String topBarRegion = "top-bar";
    private static String buttonsMenuRegion = "buttons-menu";
    private static String selectedButtonsMenuRegion = "selected-buttons-menu";
    private static String buttonsExpandRegion = "buttons-expand";
    private static String selectedButtonsExpandRegion = "selected-buttons-expand";
    private static String buttonsShrinkRegion = "buttons-shrink";
    private static String selectedButtonsShrinkRegion = "selected-buttons-shrink";
    private static String buttonsSignRecordsRegion = "buttons-sign-records";
    private static String selectedButtonsSignRecordsRegion = "selected-buttons-sign-records";
    private static String buttonsHelpRegion = "buttons-help";
    private static String selectedButtonsHelpRegion = "selected-buttons-help";
    private static String buttonsScreenshotRegion = "buttons-screenshot";
    private static String selectedButtonsScreenshotRegion = "selected-buttons-screenshot";
    private static String buttonsSoundRegion = "buttons-sound";
    private static String selectedButtonsSoundRegion = "selected-buttons-sound";
    private static String cloudLargestRegion = "cloud-largest";
    private static String cloudMiddleRegion = "cloud-middle";
    private static String cloudSmallRegion = "cloud-small";
    private static String cloudSmallestRegion = "cloud-smallest";
    private static String navigationBarRegion = "navigation-bar";
    private static String expandBackgroundRegion = "expand-background";
    private static String buttonsWaterRegion = "buttons-water";
    private static String selectedButtonsWaterRegion = "selected-buttons-water";
    private static String buttonsSunshineRegion = "buttons-sunshine";
    private static String selectedButtonsSunshineRegion = "selected-buttons-sunshine";
    private static String buttonsMagicRegion = "buttons-magic";
    private static String selectedButtonsMagicRegion = "selected-buttons-magic";
    private static String drainHouseRegion = "drain-house";
    private static String selectedButtonsDrainHouseRegion = "selected-buttons-drain-house";
    private static String drainFarmRegion = "drain-farm";
    private static String selectedButtonsDrainFarmRegion = "selected-buttons-drain-farm";
    public static float scaleY;
    private static String buttonsCompleteRegion = "buttons-complete";
    private static boolean initialized;
    public static boolean statusFlag = false;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable syncDataDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable topBarDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable topBarFillingDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable signRecordsDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable signRecordsSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable expandDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable expandSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable menuDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable menuSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable helpDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable helpSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable screenshotDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable screenshotSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOnButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOffButton;
    private ToggleTouchButton helpButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image expandBackgroundImage;
    private ToggleTouchButton waterButton;
    private ToggleTouchButton sunshineButton;
    private ToggleTouchButton magicButton;
    private ToggleTouchButton drainButton;
    private ToggleTouchButton backButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image syncDataButton;
    private ToggleTouchButton screenshotButton;
    private HelpWindow helpWindow;
    private HistoryDialog historyDialog;
    private ToggleTouchButton menuButton;
    private float menuOriginX;
    private float menuOriginY;
    private ToggleTouchButton signRecordsButton;
    private float signRecordsX;
    private float signRecordsY;
    private ToggleTouchButton expandButton;
    private float expandButtonX;
    private float expandButtonY;
    private ToggleTouchButton shrinkButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image topBarImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image heartImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image topBarFillingImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image overlayImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudLargestImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMiddleImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudSmallImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudSmallestImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image navigationBarImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image waterCompleteButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image sunshineCompleteButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image indicatorImage;
    private int drainButtonX;
    private int drainButtonY;
    private int backButtonX;
    private int backButtonY;
    private int syncDataButtonX;
    private int syncDataButtonY;
    private float heartX;
    private float heartY;
    private int topBarX;
    private int topBarY;
    private float menuX;
    private float menuY;
    private float helpButtonX;
    private float helpButtonY;
    private float screenshotButtonX;
    private float screenshotButtonY;
    private float soundButtonX;
    private float soundButtonY;
    private float buttonSpacing;
    private LevelUpWindow levelUpWindow;
    private QuitConfirmDialog quitConfirmDialog;
    private SignCalendarWindow signCalendarWindow;
    private NewVersionDialog newVersionDialog;
    private OldTreeWindow oldTreeWindow;
    private int pageIndex;

    @Override
    public void a() {
        // Scale factors come from the real screen size against the design size. Every asset size
        // and offset below is multiplied by them, so they must be set before any actor is built.
        scaleX = (screenWidth * 1.0f) / (float) TreeGameHost.designWidth;
        scaleY = (screenHeight * 1.0f) / (float) TreeGameHost.designHeight;

        // Rounds each scale factor to three decimals. For example, 1000 / 720 = 1.38888… becomes
        // 1389 / 1000 = 1.389. The float cast comes before the division, so it is not an integer
        // division.
        scaleX = (float) Math.round(scaleX * 1000) / 1000;
        scaleY = (float) Math.round(scaleY * 1000) / 1000;

        settingManager = new SettingManager(treeGame.getContext());

        Gdx.d.a(stage);

        atlas = treeGame.getAtlas();

        helpWindow = new HelpWindow(TreeGameScreen.this);
        historyDialog = new HistoryDialog(TreeGameScreen.this);
        levelUpWindow = new LevelUpWindow(TreeGameScreen.this);
        signCalendarWindow = new SignCalendarWindow(TreeGameScreen.this);
        lockedWordDialog = new LockedWordDialog(TreeGameScreen.this);
        effectLayer = new ActorLayerManager();
        treeAnimator = new TreeAnimator(TreeGameScreen.this);
        networkErrorDialog = new NetworkErrorDialog(TreeGameScreen.this);
        fertilizerPayDialog = new FertilizerPayDialog(TreeGameScreen.this);
        fertilizerWindow = new FertilizerWindow(TreeGameScreen.this);
        quitConfirmDialog = new QuitConfirmDialog(TreeGameScreen.this);
        newVersionDialog = new NewVersionDialog(TreeGameScreen.this);
        oldTreeWindow = new OldTreeWindow(TreeGameScreen.this);

        // Both the font descriptor and its image must exist in the tree cache folder. If either is
        // missing, the screen stops before touching tree data.
        String cacheSuffix = File.separator + treeFolder;
        File font1File = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), cacheSuffix, fontName, fontSuffix);
        File font1Png = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), cacheSuffix, fontName, "_png");
        if (font1File != null && font1File.exists() && font1Png != null && font1Png.exists()) {
            try {
                com.badlogic.gdx.graphics.g2d.BitmapFont font = new com.badlogic.gdx.graphics.g2d.BitmapFont(
                        new com.badlogic.gdx.files.FileHandle(font1File), new com.badlogic.gdx.files.FileHandle(font1Png), false);
                treeGame.setFont(font);
            } catch (GdxRuntimeException ex) {
                RemoteLog.traceCritical("load font ex: " + ex + ", font1File: " + font1File + ", font1Png: " + font1Png, false, true);
                // 加载失败时删除出错的字体文件
                if (ex.getMessage().contains(fontSuffix)) {
                    font1File.delete();
                }
                if (ex.getMessage().contains("_png")) {
                    font1Png.delete();
                }
                showToast(ResourceUtil.getStr(com.talvotro.welove.R.string.str_game_tree_res_load_failed));
                // Exits and returns at once, so none of the setup below runs with a font that
                // failed to load.
                Gdx.a.exit();
                return;
            }
        } else {
            // Resets the stored resource version to 0 when the font files are absent, then exits
            // the same way as a load failure.
            UserLocalSettings.getInstance().setTreeGameResVersion(0);
            showToast(ResourceUtil.getStr(com.talvotro.welove.R.string.str_game_tree_res_load_failed));
            Gdx.a.exit();
            return;
        }

        // 获取果树信息到treeInfo进行保存
        treeInfo = treeGame.getTreeInfo();

        // The static flag outlives this screen instance. When it is already set, both lack flags
        // are forced to 1 before the scene is built from treeInfo.
        if (initialized) {
            treeInfo.setLackSunlight(1);
            treeInfo.setLackWater(1);
        }

        // 只保留等级不高于果树等级的装饰，并更新每个装饰的状态
        List<TreeAccessoryInfo> accessories = treeGame.getAccessoryStore().getAccessories();
        List<TreeAccessoryInfo> temps = new ArrayList<>();
        int treeLevel = treeInfo.getLevel();
        // The level filter only decides which accessories go to the manager. The status update
        // below runs for every accessory, including those above the tree level.
        for (TreeAccessoryInfo info : accessories) {
            if (info.getLevel() <= treeLevel) {
                temps.add(info);
            }
            // Status 2 is kept as 2 and any other status is rewritten as 1. Each accessory is also
            // placed back at its default pit.
            if (GoodsStatusCache.getInstance().getStatus(info.getAccId()) == 2) {
                GoodsStatusCache.getInstance().updateGoods(info.getAccId(), 2, info.getDefaultPitId());
            } else {
                GoodsStatusCache.getInstance().updateGoods(info.getAccId(), 1, info.getDefaultPitId());
            }
        }

        // Only accessories whose level is at or below the tree level are handed over. An empty
        // store gives an empty list.
        TreeAccessoryManager.getInstance().addAccessories(temps);

        // The tree is initialised before the clouds, buttons and bars are created.
        initTree();

        // 云朵从左向右循环飘动
        cloudLargestDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(cloudLargestRegion));
        cloudLargestImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudLargestDrawable);
        cloudLargestImage.d((float) cloudLargestImage.k() * scaleX);
        cloudLargestImage.e((float) cloudLargestImage.l() * scaleY);

        cloudLargestX = (int) (screenWidth / 6);
        // The integer cast applies before the doubling, so the offset is twice the truncated size.
        cloudLargestY = (int) screenHeight - (int) cloudLargestImage.l() * 2;
        cloudLargestImage.a(cloudLargestX, cloudLargestY);
        // Each cloud moves from its current position to x = screenWidth. It is then reset to minus
        // its own width, so it starts fully off screen on the left. Durations are 120, 100, 80 and
        // 60 for the largest to the smallest cloud, so larger clouds drift more slowly.
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudLargestAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(screenWidth, cloudLargestY, 120), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
            @Override
            public void run() {
                cloudLargestImage.a(-cloudLargestImage.k(), cloudLargestY);
            }
        }));
        cloudLargestImage.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(cloudLargestAction));

        cloudMiddleDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(cloudMiddleRegion));
        cloudMiddleImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudMiddleDrawable);
        cloudMiddleImage.d((float) cloudMiddleImage.k() * scaleX);
        cloudMiddleImage.e((float) cloudMiddleImage.l() * scaleY);

        // Places the middle cloud near the right edge, 50 design units in, and directly below the
        // largest cloud.
        cloudMiddleX = screenWidth - (int) cloudMiddleImage.k() - (int) (50 * scaleX);
        cloudMiddleY = cloudLargestY - (int) cloudMiddleImage.l();
        cloudMiddleImage.a(cloudMiddleX, cloudMiddleY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudMiddleAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(screenWidth, cloudMiddleY, 100), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
            @Override
            public void run() {
                cloudMiddleImage.a(-cloudMiddleImage.k(), cloudMiddleY);
            }
        }));
        cloudMiddleImage.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(cloudMiddleAction));

        cloudSmallDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(cloudSmallRegion));
        cloudSmallImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudSmallDrawable);
        cloudSmallImage.d((float) cloudSmallImage.k() * scaleX);
        cloudSmallImage.e((float) cloudSmallImage.l() * scaleY);

        cloudSmallX = (int) cloudSmallImage.k() + (int) (20 * scaleX);
        // screenHeight / 2 is computed before the scaled offset is added.
        cloudSmallY = screenHeight / 2 + (int) cloudSmallImage.l() * 2;
        cloudSmallImage.a(cloudSmallX, cloudSmallY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudSmallAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(screenWidth, cloudSmallY, 80), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
            @Override
            public void run() {
                cloudSmallImage.a(-cloudSmallImage.k(), cloudSmallY);
            }
        }));
        cloudSmallImage.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(cloudSmallAction));

        cloudSmallestDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(cloudSmallestRegion));
        cloudSmallestImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudSmallestDrawable);
        cloudSmallestImage.d((float) cloudSmallestImage.k() * scaleX);
        cloudSmallestImage.e((float) cloudSmallestImage.l() * scaleY);

        // The smallest cloud starts 50 design units in from the right edge and 50 above the
        // vertical middle.
        cloudSmallestX = (int) (screenWidth - cloudSmallestImage.k() - (50 * scaleX));
        cloudSmallestY = screenHeight / 2 + (int) (50 * scaleY);
        cloudSmallestImage.a(cloudSmallestX, cloudSmallestY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudSmallestAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(screenWidth, cloudSmallestY, 60), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
            @Override
            public void run() {
                cloudSmallestImage.a(-cloudSmallestImage.k(), cloudSmallestY);
            }
        }));
        cloudSmallestImage.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(cloudSmallestAction));

        createBottomActor();

        navigationBarDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(navigationBarRegion));
        navigationBarImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(navigationBarDrawable);
        navigationBarImage.d((float) screenWidth);
        // screenHeight / 13 gives the bar height. For example, 1280 / 13 = 98.
        navigationBarImage.e(screenHeight / 13);
        // The page index and stage count restart at zero each time this setup runs.
        pageIndex = 0;
        stageCount = 0;
        navigationBarImage.a(0, 0);
        // The numbers passed with each actor set its order in the layer. The bar uses 2000, most
        // buttons 2010, and the two complete buttons 2020. The heart, top bar and filling use the
        // small values 4, 2 and 3.
        effectLayer.addActor(navigationBarImage, 2000);

        // 按钮层
        backDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(backButtonTexture));
        backSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedBackButtonTexture));
        backButton = new ToggleTouchButton(backDrawable, backSelectedDrawable);
        // The back button's position derives from its own size. Most other top-row positions are
        // measured from backButtonX and backButtonY, so changing them moves the whole row.
        backButtonX = (int) (backButton.k() / 3);
        backButtonY = (int) (screenHeight - backButton.l() - 20 * scaleY);
        backButton.a(backButtonX, backButtonY);
        backButton.setListener(TreeGameScreen.this);
        // Every ToggleTouchButton shares this screen as its listener, so the index number is what
        // tells the buttons apart. The values are 1 back, 2 menu, 3 help, 4 water, 5 sunshine, 6
        // magic, 9 screenshot, 11 sign records, 12 expand, 13 shrink and 14 drain. Indices must
        // stay unique.
        backButton.setIndex(1);
        effectLayer.addActor(backButton, 2010);

        syncDataDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsSyncDataRegion));
        syncDataButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(syncDataDrawable);
        syncDataButton.d((float) syncDataButton.k() * scaleX);
        syncDataButton.e((float) syncDataButton.l() * scaleY);
        // Centres the sync button horizontally under the back button, 5 scaled units below it.
        syncDataButtonX = (int) (backButtonX + backButton.k() / 2 - syncDataButton.k() / 2);
        syncDataButtonY = (int) (backButtonY - syncDataButton.l() - 5 * scaleY);
        syncDataButton.a(syncDataButtonX, syncDataButtonY);
        syncDataButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                Intent intent = new Intent(treeGame.getContext(), SyncDataActivity.class);
                // Request code 404 is what the result of SyncDataActivity comes back with, so any
                // result handling must check the same number.
                treeGame.getActivity().startActivityForResult(intent, 404);
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        // The sync button starts hidden and is shown only when data transfer is on (value 1).
        syncDataButton.a(false);

        if (treeInfo.getDataTransferOn() == 1) {
            syncDataButton.a(true);
        }

        effectLayer.addActor(syncDataButton, 2001);

        // Spacing is the width between the two back-button margins, divided by 6.6. For example,
        // (1080 − 30 − 30) / 6.6 ≈ 154.5.
        buttonSpacing = ((screenWidth - backButtonX - backButtonX) / 6.6f);

        heartDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(heartTexture));
        heartImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(heartDrawable);
        heartImage.d((float) heartImage.k() * scaleX);
        heartImage.e((float) heartImage.l() * scaleY);
        heartX = backButtonX + buttonSpacing;
        // Centres the heart vertically on the back button's row.
        heartY = backButtonY + (backButton.l() - heartImage.l()) / 2;
        heartImage.a(heartX, heartY);
        effectLayer.addActor(heartImage, 4);

        topBarDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(topBarRegion));
        topBarImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(topBarDrawable);
        topBarImage.d((float) topBarImage.k() * scaleX);
        topBarImage.e((float) topBarImage.l() * scaleY);

        // The top bar starts two thirds of the way across the heart, so the two overlap.
        topBarX = (int) (heartX + heartImage.k() * 2 / 3);
        topBarY = (int) (heartY + heartImage.l() / 4);
        topBarImage.a(topBarX, topBarY);
        effectLayer.addActor(topBarImage, 2);

        topBarFillingDrawable = new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(
                new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.a(topBarFillingRegion), 5, 5, 0, 0));
        topBarFillingImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(topBarFillingDrawable);
        topBarFillingImage.d((float) topBarFillingImage.k() * scaleX);
        topBarFillingImage.e((float) topBarFillingImage.l() * scaleY);
        topBarFillingX = topBarX;
        // Centres the filling inside the top bar, plus a fixed 2 units that are not scaled.
        topBarFillingY = topBarY + (topBarImage.l() - topBarFillingImage.l()) / 2 + 2;
        topBarFillingImage.a(topBarFillingX, topBarFillingY);
        effectLayer.addActor(topBarFillingImage, 3);

        signRecordsDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsSignRecordsRegion));
        signRecordsSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsSignRecordsRegion));
        signRecordsButton = new ToggleTouchButton(signRecordsDrawable, signRecordsSelectedDrawable);
        // The sign-records button sits one spacing in from the right edge. It is further inset by
        // five quarters of its own width.
        signRecordsX = (float) screenWidth - buttonSpacing - (signRecordsButton.k() / 4) * 5;
        signRecordsY = backButtonY;
        signRecordsButton.a(signRecordsX, signRecordsY);
        signRecordsButton.setListener(TreeGameScreen.this);
        signRecordsButton.setIndex(11);
        effectLayer.addActor(signRecordsButton, 2010);

        //首页点亮签到提示
        if (1 == treeInfo.getNewOpRecord()) {
            showSignRecordsHint();
        }

        expandDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsExpandRegion));
        expandSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsExpandRegion));
        expandButton = new ToggleTouchButton(expandDrawable, expandSelectedDrawable);
        // The expand and shrink buttons use the same position, so only one of them should be
        // visible at a time. Shrink starts hidden.
        expandButtonX = (float) screenWidth - (expandButton.k() / 4) * 5;
        expandButtonY = backButtonY;
        expandButton.a(expandButtonX, expandButtonY);
        expandButton.setListener(TreeGameScreen.this);
        expandButton.setIndex(12);
        effectLayer.addActor(expandButton, 2010);

        expandBackgroundDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(expandBackgroundRegion));
        expandBackgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(expandBackgroundDrawable);
        expandBackgroundImage.d((float) expandBackgroundImage.k() * scaleX);
        expandBackgroundImage.e((float) expandBackgroundImage.l() * scaleX);
        // The expand background sits 10 scaled units right of the expand button. Its top is
        // aligned near the top of the back button.
        expandBackgroundX = expandButtonX + 10 * scaleX;
        expandBackgroundY = expandButtonY + backButton.l() - expandBackgroundImage.l() - 20 * scaleY;
        expandBackgroundImage.a(expandBackgroundX, expandBackgroundY);
        effectLayer.addActor(expandBackgroundImage, 2000);
        expandBackgroundImage.a(false);

        menuDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsMenuRegion));
        menuSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsMenuRegion));
        menuButton = new ToggleTouchButton(menuDrawable, menuSelectedDrawable);
        // Centres the menu button in the expand background. Its original position is saved below,
        // because help, screenshot and sound are stacked under it by reusing menuOriginX.
        menuX = expandBackgroundX + (expandBackgroundImage.k() - menuButton.k()) / 2;
        menuY = backButtonY - menuButton.l();
        menuButton.a(menuX, menuY);

        menuOriginX = menuX;
        menuOriginY = menuY;
        menuButton.setIndex(2);
        menuButton.setListener(TreeGameScreen.this);
        effectLayer.addActor(menuButton, 2010);
        // The menu, help, screenshot and both sound buttons start hidden.
        menuButton.a(false);

        helpDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsHelpRegion));
        helpSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsHelpRegion));
        helpButton = new ToggleTouchButton(helpDrawable, helpSelectedDrawable);
        helpButtonX = menuOriginX;
        helpButtonY = menuY - helpButton.l();
        helpButton.a(helpButtonX, helpButtonY);
        helpButton.setListener(TreeGameScreen.this);
        helpButton.setIndex(3);
        effectLayer.addActor(helpButton, 2010);
        helpButton.a(false);

        screenshotDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsScreenshotRegion));
        screenshotSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsScreenshotRegion));
        screenshotButton = new ToggleTouchButton(screenshotDrawable, screenshotSelectedDrawable);
        screenshotButtonX = menuOriginX;
        screenshotButtonY = helpButtonY - screenshotButton.l();
        screenshotButton.a(screenshotButtonX, screenshotButtonY);
        screenshotButton.setListener(TreeGameScreen.this);
        screenshotButton.setIndex(9);
        effectLayer.addActor(screenshotButton, 2010);
        screenshotButton.a(false);

        // 声音开关按钮，两者在同一位置交替显示
        soundOnButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsSoundRegion)));
        soundOffButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsSoundRegion)));
        soundOnButton.d((float) soundOnButton.k() * scaleX);
        soundOnButton.e((float) soundOnButton.l() * scaleY);
        soundOffButton.d((float) soundOffButton.k() * scaleX);
        soundOffButton.e((float) soundOffButton.l() * scaleY);
        soundButtonX = menuOriginX;
        soundButtonY = screenshotButtonY - soundOnButton.l();
        soundOnButton.a(soundButtonX, soundButtonY);
        soundOffButton.a(soundButtonX, soundButtonY);
        effectLayer.addActor(soundOnButton, 2010);
        effectLayer.addActor(soundOffButton, 2010);
        soundOnButton.a(false);
        soundOffButton.a(false);

        soundOnButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                soundOnButton.a(false);
                soundOffButton.a(true);
                settingManager.saveInt("tree_sound_", 0);
                treeGame.getAudioResManager().mute();
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        soundOffButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                soundOnButton.a(true);
                soundOffButton.a(false);
                settingManager.saveInt("tree_sound_", 1);
                treeGame.getAudioResManager().unmute();
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsShrinkRegion));
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsShrinkRegion));
        shrinkButton = new ToggleTouchButton(shrinkDrawable, shrinkSelectedDrawable);
        float shrinkButtonX = (float) screenWidth - (shrinkButton.k() / 4) * 5;
        float shrinkButtonY = backButtonY;
        shrinkButton.a(shrinkButtonX, shrinkButtonY);
        shrinkButton.setListener(TreeGameScreen.this);
        shrinkButton.setIndex(13);
        effectLayer.addActor(shrinkButton, 2010);
        shrinkButton.a(false);

        waterDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsWaterRegion));
        waterSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsWaterRegion));
        waterButton = new ToggleTouchButton(waterDrawable, waterSelectedDrawable);
        // Bottom buttons run left to right from screenWidth / 24: water, sunshine, magic, drain.
        // The gaps are 22, 28 and 20 scaled units, and each button sits a quarter of the bar
        // height up.
        waterButtonX = (int) (screenWidth / 24);
        waterButtonY = (int) (navigationBarImage.l() / 4);
        waterButton.a(waterButtonX, waterButtonY);
        waterButton.setListener(TreeGameScreen.this);
        waterButton.setIndex(4);
        effectLayer.addActor(waterButton, 2010);

        sunshineDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsSunshineRegion));
        sunshineSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsSunshineRegion));
        sunshineButton = new ToggleTouchButton(sunshineDrawable, sunshineSelectedDrawable);
        sunshineButtonX = (int) (waterButtonX + waterButton.k() + 22 * scaleX);
        sunshineButtonY = (int) (navigationBarImage.l() / 4);
        sunshineButton.a(sunshineButtonX, sunshineButtonY);
        sunshineButton.setIndex(5);
        sunshineButton.setListener(TreeGameScreen.this);
        effectLayer.addActor(sunshineButton, 2010);

        magicDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsMagicRegion));
        magicSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsMagicRegion));
        magicButton = new ToggleTouchButton(magicDrawable, magicSelectedDrawable);
        magicButtonX = (int) (sunshineButtonX + sunshineButton.k() + 28 * scaleX);
        magicButtonY = (int) (navigationBarImage.l() / 4);
        magicButton.a(magicButtonX, magicButtonY);
        magicButton.setListener(TreeGameScreen.this);
        magicButton.setIndex(6);
        effectLayer.addActor(magicButton, 2010);

        // Only drainType 0 (farm) and 1 (house) pick drawables. Any other value leaves the drain
        // drawables with whatever they held before.
        if (drainType == 0) {
            drainDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(drainFarmRegion));
            drainSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsDrainFarmRegion));
        } else if (drainType == 1) {
            drainDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(drainHouseRegion));
            drainSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(selectedButtonsDrainHouseRegion));
        }
        drainButton = new ToggleTouchButton(drainDrawable, drainSelectedDrawable);
        drainButtonX = (int) (magicButtonX + magicButton.k() + 20 * scaleX);
        drainButtonY = (int) (navigationBarImage.l() / 4);
        drainButton.a(drainButtonX, drainButtonY);
        drainButton.setListener(TreeGameScreen.this);
        drainButton.setIndex(14);
        effectLayer.addActor(drainButton, 2010);

        waterCompleteButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsCompleteRegion)));
        waterCompleteButton.d((float) waterCompleteButton.k() * scaleX);
        waterCompleteButton.e((float) waterCompleteButton.l() * scaleY);
        waterCompleteButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Without a connection, the request error is shown with code 1000 for water and
                // 1001 for sunshine. With a connection, stage 5 means the fruit must be harvested
                // first. Otherwise today's action is already done.
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1000, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("果实已经成熟，请先收获", true, 0);
                    } else {
                        showTip("您今天已经浇过水了,明天再来吧", true, 0);
                    }
                    // 播放点击声音
                    treeGame.getAudioResManager().playSound("button_click.mp3");
                }
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        // The complete buttons start hidden and sit above the normal buttons at 2020, so while
        // visible they receive the taps.
        waterCompleteButton.a(false);
        effectLayer.addActor(waterCompleteButton, 2020);

        sunshineCompleteButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(buttonsCompleteRegion)));
        sunshineCompleteButton.d((float) sunshineCompleteButton.k() * scaleX);
        sunshineCompleteButton.e((float) sunshineCompleteButton.l() * scaleY);
        sunshineCompleteButton.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1001, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("果实已经成熟，请先收获", true, 0);
                    } else {
                        showTip("您今天已经晒过阳光了, 明天再来吧", true, 0);
                    }
                    // 播放点击声音
                    treeGame.getAudioResManager().playSound("button_click.mp3");
                }
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        sunshineCompleteButton.a(false);
        effectLayer.addActor(sunshineCompleteButton, 2020);

        // The animator is initialised after all actors it may use exist, and before the scene and
        // the bottom layer.
        treeAnimator.init();
        initScene();
        // The version check runs after the scene is initialised.
        this.checkTreeVersion();

        initSunTips();
        initBottomLayer();
        initAdButtons();
        buildLevel();

        // The fertilizer window is shown before the guide window, and the fertilizer check runs
        // after both.
        showFertilizerWindow();

        showGuideWindow();
        checkFertilizer();

        removeAllActors();

        // The growth hint appears only when the next stage growth is positive.
        if (treeInfo.getNextStageGrowth() > 0) {
            showGrowthHint();
        }

        // The progress bar starts from zero and is filled from the level growth values of
        // treeInfo.
        updateProgress(0, 0, treeInfo.getNextLevelGrowth(), treeInfo.getLevelGrowth());

        checkLevelUpGuide();
        initBelow6ShareTexts();
        initAbove6ShareTexts();

        // Auth results come back to this screen through its TPAuthCallback methods.
        authProcesser = new TPAuthProcesser(activity);
        authProcesser.setAuthListener(this);

        // Unlike the other images, this table is loaded from the tree image folder rather than the
        // atlas. It is sized with the same scale factors.
        com.badlogic.gdx.scenes.scene2d.ui.Image signRecordsTable = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(
                new com.badlogic.gdx.files.FileHandle(getGameHost().getTreeImageDir("sign-records-table"))));
        signRecordsTable.d((float) signRecordsTable.k() * scaleX);
        signRecordsTable.e((float) signRecordsTable.l() * scaleY);
        addPlaneWithName(signRecordsTable);
    }
}
