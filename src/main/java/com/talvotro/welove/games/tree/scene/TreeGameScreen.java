package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TreeAnimationActor;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.layers.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.windows.DrainConfirmWindow;
import com.talvotro.welove.games.tree.windows.FertilizerPayDialog;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.HelpWindow;
import com.talvotro.welove.games.tree.windows.HistoryDialog;
import com.talvotro.welove.games.tree.windows.LevelUpWindow;
import com.talvotro.welove.games.tree.windows.LockedWordDialog;
import com.talvotro.welove.games.tree.windows.MagicHouseDialog;
import com.talvotro.welove.games.tree.windows.NetworkErrorDialog;
import com.talvotro.welove.games.tree.windows.NewVersionDialog;
import com.talvotro.welove.games.tree.windows.NotificationDialog;
import com.talvotro.welove.games.tree.windows.OldTreeWindow;
import com.talvotro.welove.games.tree.windows.QuitConfirmDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.SignCalendarWindow;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import java.util.HashMap;
import java.util.Map;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, TipDialog.TipDialogListener,
        ConfirmDialog.ConfirmDialogListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener,
        ShareDialog.ShareListener, TPAuthCallback {

    /**
     * Timer behind the ad cooldown. Each tick toggles between the ad icon and the countdown and
     * rewrites the countdown label; when it finishes, control returns to the screen.
     */
    class AdCountdownTimer extends CountDownTimer {
        public AdCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so the last partial second reads as 0. For example, 999
            // ms gives 0 and 125000 ms gives 125.
            int secondsLeft = (int) (millisUntilFinished / 1000L);
            // The position within a ten-second cycle. Only 5 and 0 change visibility, so each view
            // stays up for five seconds. Ticks that skip those values leave the current view as it
            // is.
            int phase = secondsLeft % 10;
            // Every five seconds switch between the ad icon and the countdown
            if (phase == 5) {
                TreeGameScreen.this.adVideoButton.setVisible(false);
                TreeGameScreen.this.adCountdownButton.setVisible(true);
                TreeGameScreen.this.countdownLabel.setVisible(true);
            } else if (phase == 0) {
                TreeGameScreen.this.adVideoButton.setVisible(true);
                TreeGameScreen.this.adCountdownButton.setVisible(false);
                TreeGameScreen.this.countdownLabel.setVisible(false);
            }
            // Example: 125 seconds gives minutes 2 and seconds 5, shown as "02:05". Minutes are
            // padded only below 10, so 100 minutes or more shows three digits.
            int minutes = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            String minuteText = "" + minutes;
            String paddedMinutes = minutes < 10 ? "0" + minuteText : minuteText;
            String secondText = "" + seconds;
            String paddedSeconds = seconds < 10 ? "0" + secondText : secondText;
            TreeGameScreen.this.countdownLabel.setText(paddedMinutes + ":" + paddedSeconds);
        }

        @Override
        public void onFinish() {
            // Everything that happens once the cooldown ends is handled by the screen, not by the
            // timer.
            TreeGameScreen.this.onCooldownFinished();
        }
    }
    /**
     * These static flags are shared by every instance and outlive the screen. fromCompensateNotify
     * is read and cleared once per frame in the render method.
     */
    public static boolean fromFertilizer;
    public static boolean fromCompensateNotify;
    public static float scaleX;
    private static String texBackButton = "buttons-back";
    private static String texBackButtonPressed = "selected-buttons-back";
    private static String texSyncDataButton = "buttons-sync-data";
    private static String texHeart = "heart";
    private static String texTopBarFilling = "top-bar-filling";
    private static String texTopBar = "top-bar";
    private static String texMenuButton = "buttons-menu";
    private static String texMenuButtonPressed = "selected-buttons-menu";
    private static String texExpandButton = "buttons-expand";
    private static String texExpandButtonPressed = "selected-buttons-expand";
    private static String texShrinkButton = "buttons-shrink";
    private static String texShrinkButtonPressed = "selected-buttons-shrink";
    private static String texSignRecordsButton = "buttons-sign-records";
    private static String texSignRecordsButtonPressed = "selected-buttons-sign-records";
    private static String texHelpButton = "buttons-help";
    private static String texHelpButtonPressed = "selected-buttons-help";
    private static String texScreenshotButton = "buttons-screenshot";
    private static String texScreenshotButtonPressed = "selected-buttons-screenshot";
    private static String texSoundToggle = "buttons-sound";
    private static String texSoundToggleOff = "selected-buttons-sound";
    private static String texTipWater = "tips-water";
    private static String texTipRight = "tips-right";
    private static String texAdPop = "icon-ad-pop";
    private static String texTipLeft = "tips-left";
    private static String texTipSunshine = "tips-sunshine";
    private static String texAdVideo = "icon-ad-video";
    private static String texCloudLargest = "cloud-largest";
    private static String texCloudMiddle = "cloud-middle";
    private static String texCloudSmall = "cloud-small";
    private static String texCloudSmallest = "cloud-smallest";
    private static String texPlane = "plane";
    private static String texNavigationBar = "navigation-bar";
    private static String texExpandBackground = "expand-background";
    private static String texWaterButton = "buttons-water";
    private static String texWaterButtonPressed = "selected-buttons-water";
    private static String texSunshineButton = "buttons-sunshine";
    private static String texSunshineButtonPressed = "selected-buttons-sunshine";
    private static String texMagicButton = "buttons-magic";
    private static String texMagicButtonPressed = "selected-buttons-magic";
    private static String texDrainHouse = "drain-house";
    private static String texDrainHousePressed = "selected-buttons-drain-house";
    private static String texDrainFarm = "drain-farm";
    private static String texDrainFarmPressed = "selected-buttons-drain-farm";
    public static float scaleY;
    private static float barHeight = 65.0F;
    private static String texAdDouble = "icon-ad-double";
    private static String texAdGrowUp = "icon-ad-grow-up";
    private static String texWaterTong = "water-tong";
    private static String texSunshine = "sunshine-1";
    private static String texSun = "sun";
    private static String texCompleteButton = "buttons-complete";
    private static String BITMAP_FONT_NAME = "lovetree/love-tree-level.fnt";
    private static String texFertilizerIconBg = "fertilizer_icon_bg";
    private static String texFertilizerPayIcon = "fertilizer_pay_icon";
    private static String texGoNewVersion = "go_new_version";
    private static String texTreeVideoIcon = "tree_video_icon";
    private static String vfxExp5 = "exp5";
    private static String vfxExp5Second = "exp5-2";
    private static String vfxAnimaResign = "anima-resign";
    private static String vfxAnimaLight = "anima-light";
    private static boolean initialized;
    private static String TAG = "MainGameScreen";
    /**
     * A static map, so its contents are shared by all instances of this screen.
     */
    private static final Map<String, Object> vars = new HashMap<>();
    public static boolean isLoaded = false;
    public static boolean isAdLoaded = false;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainFarmSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable syncDataDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable topBarFillingPatch;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable topBarDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable menuDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable menuSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable expandDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable expandSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable signRecordsDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable signRecordsSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable helpDrawable;
    private com.badlogic.gdx.scenes.scene2d.ui.Image resignAnimation;
    private com.badlogic.gdx.scenes.scene2d.ui.Image lightAnimation;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable screenshotDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable screenshotSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable soundDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable soundSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipsWaterDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipsSunshineDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable completeDrawable;
    private ToggleTouchButton menuButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image sunshineImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image sunImage;
    private ToggleTouchButton backButton;
    private ToggleTouchButton syncDataButton;
    private ToggleTouchButton adVideoButton;
    private ToggleTouchButton adCountdownButton;
    private ToggleTouchButton expandButton;
    private ToggleTouchButton shrinkButton;
    private ToggleTouchButton signRecordsButton;
    private ToggleTouchButton helpButton;
    private ToggleTouchButton screenshotButton;
    private ToggleTouchButton soundButton;
    private ToggleTouchButton completeButton;
    private ToggleTouchButton fertilizerButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image fertilizerIconBg;
    private ToggleTouchButton newVersionButton;
    private Label waterCountLabel;
    private Label sunshineCountLabel;
    private Label fertilizerCountLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adPopIcon;
    private com.badlogic.gdx.scenes.scene2d.ui.Image videoAdIcon;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adDoubleIcon;
    private TreeAnimationActor treeActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adGrowUpIcon;
    private HelpWindow helpWindow;
    private FertilizerWindow fertilizerWindow;
    private ToggleTouchButton waterButton;
    private float waterButtonX;
    private float waterButtonY;
    private ToggleTouchButton sunshineButton;
    private float sunshineButtonX;
    private float sunshineButtonY;
    private ToggleTouchButton magicButton;
    private float magicButtonX;
    private float magicButtonY;
    private ToggleTouchButton drainButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudLargestImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMiddleImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudSmallImage;
    private Label levelLabel;
    private Label countdownLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudSmallestImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image planeImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image navigationBarImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image expandBackgroundImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image heartImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image topBarImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image tipsWaterImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image tipsSunshineImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image tipsLeftImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image tipsRightImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image waterTongImage;
    private int stageCount;
    private int tipCount;
    private int guideCount;
    private int helpCount;
    private int signCount;
    private int adCount;
    private int pageIndex;
    private float infoX;
    private float infoY;
    private int toggleOffsetX;
    private int toggleOffsetY;
    private float bottomCenterX;
    private float bottomCenterY;
    private float harvestLeftX;
    private float harvestLeftY;
    private float harvestRightX;
    private float harvestRightY;
    private float cloudSpeedX;
    private float cloudSpeedY;
    private float backgroundScaleX;
    private float backgroundScaleY;
    private float iconScaleX;
    private float iconScaleY;
    private float barOffsetX;
    private float barOffsetY;
    private float treeOffsetX;
    private float treeOffsetY;
    private LevelUpWindow levelUpWindow;
    private NetworkErrorDialog networkErrorDialog;
    private LockedWordDialog lockedWordDialog;
    private MagicHouseDialog magicHouseDialog;
    private NewVersionDialog newVersionDialog;
    private NotificationDialog notificationDialog;
    private int cloudLargestX;
    private int cloudLargestY;
    private int cloudMiddleX;
    private int cloudMiddleY;
    private int cloudSmallX;
    private int cloudSmallY;
    private int cloudSmallestX;
    private int cloudSmallestY;
    private int planeStartX;
    private int planeStartY;
    private int treeX;
    private int treeY;
    private int drainButtonX;
    private int drainButtonY;
    private int backButtonX;
    private int backButtonY;
    private int energyCount;
    private int heartCount;
    private int levelCount;
    private int fruitCount;
    private float buttonSpacing;
    private float expandButtonX;
    private float expandButtonY;
    private float menuX;
    private float menuY;
    private TreeInfo treeInfo;
    private ActorLayerManager effectLayer;
    private Map<Integer, String> below6ShareTexts;
    private Map<Integer, String> above6ShareTexts;
    private int selectedShareType;
    private SimpleProgressDialog loadingDialog;
    private DialogManager popupManager;
    private SettingManager settingManager;
    private int rewardType;
    private LovetreeVideoInfo lovetreeVideoInfo;
    private TPAuthProcesser authProcesser;
    private com.badlogic.gdx.scenes.scene2d.ui.Image namedPlane;
    private AdCountdownTimer countdownTimer;
    private FertilizerPayDialog fertilizerPayDialog;
    private int drainType;
    private TreeAnimator treeAnimator;
    private OldTreeWindow oldTreeWindow;
    private QuitConfirmDialog quitConfirmDialog;
    private SignCalendarWindow signCalendarWindow;
    private HistoryDialog historyDialog;
    private RateLimitedDispatcher adDispatcher;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudMiddleDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudSmallDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudSmallestDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable planeDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable navigationBarDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable expandBackgroundDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunshineDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunshineSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable magicDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable magicSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainHouseDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainHouseSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainFarmDrawable;
    private String expName = "";
    private boolean expanded = false;
    private boolean loaded = false;
    private String treeAtlasName = "tree";
    private String fontName = "love-tree-font";
    private String fontSuffix = "_fnt";
    private TreeAccessoryInfo accessoryInfo = null;
    /**
     * Together with clickInterval (3000 ms) and canClick, this holds the state for spacing clicks
     * apart.
     */
    private long lastClickTime = 0L;
    private int clickInterval = 3000;
    private boolean canClick = true;
    /**
     * Two-step screenshot request. The render method sees it set, waits one frame with
     * screenshotFrameWaited, then takes screenshot type 1 and clears both flags.
     */
    private boolean screenshotRequested = false;
    private boolean screenshotFrameWaited = false;
    private int retryCount = 0;
    /**
     * Receives the video info. The result is stored even when it is null, so the field always
     * reflects the latest response.
     */
    private ApiSubscriber<LovetreeVideoInfo> videoObserver = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            onVideoInfo((LovetreeVideoInfo) result);
        }

        public void onVideoInfo(LovetreeVideoInfo info) {
            TreeGameScreen.this.lovetreeVideoInfo = info;
            if (info != null) {
                TreeLog.logInfo("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                // A valid value of 1 shows the video icon only on API 21 or higher. A value of 2
                // shows it on any version. Any other value leaves the icon as it was.
                if (info.getVideoValid() == 1) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        TreeGameScreen.this.videoAdIcon.setVisible(true);
                        TreeLog.logAvailable("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                    } else {
                        TreeLog.logUnsupported("type:" + info.getVideoType() + " version:" + Build.VERSION.SDK_INT);
                    }
                } else if (info.getVideoValid() == 2) {
                    TreeGameScreen.this.videoAdIcon.setVisible(true);
                    TreeLog.logAvailable("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                }
            } else {
                TreeLog.logError("lovetree result is null");
            }
        }

        @Override
        public void onError(Throwable error) {
            // The base handling runs first. The message is logged only for a non-null error.
            super.onError(error);
            if (error != null) {
                TreeLog.logError(error.getMessage());
            }
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts the chosen farm or house action first, then saves the choice together with the
     * remember flag.
     */
    private DrainConfirmWindow.ConfirmListener accessoryListener = new DrainConfirmWindow.ConfirmListener() {
        @Override
        public void onConfirm(int type, boolean remember) {
            TreeGameScreen.this.startFarmOrHouse(type);
            GameCachePrefs.getInstance().saveDrainChoice(type, remember);
        }
    };
    private boolean adShowing = false;
    private Stage stage = new Stage();
    private TreeGame treeGame;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;

    /**
     * The screen size is read once, here. The resize handler reads it again, rather than using its
     * arguments.
     */
    public TreeGameScreen(TreeGame treeGame) {
        this.treeGame = treeGame;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        activity = treeGame.getActivity();
        // Avatars are loaded before the log appender is closed and reopened.
        loadAvatars();
        WeloveXlog.appenderClose();
        WeloveApplication.openXlog();
    }

    @Override
    public void render(float delta) {
        // 16384 is GL_COLOR_BUFFER_BIT
        Gdx.g.glClear(16384);
        // The stage calls run before any of the per-frame checks below. Changes those checks make
        // therefore become visible from the next frame on.
        stage.act();
        stage.draw();
        if (treeGame.isResVersionChanged()) {
            // The flag is cleared before the comparison, so a single change triggers at most one
            // check. The upgrade window appears only when the stored local version is strictly
            // lower than the version reported.
            treeGame.setResVersionChanged(false);
            int localVersion = UserLocalSettings.getInstance().getTreeResVersion();
            TreeResVersionInfo info = treeGame.getResVersionInfo();
            if (localVersion < info.getVersion()) {
                showUpgradeWindow(info);
            }
        }
        DialogManager dialogManager = this.popupManager;
        // At most one dialog from the pending queue is shown at a time. Marking it as showing
        // blocks the next one until the flag is cleared.
        if (dialogManager != null && !dialogManager.isShowing() && this.popupManager.getPendingDialogs().size() > 0) {
            this.popupManager.getFirstDialog().show();
            this.popupManager.setShowing(true);
        }
        if (fromCompensateNotify) {
            // The flag is cleared before the screenshot is taken, so each notification produces
            // one type-2 screenshot.
            fromCompensateNotify = false;
            takeScreenshot(2);
        }
        // Waits one extra frame before acting on the request
        if (screenshotRequested) {
            if (screenshotFrameWaited) {
                // The request is cleared before takeScreenshot(1) runs, so the screenshot is not
                // requested again while that call is running.
                screenshotRequested = false;
                takeScreenshot(1);
                screenshotFrameWaited = false;
            } else {
                screenshotFrameWaited = true;
            }
        }
        if (treeGame.isTreeInfoChanged()) {
            // The flag is cleared first, and the latest tree info is cached before refreshTree()
            // runs. That means the refresh sees the new data.
            treeGame.setTreeInfoChanged(false);
            treeInfo = treeGame.getTreeInfo();
            refreshTree();
        }
        // Payment results are polled every frame. As long as the stored value is non-null, it is
        // passed to onRequestResult with its key as the second argument and null as the third.
        String alipayResult = UserLocalSettings.getInstance().getString(3, "ALIPAY_RESULT");
        if (alipayResult != null) {
            onRequestResult(alipayResult, "ALIPAY_RESULT", null);
        }
        String wxpayResult = UserLocalSettings.getInstance().getString(3, "WXPAY_RESULT");
        if (wxpayResult != null) {
            onRequestResult(wxpayResult, "WXPAY_RESULT", null);
        }
        // Key code 4 is the Android back key
        if (Gdx.input.isKeyPressed(4)) {
            handleBackPressed();
        }
    }

    @Override
    public void resize(int width, int height) {
        // This ignores the width and height it is given and uses the current screen size instead.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public TreeGame getTreeGame() {
        return treeGame;
    }

    /**
     * This may be null, and null is the initial value.
     */
    public void setAccessoryInfo(TreeAccessoryInfo accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
    }

    public TreeInfo getTreeInfo() {
        return treeInfo;
    }

    public TPAuthProcesser getAuthProcesser() {
        return authProcesser;
    }
}
