package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.os.CountDownTimer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.games.tree.RenameActivity;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.TreeMagicHouseActivity;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.gold.GoldIncreaseActor;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.layers.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.res.AudioResManager;
import com.talvotro.welove.games.tree.windows.FertilizerPopup;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.ShowAccessoryAction;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpResult;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener,
        TipDialog.TreeWindowEventsEListener, CallbackAction.TreeWindowEventsFListener,
        ConfirmDialog.OnRetryListener, CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener,
        TPAuthCallback {
    public static boolean DEBUG_FLAG_A;
    public static boolean DEBUG_FLAG_B;
    public static float scaleX;
    private static String heartTexture = "heart";
    public static float scaleY;
    private static float barHeight = 65f;
    private static String levelFontPath = "lovetree/love-tree-level.fnt";
    private static String exp5Region = "exp5";
    private static String exp52Region = "exp5-2";
    private static final Map<String, Object> pendingActions = new HashMap<>();
    public static boolean fromFertilizer = false;

    private TextureRegionDrawable barImage;
    private TextureRegionDrawable labelImage;
    private TextureRegionDrawable frameImage;
    private TextureRegionDrawable leafImage;
    private TextureRegionDrawable leafFboImage;
    private TextureRegionDrawable cloudImage;
    private TextureRegionDrawable secondCloudImage;
    private TextureRegionDrawable rightCloudBg;
    private TextureRegionDrawable rootImage;
    private TextureRegionDrawable cloudLabelBg;
    private TextureRegionDrawable cloudNameBg;
    private TextureRegionDrawable cloudDateBg;
    private ToggleTouchButton accessoryActor;
    private ToggleTouchButton adVideoButton;
    private ToggleTouchButton adDoubleButton;
    private ToggleTouchButton adPopButton;
    private Label nameLabel;
    private Label dateLabel;
    private float expandButtonX;
    private ToggleTouchButton lookButton;
    private float expandButtonY;
    private float cloudSpeedX;
    private ToggleTouchButton menuButton;
    private float cloudSpeedY;
    private float cloudOffsetY;
    private ToggleTouchButton drainSaveButton;
    private Image background;
    private Image levelLabel;
    private Label countdownLabel2;
    private Image leftLeafLayout;
    private Image levelImageGroup;
    private Image leafBottomLayout;
    private float animStartX, animStartY, harvestLeftX, harvestLeftY, harvestRightX, harvestRightY;
    private int treeX, treeY;
    private TreeInfo treeInfo;
    private ActorLayerManager effectLayer;
    private int levelIndex;
    private DialogManager popupManager;
    private CountdownTimer countdownTimer;
    private TreeAnimator cacheManager;
    private FertilizerWindow fertilizerPayWindow;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    private String currentText = "";
    private Stage stage = new Stage();
    private TreeGame treeGame;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;

    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每秒钟更新一次
            int time = (int) (millisUntilFinished / 1000);
            // Alternates the video and double buttons every five seconds
            int i = time%10;
            // Alternates the two buttons every five seconds of remaining time: 595 s left gives i
            // == 5 (double button and countdown label shown), 590 s gives i == 0 (video button
            // shown, label hidden). Other remainders leave the current visibility as it is.
            if  (i == 5 ) {
                adVideoButton.a(false);
                adDoubleButton.a(true);
                countdownLabel2.a(true);
            }else if (i==0) {
                adVideoButton.a(true);
                adDoubleButton.a(false);
                countdownLabel2.a(false);
            }

            // Formats the remaining time as zero-padded mm:ss. For example, 599 s gives 9 min 59
            // s, shown as "09:59". Minutes are never above 10 because the timer starts at 600 s.
            int minute=time/60;
            int second=time%60;
            String minuteStr = "" + minute;
            if (minute<10) {
                minuteStr = "0" + minute;
            }
            String secondStr = "" + second;
            if (second<10) {
                secondStr = "0" + second;
            }

           countdownLabel2.a(minuteStr+":"+secondStr);

        }
        @Override
        public void onFinish() {
            // Hides the harvest buttons and the label once the ten-minute window runs out.
            onCooldownFinished();
        }
    }

    private void showTimerLabel() {
        if (adVideoButton == null || adPopButton == null || adDoubleButton == null) {
            return;
        }

        adVideoButton.a(true);
        adDoubleButton.a(false);
        adPopButton.a(true);

        // The pop button sits near the upper right of the tree group, 17/20 across and 19/20 up
        // from treeX/treeY.
        float popX = treeX+levelImageGroup.k()*17f/20f;
        float popY = treeY+levelImageGroup.l()*19f/20;
        // Caps popY at barHeight percent (65%) of the screen height so the button stays below the
        // top bar. For example, with a 1920 px screen the limit is 1248.
        if (popY>(screenHeight * barHeight/100f)) {
            popY = screenHeight * barHeight/100f;
        }

        adPopButton.a(popX, popY);

        // Centres the video button horizontally and vertically within the pop button. The double
        // button is centred only horizontally and is offset up by half the pop button.
        harvestLeftX = popX + (adPopButton.k()-adVideoButton.k())/2f;
        harvestLeftY = popY + (adPopButton.l()-adVideoButton.l())/2f;

        harvestRightX = popX + (adPopButton.k()-adDoubleButton.k())/2f;
        harvestRightY = popY + (adPopButton.l()/2);

        adVideoButton.a(harvestLeftX, harvestLeftY);

        float rWidth = 1f;

        // High-density screens scale the countdown text by 1.5 on top of scaleX. The same factor
        // is used when centring the label below.
        if (TreeGame.isHighDensity()) {
            rWidth = 1.5f;
        }

        adDoubleButton.a(harvestRightX, harvestRightY);

        // The label is created only on the first call and then reused, so its font and scale are
        // fixed from that first call.
        if (countdownLabel2 == null) {
            com.badlogic.gdx.graphics.g2d.BitmapFont font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.e.b(levelFontPath), false);
            countdownLabel2 = new Label("10:00", new Label.LabelStyle(font, new Color(1f, 0.35f, 0.2f, 1f)));
            countdownLabel2.i(scaleX * rWidth);
            effectLayer.addActor(countdownLabel2, 5);
        }

        float x = popX + (adPopButton.k() - countdownLabel2.k() * rWidth) / 2f;
        float y = popY + (adPopButton.l() / 2f) - countdownLabel2.l();
        countdownLabel2.a(x, y);
        countdownLabel2.C();
        // Clearing layer 5 before positioning relies on countdownLabel2 having been added to that
        // layer. The label starts hidden and reads "10:00" until the first tick changes it.
        removeActorsByLayer(5);
        countdownLabel2.a(false);
        countdownLabel2.a("10:00");
        if (activity != null) {
            // The timer is built inside runOnUiThread so its ticks are delivered on the Activity's
            // UI thread. With no activity, no countdown starts and the buttons never time out.
            activity.runOnUiThread(() -> startCountdown());
        }

        adVideoButton.b();
        adDoubleButton.b();
        adPopButton.b();
        countdownLabel2.b();

       // Each floating element bobs 10*scaleY below its resting position and back, 2 s each way,
       // so the sequence ends where it started.
       float endY = harvestLeftY-10*scaleY;
       adVideoButton.a(Actions.a(
       Actions.a(Actions.a(harvestLeftX,endY,2f),
       Actions.a(harvestLeftX,harvestLeftY,2f))));

       endY = harvestRightY-10*scaleY;
       adDoubleButton.a(Actions.a(
       Actions.a(Actions.a(harvestRightX,endY,2f),
       Actions.a(harvestRightX,harvestRightY,2f))
       ));

        endY = popY-10*scaleY;
        adPopButton.a(Actions.a(
                Actions.a(Actions.a(popX,endY,2f),
                        Actions.a(popX,popY,2f))
        ));

        endY = y-10*scaleY;
        countdownLabel2.a(Actions.a(
                Actions.a(Actions.a(x,endY,2f),
                        Actions.a(x,y,2f))
        ));
    }

    private void startCountdown() {
        // 600 * 1000 ms is ten minutes with a one-second tick, which matches the "10:00" start
        // text.
        countdownTimer = new CountdownTimer(600*1000, 1000);
        countdownTimer.start();
    }

    private void onCooldownFinished() {
        // Returns early if the buttons were never built. adDoubleButton and countdownLabel2 are
        // not checked here, so they must exist whenever these two do.
        if (adVideoButton == null || adPopButton == null) {
            return;
        }
        adVideoButton.a(false);
        adDoubleButton.a(false);
        countdownLabel2.a(false);
        adPopButton.a(false);

        // Cancelling here is needed when this is reached from onFinish as well as directly.
        countdownTimer.cancel();

        adVideoButton.b();
        adPopButton.b();
        adDoubleButton.b();
        countdownLabel2.b();
    }

    private void showInfoWindow(int tree_help_title_id) {
        popupManager = DialogManager.getInstance();
        // The listener is attached after addWindow, so any event fired while the window is being
        // added is not delivered to this screen.
        TipDialog helpWindow = new TipDialog(360,tree_help_title_id);
        popupManager.addWindow(helpWindow);
        helpWindow.setListener(this);
    }

    private void playExpEffect() {
        // The badge starts at two thirds of the tree group's height, then moves up by screenHeight
        // / 8 over 1.5 s and waits another 1.5 s before its layer is cleared.
        TextureRegionDrawable l = new TextureRegionDrawable(atlas.a(exp5Region));
        Image expActor = new Image(l);
        expActor.d(expActor.k() * scaleX);
        expActor.e(expActor.l() * scaleY);
        float x =treeX + (levelImageGroup.k() - expActor.k()) / 2f;
        float y =treeY + levelImageGroup.l() / 3f * 2f;
        expActor.a(x, y);

        ParallelAction moveAction = Actions.b(
                Actions.a(expActor.i(), expActor.j() + screenHeight / 8,  1.5f),
                Actions.b(1.5f));

        effectLayer.addActor(expActor, 1520);

        removeActorsByLayer(1520);
        expActor.a(Actions.a(
                Actions.d(0.3f),moveAction,
                Actions.a(
                        new Runnable() {
                            @Override
                            public void run() {
                                // This removes the whole of layer 1520, including any other effect
                                // still playing on it.
                                effectLayer.removeLayer(1520);
                            }
                        }
                )
        ));
    }

    public Image getTreeView() {
        return this.levelImageGroup;
    }

    public float getX() {
        return treeX;
    }

    public float getY() {
        return treeY;
    }

    private void playLevelUpEffect() {
        // The level-up dialog opens only after the gold animation completes, and the gold actor is
        // disposed first.
        GoldIncreaseActor gold = new GoldIncreaseActor(this);
        gold.buildGoldIncrease();
        ParallelAction moveAction = Actions.b(
                Actions.a(gold.i(), gold.j() + screenHeight / 8,  1.5f),
                Actions.b(1.5f));

        gold.a(Actions.a(
                Actions.d(0.3f),moveAction,
                Actions.a(
                        new Runnable() {
                            @Override
                            public void run() {
                                gold.dispose();
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction levelDialogWindow = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.addWindow(levelDialogWindow);

                            }
                        }
                )
        ));

    }

    private void playExpEffect2() {
        TextureRegionDrawable l = new TextureRegionDrawable(atlas.a(exp52Region));
        Image expActor = new Image(l);
        expActor.d(expActor.k() * scaleX);
        expActor.e(expActor.l() * scaleY);
        float x =treeX + (levelImageGroup.k() - expActor.k()) / 2f;
        float y = treeY + levelImageGroup.l() / 3f * 2f;
        expActor.a(x, y);

        // Same as playExpEffect apart from the region and a 1.5 s start delay instead of 0.3 s, so
        // both can be queued without fully overlapping.
        ParallelAction moveAction = Actions.b(
                Actions.a(expActor.i(), expActor.j() + screenHeight / 8, 1.5f),
                Actions.b(1.5f));

        effectLayer.addActor(expActor, 1520);

        removeActorsByLayer(1520);
        expActor.a(Actions.a(
                Actions.d(1.5f),moveAction,
                Actions.a(
                        new Runnable() {
                            @Override
                            public void run() {
                                effectLayer.removeLayer(1520);
                            }
                        }
                )
        ));
    }

    private void showGrowthResult(final GameTreeOpResult response) {
        TextureRegionDrawable label = new TextureRegionDrawable(atlas.a(heartTexture));
        final Image image = new Image(label);
        image.d(image.k() * scaleX);
        // The height is taken from the same value as the width before scaling, so the heart is
        // square and not scaled by scaleY.
        image.e(image.k()  );
        final int x = (int)(treeX + levelImageGroup.k() / 2f);
        int y = (int)(treeY + levelImageGroup.l() / 2f);
        image.a(x, y);
        effectLayer.addActor(image, 1520);

        removeActorsByLayer(1520);
        // The heart flies to animStartX/animStartY over 1 s, plays the sound on arrival, waits 0.5
        // s, and only then applies the growth numbers. The progress display therefore lags the
        // response by about 1.5 s.
        image.a(Actions.a(
                Actions.a(animStartX, animStartY, 1f),
                Actions.a(new Runnable() {

                    @Override
                    public void run() {
                        treeGame.getAudioResManager().playSound("exp.mp3");

                    }
                }),

                Actions.b(0.5f),
                Actions.a(
                        new Runnable() {
                            @Override
                            public void run() {
                                effectLayer.removeLayer(1520);
                                TreeGameScreen.this.updateProgress(response.getGrowthIncrease(), response.getExtraGrowth(),response.getNextLevelGrowth(), response.getLevelGrowth());
                            }
                        }
                )
        ));

    }

    private void showTip(String target,boolean audio , int i) {
        com.badlogic.gdx.graphics.g2d.BitmapFont textfont = this.treeGame.getTreeResPreloader();
        Label.LabelStyle curStyle = new Label.LabelStyle((com.badlogic.gdx.graphics.g2d.BitmapFont)textfont, Color.b);
        Label pledgeText = new Label(target, curStyle);
        final Label pledgeText2 =pledgeText;
        float rate = 1.0F;
        float highDensityRate = 1.0F;
        if(TreeGame.isHighDensity()) {
            highDensityRate = 1.5F;
        }
        float flag2 ;

        // i selects the placement: 0 upper middle of the screen, 1 and 3 below the level label, 2
        // low on the tree, and anything else the bottom edge. Every case except 0 and 2 uses the
        // high-density text scale.
        if (i==0) {
            flag2 = screenHeight / 1.5f;
        } else if (i==1) {
            rate = highDensityRate;
            flag2 = animStartY-levelLabel.l()/2f-scaleY*20f;
        } else if (i==2){
            flag2 = (treeY + levelImageGroup.l() / 7f);
        }else if (i==3) {
            rate = highDensityRate;
            flag2 = animStartY-levelLabel.l()/2f-scaleY*20;
        }else {
            rate = highDensityRate;
            flag2 = 0;
        }
        pledgeText.i(rate * scaleX);
        pledgeText.d(pledgeText.k() * rate * scaleX);
        pledgeText.e(pledgeText.l() * rate * scaleY);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.a_2 region = atlas.a("error-banner");
        com.badlogic.gdx.graphics.g2d.NinePatch patch = new com.badlogic.gdx.graphics.g2d.NinePatch(region, 10, 10, 0, 0);
        com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable backgroundImg = new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(patch);
        final Image backgroundActor = new Image(backgroundImg);
        float flagx = screenWidth / 2 - backgroundActor.k() / 2f;
        if (i==1) {
            flagx = levelLabel.i();
        }
        // The static map keeps only the latest tip under each key, so a second tip replaces the
        // references to the first.
        pendingActions.put("tips_bg", backgroundActor);
        pendingActions.put("tips_content", pledgeText2);
        backgroundActor.d(backgroundActor.k()*scaleX);
        backgroundActor.e(backgroundActor.l()*scaleY);
        backgroundActor.a(flagx, flag2);
        // Text narrower than the banner is centred in it. Wider text falls back to a fixed x (a
        // quarter of the screen for i == 0, 1/3.5 otherwise) and is centred only vertically.
        if (backgroundActor.k()- pledgeText2.k()>0) {
            pledgeText2.a(flagx + (backgroundActor.k() - pledgeText2.k()) / 2f, flag2 + (backgroundActor.l() - pledgeText2.l()) / 2f);

        }else {
            if (i==0) {
                pledgeText2.a(screenWidth/4f, flag2 + (backgroundActor.l() - pledgeText2.l()) / 2f);
            }else {
                pledgeText2.a(screenWidth/3.5f, flag2 + (backgroundActor.l() - pledgeText2.l()) / 2f);
            }
        }

        effectLayer.addActor(backgroundActor, 2990);
        effectLayer.addActor(pledgeText2, 3000);

        // Only tips shown with audio remove themselves after 5 s. Others stay until clearTips
        // removes layers 2990 and 3000.
        if (audio) {
            pledgeText2.a(Actions.a(
                    Actions.b(5f),
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            pledgeText2.a();
                        }
                    })

            ));
            backgroundActor.a(Actions.a(
                    Actions.b(5f) ,
                    Actions.a(new Runnable() {
                        @Override
                        public void run() {
                            backgroundActor.a();
                        }
                    })

            ));

        }

        removeActorsByLayer(2990);
    }

    private void clearTips() {
        effectLayer.removeLayer(2990);
        effectLayer.removeLayer(3000);
        // pendingActions is static, so clearing it affects every instance of this screen.
        pendingActions.clear();
    }

    private void showFertilizerWindow() {
        // The accessory window is offered only after the tree guide has been shown for the current
        // user.
        if (UserLocalSettings.getInstance().isTreeGuideShown(UserSpaceData.getInstance().getCurUserId())) {
            popupManager = DialogManager.getInstance();
            ShowAccessoryAction swindow = new ShowAccessoryAction(this, 300, accessoryActor);
            popupManager.addWindow(swindow);
        }
    }

    private void showHelpWindow2() {
        // The popup appears only once a lover purchase time has been recorded.
        if (UserLocalSettings.getInstance().getLoverLastBuyFertiTime()!=null) {
            new FertilizerPopup(this).buildUi();
        }

    }

    private void checkFertilizer() {
        int level = this.getFertilizerRemainingLevel();
        // Level 0 means nothing is left to remind about, and a null end date would leave nothing
        // to show.
        if (level != 0 && treeInfo.getFertilizerEndDate() != null) {
            Date date = new Date();
            // Day key so the reminder is shown at most once a day
            String key = date.getYear() + "-" + date.getMonth() + "-" + date.getDate();
            // The stored key is per remaining level. The reminder is shown once per day for each
            // level value and never while the window is already open.
            if (!fertilizerPayWindow.isShowing() && !UserLocalSettings.getInstance().getFertiLeftDays(level).equals(key)) {
                fertilizerPayWindow.setExpireDate(treeInfo.getFertilizerEndDate());
                fertilizerPayWindow.setRemainingDays(getFertilizerRemainingLevel());
                fertilizerPayWindow.show();
                UserLocalSettings.getInstance().setFertiLeftDays(level, key);
            }
        }
    }

    @Override
    public void c() {

        if (DEBUG_FLAG_A) {
            // Falls back to the accessory's tree name when no rename was entered. The flag is
            // cleared so the rename is applied only once.
            if (RenameActivity.name == null || "".equals(RenameActivity.name)) {
                RenameActivity.name = treeGame.getScreenListener().getAccessoryInfo(treeInfo.getLevel()).getTreeName();
            }
            treeInfo.setName(RenameActivity.name);
            DEBUG_FLAG_A = false;

            nameLabel.a("");
            if (dateLabel != null) {
                dateLabel.a("");
            }

            setAccessoryInfo(treeGame.getScreenListener().getAccessoryInfo(treeInfo.getLevel()));
        }

        if(TreeMagicHouseActivity.acceHasChanged) {
            reloadTree();
            TreeMagicHouseActivity.acceHasChanged = false;
        }

        // Each of the four share channels is checked separately. If several report result 0 while
        // levelIndex is 2, shareToFriends runs once for each of them.
        WeloveShareResultManager.ShareResult result = WeloveShareResultManager.getInstance().loadResult("wechat", 3);
        if (result != null && result.getResult() == 0 && levelIndex == 2) {
            shareToFriends();
        }

        result  = WeloveShareResultManager.getInstance().loadResult("weichatFriend", 3);
        if (result != null && result.getResult() == 0 && levelIndex == 2) {
            shareToFriends();
        }

        result  = WeloveShareResultManager.getInstance().loadResult("weibo", 3);
        if (result != null && result.getResult() == 0 && levelIndex == 2) {
            shareToFriends();
        }

        result  = WeloveShareResultManager.getInstance().loadResult("qzone", 3);
        if (result != null && result.getResult() == 0 && levelIndex == 2) {
            shareToFriends();
        }

        checkLevelUpGuide();

    }

    public void reloadTree() {
        // Order matters: animators and background are reset before accessory info, and the tree
        // layer 1400 is cleared before buildLevel repopulates layer 0.
        resetAccessoryAnimators();
        addBackground();
        setAccessoryInfo(null);
        refreshTreeView();
        removeActorsByLayer(0);
        buildLevel();
    }

    private void refreshTreeView() {
        effectLayer.removeLayer(1400);
        cacheManager.reset();
        removeActorsByLayer(1400);
    }

    @Override
    public void e() {
        stage.b();
        AudioResManager manager = treeGame.getAudioResManager();
        // The audio manager may not exist yet, so it is checked for null.
        if (manager != null) {
            manager.pause();
        }
    }

    private void updateTreeData(GameTreeOpResult response, int resType) {
        treeInfo.setNextLevelGrowth(response.getNextLevelGrowth());
        treeInfo.setGrowth(response.getGrowth());
        treeInfo.setLevel(response.getLevel());
        treeInfo.setName(response.getName());
        treeInfo.setStage(response.getStage());
        treeInfo.setLevelGrowth(response.getLevelGrowth());
        treeInfo.setCompleteToday(response.getCompleteToday());
        treeInfo.setLastingDays(response.getLastingDays());
        treeInfo.setLoverLastingDays(response.getLoverLastingDays());
        treeInfo.setNextStageGrowth(response.getNextStageGrowth());

        // resType 2 clears the sunlight shortage and 1 clears the water shortage. Any other value
        // updates only the shared growth fields.
        if (resType == 2) {
            treeInfo.setLackSunlight(0);
        } else if (resType == 1) {
            treeInfo.setLackWater(0);
        }

    }
}
