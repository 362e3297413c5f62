package com.talvotro.welove.games.tree.scene;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.tree.RenameActivity;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.data.DecorationConfig;
import com.talvotro.welove.games.tree.data.LevelConfig;
import com.talvotro.welove.games.tree.data.StageConfig;
import com.talvotro.welove.games.tree.layer.LayerEntry;
import com.talvotro.welove.games.tree.layer.LayerException;
import com.talvotro.welove.games.tree.layer.LayerManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.lovetree.TreeGetInfoReq;
import com.talvotro.welove.rxapi.lovetree.TreeGetInfoResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.util.List;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener,
        TipDialog.TipListener,
        ConfirmDialog.ConfirmListener,
        CallbackAction.OnRetryListener,
        CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener, TPAuthCallback {

    public static float scaleX;
    public static float scaleY;
    public static boolean debugMode;
    public static boolean  testMode;

    private static String levelFontPath = "lovetree/love-tree-level.fnt";

    public static boolean fromFertilizer = false;

    private TextureAtlas atlas;


    private static String tipsWaterRegion = "tips-water";
    private static String tipsRightRegion = "tips-right";
    private static String adPopIconRegion = "icon-ad-pop";
    private static String tipsLeftRegion = "tips-left";
    private static String tipsSunshineRegion = "tips-sunshine";
    private static String adVideoIconRegion = "icon-ad-video";
    private static String planeRegion = "plane";
    private static String adDoubleIconRegion = "icon-ad-double";

    private TextureRegionDrawable backgroundImage;
    private TextureRegionDrawable cloudImage;
    private TextureRegionDrawable buttonImage;
    private TextureRegionDrawable barImage;
    private TextureRegionDrawable rightCloudBg;
    private TextureRegionDrawable heartImage;
    private TextureRegionDrawable cloudImage2;
    private TextureRegionDrawable topCloudImage;
    private TextureRegionDrawable leafImage;

    private Image soundOnButton;
    private Image soundOffButton;
    private Image background;

    private Image levelImageGroup;
    private Image fruitActor;
    private Image iconImage;

    private ToggleTouchButton menuButton;
    private ToggleTouchButton settingsButton;
    private ToggleTouchButton accessoryActor;
    private ToggleTouchButton cloudSmallestImage;
    private ToggleTouchButton adVideoButton;
    private ToggleTouchButton adDoubleButton;
    private ToggleTouchButton planeButton;
    private ToggleTouchButton navigationBarButton;
    private ToggleTouchButton adPopButton;
    private ToggleTouchButton waterButton;
    private ToggleTouchButton shineIcon;
    private ToggleTouchButton fertilizerButton;
    private TextureRegionDrawable tipsWaterImage;
    private TextureRegionDrawable rightTopper;
    private TextureRegionDrawable adVideoImage;
    private TextureRegionDrawable adDoubleImage;
    private TextureRegionDrawable tipsLeftImage;
    private TextureRegionDrawable adVideoIcon;
    private TextureRegionDrawable adPopIcon;

    private Label nameLabel;
    private Label dateLabel;
    private Label levelLabel2;

    private float animStartX;
    private float animStartY;
    private int heartCount;
    private int levelCount;
    private int treeX;
    private int treeY;
    private int tipCount;
    private int guideCount;
    private int helpCount;
    private int signCount;
    private int magicButtonX;
    private int adCount;

    private TreeInfo treeInfo;
    private LayerManager layerManager;
    private DialogManager popupManager;

    private String statusText = "";
    private boolean showLevelUpGuide = false;
    private TreeAccessoryInfo accessoryInfo = null;
    private int fruitFlownCount = 0;
    private TreeGame treeGame;
    private int screenWidth;
    private int screenHeight;


    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated; for example 125400 ms gives 125, shown below as
            // "02:05".
            int totalSeconds = (int) (millisUntilFinished / 1000L);

            // every ten seconds the video and double ad buttons take turns
            if (totalSeconds % 10 == 5) {
                adVideoButton.a(false);
                adDoubleButton.a(true);
                countdownLabel2.a(true);

            } else if (totalSeconds % 10 == 0) {
                adVideoButton.a(true);
                adDoubleButton.a(false);

                // The video button shows on the 0 phase and the double button on the 5 phase, so
                // each stays visible for five seconds; ticks that land on other phases leave the
                // current state as it is.
                countdownLabel2.a(false);
            }

            // Minutes are not capped, so a countdown longer than an hour still prints as minutes
            // only, for example 3725 seconds becomes "62:05".
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            String minutesString = "" + minutes;
            String secondsString = "" + seconds;

            // Pad each part to two digits so the label keeps a fixed mm:ss width.
            if(minutes < 10){
                minutesString = "0" + minutes;
            }

            if(seconds < 10){
                secondsString = "0" + seconds;
            }

            String countdownString =  "" + minutesString + ":"+ secondsString;
            countdownLabel2.a(countdownString);
        }

        @Override
        public void onFinish() {
            // Hands control back to the screen once the timer reaches zero; onTick is not called
            // again after this.
            onCooldownFinished();
        }

    }


    /**
     * Rebuilds the tree image, level label, status panels and stage decorations from treeInfo. It
     * returns quietly, changing nothing, when there is no tree info, no level config, or no stage
     * entry for the current stage.
     */
    public void buildLevel() {

        if (treeInfo == null ) {
            return;
        }

        int level = treeInfo.getLevel();

        LevelConfig levelConfig = treeGame.getScreenListener().getLevelConfig(level);
        if (levelConfig == null) {
            return;
        }

        List<StageConfig> stageConfigList = levelConfig.getSections();
        StageConfig config = null;


        // The default atlas is used unless an accessory at level 0 has its image file on disk, in
        // which case that file's atlas and the accessory's sections replace it.
        TextureAtlas tmpAtlas = atlas;

        if (this.accessoryInfo != null) {
            if (accessoryInfo.getLevel() == 0) {

                File tmpFile = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), File.separator + "tree", this.accessoryInfo.getContent(), "");

                if (tmpFile != null && tmpFile.exists()) {

                    stageConfigList = this.accessoryInfo.getSections();

                    tmpAtlas = new TextureAtlas(new com.badlogic.gdx.files.FileHandle(tmpFile));

                }

            } else {


                // For an accessory with a non-zero level, its sections are used only when it is
                // not the default tree for this level; the shared atlas is still used to look up
                // the images.
                int defId = findDefaultTreeId(treeInfo.getLevel());

                if (defId != accessoryInfo.getAccId()) {
                    stageConfigList = this.accessoryInfo.getSections();
                }
            }

        }


        // Stages are 1-based, so stage N reads index N-1; a stage past the end of the list stops
        // the build.
        if (stageConfigList != null && stageConfigList.size() > 0 && treeInfo.getStage() - 1 < stageConfigList.size()) {
            config = stageConfigList.get(treeInfo.getStage() - 1);
        } else {
            return;
        }

        if (config == null) {
            return;
        }

        String stageName = config.getImageName();
        TextureRegionDrawable stage = new TextureRegionDrawable(tmpAtlas.a(stageName));

        // The group is created once and added at layer 1000; later builds only swap its image and
        // re-lay it out.
        if (levelImageGroup != null) {
            levelImageGroup.a(stage);
            resizeToActor(stage);
            levelImageGroup.C();
        } else {
            levelImageGroup = new Image(stage);
            resizeToActor(stage);
            layerManager.addActor(levelImageGroup, 1000);
        }


        // The name plane only appears from level 5 on.
        if (level >= 5) {
            addPlaneWithName(levelConfig);
        }


        // The tree is centred horizontally and sits a quarter of the way up the screen;
        // decorations below are positioned relative to this origin.
        treeY = screenHeight / 4;
        treeX = (int) ((screenWidth - levelImageGroup.k()) / 2f);

        levelImageGroup.a(treeX, treeY);
        // Claims touches on the tree so they are not passed to actors underneath; the release does
        // nothing.
        levelImageGroup.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

            }
        });


        if (levelLabel2 != null) {
            levelLabel2.a(String.valueOf(level));
            levelLabel2.C();

        } else {

            // The level font is loaded only on the first build; later builds just change the label
            // text.
            BitmapFont bitmapFont = new BitmapFont(Gdx.e.b(levelFontPath), false);
            levelLabel2 = new Label(String.valueOf(level), new Label.LabelStyle(bitmapFont, com.badlogic.gdx.graphics.Color.b));
            float x = animStartX + (background.k() - levelLabel2.k()) / 2f;
            // Places the label two thirds of the way up the background, measured from the
            // animation start point.
            float y = animStartY + ((background.l()-levelLabel2.l()) / 3f) * 2f;

            levelLabel2.a(x, y);
            levelLabel2.i(50 * 0.02f * scaleX);

            layerManager.addActor(levelLabel2, 1050);

        }

        // A value of 1 means the tree lacks that resource and its panel is shown; any other value
        // hides the panel and shows the marker instead.
        if (1 == treeInfo.getLackSunlight()) {
            showShinePanel();
        } else {
            layoutHarvestButtons();
            showBottomMarker (helpCount + shineIcon.k() / 2f, signCount);

            hideShinePanel();
        }


        if (1 == treeInfo.getLackWater()) {
            showWaterPanel();
        } else {
            showTopMarker(tipCount + waterButton.k()/2.5f, guideCount);
            hideWaterPanel();
        }


        List<DecorationConfig> decorationConfigList = config.getDecorations();
        if (decorationConfigList != null && decorationConfigList.size() > 0) {


            // Old decorations are cleared first so a rebuild does not stack them on top of the
            // previous stage's set.
            layerManager.clearLayer(1010);

            for (DecorationConfig decorationConfig : decorationConfigList) {
                TextureRegionDrawable decoration = new TextureRegionDrawable(tmpAtlas.a(decorationConfig.getImageName()));

                Image decorationGroup = new Image(decoration);

                // Decoration sizes are scaled by the screen factors before the centring offsets
                // below use them.
                decorationGroup.d(decorationGroup.k() * scaleX);
                decorationGroup.e(decorationGroup.l() * scaleY);

                // Config coordinates are in the stage image's own pixel space, so they are
                // rescaled to the drawn tree size. For example, x 100 on a 400 wide config drawn
                // 800 wide gives 200.
                float decorationPosX = (levelImageGroup.k() * decorationConfig.getX()) / config.getWidth();
                float decorationPosY = (levelImageGroup.l() * decorationConfig.getY()) / config.getHeight();

                // Each decoration's centre is placed on the mapped point.
                decorationGroup.a(
                        treeX + decorationPosX - decorationGroup.k() / 2,
                        treeY + decorationPosY - decorationGroup.l() / 2
                );

                layerManager.addActor(decorationGroup, 1010);

            }


            try {

                // at the last stage the decorations are fruits that fly away when touched
                if (treeInfo.getStage() == 5) {
                    // The entries are captured here, and their count is the target that
                    // fruitFlownCount must reach before harvesting.
                    final List<LayerEntry> layerEntries = layerManager.getEntries(1010);
                    for (LayerEntry layerEntry : layerEntries) {
                        Image fruit = (Image) layerEntry.getActor();
                        fruit.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                            @Override
                            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                                treeGame.getAudioResManager().playSound("fruit_click.mp3");

                                return true;
                            }

                            @Override
                            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                                treeGame.getAudioResManager().playSound("fruit_fly.mp3");

                                try {
                                    // Every fruit on the layer flies at once, not just the one
                                    // touched, so one tap harvests the whole tree.
                                    final List<LayerEntry> currentEntries = layerManager.getEntries(1010);

                                    // Each fruit starts 0.2 s after the previous one and takes 0.5
                                    // s to reach the centre of the fertilizer button.
                                    float interval = 0.0f;
                                    for (LayerEntry currentEntry : currentEntries) {
                                        final Image fruitImage = (Image) currentEntry.getActor();
                                        fruitImage.a(
                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.a(interval,
                                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.a((magicButtonX + fertilizerButton.k() / 2),
                                                                        adCount + fertilizerButton.l() / 2, 0.5f)),
                                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Removes the fruit once it arrives, then counts it.
                                                                fruitImage.a();
                                                                fruitFlownCount++;

                                                                // The harvest request is sent only when the last
                                                                // fruit lands. fruitFlownCount is never reset here,
                                                                // so it relies on the count matching
                                                                // layerEntries.size() exactly.
                                                                if (fruitFlownCount == layerEntries.size()) {
                                                                    layerManager.clearLayer(1010);

                                                                    // Request code 1003 tags the harvest response for
                                                                    // this screen's RequestCallback.
                                                                    ApiClient apiClient = new ApiClient();
                                                                    apiClient.setRequestTag(TreeGameScreen.this);
                                                                    apiClient.setRequestCode(1003);
                                                                    apiClient.harvestTree();
                                                                }
                                                            }
                                                        })
                                                )
                                        );
                                        interval += 0.2f;
                                    }
                                } catch (LayerException layerException) {
                                    Log.e("", "", layerException);
                                }
                            }
                        });
                    }
                }
            }catch (Exception e){
                Log.e("", "", e);
            }

            // The level-up guide is queued once, then the flag is cleared so later rebuilds do not
            // show it again.
            if (showLevelUpGuide) {
                popupManager = DialogManager.getInstance();

                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
                popupManager.enqueue(showLevelDialogAction);

                showLevelUpGuide = false;
            }


            removeActorsByLayer(1000);

        }else if (showLevelUpGuide) {
            layerManager.clearLayer(1010);

            popupManager = DialogManager.getInstance();

            ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
            popupManager.enqueue(showLevelDialogAction);

            showLevelUpGuide = false;
        }

    }

    /**
     * Creates the ad pop and the alternating video and double buttons, all hidden at first, and
     * then asks the server whether video ads remain.
     */
    private void initAdButtons() {

        adPopIcon = new TextureRegionDrawable(atlas.a(adPopIconRegion));
        adPopButton = new ToggleTouchButton(adPopIcon, adPopIcon);
        layerManager.addActor(adPopButton, 1500);

        adVideoImage = new TextureRegionDrawable(atlas.a(adVideoIconRegion));
        adDoubleImage = new TextureRegionDrawable(atlas.a(adDoubleIconRegion));

        adVideoButton = new ToggleTouchButton(adVideoImage, adVideoImage);
        adDoubleButton = new ToggleTouchButton(adDoubleImage, adDoubleImage);

        layerManager.addActor(adVideoButton, 1510);
        layerManager.addActor(adDoubleButton, 1510);

        // Both ad buttons share index 16, so the toggle listener handles them as one action.
        adVideoButton.setIndex(16);
        adVideoButton.setListener(this);

        adDoubleButton.setIndex(16);
        adDoubleButton.setListener(this);

        adPopButton.a(false);
        adVideoButton.a(false);
        adDoubleButton.a(false);

        removeActorsByLayer(1500);



        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            public void onNext(Object result) {
                handleTreeInfo((TreeGetInfoResult) result);
            }

            public void handleTreeInfo (TreeGetInfoResult result) {
                int videoAdLeft = result.getVideoAdLeft();

                // The video ad config is loaded only while the server reports video ads left.
                if (videoAdLeft > 0) {
                    loadVideoAdConfig();
                }

            }
        };

        TreeGetInfoReq req = new TreeGetInfoReq(apiSubscriber, AppContextHolder.getInstance().getContext());

        // Marks this as a manual request and sends the local resource version and the screen
        // density level.
        req.setIsManual(1);
        req.setTreeVersion(UserLocalSettings.getInstance().getTreeGameResVersion());
        req.setScreenType(TreeGame.getScreenDensityLevel());

        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Creates the sunshine tip and its pointer, hidden until showShinePanel reveals them.
     */
    private void initSunTips() {

        adVideoIcon = new TextureRegionDrawable(atlas.a(tipsRightRegion));
        navigationBarButton = new ToggleTouchButton(adVideoIcon, adVideoIcon);

        layerManager.addActor(navigationBarButton, 1500);



        rightTopper = new TextureRegionDrawable(atlas.a(tipsSunshineRegion));
        cloudSmallestImage = new ToggleTouchButton(rightTopper, rightTopper);
        layerManager.addActor(cloudSmallestImage, 1510);

        // Index 8 identifies the sunshine tip to the shared toggle listener.
        cloudSmallestImage.setIndex(8);
        cloudSmallestImage.setListener(this);


        navigationBarButton.a(false);
        cloudSmallestImage.a(false);

        removeActorsByLayer(1500);
    }


    /**
     * Creates the water tip and its left pointer; index 7 identifies the water tip to the
     * listener.
     */
    private void initWaterAndLeftTips() {


        tipsLeftImage = new TextureRegionDrawable(atlas.a(tipsLeftRegion));
        planeButton = new ToggleTouchButton(tipsLeftImage, tipsLeftImage);

        layerManager.addActor(planeButton, 1500);

        tipsWaterImage = new TextureRegionDrawable(atlas.a(tipsWaterRegion));
        accessoryActor = new ToggleTouchButton(tipsWaterImage, tipsWaterImage);
        layerManager.addActor(accessoryActor, 1510);
        accessoryActor.setListener(this);
        accessoryActor.setIndex(7);



        // These hide the sunshine tip actors made in initSunTips, so that method must run first or
        // this throws a NullPointerException.
        navigationBarButton.a(false);
        cloudSmallestImage.a(false);

        removeActorsByLayer(1500);
    }

    /**
     * Adds the plane that carries the tree name and handles taps that open the rename screen. Each
     * call adds a new plane actor at layer 1020.
     */
    private void addPlaneWithName(LevelConfig levelConfig) {

        leafImage = new TextureRegionDrawable(atlas.a(planeRegion));
        fruitActor = new Image(leafImage);

        layerManager.addActor(fruitActor, 1020);

        fruitActor.d(fruitActor.k() * scaleX);
        fruitActor.e(fruitActor.l() * scaleY);

        // The plane sits at one eleventh of the width and one fifth of the height; the name labels
        // are placed from these values.
        heartCount = screenWidth / 11;
        levelCount = screenHeight / 5;

        fruitActor.a(heartCount, levelCount);


        fruitActor.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void b(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {


                String treeName = treeInfo.getName();

                Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                intent.putExtra("tree_name", treeName);
                treeGame.getContext().startActivity(intent);
            }
        });


        // The name labels are rebuilt on each call, so the old ones are cleared first.
        layerManager.clearLayer(1030);

        float resScale = 1;
        // High density screens scale the name text by 1.5.
        if (TreeGame.isHighDensity()) {
            resScale = 1.5f;
        }

        BitmapFont bitmapFont = treeGame.getTreeResPreloader();
        final String treeNameShort = treeInfo.getName();
        nameLabel = new Label(treeNameShort, new Label.LabelStyle(bitmapFont, bitmapFont.a()));
        nameLabel.a(8, 1);

        nameLabel.i(scaleX * resScale);
        nameLabel.d(nameLabel.k() * resScale * scaleX);
        nameLabel.e(nameLabel.l() * resScale * scaleY);


        if (treeInfo.getName() != null && !"".equals(treeInfo.getName())) {

            float nx;
            float ny;

            // long names are split over two labels
            if (treeNameShort != null && !"".equals(treeNameShort) && treeNameShort.length() > 7) {

                String s1 = treeNameShort.substring(0, 6);
                String s2 = treeNameShort.substring(6);

                nameLabel.a(s1);
                dateLabel = new Label(s2, new Label.LabelStyle(bitmapFont, bitmapFont.a()));

                dateLabel.a(8, 1);

                dateLabel.i(scaleX * resScale);
                dateLabel.d(dateLabel.k() * resScale * scaleX);
                dateLabel.e(resScale * dateLabel.l() * scaleY);

                dateLabel.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                    @Override
                    public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                        return true;
                    }

                    @Override
                    public void b(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                        Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                        intent.putExtra("tree_name", treeNameShort);
                        treeGame.getContext().startActivity(intent);
                    }
                });


                // Both lines of a long name start 5 scaled units in from the plane's left edge.
                nx = heartCount + 5 * scaleX;
                ny = levelCount + fruitActor.l() / 2f + 12 * scaleX;

                // The second line sits one sixth of the plane's height below the first.
                float dateY = ny - fruitActor.l() / 6f;

                dateLabel.a(nx, dateY);

                layerManager.addActor(dateLabel, 1030);

            } else {
                // Single line names sit four sevenths of the way up the plane. Shorter names are
                // pushed further toward the centre: 1 to 2 characters are centred, 3 to 5 use a
                // third of the spare width, and 6 use a quarter.
                ny = levelCount + (fruitActor.l() / 7f) * 4f;

                int length = treeNameShort.length();
                if (length <= 2) {
                    nx = heartCount + ((fruitActor.k() - nameLabel.k()) / 2f);
                } else if (length <= 5){
                    nx = heartCount + ((fruitActor.k() - nameLabel.k()) / 3f);
                } else if (length == 6){
                    nx = heartCount + ((fruitActor.k() - nameLabel.k()) / 4f);
                } else {
                    nx = heartCount + 5f * scaleX;
                }
            }

            nameLabel.a(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                @Override
                public boolean a(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void b(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                    Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                    intent.putExtra("tree_name", treeNameShort);
                    treeGame.getContext().startActivity(intent);
                }
            });

            layerManager.addActor(nameLabel, 1030);
            nameLabel.a(nx, ny);

            // Returns here so the config's default name below is only applied when the tree has no
            // name.
            removeActorsByLayer(1020);
            return;
        }

        // An empty or missing tree name falls back to the level's default name; this label is
        // never added to a layer here.
        nameLabel.a(levelConfig.getTreeName());
    }


}
