package com.talvotro.welove.games.tree.scene;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.windows.FertilizerDialog;
import com.talvotro.welove.games.tree.windows.LevelUpDialog;
import com.talvotro.welove.games.tree.windows.NetworkErrorDialog;
import com.talvotro.welove.games.tree.windows.NotificationDialog;
import com.talvotro.welove.games.tree.windows.ShareWindow;
import com.talvotro.welove.games.tree.windows.TaskWindow;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.PushReminderAction;
import com.talvotro.welove.games.tree.windows.actions.ShowConflictAction;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.model.receive.game.tree.GameTreeDataConflictReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeHarvestReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeOpReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeScreenShotReceive;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.prefs.UserPrefs;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, CallbackAction.Listener,
        CancelCallbackAction.Listener, ConfirmDialog.OnRetryListener, TipDialog.OnCancelListener, ShareWindow.ShareListener,
        TPAuthCallback {

    public static boolean firstLaunch;
    public static boolean needReload;
    public static float scaleX;
    public static float scaleY;
    public static boolean fromFertilizer = false;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable harvestImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image fruitActor;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adVideoImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adVideoIcon;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adDoubleIcon;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adPopIcon;
    private ToggleTouchButton waterButton;
    private ToggleTouchButton shineIcon;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adPopGroup;
    private Label growthTipLabel;
    private Label growthValueLabel;
    private ToggleTouchButton bounceButton;
    private float bounceButtonX;
    private float bounceButtonY;
    private ToggleTouchButton harvestButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image accessoryActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundActor;
    private Label dateLabel;
    private Label countdownLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image glowActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image progressGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image effectGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMarker;
    private TaskWindow dialogWindowB;
    private TreeInfo treeInfo;
    private ActorLayerManager effectLayer;
    private DialogManager popupManager;
    private TreeAnimator cacheManager;
    private NetworkErrorDialog fruitWindow;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backgroundImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable foregroundImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable treeImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable fruitImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable barImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable progressImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable levelImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartImage;
    private String currentText = "";
    private boolean isBouncing = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TreeGame treeGame;

    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Whole seconds left, truncated: 125400 ms gives 125, which shows as "02:05" below.
            int remainingSeconds = (int) (l / 1000L);

            // swap the two ad buttons every five seconds
            int secondBits = remainingSeconds % 10;
            if (secondBits == 5) {
                adVideoButton.a(false);
                adDoubleButton.a(true);
                countdownLabel.a(true);
            } else if (secondBits == 0) {
                adVideoButton.a(true);
                adDoubleButton.a(false);
                countdownLabel.a(false);
            }
            // Minutes are not capped at 59 and seconds are padded to two digits, so 65 s shows as
            // "01:05".
            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            String minuteString = "" + minutes;
            if (minutes < 10) {
                minuteString = "0" + minuteString;
            }
            String secondString = "" + seconds;
            if (seconds < 10) {
                secondString = "0" + secondString;
            }
            countdownLabel.a(minuteString + ":" + secondString);
        }

        @Override
        public void onFinish() {
            onCooldownFinished();
        }
    }

    /**
     * Copies a server result into treeInfo. Any receive that is not a GameTreeOpReceive is cast to
     * GameTreeHarvestReceive. Type 2 (shine) clears the sunlight need, type 1 (water) clears the
     * water need, and any other type clears neither.
     */
    private void applyReceive(BaseReceive baseReceive, int type) {

        if (baseReceive instanceof GameTreeOpReceive) {
            GameTreeOpReceive gameTreeOpReceive = (GameTreeOpReceive) baseReceive;
            this.treeInfo.setNextLevelGrowth(gameTreeOpReceive.getNextLevelGrowth());
            this.treeInfo.setGrowth(gameTreeOpReceive.getGrowth());
            this.treeInfo.setLevel(gameTreeOpReceive.getLevel());
            this.treeInfo.setName(gameTreeOpReceive.getName());
            this.treeInfo.setStage(gameTreeOpReceive.getStage());
            this.treeInfo.setLevelGrowth(gameTreeOpReceive.getLevelGrowth());
            this.treeInfo.setCompleteToday(gameTreeOpReceive.getCompleteToday());
            this.treeInfo.setLastingDays(gameTreeOpReceive.getLastingDays());
            this.treeInfo.setLoverLastingDays(gameTreeOpReceive.getLoverLastingDays());
            this.treeInfo.setNextStageGrowth(gameTreeOpReceive.getNextStageGrowth());

            if (type == 2) {
                this.treeInfo.setLackSunlight(0);
            } else if (type == 1) {
                this.treeInfo.setLackWater(0);
            }
        } else {
            GameTreeHarvestReceive gameTreeHarvestReceive = (GameTreeHarvestReceive) baseReceive;
            this.treeInfo.setLevel(gameTreeHarvestReceive.getLevel());
            this.treeInfo.setLevelGrowth(gameTreeHarvestReceive.getLevelGrowth());
            this.treeInfo.setNextLevelGrowth(gameTreeHarvestReceive.getNextLevelGrowth());
            this.treeInfo.setStage(gameTreeHarvestReceive.getStage());
            this.treeInfo.setName(gameTreeHarvestReceive.getName());
            this.treeInfo.setGrowth(gameTreeHarvestReceive.getGrowth());
            this.treeInfo.setNextStageGrowth(gameTreeHarvestReceive.getNextStageGrowth());
            this.treeInfo.setGold(gameTreeHarvestReceive.getGold());
            this.treeInfo.setGoldIncrease(gameTreeHarvestReceive.getGoldIncrease());
        }
    }

    /**
     * Request codes: 1000 water, 1001 shine, 1003 harvest, 1004 tree info, 1 screenshot bonus,
     * 1005 data conflict query. Model updates run on the callback thread, and all actor work is
     * posted to the game thread with postRunnable.
     */
    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object obj) {
        if (requestCode == 1001) {
            currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
            WeloveXlog.i("game_qos", "param_tree_shine , succeed =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
            final GameTreeOpReceive gameTreeOpReceive = (GameTreeOpReceive) receive;
            // Applied before the posted runnable so treeInfo already holds the new level and
            // growth when buildLevel reads it.
            applyReceive(gameTreeOpReceive, 2);
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                    TreeGameScreen.this.showWaterWindow();
                    TreeGameScreen.this.buildLevel();
                    TreeGameScreen.this.treeInfo.setLackSunlight(0);
                    if (TreeGameScreen.this.treeInfo.getCompleteToday() == 1) {
                        TreeGameScreen.this.showPushReminder();
                    }
                    if (gameTreeOpReceive.getCard() == 1) {
                        TreeGameScreen.this.showInfoWindow(gameTreeOpReceive.getLastingDays());
                    }
                    if (gameTreeOpReceive.getLevelUp() == 1) {
                        // The level-up dialog is queued only up to level 5. At exactly level 5 the
                        // growth hint stays; below that the tips are cleared.
                        if (TreeGameScreen.this.treeInfo.getLevel() <= 5) {
                            TreeGameScreen.this.popupManager = DialogManager.getInstance();
                            ShowLevelDialogAction levelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                            TreeGameScreen.this.popupManager.add(levelDialogAction);
                        }
                        if (TreeGameScreen.this.treeInfo.getLevel() == 5) {
                            TreeGameScreen.this.showGrowthHint();
                        } else {
                            TreeGameScreen.this.clearTips();
                        }
                    } else {
                        // With no level-up, stage 5 clears the tips and any other stage shows the
                        // growth hint.
                        if (gameTreeOpReceive.getStage() == 5) {
                            TreeGameScreen.this.clearTips();
                        } else {
                            TreeGameScreen.this.showGrowthHint();
                        }
                    }
                    // Turns off the shine button for the day; a done shine cannot be sent again
                    // from here.
                    TreeGameScreen.this.shineIcon.c(false);
                    TreeGameScreen.this.playExpEffect();
                    if (gameTreeOpReceive.getExtraGrowth() == 5) {
                        TreeGameScreen.this.playExpEffect2();
                    }
                    TreeGameScreen.this.hideShinePanel();
                }
            });
        } else if (requestCode == 1000) {
            currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
            WeloveXlog.i("game_qos", "param_tree_water , succeed =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
            // Same flow as shine, with water and sunlight swapped: the shine window is offered
            // next and the water panel hidden.
            final GameTreeOpReceive gameTreeOpReceive2 = (GameTreeOpReceive) receive;
            applyReceive(gameTreeOpReceive2, 1);
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                    TreeGameScreen.this.showShineWindow();
                    TreeGameScreen.this.buildLevel();
                    TreeGameScreen.this.treeInfo.setLackWater(0);
                    if (TreeGameScreen.this.treeInfo.getCompleteToday() == 1) {
                        TreeGameScreen.this.showPushReminder();
                    }
                    if (gameTreeOpReceive2.getCard() == 1) {
                        TreeGameScreen.this.showInfoWindow(gameTreeOpReceive2.getLastingDays());
                    }
                    if (gameTreeOpReceive2.getLevelUp() == 1) {
                        if (TreeGameScreen.this.treeInfo.getLevel() <= 5) {
                            TreeGameScreen.this.popupManager = DialogManager.getInstance();
                            ShowLevelDialogAction levelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                            TreeGameScreen.this.popupManager.add(levelDialogAction);
                        }
                        if (TreeGameScreen.this.treeInfo.getLevel() == 5) {
                            TreeGameScreen.this.showGrowthHint();
                        } else {
                            TreeGameScreen.this.clearTips();
                        }
                    } else {
                        if (gameTreeOpReceive2.getStage() == 5) {
                            TreeGameScreen.this.clearTips();
                        } else {
                            TreeGameScreen.this.showGrowthHint();
                        }
                    }
                    TreeGameScreen.this.waterButton.c(false);
                    TreeGameScreen.this.playExpEffect();
                    if (gameTreeOpReceive2.getExtraGrowth() == 5) {
                        TreeGameScreen.this.playExpEffect2();
                    }
                    TreeGameScreen.this.hideWaterPanel();
                }
            });
        } else if (1003 == requestCode) {
            // A harvest resets the tree to its level's default: the worn accessory is dropped and
            // the default tree id is marked owned and worn before the scene is rebuilt.
            applyReceive((GameTreeHarvestReceive) receive, -1);
            setAccessoryInfo(null);
            final int newSingleSummerId = findDefaultTreeId(treeInfo.getLevel());
            GoodsStatusCache.getInstance().updateGoods(newSingleSummerId, 2, TreePitInfo.PIT_TREE);
            //装备默认树
            GoodsStatusCache.getInstance().wearGoods(newSingleSummerId, newSingleSummerId, TreePitInfo.PIT_TREE);
            // Only the first accessory with the matching id is added.
            for (TreeAccessoryInfo treeAccessoryInfo : this.treeGame.getScreenListener().getAccessoryList()) {
                if (treeAccessoryInfo.getAccId() == newSingleSummerId) {
                    TreeAccessoryManager.getInstance().addAccessory(treeAccessoryInfo);
                    break;
                }
            }
            int season = TreeAccessoryManager.getInstance().getSeasonForLevel(treeInfo.getLevel());
            // The season background is unlocked only on the first level of a season, so later
            // levels in the same season do not add it again.
            if (treeInfo.getLevel() == TreeAccessoryManager.getInstance().getMinLevelForSeason(season)) {
                TreeAccessoryInfo bgTreeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryBySeason(season);
                GoodsStatusCache.getInstance().updateGoods(bgTreeAccessoryInfo.getAccId(), 2, TreePitInfo.PIT_BACKGROUND);
                TreeAccessoryManager.getInstance().addAccessory(bgTreeAccessoryInfo);
            }
            this.treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // The cache is reset before buildLevel so the rebuilt level does not reuse
                    // actors from the old tree; progress then restarts from zero growth.
                    TreeGameScreen.this.cacheManager.reset();
                    TreeGameScreen.this.buildLevel();
                    TreeGameScreen.this.addBackground();
                    TreeGameScreen.this.updateProgress(0, 0, TreeGameScreen.this.treeInfo.getNextLevelGrowth(), TreeGameScreen.this.treeInfo.getLevelGrowth());
                    TreeGameScreen.this.clearTips();
                    TreeGameScreen.this.showGrowthHint();
                    TreeGameScreen.this.removeAllActors();
                    TreeGameScreen.this.playLevelUpEffect();
                }
            });
        } else if (1004 == requestCode) {
            // The final keyword lets the game-thread runnable read it; applyTreeInfo runs there,
            // not on the callback thread.
            final GameTreeGetInfoReceive infoReceive = (GameTreeGetInfoReceive) receive;
            this.treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.treeGame.applyTreeInfo(infoReceive);
                }
            });
        } else if (requestCode == 1) {
            GameTreeScreenShotReceive screenShotReceive = (GameTreeScreenShotReceive) receive;
            LevelUpDialog levelUpDialog = new LevelUpDialog(this);
            levelUpDialog.buildUI(screenShotReceive.getBonus());
        } else if (1005 == requestCode) {
            GameTreeDataConflictReceive gameTreeDataConflictReceive = (GameTreeDataConflictReceive) receive;
            // A non-zero status queues the conflict dialog. Zero clears the pending conflict query
            // flag so it is not asked again.
            if (gameTreeDataConflictReceive.getStatus() != 0) {
                this.popupManager = DialogManager.getInstance();
                ShowConflictAction showConflictAction = new ShowConflictAction(this, 250, gameTreeDataConflictReceive);
                this.popupManager.add(showConflictAction);
            } else {
                SettingsPrefs.getInstance().setTreeDataConflictQuery(false);
            }
        }
    }

    /**
     * Called when the day's tasks are complete. If the task window is already open it is only
     * refreshed and no reminder is queued. Either way the push manager is told and the completion
     * time is stored.
     */
    private void showPushReminder() {
        if (!dialogWindowB.isShowing()) {
            // The bounce is stopped first so the button is back at its saved position under the
            // reminder.
            stopBounce();
            popupManager = DialogManager.getInstance();
            PushReminderAction reminderAction = new PushReminderAction(this, 310);
            reminderAction.setCancelable(true);
            popupManager.add(reminderAction);
            if (!NotificationManagerCompat.from(treeGame.getContext()).areNotificationsEnabled()) {
                // Runs 3000 ms later on a java.util.Timer thread, not the game or main thread, so
                // the reminder can show first.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        new NotificationDialog(TreeGameScreen.this).buildUi();
                    }
                }, 3000L);
            }
        } else {
            dialogWindowB.refresh();
        }
        BadgeDisplayManager.getInstance().clearLoveTreeBadge();
        UserPrefs.getInstance().setLastTreeCompleteTime(System.currentTimeMillis());
    }

    private void refreshTreeView() {
        buildLevel();
        updateProgress(0, 0, treeInfo.getNextLevelGrowth(), treeInfo.getLevelGrowth());
        showGrowthHint();
        // From level 5 on, the growth labels are blanked. The level's accessory is set only when
        // the tip label exists.
        if (treeInfo.getLevel() >= 5) {
            Label tipLabel = this.growthTipLabel;
            if (tipLabel != null) {
                tipLabel.a("");
                Label valueLabel = this.growthValueLabel;
                if (valueLabel != null) {
                    valueLabel.a("");
                }
                setAccessoryInfo(treeGame.getScreenListener().getAccessoryForLevel(treeInfo.getLevel()));
            }
        }
        updateUi();
    }

    public ActorLayerManager getTreeData() {
        return effectLayer;
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object obj) {
        // Only water (1000) and shine (1001) failures change the screen; for the screenshot
        // request (1) just the server message is shown, and other codes are ignored.
        if (requestCode != 1001 && requestCode != 1000) {
            if (requestCode == 1 && receive != null) {
                showToast(receive.getErrorMsg());
            }
        } else {
            // The loading dialog is hidden on every water or shine failure, whatever the cause.
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                }
            });
            if (receive != null) {
                int errorCode = receive.getResult();
                // Result 10 shows the server message when it is not empty, then passes true to
                // showRequestError, which lets the generic hint toast too in the foreground.
                if (errorCode == 10) {
                    String errorMsg = receive.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        this.showToast(errorMsg);
                    }
                    showRequestError(requestCode, true);
                    return;
                }
                // 1001 and 1002 mean the action was already done today, so the local need flag is
                // cleared and the level rebuilt to match the server.
                if (errorCode == 1001) {
                    treeInfo.setLackWater(0);
                    buildLevel();
                    showToast("您今天已经浇过水了,明天再来吧");
                } else if (errorCode == 1002) {
                    treeInfo.setLackSunlight(0);
                    buildLevel();
                    showToast("您今天已经晒过阳光了, 明天再来吧");
                } else if (errorCode == 1004) {
                    showToast("果实已经成熟，请先收获");
                } else {
                    // Any other failure, or a null receive, opens the network error window once;
                    // the isShowing check keeps it from being built twice.
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!TreeGameScreen.this.fruitWindow.isShowing()) {
                                TreeGameScreen.this.fruitWindow.buildUi();
                            }
                        }
                    });
                    showRequestError(requestCode, false);
                }
            } else {
                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!TreeGameScreen.this.fruitWindow.isShowing()) {
                            TreeGameScreen.this.fruitWindow.buildUi();
                        }
                    }
                });
                showRequestError(requestCode, false);
            }
        }
    }

    @Override
    public void onNetworkUnavailable(int arg0, int requestCode, Object obj) {
        if (requestCode == 1001 || requestCode == 1000) {
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                    if (!TreeGameScreen.this.fruitWindow.isShowing()) {
                        TreeGameScreen.this.fruitWindow.buildUi();
                    }
                }
            });
        }
        showRequestError(requestCode, false);
    }

    /**
     * The success flag only gates the foreground toast, which shows when it is true and the error
     * window is not open. In the background a notification of type 301 is sent instead, whatever
     * the flag.
     */
    private void showRequestError(int requestCode, boolean success) {
        int errorHint;
        if (requestCode == 1000) {
            errorHint = R.string.str_game_tree_water_failed;
        } else if (requestCode == 1001) {
            errorHint = R.string.str_game_tree_sunlight_failed;
        } else {
            // Zero marks codes without a hint and skips all output below.
            errorHint = 0;
        }
        if (errorHint != 0) {
            Context context = treeGame.getContext();
            Resources resources = context.getResources();
            String hint = resources.getString(errorHint);
            if (WeloveApplication.isApplicationForground()) {
                if (!fruitWindow.isShowing() && success) {
                    showToast(hint);
                }
            } else {
                NotificationParams n = new NotificationParams();
                n.setType(301);
                n.setTicker((CharSequence) hint);
                n.setSoundEnabled(true);
                n.setTitle((CharSequence) resources.getString(R.string.app_name));
                n.setContent((CharSequence) hint);
                n.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
                n.setTargetFragment("com.talvotro.welove.games.tree.TreeActivity");
                NotificationHelper.sendNotification(context, n);
            }
        }
    }

    /**
     * Posted to the main looper because callers run on game and network threads.
     */
    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ResourceUtil.showMsg(msg);
            }
        });
    }

    /**
     * The result arrives in onRequestSucceed with code 1004.
     */
    public void refreshTree2() {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        apiClient.setRequestCode(1004);
        apiClient.getTreeInfo(1);
    }

    public void hideAdPopup() {
        com.badlogic.gdx.scenes.scene2d.ui.Image popupGroup = this.adPopGroup;
        if (popupGroup != null) {
            popupGroup.a(false);
        }
    }

    /**
     * A new fertilizer runs 30 days from now. If an end date is already stored, the 30 days are
     * added to that end date instead, even if it has passed, and the dialog is told it was a
     * renewal.
     */
    public void applyFertilizer() {
        long startMillis = System.currentTimeMillis();
        long endMillis = getFertilizerEndMillis();
        boolean renewed;
        if (endMillis > 0L) {
            startMillis = endMillis;
            renewed = true;
        } else {
            renewed = false;
        }
        // fertilizer lasts 30 days
        String endDate = DateUtil.formatTime(new Date(startMillis + 2592000000L), 6, TimeZoneUtil.getServerTimeZone());
        treeInfo.setFertilizerEndDate(endDate);
        updateUi();
        // Marks the game to reload tree data later, as the end date was set only locally.
        treeGame.setNeedRefresh(true);
        new FertilizerDialog(this, renewed, endDate).buildUi();
    }

    /**
     * Returns -1 once the end has passed, 1, 2 or 3 when less than that many days remain (86400000
     * ms per day), and 0 for three days or more. With no end date stored the end is 0, so the
     * difference is negative and the result is -1.
     */
    private int getFertilizerRemainDays() {
        long endMillis = getFertilizerEndMillis();
        long differMillis = endMillis - System.currentTimeMillis();
        WeloveLog.d("jne", "endDateMills:" + endMillis + "  differMills:" + differMillis);
        if (differMillis < 0L) {
            return -1;
        }
        if (differMillis < 86400000L) {
            return 1;
        }
        if (differMillis < 172800000L) {
            return 2;
        }
        if (differMillis < 259200000L) {
            return 3;
        }
        return 0;
    }

    // the end date is written with 年/月/日; it is turned into yyyy-MM-dd and taken at the end of that day
    private long getFertilizerEndMillis() {
        if (treeInfo.getFertilizerEndDate() != null) {
            String fertilizerEndDate = treeInfo.getFertilizerEndDate();
            int yearIndex = fertilizerEndDate.indexOf("年");
            int monthIndex = fertilizerEndDate.indexOf("月");
            int dayIndex = fertilizerEndDate.indexOf("日");
            return DateTimeUtils.parse(fertilizerEndDate.substring(0, yearIndex) + "-"
                    + fertilizerEndDate.substring(yearIndex + 1, monthIndex) + "-"
                    + fertilizerEndDate.substring(monthIndex + 1, dayIndex) + " 23:59:59").getTime();
        }
        return 0L;
    }

    /**
     * The isBouncing flag keeps a second call from stacking another action. Each leg moves the
     * button by a twelfth of its height and takes 0.2 s.
     */
    private void startBounce() {
        if (!isBouncing) {
            isBouncing = true;
            float x = this.bounceButton.i();
            float y = this.bounceButton.j();
            ToggleTouchButton button = this.bounceButton;
            button.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(x,
                    y - button.l() / 12.0F, 0.2F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(x, y + this.bounceButton.l() / 12.0F, 0.2F))));
        }
    }

    /**
     * Clears the button's actions and puts it back at the saved bounceButtonX and bounceButtonY,
     * since the bounce may stop mid-move.
     */
    private void stopBounce() {
        if (isBouncing) {
            isBouncing = false;
            bounceButton.b();
            bounceButton.a(bounceButtonX, bounceButtonY);
        }
    }

    /**
     * A pending guide type is read once and reset to 0, so it is acted on only on this visit. Any
     * other type, or none, falls through to the next guide.
     */
    private void checkGuide() {
        int guideType = UserPrefs.getInstance().getPendingGuideType();
        int showLevelUpGuide = 0;
        if (guideType > 0) {
            // pending guide types 23 and 24 lead to the level-up guide
            showLevelUpGuide = guideType != 24 && guideType != 23 ? 0 : 1;
            UserPrefs.getInstance().setPendingGuideType(0);
        }
        if (showLevelUpGuide != 0) {
            showLevelUpGuide();
        } else {
            showNextGuide();
        }
    }

    private void showLevelUpGuide() {
        int level = treeInfo.getLevel();
        // The return value is not used here.
        treeGame.getScreenListener().getAccessoryForLevel(level);
        popupManager = DialogManager.getInstance();
        ShowLevelDialogAction levelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
        popupManager.add(levelDialogAction);
    }
}
