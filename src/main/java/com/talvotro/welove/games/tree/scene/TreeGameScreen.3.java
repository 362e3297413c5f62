package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.os.CountDownTimer;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actor.ToggleButton;
import com.talvotro.welove.games.tree.actors.TreeAnimationActor;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.data.LevelConfig;
import com.talvotro.welove.games.tree.data.StageConfig;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.layer.LayerEntry;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.FertilizerPayDialog;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.NewVersionDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.OldTreeWindow;
import com.talvotro.welove.model.receive.game.tree.TreeVersionReceive;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 园艺游戏主界面
 */
public class TreeGameScreen implements Screen, RequestCallback, ToggleButton.ToggleListener, TipDialog.TipListener, ConfirmDialog.ConfirmListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener, TPAuthCallback {

    public static boolean DEBUG_FLAG_A;
    public static boolean DEBUG_FLAG_B;
    private static final Map<String, Object> pendingActions = new HashMap<String, Object>();

    private static String goNewVersionRegion = "go_new_version";

    class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated: 125999 ms gives 125. The last digit drives a swap
            // every 5 seconds: on 0 the video button shows and the double button and second label
            // hide, on 5 the reverse. Ticks that skip a 0 or 5 second leave the last state in
            // place.
            int mills = (int) (millisUntilFinished / 1000);
            int endNum = mills % 10;
            if (0 == endNum) {
                adVideoButton.a(true);
                adDoubleButton.a(false);
                countdownLabel2.a(false);
            } else if (5 == endNum) {
                adVideoButton.a(false);
                adDoubleButton.a(true);
                countdownLabel2.a(true);
            }
            // Formats as mm:ss with zero padding, e.g. 125 s gives "02:05". Minutes are not capped
            // at 59, so 6000 s shows as "100:00".
            int minute = mills / 60;
            int second = mills % 60;
            String minuteStr = minute + "";
            if (minute < 10) {
                minuteStr = "0" + minuteStr;
            }
            String secondStr = second + "";
            if (second < 10) {
                secondStr = "0" + secondStr;
            }
            countdownLabel2.a(minuteStr + ":" + secondStr);

        }

        @Override
        public void onFinish() {
            // The same label is hidden on ticks ending in 0 and shown on ticks ending in 5; the
            // cooldown end is handed to onCooldownFinished to settle the final state.
            onCooldownFinished();
        }
    }

    private Stage stage = new Stage();

    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;

    private int screenWidth;
    private int screenHeight;

    private TreeGame treeGame;

    private ActorLayerManager effectLayer;
    public static float scaleX;
    public static float scaleY;

    private String currentText = "";
    private Activity activity;

    private String treeFolder = "tree";
    private SettingManager settingManager;
    private TreeInfo treeInfo;
    private com.badlogic.gdx.scenes.scene2d.ui.Image accessoryActor2;
    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundImage;

    private Label countdownLabel;
    private OldTreeWindow bonusWindow;

    private static String fertilizerIconBgKey = "fertilizer_icon_bg";
    private static String fertilizerPayIconKey = "fertilizer_pay_icon";
    private com.badlogic.gdx.scenes.scene2d.ui.Image animaResignImage;
    private TreeAnimationActor fertilizerEffect;
    private com.badlogic.gdx.scenes.scene2d.ui.Image animaLightImage;
    private FertilizerPayDialog fertilizerWindow;

    private com.badlogic.gdx.scenes.scene2d.ui.Image signRecordsTable;

    public static boolean fromFertilizer = false;
    private FertilizerWindow fertilizerPayWindow;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adGrowUpImage;
    private NewVersionDialog rewardWindow;

    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOnButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOffButton;
    private ToggleButton menuToggleButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image menuPanel;
    private ToggleButton menuItemButton;
    private ToggleButton menuOptionButton;
    private ToggleButton menuEntryButton;
    private ToggleButton menuActionButton;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable iconDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable buttonDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable panelDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable frameDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable badgeDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable markerDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable overlayDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable titleDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable labelDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable barDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cellDrawable;

    /**
     * 距上次弹出满五天时自动弹框
     */
    private void checkDailyWindow(){
        // The popup shows only when at least five days have passed since the stored time; showing
        // it resets that time to now, so the next automatic popup is another five days away. Below
        // five days any open window is hidden.
        if (DateUtil.dateSubtraction(UserLocalSettings.getInstance().getToNewTree(), System.currentTimeMillis()) >= 5){
            if (bonusWindow == null){
                bonusWindow = new OldTreeWindow(this);
            }
            bonusWindow.show();
            //设置时间
            UserLocalSettings.getInstance().setToNewTree(System.currentTimeMillis());
        }else{
            if (bonusWindow != null){
                bonusWindow.hide();
            }
        }
    }

    private void addNewVersionButton(){
        // Built only after the version check reports a new version; the icon sits 20 scaled units
        // from the right edge and 300 scaled units up, sized by the scale factors.
        adGrowUpImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(goNewVersionRegion)));
        adGrowUpImage.d(adGrowUpImage.k() * scaleX);
        adGrowUpImage.e(adGrowUpImage.l() * scaleY);
        adGrowUpImage.a(screenWidth - adGrowUpImage.k() - 20 * scaleX, 300 * scaleY);
        adGrowUpImage.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Taps while the reward window is already showing do nothing, so its UI is not
                // built twice.
                if (!rewardWindow.isShowing()){
                    rewardWindow.buildUi();
                }
            }

            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Returning true from the touch-down handler claims the touch, which is what lets
                // the touch-up handler above receive it.
                return true;
            }
        });
        // Registered both in the layer manager (layer 1490) and directly on the stage.
        effectLayer.addActor(adGrowUpImage, 1490);
        stage.b(adGrowUpImage);
        checkDailyWindow();
    }

    private void checkTreeVersion(){
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object requestTag) {
                TreeVersionReceive versionReceive = (TreeVersionReceive) baseReceive;
                int valid = versionReceive.getValid();
                // A valid value above zero means a new version. The button is added through
                // postRunnable so it is built on the game thread, not on the network callback
                // thread. Failures and no-network are ignored, so no button appears.
                if (valid > 0){
                    //有新版本
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            addNewVersionButton();
                        }
                    });
                }
            }

            @Override
            public void onNetworkUnavailable(int requestCode, int errorCode, Object requestTag) {

            }

            @Override
            public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object requestTag) {

            }
        });
        apiClient.queryTreeVersion();
    }

    /**
     * 添加施肥图标
     */
    public void onHide(){
        // Nothing is drawn until tree info is loaded.
        if (treeInfo == null){
            return;
        }
        // With no fertilizer end date the free fertilizer icon (layer 2014) and its leaf animation
        // (layer 2015) are shown; otherwise the paid icon goes on layer 2016 and layers 2014 and
        // 2015 are cleared so the two states never show together.
        if (treeInfo.getFertilizerEndDate() == null){
            animaResignImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(fertilizerIconBgKey)));
            animaResignImage.d(animaResignImage.k() * scaleX);
            animaResignImage.e(animaResignImage.l() * scaleY);
            animaResignImage.a(0, screenHeight - animaResignImage.l() - 190 * scaleY);
            effectLayer.addActor(animaResignImage, 2014);

            String providerDir = "tree";
            String fileName = "fertilizer/fertilizer";
            String fileSuffix = "_pack";
            String dataStorePath = DiskUtil.getImageDataFileStorePath(treeGame.getContext(), providerDir, fileName, fileSuffix);
            com.badlogic.gdx.files.FileHandle fileHandle = new com.badlogic.gdx.files.FileHandle(new File(dataStorePath));
            com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas = new com.badlogic.gdx.graphics.g2d.TextureAtlas(fileHandle);
            com.badlogic.gdx.utils.a_2<com.badlogic.gdx.graphics.g2d.k> keyFrames = textureAtlas.c();
            // Every region in the packed atlas becomes one animation frame, held for 0.08 s each,
            // about 12.5 frames per second.
            com.badlogic.gdx.graphics.g2d.Animation leafAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.08F, keyFrames);

            TreeAnimator.Params params = new TreeAnimator.Params();
            params.setOffsetX(5 * scaleX);
            // The animation is placed just above the icon: 5 scaled units in, and the icon height
            // plus 2 scaled units up.
            params.setOffsetY(animaResignImage.j() + 2 * scaleY);

            fertilizerEffect = new TreeAnimationActor(0, leafAnimation, params);
            fertilizerEffect.c(fertilizerEffect.k() * scaleX, fertilizerEffect.l() * scaleY);
            effectLayer.addActor(fertilizerEffect, 2015);
            // childrenOnly keeps the effect actor itself from taking touches, so taps reach the
            // icon underneath.
            fertilizerEffect.a(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);

            animaResignImage.a(new com.badlogic.gdx.scenes.scene2d.InputListener(){

                @Override
                public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                              float y, int pointer, int button) {
                    // Guarded so a second tap does not reopen a dialog that is already showing.
                    if (!fertilizerWindow.isShowing()){
                        fertilizerWindow.showDialog();
                    }

                }

                @Override
                public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                       float y, int pointer, int button) {
                    return true;
                }
            });
        }else {
            animaLightImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(fertilizerPayIconKey)));
            animaLightImage.d(animaLightImage.k() * scaleX);
            animaLightImage.e(animaLightImage.l() * scaleY);
            animaLightImage.a(20 * scaleX, screenHeight - animaLightImage.l() - 150 * scaleY);
            effectLayer.addActor(animaLightImage, 2016);

            animaLightImage.a(new com.badlogic.gdx.scenes.scene2d.InputListener(){

                @Override
                public void b(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                  float y, int pointer, int button) {
                    if (!fertilizerPayWindow.isShowing()) {
                        // Expiry date and remaining level are set each time just before showing,
                        // so the window reflects current tree info.
                        fertilizerPayWindow.setExpireDate(treeInfo.getFertilizerEndDate());
                        fertilizerPayWindow.setRemainingDays(getFertilizerRemainingLevel());
                        fertilizerPayWindow.show();
                    }
                }

                @Override
                public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                        float y, int pointer, int button) {
                    return true;
                }
            });

            effectLayer.removeLayer(2014);
            effectLayer.removeLayer(2015);
        }
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getSignRecordsTable() {
        // Built lazily on first request and cached in the field; later calls return the same
        // actor.
        if (this.signRecordsTable == null) {
            String tableKey = "sign-records-table";
            String imgKey = this.getGameHost().getTreeImageDir(tableKey);
            this.signRecordsTable = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(imgKey)));
            this.signRecordsTable.d(this.signRecordsTable.k() * scaleX);
            this.signRecordsTable.e(this.signRecordsTable.l() * scaleY);
            this.addPlaneWithName(this.signRecordsTable);
        }
        return this.signRecordsTable;
    }

    public void addPlaneWithName(com.badlogic.gdx.scenes.scene2d.ui.Image plane) {
        // This only replaces the cached table; it does not add the actor to any stage or layer.
        this.signRecordsTable = plane;
    }

    private void showHelpWindow(){
        menuToggleButton.a(false);
        menuPanel.a(true);
        menuItemButton.a(true);
        menuOptionButton.a(true);
        menuEntryButton.a(true);
        menuActionButton.a(true);
        // A stored value of exactly 1 means sound on; any other value, including an unset one,
        // shows the sound-off button.
        int soundInt = settingManager.loadInt("tree_sound_");
        if (soundInt == 1) {
            soundOnButton.a(true);
            soundOffButton.a(false);
        }else {
            soundOnButton.a(false);
            soundOffButton.a(true);
        }
    }

    private void hideAllWindows(){
        // The reverse of showHelpWindow: the menu toggle comes back and every panel item and sound
        // button is hidden.
        menuToggleButton.a(true);
        menuItemButton.a(false);
        menuOptionButton.a(false);
        menuEntryButton.a(false);
        menuActionButton.a(false);
        menuPanel.a(false);
        soundOnButton.a(false);
        soundOffButton.a(false);
    }

    private void addBackground() {
        String bgKey = File.separator + treeFolder + File.separator + "bg";
        // The background image depends on the season for the current level; the accessory id picks
        // the file "bg" plus that id.
        int currentSeason = TreeAccessoryManager.getInstance().getSeasonForLevel(treeInfo.getLevel());
        int currentBgImage = TreeAccessoryManager.getInstance().getAccessoryBySeason(currentSeason).getAccId();
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable bgImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(DiskUtil.getImageDataFileStoreDir(activity, bgKey, "bg" + currentBgImage, "_png")))));


        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.NinePatch(bgImage.h(), 0, 0, 0, 0));
        // Added hidden with layer 6 left alone; placeActor always replaces layer 0.
        placeActor(backgroundImage, false);

    }

    public void placeActor(com.badlogic.gdx.scenes.scene2d.ui.Image plane, boolean visible) {
        // Stretched to fill the whole screen from the origin. When visible is true, layer 6 is
        // cleared as well. Layer 0 is always emptied before the new actor goes in, so only one
        // background exists at a time.
        plane.d(screenWidth);
        plane.e(screenHeight);
        plane.a(0, 0);
        if(visible){
            effectLayer.removeLayer(6);
        }
        effectLayer.removeLayer(0);
        effectLayer.addActor(plane, 0);
    }

    public void removeAllActors(){
        // Removes every actor from the stage but leaves the layer manager's entries as they are.
        List<LayerEntry> layerEntryList = effectLayer.getAllEntries();
        for (LayerEntry layerEntry : layerEntryList) {
            stage.b(layerEntry.getActor());
        }
    }

    public com.badlogic.gdx.graphics.g2d.TextureAtlas getAtlas() {
        return atlas;
    }

    public Stage getStage() {
        return stage;
    }

    public void removeActorsByLayer(int layer){
        List<LayerEntry> layerEntryList = effectLayer.getLayerEntries(layer);
        // Each actor in the layer is first detached from its parent, then removed from the stage;
        // null or empty layers are skipped.
        if(layerEntryList != null && layerEntryList.size() > 0){
            for (LayerEntry layerEntry : layerEntryList) {
                if(layerEntry.getActor() != null){
                    layerEntry.getActor().a();
                }
            }
            for (LayerEntry layerEntry : layerEntryList) {
                stage.b(layerEntry.getActor());
            }
        }
    }

    public void clearLayer(int layer){
        List<LayerEntry> layerEntryList = effectLayer.getLayerEntries(layer);
        if(layerEntryList != null && layerEntryList.size() > 0){
            // The copy keeps iteration stable if detaching actors changes the layer's own list.
            // Unlike removeActorsByLayer, actors here are not null-checked.
            CopyOnWriteArrayList<LayerEntry> copyLayerEntryList = new CopyOnWriteArrayList<LayerEntry>(layerEntryList);
            for (LayerEntry layerEntry : copyLayerEntryList) {
                layerEntry.getActor().a();
            }
            for (LayerEntry layerEntry : copyLayerEntryList) {
                stage.b(layerEntry.getActor());
            }
        }
    }

    private void resizeToActor(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable actor){
        // Sets the accessory to the drawable's region size multiplied by the screen scale factors.
        accessoryActor2.d(actor.h().r() * scaleX);
        accessoryActor2.e(actor.h().s() * scaleY);
    }

    private void showGrowthHint(){
        LevelConfig currentLevelConfig = treeGame.getScreenListener().getLevelConfig(treeInfo.getLevel());
        if(currentLevelConfig == null){
            return;
        }
        List<StageConfig> stageConfigs = currentLevelConfig.getStageConfigs();
        // Stages count from 1, so stage n maps to index n-1; a stage past the end of the list
        // exits quietly.
        if(stageConfigs == null || stageConfigs.size() <= 0 || treeInfo.getStage() -1 >= stageConfigs.size()){
            return;
        }
        StageConfig stageConfig = stageConfigs.get(treeInfo.getStage() -1 );
        if(stageConfig == null){
            return;
        }

        int nextRestGrowth = treeInfo.getNextStageGrowth();
        // The hint appears only from level 5 on, and pending tips are cleared first so only one
        // hint shows.
        if(treeInfo.getLevel() >= 5){
            if(!pendingActions.isEmpty()){
                clearTips();
            }
            String nextStageDesc = "";
            if(treeInfo.getStage() == 1){
                nextStageDesc = "花朵开放";
            }else if(treeInfo.getStage() == 2){
                nextStageDesc = "花朵盛开";
            }else if(treeInfo.getStage() == 3){
                nextStageDesc = "果实出现";
            }else{
                nextStageDesc = "果实成熟";
            }
            // When the remaining growth is zero or less, the full growth value of the current
            // stage is shown instead.
            if(nextRestGrowth > 0){
                showTip("距离"+nextStageDesc+"还有"+ nextRestGrowth +"成长值", false, 1);
            }else{
                showTip("距离"+nextStageDesc+"还有"+ stageConfig.getGrowthValue() +"成长值", false, 1);
            }
        }


    }

}
