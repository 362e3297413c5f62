package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.app.NotificationManagerCompat;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talvotro.welove.R;
import com.talvotro.welove.WeloveApplication;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.ads.tt.TTRewardVideoAdPlayer;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.kissXkiss.setting.SettingManager;
import com.talvotro.welove.games.tree.RenameActivity;
import com.talvotro.welove.games.tree.SyncDataActivity;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.TreeMagicHouseActivity;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.TreeAnimationActor;
import com.talvotro.welove.games.tree.data.DecorationConfig;
import com.talvotro.welove.games.tree.data.GoodsStatusCache;
import com.talvotro.welove.games.tree.data.LevelConfig;
import com.talvotro.welove.games.tree.data.StageConfig;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.gold.GoldIncreaseActor;
import com.talvotro.welove.games.tree.gold.TreeAnimator;
import com.talvotro.welove.games.tree.layer.LayerEntry;
import com.talvotro.welove.games.tree.layer.LayerException;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreePitInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.res.AudioResManager;
import com.talvotro.welove.games.tree.windows.DrainConfirmWindow;
import com.talvotro.welove.games.tree.windows.FertilizerDialog;
import com.talvotro.welove.games.tree.windows.FertilizerPayDialog;
import com.talvotro.welove.games.tree.windows.FertilizerPopup;
import com.talvotro.welove.games.tree.windows.FertilizerWindow;
import com.talvotro.welove.games.tree.windows.HelpWindow;
import com.talvotro.welove.games.tree.windows.HistoryDialog;
import com.talvotro.welove.games.tree.windows.LevelUpDialog;
import com.talvotro.welove.games.tree.windows.LevelUpWindow;
import com.talvotro.welove.games.tree.windows.LoadingDialog;
import com.talvotro.welove.games.tree.windows.LockedWordDialog;
import com.talvotro.welove.games.tree.windows.MagicHouseDialog;
import com.talvotro.welove.games.tree.windows.NetworkErrorDialog;
import com.talvotro.welove.games.tree.windows.NewVersionDialog;
import com.talvotro.welove.games.tree.windows.NotificationDialog;
import com.talvotro.welove.games.tree.windows.OldTreeWindow;
import com.talvotro.welove.games.tree.windows.QuitConfirmDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.SignCalendarWindow;
import com.talvotro.welove.games.tree.windows.TextDialog;
import com.talvotro.welove.games.tree.windows.guide.GuideFirstWindow;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.OpenWindowAction;
import com.talvotro.welove.games.tree.windows.actions.ShowAccessoryAction;
import com.talvotro.welove.games.tree.windows.actions.ShowConflictAction;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.actions.ToggleWindowAction;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.game.tree.GameTreeDataConflictReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeHarvestReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeOpReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeScreenShotReceive;
import com.talvotro.welove.model.receive.game.tree.TreeVersionReceive;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.prefs.UserPrefs;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.lovetree.GameTreeAdReq;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpReq;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpResult;
import com.talvotro.welove.rxapi.lovetree.LovetreeVideoInfo;
import com.talvotro.welove.rxapi.lovetree.TreeGetInfoReq;
import com.talvotro.welove.rxapi.lovetree.TreeGetInfoResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

/**
 * One object serves as the callback for the old ApiClient requests (codes 1, 1000, 1001, 1003,
 * 1004, 1005), for every toggle button it registers (onToggle, dispatched on the index set with
 * setIndex), for queued dialog actions (onRetry runs the sunshine effect, onCancel2 the watering
 * can), for share choices and for third-party auth. Most state lives in instance fields shared by
 * the builders in show() and the rebuild in buildLevel.
 */
public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, TipDialog.TipDialogListener,
        ConfirmDialog.ConfirmDialogListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener,
        ShareDialog.ShareListener, TPAuthCallback {

    class AdCountdownTimer extends CountDownTimer {
        public AdCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int secondsLeft = (int) (millisUntilFinished / 1000L);
            int phase = secondsLeft % 10;
            // Every five seconds switch between the ad icon and the countdown
            if (phase == 5) {
                TreeGameScreen.this.adVideoButton.setVisible(false);
                TreeGameScreen.this.adDoubleButton.setVisible(true);
                TreeGameScreen.this.countdownLabel.setVisible(true);
            } else if (phase == 0) {
                TreeGameScreen.this.adVideoButton.setVisible(true);
                TreeGameScreen.this.adDoubleButton.setVisible(false);
                TreeGameScreen.this.countdownLabel.setVisible(false);
            }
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
            TreeGameScreen.this.onCooldownFinished();
        }
    }
    /**
     * Static, so its value is shared by every instance of this screen; only the pay-query success
     * path reads it here, and only to log it.
     */
    public static boolean fromFertilizer;
    /**
     * Static one-shot flag: render() clears it on the first frame it sees it set and captures a
     * type-2 screenshot in that same frame, without the one-frame wait used by the screenshot
     * button.
     */
    public static boolean fromCompensateNotify;
    /**
     * Device width divided by the TreeGame design width, rounded to three decimals in show();
     * atlas images and most pixel offsets are multiplied by it, so positions written as "20 *
     * scaleX" stay proportional across screens.
     */
    public static float scaleX;
    /**
     * Region names in the tree atlas; the later copies declared further down hold the same
     * strings, and show() and the effect methods look regions up through those later names.
     */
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
    /**
     * Vertical counterpart of scaleX, from the device height over TreeGame.screenHeight, rounded
     * the same way.
     */
    public static float scaleY;
    /**
     * A percentage, not pixels: tip pointers and ad buttons are capped at screenHeight * 65 / 100,
     * so on a 1920-pixel screen nothing is placed above y = 1248.
     */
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
    /**
     * Static; when set, show() marks the tree as lacking both water and sunlight before building,
     * so both tip panels appear whatever the server said.
     */
    private static boolean initialized;
    private static String TAG = "MainGameScreen";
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
    private com.badlogic.gdx.scenes.scene2d.ui.Image syncDataButton;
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
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adPopIcon;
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
    // 阳光提示（index 8），与最小的云分开
    private ToggleTouchButton sunshineTipButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image planeImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image navigationBarImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image expandBackgroundImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image heartImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image topBarImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipsWaterImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image tipsSunshineImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipsLeftImage;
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
    private int namePlaneX;
    private int namePlaneY;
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
    /**
     * Holds the CountdownTimer started by startCountdown(); onCooldownFinished() and the reward-ad
     * finish handler cancel it through this field, so they expect startCountdown to have run
     * first.
     */
    private CountDownTimer countdownTimer;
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
    private long lastClickTime = 0L;
    private int clickInterval = 3000;
    private boolean canClick = true;
    /**
     * Two-step handshake with render(): the screenshot button sets screenshotRequested, the next
     * frame only sets screenshotFrameWaited, and the frame after that captures and resets both.
     */
    private boolean screenshotRequested = false;
    private boolean screenshotFrameWaited = false;
    private int retryCount = 0;
    private ApiSubscriber<LovetreeVideoInfo> videoObserver = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            onVideoInfo((LovetreeVideoInfo) result);
        }

        public void onVideoInfo(LovetreeVideoInfo info) {
            TreeGameScreen.this.lovetreeVideoInfo = info;
            if (info != null) {
                TreeLog.info("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                if (info.getVideoValid() == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TreeGameScreen.this.videoAdIcon.setVisible(true);
                        TreeLog.info("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                    } else {
                        TreeLog.warn("type:" + info.getVideoType() + " version:" + Build.VERSION.SDK_INT);
                    }
                } else if (info.getVideoValid() == 2) {
                    TreeGameScreen.this.videoAdIcon.setVisible(true);
                    TreeLog.info("type:" + info.getVideoType() + " valid:" + info.getVideoValid());
                }
            } else {
                TreeLog.error("lovetree result is null");
            }
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
            if (error != null) {
                TreeLog.error(error.getMessage());
            }
        }
    };
    /**
     * Posts work to the Android main looper; toasts, the progress dialogs and share calls go
     * through it, because render() and the network callbacks do not run on that thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Called when the user answers the leave-to-farm or leave-to-house confirmation: it opens the
     * chosen game at once and stores whether to skip the question next time for that type.
     */
    private DrainConfirmWindow.ConfirmListener drainConfirmListener = new DrainConfirmWindow.ConfirmListener() {
        @Override
        public void onResult(int type, boolean remember) {
            TreeGameScreen.this.startFarmOrHouse(type);
            GameCachePrefs.getInstance().setGetOutTreeConfirm(type, remember);
        }
    };
    private boolean adShowing = false;
    /**
     * Created with the field, before show(); show() makes it the input processor, and dispose()
     * releases it.
     */
    private Stage stage = new Stage();
    private TreeGame treeGame;
    private int screenWidth;
    private int screenHeight;
    private Activity activity;

    /**
     * Screen size is read once here, so the layout in show() and all later positions use the size
     * at construction; resize() only updates the viewport and leaves these fields alone.
     */
    public TreeGameScreen(TreeGame treeGame) {
        this.treeGame = treeGame;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        activity = treeGame.getActivity();
        // Starts the downloads of both users' avatar images before anything is shown; the log
        // appender is then closed and reopened.
        loadAvatars();
        WeloveXlog.appenderClose();
        WeloveApplication.openXlog();
    }

    /**
     * Draws first, then polls state that other threads or screens may have changed; each check
     * clears its own flag or stored value, so each event is handled on one frame only.
     */
    @Override
    public void render(float delta) {
        // 16384 is GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
        // The flag is cleared before the comparison, so a change is looked at once; the upgrade
        // dialog is queued only when the locally stored resource version is lower than the
        // server's, e.g. local 3 against server 4.
        if (treeGame.isResVersionChanged()) {
            treeGame.setResVersionChanged(false);
            int localVersion = UserLocalSettings.getInstance().getTreeGameResVersion();
            TreeResVersionInfo info = treeGame.getResVersionInfo();
            if (localVersion < info.getVersion()) {
                showUpgradeWindow(info);
            }
        }
        // Releases at most one queued dialog per frame and only while none is marked showing; the
        // dialog's own end code (onRetry, onCancel2, showUpdateNotice and others) calls
        // setShowing(false) to let the next one through. render() polls whichever manager
        // popupManager last pointed to.
        DialogManager dialogManager = this.popupManager;
        if (dialogManager != null && !dialogManager.isShowing() && this.popupManager.getPendingDialogs().size() > 0) {
            this.popupManager.getFirstDialog().show();
            this.popupManager.setShowing(true);
        }
        // Set from outside this screen; it is cleared before the capture so the screenshot and
        // share dialog are produced once.
        if (fromCompensateNotify) {
            fromCompensateNotify = false;
            takeScreenshot(2);
        }
        // Waits one extra frame before acting on the request
        if (screenshotRequested) {
            // Trace: frame 1 after the tap sets screenshotFrameWaited, frame 2 reads the frame
            // just drawn by stage.draw() above, shares it as type 1 and clears both flags.
            if (screenshotFrameWaited) {
                screenshotRequested = false;
                takeScreenshot(1);
                screenshotFrameWaited = false;
            } else {
                screenshotFrameWaited = true;
            }
        }
        if (treeGame.isTreeInfoChanged()) {
            // The flag is cleared first, and the latest tree info is cached before reloadTree()
            // runs. That means the refresh sees the new data.
            treeGame.setTreeInfoChanged(false);
            treeInfo = treeGame.getTreeInfo();
            reloadTree();
        }
        // Payment results are left as user-scoped strings (scope 3) under three keys and polled
        // every frame; handlePayResult removes its key first, so a stored result is handled on one
        // frame only.
        String alipayResult = UserLocalSettings.getInstance().getUserString(3, "ALIPAY_RESULT");
        if (alipayResult != null) {
            handlePayResult(alipayResult, "ALIPAY_RESULT", null);
        }
        String wxpayResult = UserLocalSettings.getInstance().getUserString(3, "WXPAY_RESULT");
        if (wxpayResult != null) {
            handlePayResult(wxpayResult, "WXPAY_RESULT", null);
        }
        String midaspayResult = UserLocalSettings.getInstance().getUserString(3, "MIDASPAY_RESULT");
        if (midaspayResult != null) {
            handlePayResult(midaspayResult, "MIDASPAY_RESULT", null);
        }
        // Key code 4 is the Android back key
        if (Gdx.input.isKeyPressed(4)) {
            // isKeyPressed reports whether the key is held, so this runs on each frame while the
            // back key stays down, not once per press.
            handleBackPressed();
        }
    }

    /**
     * Ignores the width and height passed in and reads Gdx.graphics instead; the cached
     * screenWidth and screenHeight, and every position built from them, are left unchanged.
     */
    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public TreeGame getTreeGame() {
        return treeGame;
    }

    /**
     * buildLevel reads this: null means the level's own sections in the shared atlas, a level-0
     * accessory brings its own atlas file, any other accessory supplies its sections when it is
     * not the level's default tree.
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
    public static boolean globalFlag;
    public static boolean sharedFlag;
    /**
     * Region names used by show(); they repeat the strings of the tex* fields above.
     */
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
    private static String buttonsCompleteRegion = "buttons-complete";
    public static boolean statusFlag = false;
    private com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable topBarFillingDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable helpSelectedDrawable;
    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOnButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image soundOffButton;
    private float menuOriginX;
    private float menuOriginY;
    private float signRecordsX;
    private float signRecordsY;
    private com.badlogic.gdx.scenes.scene2d.ui.Image topBarFillingImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image overlayImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image waterCompleteButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image sunshineCompleteButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image indicatorImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudLargestDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drainSelectedDrawable;
    private float topBarFillingX;
    private float topBarFillingY;
    private float expandBackgroundX;
    private float expandBackgroundY;
    private int syncDataButtonX;
    private int syncDataButtonY;
    private float heartX;
    private float heartY;
    private int topBarX;
    private int topBarY;
    private float helpButtonX;
    private float helpButtonY;
    private float screenshotButtonX;
    private float screenshotButtonY;
    private float soundButtonX;
    private float soundButtonY;

    /**
     * Builds the whole scene once, in a fixed order: scale factors, input, atlas and windows, the
     * level font (exiting the game if it cannot load), accessories, background, clouds, the top
     * and bottom bars and menus, tips and ad buttons, and then buildLevel. Everything is
     * registered in effectLayer and reaches the stage in removeAllActors() near the end.
     */
    @Override
    public void show() {
        // Example: a 1000-pixel-wide device against a 720 design width gives 1.3888…; the rounding
        // below turns it into round(1388.88) / 1000 = 1.389.
        scaleX = (screenWidth * 1.0f) / (float) TreeGame.screenWidth;
        scaleY = (screenHeight * 1.0f) / (float) TreeGame.screenHeight;

        // Math.round of a float returns an int; dividing that by 1000 after the cast to float
        // keeps three decimals instead of truncating to a whole number.
        scaleX = (float) Math.round(scaleX * 1000) / 1000;
        scaleY = (float) Math.round(scaleY * 1000) / 1000;

        settingManager = new SettingManager(treeGame.getContext());

        // Touches go to the stage, which dispatches them to the actors' InputListeners and to the
        // ToggleTouchButtons that call onToggle.
        Gdx.input.setInputProcessor(stage);

        atlas = treeGame.getAtlas();

        helpWindow = new HelpWindow(TreeGameScreen.this);
        historyDialog = new HistoryDialog(TreeGameScreen.this);
        levelUpWindow = new LevelUpWindow(TreeGameScreen.this);
        signCalendarWindow = new SignCalendarWindow(TreeGameScreen.this);
        lockedWordDialog = new LockedWordDialog(TreeGameScreen.this);
        effectLayer = new ActorLayerManager();
        // Both fields name the same ActorLayerManager, so methods that use layerManager and those
        // that use effectLayer register into one set of layers.
        layerManager = effectLayer;
        treeAnimator = new TreeAnimator(TreeGameScreen.this);
        networkErrorDialog = new NetworkErrorDialog(TreeGameScreen.this);
        fertilizerPayDialog = new FertilizerPayDialog(TreeGameScreen.this);
        fertilizerWindow = new FertilizerWindow(TreeGameScreen.this);
        quitConfirmDialog = new QuitConfirmDialog(TreeGameScreen.this);
        newVersionDialog = new NewVersionDialog(TreeGameScreen.this);
        oldTreeWindow = new OldTreeWindow(TreeGameScreen.this);

        // Both the .fnt file and its page image must be present in the cache folder; if either is
        // missing the stored resource version is reset to 0, which is lower than any positive
        // server version, a toast is shown and the game exits before treeInfo is used.
        String cacheSuffix = File.separator + treeFolder;
        File font1File = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), cacheSuffix, fontName, fontSuffix);
        File font1Png = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), cacheSuffix, fontName, "_png");
        if (font1File != null && font1File.exists() && font1Png != null && font1Png.exists()) {
            try {
                com.badlogic.gdx.graphics.g2d.BitmapFont font = new com.badlogic.gdx.graphics.g2d.BitmapFont(
                        new com.badlogic.gdx.files.FileHandle(font1File), new com.badlogic.gdx.files.FileHandle(font1Png), false);
                treeGame.setFont(font);
            } catch (GdxRuntimeException ex) {
                // The error message is searched for each file's suffix and only the file it names
                // is deleted, so a later start does not reuse the broken file; the return stops
                // show() after Gdx.app.exit().
                RemoteLog.traceCritical("load font ex: " + ex + ", font1File: " + font1File + ", font1Png: " + font1Png, false, true);
                // 加载失败时删除出错的字体文件
                if (ex.getMessage().contains(fontSuffix)) {
                    font1File.delete();
                }
                if (ex.getMessage().contains("_png")) {
                    font1Png.delete();
                }
                showToast(ResourceUtil.getStr(com.talvotro.welove.R.string.str_game_tree_res_load_failed));
                Gdx.app.exit();
                return;
            }
        } else {
            UserLocalSettings.getInstance().setTreeGameResVersion(0);
            showToast(ResourceUtil.getStr(com.talvotro.welove.R.string.str_game_tree_res_load_failed));
            Gdx.app.exit();
            return;
        }

        // 获取果树信息到treeInfo进行保存
        treeInfo = treeGame.getTreeInfo();

        // Overrides the server's flags: both set to 1 makes buildLevel show the water and sunshine
        // tip panels.
        if (initialized) {
            treeInfo.setLackSunlight(1);
            treeInfo.setLackWater(1);
        }

        // 只保留等级不高于果树等级的装饰，并更新每个装饰的状态
        List<TreeAccessoryInfo> accessories = treeGame.getAccessoryLoader().getAccessories();
        List<TreeAccessoryInfo> temps = new ArrayList<>();
        int treeLevel = treeInfo.getLevel();
        // The level filter decides which accessories reach TreeAccessoryManager, but the status
        // update below runs for every loaded accessory, including those above the tree's level.
        for (TreeAccessoryInfo info : accessories) {
            if (info.getLevel() <= treeLevel) {
                temps.add(info);
            }
            // Status 2 is kept as 2; any other status is rewritten as 1, each time with the
            // accessory's default pit.
            if (GoodsStatusCache.getInstance().getStatus(info.getAccId()) == 2) {
                GoodsStatusCache.getInstance().updateGoods(info.getAccId(), 2, info.getDefaultPitId());
            } else {
                GoodsStatusCache.getInstance().updateGoods(info.getAccId(), 1, info.getDefaultPitId());
            }
        }

        // Example: with a level-6 tree an accessory of level 6 is added and one of level 8 is not.
        TreeAccessoryManager.getInstance().addAccessories(temps);

        // Must come before the clouds: placeActor clears layer 0 and puts the background there,
        // and the clouds are then registered on layer 6.
        addBackground();

        // 云朵从左向右循环飘动
        cloudLargestDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(cloudLargestRegion));
        cloudLargestImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudLargestDrawable);
        cloudLargestImage.setWidth(cloudLargestImage.getWidth() * scaleX);
        cloudLargestImage.setHeight(cloudLargestImage.getHeight() * scaleY);

        // Each cloud moves to x = screenWidth over a fixed time and then jumps to minus its own
        // width; forever() repeats this, so the first pass, which starts part-way across, covers
        // less distance in the same 120 seconds and looks slower than later passes.
        cloudLargestX = screenWidth / 6;
        // The cast binds to the height before the multiplication: a height of 100.6 becomes 100,
        // so on a 1920-pixel screen the cloud sits at 1920 - 200 = 1720.
        cloudLargestY = screenHeight - (int) cloudLargestImage.getHeight() * 2;
        cloudLargestImage.setPosition(cloudLargestX, cloudLargestY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudLargestAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(screenWidth, cloudLargestY, 120), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                cloudLargestImage.setPosition(-cloudLargestImage.getWidth(), cloudLargestY);
            }
        }));
        cloudLargestImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(cloudLargestAction));

        cloudMiddleDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(cloudMiddleRegion));
        cloudMiddleImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudMiddleDrawable);
        cloudMiddleImage.setWidth(cloudMiddleImage.getWidth() * scaleX);
        cloudMiddleImage.setHeight(cloudMiddleImage.getHeight() * scaleY);

        // Starts 50 scaled pixels in from the right edge, one own-height below the largest cloud,
        // and crosses in 100 seconds.
        cloudMiddleX = screenWidth - (int) cloudMiddleImage.getWidth() - (int) (50 * scaleX);
        cloudMiddleY = cloudLargestY - (int) cloudMiddleImage.getHeight();
        cloudMiddleImage.setPosition(cloudMiddleX, cloudMiddleY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudMiddleAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(screenWidth, cloudMiddleY, 100), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                cloudMiddleImage.setPosition(-cloudMiddleImage.getWidth(), cloudMiddleY);
            }
        }));
        cloudMiddleImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(cloudMiddleAction));

        cloudSmallDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(cloudSmallRegion));
        cloudSmallImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudSmallDrawable);
        cloudSmallImage.setWidth(cloudSmallImage.getWidth() * scaleX);
        cloudSmallImage.setHeight(cloudSmallImage.getHeight() * scaleY);

        // The two smaller clouds sit around the middle of the screen and cross in 80 and 60
        // seconds, so the four clouds drift at different speeds.
        cloudSmallX = (int) cloudSmallImage.getWidth() + (int) (20 * scaleX);
        cloudSmallY = screenHeight / 2 + (int) cloudSmallImage.getHeight() * 2;
        cloudSmallImage.setPosition(cloudSmallX, cloudSmallY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudSmallAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(screenWidth, cloudSmallY, 80), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                cloudSmallImage.setPosition(-cloudSmallImage.getWidth(), cloudSmallY);
            }
        }));
        cloudSmallImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(cloudSmallAction));

        cloudSmallestDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(cloudSmallestRegion));
        cloudSmallestImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(cloudSmallestDrawable);
        cloudSmallestImage.setWidth(cloudSmallestImage.getWidth() * scaleX);
        cloudSmallestImage.setHeight(cloudSmallestImage.getHeight() * scaleY);

        cloudSmallestX = (int) (screenWidth - cloudSmallestImage.getWidth() - (50 * scaleX));
        cloudSmallestY = screenHeight / 2 + (int) (50 * scaleY);
        cloudSmallestImage.setPosition(cloudSmallestX, cloudSmallestY);
        com.badlogic.gdx.scenes.scene2d.actions.SequenceAction cloudSmallestAction = com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(screenWidth, cloudSmallestY, 60), com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
            @Override
            public void run() {
                cloudSmallestImage.setPosition(-cloudSmallestImage.getWidth(), cloudSmallestY);
            }
        }));
        cloudSmallestImage.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(cloudSmallestAction));

        // 四朵云放到背景之上的第 6 层
        resetAccessoryAnimators();

        navigationBarDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(navigationBarRegion));
        navigationBarImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(navigationBarDrawable);
        // Spans the full width; screenHeight / 13 is integer division, e.g. 1920 / 13 = 147
        // pixels, and the bottom buttons are placed relative to this height.
        navigationBarImage.setWidth((float) screenWidth);
        navigationBarImage.setHeight(screenHeight / 13);
        pageIndex = 0;
        stageCount = 0;
        navigationBarImage.setPosition(0, 0);
        effectLayer.addActor(navigationBarImage, 2000);

        // 按钮层
        backDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(backButtonTexture));
        backSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedBackButtonTexture));
        backButton = new ToggleTouchButton(backDrawable, backSelectedDrawable);
        // One third of the button's width in from the left edge and 20 scaled pixels below the
        // top; the other top-row items are measured from these two values.
        backButtonX = (int) (backButton.getWidth() / 3);
        backButtonY = (int) (screenHeight - backButton.getHeight() - 20 * scaleY);
        backButton.setPosition(backButtonX, backButtonY);
        backButton.setListener(TreeGameScreen.this);
        backButton.setIndex(1);
        effectLayer.addActor(backButton, 2010);

        syncDataDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsSyncDataRegion));
        syncDataButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(syncDataDrawable);
        syncDataButton.setWidth(syncDataButton.getWidth() * scaleX);
        syncDataButton.setHeight(syncDataButton.getHeight() * scaleY);
        // Centred horizontally under the back button, 5 scaled pixels below it.
        syncDataButtonX = (int) (backButtonX + backButton.getWidth() / 2 - syncDataButton.getWidth() / 2);
        syncDataButtonY = (int) (backButtonY - syncDataButton.getHeight() - 5 * scaleY);
        syncDataButton.setPosition(syncDataButtonX, syncDataButtonY);
        // In scene2d, touchUp is delivered only when touchDown returned true, so each tap listener
        // here returns true from touchDown to receive the release.
        syncDataButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                Intent intent = new Intent(treeGame.getContext(), SyncDataActivity.class);
                // Starts the sync activity for a result with request code 404.
                treeGame.getActivity().startActivityForResult(intent, 404);
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        syncDataButton.setVisible(false);

        // Hidden unless the server reports data transfer switched on (value 1).
        if (treeInfo.getDataTransferOn() == 1) {
            syncDataButton.setVisible(true);
        }

        effectLayer.addActor(syncDataButton, 2001);

        // Width between the back button's inset on both sides, divided by 6.6: on a 1080-pixel
        // screen with the back button 40 pixels in, (1080 - 80) / 6.6 ≈ 151.5 pixels, used to
        // space the heart and the sign-records button.
        buttonSpacing = ((screenWidth - backButtonX - backButtonX) / 6.6f);

        heartDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(heartTexture));
        heartImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(heartDrawable);
        heartImage.setWidth(heartImage.getWidth() * scaleX);
        heartImage.setHeight(heartImage.getHeight() * scaleY);
        // One spacing to the right of the back button and vertically centred on it; the level
        // label in buildLevel is centred on this heart.
        heartX = backButtonX + buttonSpacing;
        heartY = backButtonY + (backButton.getHeight() - heartImage.getHeight()) / 2;
        heartImage.setPosition(heartX, heartY);
        effectLayer.addActor(heartImage, 4);

        topBarDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(topBarRegion));
        topBarImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(topBarDrawable);
        topBarImage.setWidth(topBarImage.getWidth() * scaleX);
        topBarImage.setHeight(topBarImage.getHeight() * scaleY);

        // The bar starts two thirds of the way across the heart and a quarter of its height up, so
        // the heart overlaps the bar's left end.
        topBarX = (int) (heartX + heartImage.getWidth() * 2 / 3);
        topBarY = (int) (heartY + heartImage.getHeight() / 4);
        topBarImage.setPosition(topBarX, topBarY);
        effectLayer.addActor(topBarImage, 2);

        // The 5-pixel left and right borders of the nine-patch keep their shape while
        // updateProgress stretches the fill to the current growth.
        topBarFillingDrawable = new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(
                new com.badlogic.gdx.graphics.g2d.NinePatch(atlas.findRegion(topBarFillingRegion), 5, 5, 0, 0));
        topBarFillingImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(topBarFillingDrawable);
        topBarFillingImage.setWidth(topBarFillingImage.getWidth() * scaleX);
        topBarFillingImage.setHeight(topBarFillingImage.getHeight() * scaleY);
        topBarFillingX = topBarX;
        // Centred vertically in the bar, plus a fixed 2 pixels that is not scaled.
        topBarFillingY = topBarY + (topBarImage.getHeight() - topBarFillingImage.getHeight()) / 2 + 2;
        topBarFillingImage.setPosition(topBarFillingX, topBarFillingY);
        effectLayer.addActor(topBarFillingImage, 3);

        signRecordsDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsSignRecordsRegion));
        signRecordsSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsSignRecordsRegion));
        signRecordsButton = new ToggleTouchButton(signRecordsDrawable, signRecordsSelectedDrawable);
        // Right edge minus one spacing minus 1.25 button widths; startBounce and stopBounce return
        // the button to this x.
        signRecordsX = (float) screenWidth - buttonSpacing - (signRecordsButton.getWidth() / 4) * 5;
        signRecordsY = backButtonY;
        signRecordsButton.setPosition(signRecordsX, signRecordsY);
        signRecordsButton.setListener(TreeGameScreen.this);
        signRecordsButton.setIndex(11);
        effectLayer.addActor(signRecordsButton, 2010);

        //首页点亮签到提示
        if (1 == treeInfo.getNewOpRecord()) {
            // The bounce runs until showPushReminder or a tap on this button (index 11) calls
            // stopBounce.
            startBounce();
        }

        expandDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsExpandRegion));
        expandSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsExpandRegion));
        expandButton = new ToggleTouchButton(expandDrawable, expandSelectedDrawable);
        // Same x formula as the shrink button, so expand and shrink share one spot and take turns
        // being visible.
        expandButtonX = (float) screenWidth - (expandButton.getWidth() / 4) * 5;
        expandButtonY = backButtonY;
        expandButton.setPosition(expandButtonX, expandButtonY);
        expandButton.setListener(TreeGameScreen.this);
        expandButton.setIndex(12);
        effectLayer.addActor(expandButton, 2010);

        expandBackgroundDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(expandBackgroundRegion));
        expandBackgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(expandBackgroundDrawable);
        expandBackgroundImage.setWidth(expandBackgroundImage.getWidth() * scaleX);
        expandBackgroundImage.setHeight(expandBackgroundImage.getHeight() * scaleX);
        expandBackgroundX = expandButtonX + 10 * scaleX;
        expandBackgroundY = expandButtonY + backButton.getHeight() - expandBackgroundImage.getHeight() - 20 * scaleY;
        expandBackgroundImage.setPosition(expandBackgroundX, expandBackgroundY);
        effectLayer.addActor(expandBackgroundImage, 2000);
        expandBackgroundImage.setVisible(false);

        menuDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsMenuRegion));
        menuSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsMenuRegion));
        menuButton = new ToggleTouchButton(menuDrawable, menuSelectedDrawable);
        // Centred on the expand background; help, screenshot and sound are stacked below the menu
        // button, each one its own height lower than the one above.
        menuX = expandBackgroundX + (expandBackgroundImage.getWidth() - menuButton.getWidth()) / 2;
        menuY = backButtonY - menuButton.getHeight();
        menuButton.setPosition(menuX, menuY);

        menuOriginX = menuX;
        menuOriginY = menuY;
        menuButton.setIndex(2);
        menuButton.setListener(TreeGameScreen.this);
        effectLayer.addActor(menuButton, 2010);
        menuButton.setVisible(false);

        helpDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsHelpRegion));
        helpSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsHelpRegion));
        helpButton = new ToggleTouchButton(helpDrawable, helpSelectedDrawable);
        helpButtonX = menuOriginX;
        helpButtonY = menuY - helpButton.getHeight();
        helpButton.setPosition(helpButtonX, helpButtonY);
        helpButton.setListener(TreeGameScreen.this);
        helpButton.setIndex(3);
        effectLayer.addActor(helpButton, 2010);
        helpButton.setVisible(false);

        screenshotDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsScreenshotRegion));
        screenshotSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsScreenshotRegion));
        screenshotButton = new ToggleTouchButton(screenshotDrawable, screenshotSelectedDrawable);
        screenshotButtonX = menuOriginX;
        screenshotButtonY = helpButtonY - screenshotButton.getHeight();
        screenshotButton.setPosition(screenshotButtonX, screenshotButtonY);
        screenshotButton.setListener(TreeGameScreen.this);
        screenshotButton.setIndex(9);
        effectLayer.addActor(screenshotButton, 2010);
        screenshotButton.setVisible(false);

        // 声音开关按钮，两者在同一位置交替显示
        soundOnButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsSoundRegion)));
        soundOffButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsSoundRegion)));
        soundOnButton.setWidth(soundOnButton.getWidth() * scaleX);
        soundOnButton.setHeight(soundOnButton.getHeight() * scaleY);
        soundOffButton.setWidth(soundOffButton.getWidth() * scaleX);
        soundOffButton.setHeight(soundOffButton.getHeight() * scaleY);
        soundButtonX = menuOriginX;
        soundButtonY = screenshotButtonY - soundOnButton.getHeight();
        soundOnButton.setPosition(soundButtonX, soundButtonY);
        soundOffButton.setPosition(soundButtonX, soundButtonY);
        effectLayer.addActor(soundOnButton, 2010);
        effectLayer.addActor(soundOffButton, 2010);
        soundOnButton.setVisible(false);
        soundOffButton.setVisible(false);

        // The two images share one position; a tap on either swaps their visibility, saves the
        // sound setting (0 muted, 1 on) and mutes or unmutes the audio manager, and showHelpWindow
        // reads the saved value back.
        soundOnButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                soundOnButton.setVisible(false);
                soundOffButton.setVisible(true);
                settingManager.saveInt("tree_sound_", 0);
                treeGame.getAudioResManager().mute();
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        soundOffButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                soundOnButton.setVisible(true);
                soundOffButton.setVisible(false);
                settingManager.saveInt("tree_sound_", 1);
                treeGame.getAudioResManager().unmute();
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsShrinkRegion));
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shrinkSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsShrinkRegion));
        shrinkButton = new ToggleTouchButton(shrinkDrawable, shrinkSelectedDrawable);
        float shrinkButtonX = (float) screenWidth - (shrinkButton.getWidth() / 4) * 5;
        float shrinkButtonY = backButtonY;
        shrinkButton.setPosition(shrinkButtonX, shrinkButtonY);
        shrinkButton.setListener(TreeGameScreen.this);
        shrinkButton.setIndex(13);
        effectLayer.addActor(shrinkButton, 2010);
        shrinkButton.setVisible(false);

        waterDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsWaterRegion));
        waterSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsWaterRegion));
        waterButton = new ToggleTouchButton(waterDrawable, waterSelectedDrawable);
        // Bottom row: water at 1/24 of the width, then sunshine, magic and drain to its right with
        // scaled gaps of 22, 28 and 20 pixels, all a quarter of the navigation bar's height above
        // the bottom.
        waterButtonX = screenWidth / 24;
        waterButtonY = (int) (navigationBarImage.getHeight() / 4);
        waterButton.setPosition(waterButtonX, waterButtonY);
        waterButton.setListener(TreeGameScreen.this);
        waterButton.setIndex(4);
        effectLayer.addActor(waterButton, 2010);

        sunshineDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsSunshineRegion));
        sunshineSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsSunshineRegion));
        sunshineButton = new ToggleTouchButton(sunshineDrawable, sunshineSelectedDrawable);
        sunshineButtonX = (int) (waterButtonX + waterButton.getWidth() + 22 * scaleX);
        sunshineButtonY = (int) (navigationBarImage.getHeight() / 4);
        sunshineButton.setPosition(sunshineButtonX, sunshineButtonY);
        sunshineButton.setIndex(5);
        sunshineButton.setListener(TreeGameScreen.this);
        effectLayer.addActor(sunshineButton, 2010);

        magicDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsMagicRegion));
        magicSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsMagicRegion));
        magicButton = new ToggleTouchButton(magicDrawable, magicSelectedDrawable);
        magicButtonX = (int) (sunshineButtonX + sunshineButton.getWidth() + 28 * scaleX);
        magicButtonY = (int) (navigationBarImage.getHeight() / 4);
        magicButton.setPosition(magicButtonX, magicButtonY);
        magicButton.setListener(TreeGameScreen.this);
        magicButton.setIndex(6);
        effectLayer.addActor(magicButton, 2010);

        // 0 selects the farm images and 1 the house images; onToggle case 14 and startFarmOrHouse
        // branch on the same value.
        if (drainType == 0) {
            drainDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(drainFarmRegion));
            drainSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsDrainFarmRegion));
        } else if (drainType == 1) {
            drainDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(drainHouseRegion));
            drainSelectedDrawable = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(selectedButtonsDrainHouseRegion));
        }
        drainButton = new ToggleTouchButton(drainDrawable, drainSelectedDrawable);
        drainButtonX = (int) (magicButtonX + magicButton.getWidth() + 20 * scaleX);
        drainButtonY = (int) (navigationBarImage.getHeight() / 4);
        drainButton.setPosition(drainButtonX, drainButtonY);
        drainButton.setListener(TreeGameScreen.this);
        drainButton.setIndex(14);
        effectLayer.addActor(drainButton, 2010);

        // A "done" marker that buildLevel places over the water button when water was already
        // given; a tap explains why instead of sending a request, and layer 2020 keeps it above
        // the buttons on 2010.
        waterCompleteButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsCompleteRegion)));
        waterCompleteButton.setWidth(waterCompleteButton.getWidth() * scaleX);
        waterCompleteButton.setHeight(waterCompleteButton.getHeight() * scaleY);
        waterCompleteButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                // Offline, showRequestError(1000, true) gives the water-failed toast; online, the
                // tip says the fruit is ripe at stage 5, otherwise that today's water is done.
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
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        waterCompleteButton.setVisible(false);
        effectLayer.addActor(waterCompleteButton, 2020);

        sunshineCompleteButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(buttonsCompleteRegion)));
        sunshineCompleteButton.setWidth(sunshineCompleteButton.getWidth() * scaleX);
        sunshineCompleteButton.setHeight(sunshineCompleteButton.getHeight() * scaleY);
        sunshineCompleteButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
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
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        sunshineCompleteButton.setVisible(false);
        effectLayer.addActor(sunshineCompleteButton, 2020);

        // Order matters here: the tip and ad buttons must exist before buildLevel, which positions
        // them through showWaterPanel, showShinePanel and layoutHarvestButtons.
        treeAnimator.init();
        onHide();
        this.checkTreeVersion();

        // Each init method hides its buttons and copies only the pointer layer (1500) onto the
        // stage; the tip and ad buttons on 1510 reach the stage in removeAllActors below.
        initSunTips();
        initWaterAndLeftTips();
        initAdButtons();
        buildLevel();

        showFertilizerWindow();

        checkGuide();
        checkFertilizer();

        // From here on, actors registered in effectLayer appear on screen only after a
        // removeActorsByLayer call for their layer or a direct stage.addActor.
        removeAllActors();

        // Only when the server reports growth still needed for the next stage; showGrowthHint also
        // does nothing below level 5.
        if (treeInfo.getNextStageGrowth() > 0) {
            showGrowthHint();
        }

        // Zero water and sunshine counts so the bar shows the stored level growth with no pending
        // increase.
        updateProgress(0, 0, treeInfo.getNextLevelGrowth(), treeInfo.getLevelGrowth());

        // The level-up guide only while one is pending (types 23 and 24); checkGuide clears it.
        if (UserPrefs.getInstance().getPendingGuideType() == 23 || UserPrefs.getInstance().getPendingGuideType() == 24) {
            checkGuide();
        }
        // Both maps are filled only when null, so calling them again reuses the loaded strings.
        initBelow6ShareTexts();
        initAbove6ShareTexts();

        // Auth results come back through tpAuthFailed, tpAuthDidFinished and tpAuthDidCancel on
        // this screen.
        authProcesser = new TPAuthProcesser(activity);
        authProcesser.setAuthListener(this);

        // Loaded from the tree image folder as its own texture and scaled like the atlas images;
        // getSignRecordsTable builds the same image lazily when this field is still null.
        com.badlogic.gdx.scenes.scene2d.ui.Image signRecordsTable = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(
                new com.badlogic.gdx.files.FileHandle(getTreeGame().getTreeImageDir("sign-records-table"))));
        signRecordsTable.setWidth(signRecordsTable.getWidth() * scaleX);
        signRecordsTable.setHeight(signRecordsTable.getHeight() * scaleY);
        setSignRecordsTable(signRecordsTable);
    }

    /**
     * Checked in resume(): when set, the name left in RenameActivity.name is applied to the tree,
     * the labels are rebuilt and the flag is cleared.
     */
    public static boolean renameSucceeded;
    public static boolean DEBUG_FLAG_B;
    /**
     * Static map of the tip banner and text currently shown by showTip; showGrowthHint treats a
     * non-empty map as a tip on screen and clears it first, and clearTips empties it.
     */
    private static final Map<String, Object> pendingActions = new HashMap<String, Object>();

    private static String goNewVersionRegion = "go_new_version";

    /**
     * The ten-minute reward countdown used by startCountdown; it alternates the video icon with
     * the double icon and the time label, and hides the whole ad group when it runs out.
     */
    class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Every ten seconds the icons swap: seconds ending in 0 show the video icon, ending in 5
         * the double icon with the time. Example: 595 s left is 595 % 10 = 5, so the label appears
         * showing 09:55.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            int secondsLeft = (int) (millisUntilFinished / 1000);
            int endNum = secondsLeft % 10;
            if (0 == endNum) {
                adVideoButton.setVisible(true);
                adDoubleButton.setVisible(false);
                countdownLabel2.setVisible(false);
            } else if (5 == endNum) {
                adVideoButton.setVisible(false);
                adDoubleButton.setVisible(true);
                countdownLabel2.setVisible(true);
            }
            // Minutes and seconds are zero-padded to two digits: 65 seconds left becomes 01:05.
            int minute = secondsLeft / 60;
            int second = secondsLeft % 60;
            String minuteStr = minute + "";
            if (minute < 10) {
                minuteStr = "0" + minuteStr;
            }
            String secondStr = second + "";
            if (second < 10) {
                secondStr = "0" + secondStr;
            }
            countdownLabel2.setText(minuteStr + ":" + secondStr);

        }

        /**
         * Reaching zero runs the same clean-up as a tap on the ad icon: every ad actor hidden and
         * its bobbing action cleared.
         */
        @Override
        public void onFinish() {
            onCooldownFinished();
        }
    }

    /**
     * Shared atlas from TreeGame, set in show(); almost every region in this screen comes from it,
     * except the level-0 accessory atlas in buildLevel and the fertilizer animation pack.
     */
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;

    private String currentText = "";

    /**
     * Sub-folder of the image cache used for the level font and the background images.
     */
    private String treeFolder = "tree";
    private com.badlogic.gdx.scenes.scene2d.ui.Image accessoryActor2;
    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundImage;
    private OldTreeWindow oldTreePromptWindow;

    private static String fertilizerIconBgKey = "fertilizer_icon_bg";
    private static String fertilizerPayIconKey = "fertilizer_pay_icon";
    private com.badlogic.gdx.scenes.scene2d.ui.Image fertilizerIconBgImage;
    private TreeAnimationActor fertilizerEffect;
    private com.badlogic.gdx.scenes.scene2d.ui.Image fertilizerPayIconImage;

    private com.badlogic.gdx.scenes.scene2d.ui.Image signRecordsTable;
    private FertilizerWindow fertilizerPayWindow;
    private com.badlogic.gdx.scenes.scene2d.ui.Image newVersionImage;
    private NewVersionDialog rewardWindow;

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
        // The stored time is the last showing; the window opens when five or more days separate it
        // from now, and the stored time is reset to now so the next showing is again five days
        // later.
        if (DateUtil.dateSubtraction(UserLocalSettings.getInstance().getToNewTree(), System.currentTimeMillis()) >= 5){
            // Created once and kept; handleBackPressed checks it and ignores the back key while it
            // is shown.
            if (oldTreePromptWindow == null){
                oldTreePromptWindow = new OldTreeWindow(this);
            }
            oldTreePromptWindow.show();
            //设置时间
            UserLocalSettings.getInstance().setToNewTree(System.currentTimeMillis());
        }else{
            // Before five days have passed an existing window is hidden instead.
            if (oldTreePromptWindow != null){
                oldTreePromptWindow.hide();
            }
        }
    }

    /**
     * Runs from a posted runnable after the version check returns, which can be after
     * removeAllActors, so the image is added to the stage directly besides being registered on
     * layer 1490.
     */
    private void addNewVersionButton(){
        newVersionImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(goNewVersionRegion)));
        newVersionImage.setWidth(newVersionImage.getWidth() * scaleX);
        newVersionImage.setHeight(newVersionImage.getHeight() * scaleY);
        // Right-aligned 20 scaled pixels from the edge, 300 scaled pixels above the bottom.
        newVersionImage.setPosition(screenWidth - newVersionImage.getWidth() - 20 * scaleX, 300 * scaleY);
        newVersionImage.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                if (!newVersionDialog.isShowing()){
                    newVersionDialog.buildUi();
                }
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
        // Registered for bookkeeping; the stage.addActor below is what puts it on screen at this
        // point.
        effectLayer.addActor(newVersionImage, 1490);
        stage.addActor(newVersionImage);
        // The five-day prompt is checked only when the server reported a newer version.
        checkDailyWindow();
    }

    /**
     * Asks the server whether a newer version exists; the button is added through
     * treeGame.postRunnable, and failures or an unavailable network leave the screen without it.
     */
    private void checkTreeVersion(){
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object requestTag) {
                TreeVersionReceive versionReceive = (TreeVersionReceive) baseReceive;
                int valid = versionReceive.getValid();
                // Any positive value counts as a new version.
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
        // Nothing to draw before tree info exists; show() loads treeInfo after its first lines, so
        // this also guards early calls.
        if (treeInfo == null){
            return;
        }
        // No end date means no active fertilizer: a buy icon with an animated overlay opens the
        // pay dialog. With an end date, a different icon opens the fertilizer window and the buy
        // icon's layers are removed.
        if (treeInfo.getFertilizerEndDate() == null){
            fertilizerIconBgImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(fertilizerIconBgKey)));
            fertilizerIconBgImage.setWidth(fertilizerIconBgImage.getWidth() * scaleX);
            fertilizerIconBgImage.setHeight(fertilizerIconBgImage.getHeight() * scaleY);
            // Left edge, 190 scaled pixels below the top.
            fertilizerIconBgImage.setPosition(0, screenHeight - fertilizerIconBgImage.getHeight() - 190 * scaleY);
            effectLayer.addActor(fertilizerIconBgImage, 2014);

            String providerDir = "tree";
            String fileName = "fertilizer/fertilizer";
            String fileSuffix = "_pack";
            // Every region in the fertilizer pack becomes a frame at 0.08 seconds each, about 12.5
            // frames per second, in atlas order.
            String dataStorePath = DiskUtil.getImageDataFileStorePath(treeGame.getContext(), providerDir, fileName, fileSuffix);
            com.badlogic.gdx.files.FileHandle fileHandle = new com.badlogic.gdx.files.FileHandle(new File(dataStorePath));
            com.badlogic.gdx.graphics.g2d.TextureAtlas textureAtlas = new com.badlogic.gdx.graphics.g2d.TextureAtlas(fileHandle);
            com.badlogic.gdx.utils.Array<com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion> keyFrames = textureAtlas.getRegions();
            com.badlogic.gdx.graphics.g2d.Animation leafAnimation = new com.badlogic.gdx.graphics.g2d.Animation(0.08F, keyFrames);

            TreeAnimator.AnimationPosition params = new TreeAnimator.AnimationPosition();
            params.setX(5 * scaleX);
            params.setY(fertilizerIconBgImage.getY() + 2 * scaleY);

            fertilizerEffect = new TreeAnimationActor(0, leafAnimation, params);
            fertilizerEffect.setSize(fertilizerEffect.getWidth() * scaleX, fertilizerEffect.getHeight() * scaleY);
            effectLayer.addActor(fertilizerEffect, 2015);
            // The animated overlay itself takes no touches, so a tap on it falls through to the
            // icon beneath.
            fertilizerEffect.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly);

            fertilizerIconBgImage.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener(){

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                              float y, int pointer, int button) {
                    // The pay dialog is not opened a second time while it is already showing.
                    if (!fertilizerPayDialog.isShowing()){
                        fertilizerPayDialog.showDialog();
                    }

                }

                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                       float y, int pointer, int button) {
                    return true;
                }
            });
        }else {
            // Slightly to the right of the buy icon's spot, 150 scaled pixels below the top.
            fertilizerPayIconImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(fertilizerPayIconKey)));
            fertilizerPayIconImage.setWidth(fertilizerPayIconImage.getWidth() * scaleX);
            fertilizerPayIconImage.setHeight(fertilizerPayIconImage.getHeight() * scaleY);
            fertilizerPayIconImage.setPosition(20 * scaleX, screenHeight - fertilizerPayIconImage.getHeight() - 150 * scaleY);
            effectLayer.addActor(fertilizerPayIconImage, 2016);

            fertilizerPayIconImage.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener(){

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                  float y, int pointer, int button) {
                    if (!fertilizerWindow.isShowing()) {
                        // The window gets the end date and the remaining-days bucket from
                        // getFertilizerRemainDays (1, 2, 3, 0 or -1).
                        fertilizerWindow.setExpireDate(treeInfo.getFertilizerEndDate());
                        fertilizerWindow.setRemainingDays(getFertilizerRemainDays());
                        fertilizerWindow.show();
                    }
                }

                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x,
                                        float y, int pointer, int button) {
                    return true;
                }
            });

            // After a purchase this branch runs again from applyFertilizer, and clearing 2014 and
            // 2015 drops the buy icon and its animation.
            effectLayer.removeLayer(2014);
            effectLayer.removeLayer(2015);
        }
    }

    /**
     * Builds the table image on first use from the tree image folder and keeps it.
     */
    public com.badlogic.gdx.scenes.scene2d.ui.Image getSignRecordsTable() {
        if (this.signRecordsTable == null) {
            String tableKey = "sign-records-table";
            String imgKey = this.getTreeGame().getTreeImageDir(tableKey).getAbsolutePath();
            this.signRecordsTable = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(imgKey)));
            this.signRecordsTable.setWidth(this.signRecordsTable.getWidth() * scaleX);
            this.signRecordsTable.setHeight(this.signRecordsTable.getHeight() * scaleY);
            this.setSignRecordsTable(this.signRecordsTable);
        }
        return this.signRecordsTable;
    }

    public void setSignRecordsTable(com.badlogic.gdx.scenes.scene2d.ui.Image table) {
        this.signRecordsTable = table;
    }

    /**
     * Opens the side menu rather than a window: expand is hidden, the menu items and shrink are
     * shown, and the saved sound setting picks the image: 1 shows "on", any other value shows
     * "off".
     */
    private void showHelpWindow(){
        expandButton.setVisible(false);
        expandBackgroundImage.setVisible(true);
        menuButton.setVisible(true);
        helpButton.setVisible(true);
        screenshotButton.setVisible(true);
        shrinkButton.setVisible(true);
        int soundInt = settingManager.loadInt("tree_sound_");
        if (soundInt == 1) {
            soundOnButton.setVisible(true);
            soundOffButton.setVisible(false);
        }else {
            soundOnButton.setVisible(false);
            soundOffButton.setVisible(true);
        }
    }

    /**
     * The reverse of showHelpWindow: collapses the side menu back to the expand button; the menu,
     * help and screenshot taps call it before opening their own windows.
     */
    private void hideAllWindows(){
        expandButton.setVisible(true);
        menuButton.setVisible(false);
        helpButton.setVisible(false);
        screenshotButton.setVisible(false);
        shrinkButton.setVisible(false);
        expandBackgroundImage.setVisible(false);
        soundOnButton.setVisible(false);
        soundOffButton.setVisible(false);
    }

    /**
     * Background file name comes from the season of the current level: the accessory for that
     * season gives an id, and the image "bg<id>" in the tree/bg cache folder is loaded.
     */
    private void addBackground() {
        String bgKey = File.separator + treeFolder + File.separator + "bg";
        int currentSeason = TreeAccessoryManager.getInstance().getSeasonForLevel(treeInfo.getLevel());
        int currentBgImage = TreeAccessoryManager.getInstance().getAccessoryBySeason(currentSeason).getAccId();
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable bgImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(DiskUtil.getImageDataFileStoreDir(activity, bgKey, "bg" + currentBgImage, "_png")))));


        // A nine-patch with zero borders stretches the whole image when placeActor sizes it to the
        // screen.
        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.g2d.NinePatch(bgImage.getRegion(), 0, 0, 0, 0));
        placeActor(backgroundImage, false);

    }

    /**
     * Stretches the actor to the full screen and makes it the only actor on layer 0; with visible
     * true the cloud layer 6 is cleared too.
     */
    public void placeActor(com.badlogic.gdx.scenes.scene2d.ui.Image actor, boolean visible) {
        actor.setWidth(screenWidth);
        actor.setHeight(screenHeight);
        actor.setPosition(0, 0);
        if(visible){
            effectLayer.removeLayer(6);
        }
        effectLayer.removeLayer(0);
        effectLayer.addActor(actor, 0);
    }

    /**
     * Adding an actor that is already on the stage first detaches it from its parent, so this
     * re-stacks every registered actor in the order getAllEntries returns them.
     */
    public void removeAllActors(){
        List<LayerEntry> layerEntryList = effectLayer.getAllEntries();
        for (LayerEntry layerEntry : layerEntryList) {
            stage.addActor(layerEntry.getActor());
        }
    }

    public com.badlogic.gdx.graphics.g2d.TextureAtlas getAtlas() {
        return atlas;
    }

    public Stage getStage() {
        return stage;
    }

    /**
     * The actors stay registered in effectLayer; only their place on the stage changes, so calling
     * this twice is harmless.
     */
    public void removeActorsByLayer(int layer){
        List<LayerEntry> layerEntryList = effectLayer.getLayerEntries(layer);
        // Each actor in the layer is first detached from its parent, then added to the stage on
        // top, which is how a layer is put on screen; null or empty layers are skipped.
        if(layerEntryList != null && layerEntryList.size() > 0){
            for (LayerEntry layerEntry : layerEntryList) {
                if(layerEntry.getActor() != null){
                    layerEntry.getActor().remove();
                }
            }
            for (LayerEntry layerEntry : layerEntryList) {
                stage.addActor(layerEntry.getActor());
            }
        }
    }

    /**
     * Same effect as removeActorsByLayer, but it walks over a copy of the layer's list, so changes
     * to that list during the loop do not disturb the iteration.
     */
    public void clearLayer(int layer){
        List<LayerEntry> layerEntryList = effectLayer.getLayerEntries(layer);
        if(layerEntryList != null && layerEntryList.size() > 0){
            CopyOnWriteArrayList<LayerEntry> copyLayerEntryList = new CopyOnWriteArrayList<LayerEntry>(layerEntryList);
            for (LayerEntry layerEntry : copyLayerEntryList) {
                layerEntry.getActor().remove();
            }
            for (LayerEntry layerEntry : copyLayerEntryList) {
                stage.addActor(layerEntry.getActor());
            }
        }
    }

    /**
     * Sizes the tree to the region's own pixel size times the scale, whatever size it had: a 400 ×
     * 600 region at scale 1.5 becomes 600 × 900.
     */
    private void resizeToActor(com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable drawable){
        levelImageGroup.setWidth(drawable.getRegion().getRegionWidth() * scaleX);
        levelImageGroup.setHeight(drawable.getRegion().getRegionHeight() * scaleY);
    }

    /**
     * Builds the "growth to next stage" tip; it needs the current level's config and a section for
     * the current 1-based stage, and shows nothing below level 5.
     */
    private void showGrowthHint(){
        LevelConfig currentLevelConfig = treeGame.getAccessoryLoader().findLevel(treeInfo.getLevel());
        if(currentLevelConfig == null){
            return;
        }
        List<StageConfig> stageConfigs = currentLevelConfig.getSections();
        // treeInfo stage is 1-based: stage 3 reads section index 2, and a stage past the list's
        // end returns.
        if(stageConfigs == null || stageConfigs.size() <= 0 || treeInfo.getStage() -1 >= stageConfigs.size()){
            return;
        }
        StageConfig stageConfig = stageConfigs.get(treeInfo.getStage() -1 );
        if(stageConfig == null){
            return;
        }

        // A positive value from the server is shown as given; otherwise the tip falls back to the
        // growth value configured for the current stage.
        int nextRestGrowth = treeInfo.getNextStageGrowth();
        if(treeInfo.getLevel() >= 5){
            // An earlier tip still listed in pendingActions is removed first, so tips do not pile
            // up.
            if(!pendingActions.isEmpty()){
                clearTips();
            }
            // Stages 1, 2 and 3 each pick their own next-stage wording; stage 4 and any other
            // value use the last one.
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
            // Placement 1 puts the tip under the level heart, and with fading off it stays until
            // clearTips.
            if(nextRestGrowth > 0){
                showTip("距离"+nextStageDesc+"还有"+ nextRestGrowth +"成长值", false, 1);
            }else{
                showTip("距离"+nextStageDesc+"还有"+ stageConfig.getGrowthValue() +"成长值", false, 1);
            }
        }


    }
    public static boolean debugMode;
    public static boolean  testMode;

    /**
     * An internal asset, unlike the level font in show(), which is read from the download cache.
     */
    private static String levelFontPath = "lovetree/love-tree-level.fnt";


    private static String tipsWaterRegion = "tips-water";
    private static String tipsRightRegion = "tips-right";
    private static String adPopIconRegion = "icon-ad-pop";
    private static String tipsLeftRegion = "tips-left";
    private static String tipsSunshineRegion = "tips-sunshine";
    private static String adVideoIconRegion = "icon-ad-video";
    private static String planeRegion = "plane";
    private static String adDoubleIconRegion = "icon-ad-double";
    private TextureRegionDrawable cloudImage;
    private TextureRegionDrawable buttonImage;
    private TextureRegionDrawable barImage;
    private TextureRegionDrawable rightCloudBg;
    private TextureRegionDrawable cloudImage2;
    private TextureRegionDrawable topCloudImage;
    private TextureRegionDrawable namePlaneDrawable;
    private Image background;

    private Image levelImageGroup;
    private Image namePlaneImage;
    private Image iconImage;
    private ToggleTouchButton settingsButton;
    private ToggleTouchButton accessoryActor;
    private ToggleTouchButton adDoubleButton;
    private ToggleTouchButton waterPointerButton;
    private ToggleTouchButton sunshinePointerButton;
    private ToggleTouchButton adPopButton;
    private ToggleTouchButton shineIcon;
    private TextureRegionDrawable sunshineTipDrawable;
    private TextureRegionDrawable adVideoImage;
    private TextureRegionDrawable adDoubleImage;
    private TextureRegionDrawable tipsRightDrawable;

    private Label nameLabel;
    private Label dateLabel;
    private Label levelLabel2;

    private float animStartX;
    private float animStartY;
    private ActorLayerManager layerManager;

    private String statusText = "";
    private boolean showLevelUpGuide = false;
    /**
     * Counts fruits that finished flying; the harvest request goes out when it equals the number
     * of fruits captured when the listeners were attached.
     */
    private int fruitFlownCount = 0;


    /**
     * Redraws the tree for the current treeInfo and accessoryInfo: stage image, level label, water
     * and sunshine panels and the decorations of the stage. The tree image and level label are
     * created on the first call and updated on later ones, so it is called again after each op,
     * harvest, rename and reload.
     */
    public void buildLevel() {

        // Null before show() has loaded the tree info; a missing level config also returns without
        // changes.
        if (treeInfo == null ) {
            return;
        }

        int level = treeInfo.getLevel();

        LevelConfig levelConfig = treeGame.getAccessoryLoader().findLevel(level);
        if (levelConfig == null) {
            return;
        }

        List<StageConfig> stageConfigList = levelConfig.getSections();
        StageConfig config = null;


        // Starts with the shared atlas and the level's own sections; an accessory may replace one
        // or both.
        TextureAtlas tmpAtlas = atlas;

        // A level-0 accessory carries its own atlas file named by its content; it is used only if
        // that file exists in the tree cache folder, otherwise the shared atlas and level sections
        // stay.
        if (this.accessoryInfo != null) {
            if (accessoryInfo.getLevel() == 0) {

                File tmpFile = DiskUtil.getImageDataFileStoreDir(treeGame.getContext(), File.separator + "tree", this.accessoryInfo.getContent(), "");

                if (tmpFile != null && tmpFile.exists()) {

                    stageConfigList = this.accessoryInfo.getSections();

                    tmpAtlas = new TextureAtlas(new com.badlogic.gdx.files.FileHandle(tmpFile));

                }

            } else {


                // For other accessories the sections change only when the accessory is not the
                // level's default tree, so wearing the default keeps the level's config.
                int defId = findDefaultTreeId(treeInfo.getLevel());

                if (defId != accessoryInfo.getAccId()) {
                    stageConfigList = this.accessoryInfo.getSections();
                }
            }

        }


        // An empty list or a stage past the end returns before any drawing.
        if (stageConfigList != null && stageConfigList.size() > 0 && treeInfo.getStage() - 1 < stageConfigList.size()) {
            config = stageConfigList.get(treeInfo.getStage() - 1);
        } else {
            return;
        }

        if (config == null) {
            return;
        }

        String stageName = config.getImageName();
        TextureRegionDrawable stage = new TextureRegionDrawable(tmpAtlas.findRegion(stageName));

        // Later calls swap the drawable and resize; the first call creates the image and registers
        // it on layer 1000.
        if (levelImageGroup != null) {
            levelImageGroup.setDrawable(stage);
            resizeToActor(stage);
            levelImageGroup.pack();
        } else {
            levelImageGroup = new Image(stage);
            resizeToActor(stage);
            layerManager.addActor(levelImageGroup, 1000);
        }


        // The name plane is added only from level 5 up.
        if (level >= 5) {
            addPlaneWithName(levelConfig);
        }


        // The tree stands on a quarter of the screen height and is centred: a 600-pixel-wide tree
        // on a 1080-pixel screen starts at x = 240.
        treeY = screenHeight / 4;
        treeX = (int) ((screenWidth - levelImageGroup.getWidth()) / 2f);

        levelImageGroup.setPosition(treeX, treeY);
        // A listener that only consumes touches; calling buildLevel again adds another one to the
        // same image.
        levelImageGroup.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

            }
        });


        // Reused after the first call; otherwise a light-grey label is centred on the heart, two
        // thirds of the way up the gap.
        if (levelLabel2 != null) {
            levelLabel2.setText(String.valueOf(level));
            levelLabel2.pack();

        } else {

            BitmapFont bitmapFont = new BitmapFont(Gdx.files.internal(levelFontPath), false);
            levelLabel2 = new Label(String.valueOf(level), new Label.LabelStyle(bitmapFont, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
            float x = heartX + (heartImage.getWidth() - levelLabel2.getWidth()) / 2f;
            float y = heartY + ((heartImage.getHeight()-levelLabel2.getHeight()) / 3f) * 2f;

            levelLabel2.setPosition(x, y);
            // 50 × 0.02 = 1, so the font scale equals scaleX.
            levelLabel2.setFontScale(50 * 0.02f * scaleX);

            layerManager.addActor(levelLabel2, 1050);

        }

        // Lacking sunlight shows the bobbing sunshine tip; otherwise the ad buttons are laid out
        // in that spot, a done marker goes over the sunshine button and the tip is hidden.
        if (1 == treeInfo.getLackSunlight()) {
            showShinePanel();
        } else {
            layoutHarvestButtons();
            showBottomMarker (sunshineButtonX + sunshineButton.getWidth() / 2f, sunshineButtonY);

            hideShinePanel();
        }


        // Same for water, with the done marker at 1/2.5 of the water button's width.
        if (1 == treeInfo.getLackWater()) {
            showWaterPanel();
        } else {
            showTopMarker(waterButtonX + waterButton.getWidth()/2.5f, waterButtonY);
            hideWaterPanel();
        }


        // Decorations are rebuilt from scratch on layer 1010. Positions from the config are scaled
        // from its width and height to the displayed tree: config width 400, x 200, tree shown 600
        // wide gives 300, and the image is centred there.
        List<DecorationConfig> decorationConfigList = config.getDecorations();
        if (decorationConfigList != null && decorationConfigList.size() > 0) {


            // Clears the previous decorations first, so a rebuild does not leave old ones behind.
            layerManager.removeLayer(1010);

            for (DecorationConfig decorationConfig : decorationConfigList) {
                TextureRegionDrawable decoration = new TextureRegionDrawable(tmpAtlas.findRegion(decorationConfig.getImageName()));

                Image decorationGroup = new Image(decoration);

                decorationGroup.setWidth(decorationGroup.getWidth() * scaleX);
                decorationGroup.setHeight(decorationGroup.getHeight() * scaleY);

                float decorationPosX = (levelImageGroup.getWidth() * decorationConfig.getX()) / config.getWidth();
                float decorationPosY = (levelImageGroup.getHeight() * decorationConfig.getY()) / config.getHeight();

                decorationGroup.setPosition(
                        treeX + decorationPosX - decorationGroup.getWidth() / 2,
                        treeY + decorationPosY - decorationGroup.getHeight() / 2
                );

                layerManager.addActor(decorationGroup, 1010);

            }


            try {

                // at the last stage the decorations are fruits that fly away when touched
                if (treeInfo.getStage() == 5) {
                    // This list is taken when the listeners are attached; its size is what the
                    // flown-fruit counter must reach.
                    final List<LayerEntry> layerEntries = layerManager.getEntries(1010);
                    for (LayerEntry layerEntry : layerEntries) {
                        Image fruit = (Image) layerEntry.getActor();
                        fruit.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                            @Override
                            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                                treeGame.getAudioResManager().playSound("fruit_click.mp3");

                                return true;
                            }

                            @Override
                            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                                // Touching any fruit sends all of them flying, one after another
                                // 0.2 seconds apart: with three fruits the delays are 0, 0.2 and
                                // 0.4, and the last arrives after 0.9 seconds.
                                treeGame.getAudioResManager().playSound("fruit_fly.mp3");

                                try {
                                    final List<LayerEntry> currentEntries = layerManager.getEntries(1010);

                                    // Each fruit is moved to the centre of the magic button over
                                    // 0.5 seconds and removed on arrival.
                                    float interval = 0.0f;
                                    for (LayerEntry currentEntry : currentEntries) {
                                        final Image fruitImage = (Image) currentEntry.getActor();
                                        fruitImage.addAction(
                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(interval,
                                                                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo((magicButtonX + magicButton.getWidth() / 2),
                                                                        magicButtonY + magicButton.getHeight() / 2, 0.5f)),
                                                        com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                fruitImage.remove();
                                                                fruitFlownCount++;

                                                                // Only the arrival that brings the count to the list
                                                                // size clears the layer and sends the harvest
                                                                // request.
                                                                if (fruitFlownCount == layerEntries.size()) {
                                                                    layerManager.removeLayer(1010);

                                                                    // Request code 1003 routes the reply to the harvest
                                                                    // branch of onRequestSucceed, which updates the
                                                                    // tree, the default tree and the background.
                                                                    ApiClient apiClient = new ApiClient();
                                                                    apiClient.setListener(TreeGameScreen.this);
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

            // The pending level-up guide is queued once and the flag is cleared.
            if (showLevelUpGuide) {
                popupManager = DialogManager.getInstance();

                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
                popupManager.add(showLevelDialogAction);

                showLevelUpGuide = false;
            }


            // Re-stacks the tree layer on the stage after the decorations were registered.
            removeActorsByLayer(1000);

        }else if (showLevelUpGuide) {
            // A stage without decorations still clears old ones before queuing the pending guide.
            layerManager.removeLayer(1010);

            popupManager = DialogManager.getInstance();

            ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
            popupManager.add(showLevelDialogAction);

            showLevelUpGuide = false;
        }

    }

    /**
     * Creates the three ad actors hidden, then asks the server for tree info; the ad config is
     * loaded only when video ads remain.
     */
    private void initAdButtons() {

        adPopIcon = new TextureRegionDrawable(atlas.findRegion(adPopIconRegion));
        adPopButton = new ToggleTouchButton(adPopIcon, adPopIcon);
        layerManager.addActor(adPopButton, 1500);

        adVideoImage = new TextureRegionDrawable(atlas.findRegion(adVideoIconRegion));
        adDoubleImage = new TextureRegionDrawable(atlas.findRegion(adDoubleIconRegion));

        adVideoButton = new ToggleTouchButton(adVideoImage, adVideoImage);
        adDoubleButton = new ToggleTouchButton(adDoubleImage, adDoubleImage);

        layerManager.addActor(adVideoButton, 1510);
        layerManager.addActor(adDoubleButton, 1510);

        // Both icons share index 16, so a tap on either reaches onToggle case 16 and starts the
        // reward ad.
        adVideoButton.setIndex(16);
        adVideoButton.setListener(this);

        adDoubleButton.setIndex(16);
        adDoubleButton.setListener(this);

        adPopButton.setVisible(false);
        adVideoButton.setVisible(false);
        adDoubleButton.setVisible(false);

        // Only the balloon layer 1500 is copied onto the stage here; the icons on 1510 reach it
        // through removeAllActors in show().
        removeActorsByLayer(1500);



        // The rx subscriber only reads videoAdLeft from the reply; the tree data in it is not
        // applied here.
        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            public void onNext(Object result) {
                handleTreeInfo((TreeGetInfoResult) result);
            }

            public void handleTreeInfo (TreeGetInfoResult result) {
                int videoAdLeft = result.getVideoAdLeft();

                // Zero or fewer ads left: flagReady stays false, so the ad countdown never appears
                // after sunshine.
                if (videoAdLeft > 0) {
                    loadVideoAdConfig();
                }

            }
        };

        // Marked manual (1) and sent with the local resource version and the screen density level.
        TreeGetInfoReq req = new TreeGetInfoReq(apiSubscriber, AppContextHolder.getInstance().getContext());

        req.setIsManual(1);
        req.setTreeVersion(UserLocalSettings.getInstance().getTreeGameResVersion());
        req.setScreenType(TreeGame.getScreenDensityLevel());

        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Builds the sunshine tip: a pointer on layer 1500 and the tappable sunshine icon on 1510,
     * both hidden until showShinePanel.
     */
    private void initSunTips() {

        tipsRightDrawable = new TextureRegionDrawable(atlas.findRegion(tipsRightRegion));
        sunshinePointerButton = new ToggleTouchButton(tipsRightDrawable, tipsRightDrawable);

        layerManager.addActor(sunshinePointerButton, 1500);



        sunshineTipDrawable = new TextureRegionDrawable(atlas.findRegion(tipsSunshineRegion));
        sunshineTipButton = new ToggleTouchButton(sunshineTipDrawable, sunshineTipDrawable);
        layerManager.addActor(sunshineTipButton, 1510);

        // Index 8 routes taps to onToggle case 8, which sends the sunshine op without the network
        // and lack checks of the main button.
        sunshineTipButton.setIndex(8);
        sunshineTipButton.setListener(this);


        sunshinePointerButton.setVisible(false);
        sunshineTipButton.setVisible(false);

        removeActorsByLayer(1500);
    }


    /**
     * Builds the water tip: a pointer on 1500 and the tappable water icon stored in accessoryActor
     * on 1510.
     */
    private void initWaterAndLeftTips() {


        tipsLeftImage = new TextureRegionDrawable(atlas.findRegion(tipsLeftRegion));
        waterPointerButton = new ToggleTouchButton(tipsLeftImage, tipsLeftImage);

        layerManager.addActor(waterPointerButton, 1500);

        tipsWaterImage = new TextureRegionDrawable(atlas.findRegion(tipsWaterRegion));
        // Index 7 routes taps to onToggle case 7, the water op; showFertilizerWindow also passes
        // this actor to ShowAccessoryAction.
        accessoryActor = new ToggleTouchButton(tipsWaterImage, tipsWaterImage);
        layerManager.addActor(accessoryActor, 1510);
        accessoryActor.setListener(this);
        accessoryActor.setIndex(7);



        sunshinePointerButton.setVisible(false);
        sunshineTipButton.setVisible(false);

        removeActorsByLayer(1500);
    }

    /**
     * Shows the tree's name on a plane sprite; tapping the plane or either name label opens
     * RenameActivity with the current name, and resume() applies the new one.
     */
    private void addPlaneWithName(LevelConfig levelConfig) {

        namePlaneDrawable = new TextureRegionDrawable(atlas.findRegion(planeRegion));
        namePlaneImage = new Image(namePlaneDrawable);

        layerManager.addActor(namePlaneImage, 1020);

        namePlaneImage.setWidth(namePlaneImage.getWidth() * scaleX);
        namePlaneImage.setHeight(namePlaneImage.getHeight() * scaleY);

        // An eleventh of the width from the left and a fifth of the height from the bottom, on
        // layer 1020.
        namePlaneX = screenWidth / 11;
        namePlaneY = screenHeight / 5;

        namePlaneImage.setPosition(namePlaneX, namePlaneY);


        namePlaneImage.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {


                String treeName = treeInfo.getName();

                Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                intent.putExtra("tree_name", treeName);
                treeGame.getContext().startActivity(intent);
            }
        });


        // Labels from an earlier call are cleared before new ones are made.
        layerManager.removeLayer(1030);

        // High-density screens draw the name half as large again.
        float resScale = 1;
        if (TreeGame.isHighDensity()) {
            resScale = 1.5f;
        }

        BitmapFont bitmapFont = treeGame.getFont();
        final String treeNameShort = treeInfo.getName();
        nameLabel = new Label(treeNameShort, new Label.LabelStyle(bitmapFont, bitmapFont.getColor()));
        nameLabel.setPosition(8, 1);

        nameLabel.setFontScale(scaleX * resScale);
        nameLabel.setWidth(nameLabel.getWidth() * resScale * scaleX);
        nameLabel.setHeight(nameLabel.getHeight() * resScale * scaleY);


        // A null or empty name skips the layout and falls back to the level's default tree name at
        // the end.
        if (treeInfo.getName() != null && !"".equals(treeInfo.getName())) {

            float nx;
            float ny;

            // long names are split over two labels
            if (treeNameShort != null && !"".equals(treeNameShort) && treeNameShort.length() > 7) {

                // Names longer than 7 characters split after the sixth: a 9-character name gives 6
                // on the first line and 3 on the second. A 7-character name stays on one line.
                String s1 = treeNameShort.substring(0, 6);
                String s2 = treeNameShort.substring(6);

                nameLabel.setText(s1);
                dateLabel = new Label(s2, new Label.LabelStyle(bitmapFont, bitmapFont.getColor()));

                dateLabel.setPosition(8, 1);

                dateLabel.setFontScale(scaleX * resScale);
                dateLabel.setWidth(dateLabel.getWidth() * resScale * scaleX);
                dateLabel.setHeight(resScale * dateLabel.getHeight() * scaleY);

                dateLabel.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                    @Override
                    public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                        return true;
                    }

                    @Override
                    public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                        Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                        intent.putExtra("tree_name", treeNameShort);
                        treeGame.getContext().startActivity(intent);
                    }
                });


                nx = namePlaneX + 5 * scaleX;
                ny = namePlaneY + namePlaneImage.getHeight() / 2f + 12 * scaleX;

                // The second line sits one sixth of the plane's height below the first.
                float dateY = ny - namePlaneImage.getHeight() / 6f;

                dateLabel.setPosition(nx, dateY);

                layerManager.addActor(dateLabel, 1030);

            } else {
                // One-line names get more left padding the shorter they are: up to 2 characters
                // centred, 3 to 5 a third of the free width, 6 a quarter, 7 a fixed 5 scaled
                // pixels.
                ny = namePlaneY + (namePlaneImage.getHeight() / 7f) * 4f;

                // treeNameShort is known non-empty here because of the check above.
                int length = treeNameShort.length();
                if (length <= 2) {
                    nx = namePlaneX + ((namePlaneImage.getWidth() - nameLabel.getWidth()) / 2f);
                } else if (length <= 5){
                    nx = namePlaneX + ((namePlaneImage.getWidth() - nameLabel.getWidth()) / 3f);
                } else if (length == 6){
                    nx = namePlaneX + ((namePlaneImage.getWidth() - nameLabel.getWidth()) / 4f);
                } else {
                    nx = namePlaneX + 5f * scaleX;
                }
            }

            nameLabel.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
                @Override
                public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {
                    return true;
                }

                @Override
                public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent inputEvent, float x, float y, int pointer, int button) {

                    Intent intent = new Intent(treeGame.getContext(), RenameActivity.class);
                    intent.putExtra("tree_name", treeNameShort);
                    treeGame.getContext().startActivity(intent);
                }
            });

            layerManager.addActor(nameLabel, 1030);
            nameLabel.setPosition(nx, ny);

            // Only the plane layer is re-stacked; the name labels on 1030 stay registered there.
            removeActorsByLayer(1020);
            return;
        }

        // Reached only when the name is null or empty.
        nameLabel.setText(levelConfig.getTreeName());
    }

    private com.badlogic.gdx.scenes.scene2d.ui.Image progressBarBg;
    private com.badlogic.gdx.scenes.scene2d.ui.Image progressBar2;

    private com.badlogic.gdx.scenes.scene2d.ui.Image axisMarkerX;
    private com.badlogic.gdx.scenes.scene2d.ui.Image axisMarkerY;
    private Label countdownLabel2;
    private int baseX;
    private int baseY;

    private float accessoryX;
    private float accessoryY;

    private float sunshineTipX;

    private float sunshineTipY;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartImage2;
    private ToggleTouchButton cloudButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image leftLeafLayout;

    private ToggleTouchButton planeButton2;

    private ToggleTouchButton bottomSprite;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable levelImage;
    private NetworkErrorDialog fruitWindow;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable harvestImage;
    public static boolean DEBUG_FLAG_C = false;


    /**
     * Sends the water op (op 1) through the rx request API; the reply updates treeInfo on the
     * callback, and all scene changes go through treeGame.postRunnable.
     */
    private void startWaterAnimation() {
        GameTreeOpReq req = new GameTreeOpReq(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((GameTreeOpResult) object);
            }

            // treeInfo is updated before the posted runnable, so buildLevel inside it already
            // draws the new stage and level.
            public void handleResult(final GameTreeOpResult result) {
                currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i(
                        "game_qos",
                        "param_" + "tree_water" + " , succeed =====> UserId : "
                                + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
                // Type 1 also clears the lack-water flag.
                updateTreeData(result, 1);

                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        // Queues the window that ends in the watering can (onCancel2); shineTree's
                        // ends in the sunshine effect (onRetry).
                        showShineWindow();

                        // Redraws with the new data, then flies the heart to the bar; the bar
                        // itself updates when the heart arrives.
                        buildLevel();
                        showGrowthResult(result);
                        treeInfo.setLackWater(0);
                        if (treeInfo.getCompleteToday() == 1) {
                            showPushReminder();
                        }
                        if (result.getCard() == 1) {
                            showInfoWindow(result.getLastingDays());
                        }

                        // A level-up queues the level-up words only up to level 5; reaching
                        // exactly level 5 shows the first growth hint, other level-ups clear tips.
                        // Without a level-up, stage 5 (ripe fruit) clears tips and other stages
                        // show the hint.
                        if (result.getLevelUp() == 1) {
                            if (treeInfo.getLevel() <= 5) {
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.add(showLevelDialogAction);
                            }
                            if (treeInfo.getLevel() == 5) {
                                showGrowthHint();
                            } else {
                                clearTips();
                            }
                        } else {
                            // The check uses the stage from the reply.
                            if (result.getStage() == 5) {
                                clearTips();
                            } else {
                                showGrowthHint();
                            }
                        }
                        // Unlocks the water button once the reply has been applied.
                        waterButton.setLocked(false);
                        playExpEffect();
                        // An extra growth of exactly 5 plays the second, delayed experience effect
                        // as well.
                        if (result.getExtraGrowth() == 5) {
                            playExpEffect2();
                        }
                        hideWaterPanel();
                    }
                });
            }

            // Server errors: 10 shows the server's message; 1001 and 1002 mean water or sunlight
            // was already given today, so the matching flag is cleared and the tree redrawn; 1004
            // means ripe fruit; any other code opens the network error dialog.
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException) {
                    ApiException exception = (ApiException) t;
                    final int code = exception.getCode();
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                    // Passes the error code, not a request code, to showRequestError; only 1000
                    // and 1001 have hints there.
                    if (code == 10) {
                        String message = exception.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                        showRequestError(code, true);
                    } else {
                        // 1001 is handled here, so the water-failed hint in showRequestError is
                        // not reached for it.
                        if (code == 1001) {
                            treeInfo.setLackWater(0);
                            buildLevel();
                            showToast("您今天已经浇过水了,明天再来吧");
                        } else if (code == 1002) {
                            treeInfo.setLackSunlight(0);
                            buildLevel();
                            showToast("您今天已经晒过阳光了, 明天再来吧");
                        } else if (code == 1004) {
                            showToast("果实已经成熟，请先收获");
                        } else {
                            // The dialog is built on the game thread and only when not already
                            // showing.
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (!networkErrorDialog.isShowing()) {
                                        networkErrorDialog.buildUi();
                                    }
                                }
                            });
                            showRequestError(code, false);
                        }

                    }
                }
            }
        }, AppContextHolder.getInstance().getContext());
        // Op 1 is water; shineTree sends op 2 with the same handling.
        req.setOp(1);
        RequestExecutor.getInstance().submitAsync(req);
    }

    /**
     * Sends the sunshine op (op 2); the reply is handled like startWaterAnimation's, with the
     * sunshine flag, button and panel in place of the water ones.
     */
    private void shineTree() {
        GameTreeOpReq req = new GameTreeOpReq(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((GameTreeOpResult) object);
            }

            public void handleResult(final GameTreeOpResult result) {
                currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i(
                        "game_qos",
                        "param_" + "tree_shine" + " , succeed =====> UserId : "
                                + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
                updateTreeData(result, 2);

                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        // Queues the CallbackAction whose retry callback, onRetry, plays the
                        // rotating sunshine.
                        showWaterWindow();

                        buildLevel();
                        showGrowthResult(result);

                        treeInfo.setLackSunlight(0);

                        if (treeInfo.getCompleteToday() == 1) {
                            showPushReminder();
                        }

                        if (result.getCard() == 1) {
                            showInfoWindow(result.getLastingDays());
                        }

                        if (result.getLevelUp() == 1) {
                            if (treeInfo.getLevel() <= 5) {
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.add(showLevelDialogAction);
                            }
                            if (treeInfo.getLevel() == 5) {
                                showGrowthHint();
                            } else {
                                clearTips();
                            }
                        } else {
                            if (result.getStage() == 5) {
                                clearTips();
                            } else {
                                showGrowthHint();
                            }
                        }
                        sunshineButton.setLocked(false);
                        playExpEffect();
                        if (result.getExtraGrowth() == 5) {
                            playExpEffect2();
                        }
                        hideShinePanel();
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException) {
                    ApiException exception = (ApiException) t;
                    final int code = exception.getCode();
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                    if (code == 10) {
                        String message = exception.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                        showRequestError(code, true);
                    } else {
                        if (code == 1001) {
                            treeInfo.setLackWater(0);
                            buildLevel();
                            showToast("您今天已经浇过水了,明天再来吧");
                        } else if (code == 1002) {
                            treeInfo.setLackSunlight(0);
                            buildLevel();
                            showToast("您今天已经晒过阳光了, 明天再来吧");
                        } else if (code == 1004) {
                            showToast("果实已经成熟，请先收获");
                        } else {
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (!networkErrorDialog.isShowing()) {
                                        networkErrorDialog.buildUi();
                                    }
                                }
                            });
                            showRequestError(code, false);
                        }

                    }
                }
            }
        }, AppContextHolder.getInstance().getContext());
        // Op 2 is sunshine; the error codes are read the same way as for water.
        req.setOp(2);
        RequestExecutor.getInstance().submitAsync(req);
    }

    /**
     * Sets the growth bar and its "current/max" text. The fill covers level growth plus water and
     * sunshine gains as a share of the level's range; the text shows only the level growth. The
     * third argument is not read.
     */
    private void updateProgress(final int waterCount, final int sunlightCount, final int sundial, int curProgress) {
        float maxProgress = topBarImage.getWidth();

        // The range of the current level: a level from 200 to 300 experience gives 100.
        int progressMax = treeGame.getAccessoryLoader().findLevel(treeInfo.getLevel()).getMaxExp() - treeGame.getAccessoryLoader().findLevel(treeInfo.getLevel()).getMinExp();

        // Created once, light grey, a third of the way across the bar, on layer 5.
        if (countdownLabel == null) {
            com.badlogic.gdx.graphics.g2d.BitmapFont bitmapFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal(levelFontPath), false);
            Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
            countdownLabel = new Label(curProgress + "/" + progressMax, labelStyle);
            effectLayer.addActor(countdownLabel, 5);

            float labelX = topBarX + topBarImage.getWidth() / 3;
            float labelY = topBarY + (topBarImage.getHeight() - countdownLabel.getHeight()) / 2;

            countdownLabel.setPosition(labelX, labelY);
        }

        // At stage 5 the text reads current/current and the fill is drawn full (bar width minus 15
        // scaled pixels).
        if (treeInfo.getStage() == 5) {
            countdownLabel.setText(curProgress + "/" + curProgress);
            topBarFillingImage.setWidth(maxProgress - 15 * scaleX);
        } else {
            countdownLabel.setText(curProgress + "/" + progressMax);
            // Example: bar 400 wide, range 100, growth 40, water gain 10, extra 5: 160 + 40 + 20 =
            // 220 pixels; the text still says 40/100.
            float progressX = maxProgress * curProgress / progressMax + waterCount * maxProgress / progressMax + sunlightCount * maxProgress / progressMax;
            if (progressX >= maxProgress - 15 * scaleX) {
                topBarFillingImage.setWidth(maxProgress - 15 * scaleX);
            } else {
                topBarFillingImage.setWidth(progressX);
            }
        }
        countdownLabel.setFontScale(1.0F * scaleX);

        // Never wider than the bar itself.
        if (topBarFillingImage.getWidth() >= maxProgress) {
            topBarFillingImage.setWidth(maxProgress - 15 * scaleX);
        }

        countdownLabel.pack();
        topBarFillingImage.pack();

        // Re-stacks layer 5 so the label is drawn over the bar.
        removeActorsByLayer(5);
    }

    /**
     * Puts the water done marker at the given point and adds it straight to the stage, which also
     * moves it on top if it was already there.
     */
    private void showTopMarker(float x, float y) {
        if (!waterCompleteButton.isVisible()) {
            waterCompleteButton.setVisible(true);
        }
        waterCompleteButton.setPosition(x, y);
        stage.addActor(waterCompleteButton);
    }

    /**
     * The sunshine counterpart of showTopMarker.
     */
    private void showBottomMarker(float x, float y) {
        if (!sunshineCompleteButton.isVisible()) {
            sunshineCompleteButton.setVisible(true);
        }
        sunshineCompleteButton.setPosition(x, y);
        stage.addActor(sunshineCompleteButton);
    }

    /**
     * Returns a whole number between min and max, both included: (50, 100) yields 50 + floor(r ×
     * 51), so 50 to 100. A negative bound or min above max gives -1.
     */
    public static int randomBetween(int min, int max) {
        if (min <= max && min >= 0 && max >= 0) {
            // Math.random() is below 1, so the cast never reaches max + 1.
            return (int) (min + (Math.random() * (max - min + 1)));
        } else {
            return -1;
        }
    }

    private void hideWaterPanel() {
        // Both actors are checked for null because the panel may not have been built yet; clearActions() also
        // stops their running actions.
        if (accessoryActor != null && waterPointerButton != null) {
            accessoryActor.setVisible(false);
            waterPointerButton.setVisible(false);
            accessoryActor.clearActions();
            waterPointerButton.clearActions();
        }
    }

    /**
     * Shows the water tip near the tree's top-left and bobs it. Both actors must have been built
     * by initWaterAndLeftTips.
     */
    private void showWaterPanel() {
        if (accessoryActor != null && waterPointerButton != null) {
            accessoryActor.setVisible(true);
            waterPointerButton.setVisible(true);

            // Just left of the tree, near its top. Example: treeX 240, pointer 120 wide, tree 600
            // wide: 240 - 120 + 30 = 150.
            float posXX = treeX - waterPointerButton.getWidth() + levelImageGroup.getWidth() / 20;
            float posYY = treeY + levelImageGroup.getHeight() - levelImageGroup.getHeight() / 20;

            // Too close to the left edge (at or below 200 scaled pixels) moves it right by half
            // its width: the example above gives 210 at scale 1.5.
            if (posXX <= 200 * scaleX) {
                posXX = treeX - waterPointerButton.getWidth() / 2 + levelImageGroup.getWidth() / 20;
            }

            // Capped at 65% of the screen height so a tall tree does not push the tip off screen.
            if (posYY > screenHeight * barHeight / 100) {
                posYY = screenHeight * barHeight / 100;
            }

            waterPointerButton.setPosition(posXX, posYY);

            // The accessory is centred on the water pointer, and accessoryX/accessoryY keep that spot
            // for later use.
            accessoryX = posXX + (waterPointerButton.getWidth() - accessoryActor.getWidth()) / 2;
            accessoryY = posYY + (waterPointerButton.getHeight() - accessoryActor.getHeight()) / 2;
            accessoryActor.setPosition(accessoryX, accessoryY);

            accessoryActor.clearActions();
            waterPointerButton.clearActions();

            // Both move 10 pixels down over 2 seconds and back, forever; clearActions above stops
            // any earlier bob first.
            float firstY = accessoryY - 10 * scaleY;
            accessoryActor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(accessoryX, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(accessoryX, accessoryY, 2.0f))));


            float secondY = posYY - 10 * scaleX;
            waterPointerButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posXX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posXX, posYY, 2.0F))));
        }
    }

    /**
     * Queues a CallbackAction whose retry callback is onRetry, the rotating-sunshine effect; the
     * sunshine paths (shineTree and request 1001) use it after their reply.
     */
    private void showWaterWindow() {
        CallbackAction callbackAction = new CallbackAction(390);
        popupManager = DialogManager.getInstance();
        popupManager.add(callbackAction);
        callbackAction.setListener(this);
    }

    /**
     * Queues a CancelCallbackAction whose cancel callback is onCancel2, the watering can; the
     * water paths and onMenuAction case 1 lead to it.
     */
    private void showShineWindow() {
        CancelCallbackAction callbackAction = new CancelCallbackAction(390);
        popupManager = DialogManager.getInstance();
        popupManager.add(callbackAction);
        callbackAction.setListener(this);
    }

    /**
     * Public so other classes can hide the sunshine tip; the null checks allow calls before
     * initSunTips has run.
     */
    public void hideShinePanel() {
        if (sunshineTipButton != null && sunshinePointerButton != null) {
            sunshineTipButton.setVisible(false);
            sunshinePointerButton.setVisible(false);
            sunshineTipButton.clearActions();
            sunshinePointerButton.clearActions();
        }
    }

    /**
     * Shows the sunshine tip at 17/20 of the tree's width and 19/20 of its height, capped at 65%
     * of the screen height, bobbing like the water tip.
     */
    private void showShinePanel() {
        if (sunshineTipButton != null && sunshinePointerButton != null) {
            sunshineTipButton.setVisible(true);
            sunshinePointerButton.setVisible(true);

            // The ad buttons are placed at this same spot by layoutHarvestButtons when sunshine is
            // not lacking.
            float posXX = treeX + levelImageGroup.getWidth() * 17 / 20;
            float posYY = treeY + levelImageGroup.getHeight() * 19 / 20;

            if (posYY > screenHeight * barHeight / 100) {
                posYY = screenHeight * barHeight / 100;
            }

            sunshinePointerButton.setPosition(posXX, posYY);

            sunshineTipX = posXX + (sunshinePointerButton.getWidth() - sunshineTipButton.getWidth()) / 2;
            sunshineTipY = posYY + (sunshinePointerButton.getHeight() - sunshineTipButton.getHeight()) / 2;
            sunshineTipButton.setPosition(sunshineTipX, sunshineTipY);

            sunshineTipButton.clearActions();
            sunshinePointerButton.clearActions();

            float firstY = sunshineTipY - 10 * scaleY;
            sunshineTipButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(sunshineTipX, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(sunshineTipX, sunshineTipY, 2.0f))));

            float secondY = posYY - 10 * scaleY;
            sunshinePointerButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posXX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posXX, posYY, 2.0F))));
        }
    }

    /**
     * Lays out the ad balloon, video icon and double icon in the sunshine tip's spot and starts
     * their bobbing; the countdown label is moved too once it exists.
     */
    private void layoutHarvestButtons() {
        float posX = treeX + levelImageGroup.getWidth() * 17 / 20;
        float posY = treeY + levelImageGroup.getHeight() * 19 / 20;

        if (posY > screenHeight * barHeight / 100) {
            posY = screenHeight * barHeight / 100;
        }

        adPopButton.setPosition(posX, posY);
        // Video icon centred in the balloon.
        harvestLeftX = posX + (adPopButton.getWidth() - adVideoButton.getWidth()) / 2;
        harvestLeftY = posY + (adPopButton.getHeight() - adVideoButton.getHeight()) / 2;

        float multiple = 1;
        if (TreeGame.isHighDensity()) {
            multiple = 1.5f;
        }

        // Double icon centred horizontally, with its bottom at the balloon's middle.
        harvestRightX = posX + (adPopButton.getWidth() - adDoubleButton.getWidth()) / 2;
        harvestRightY = posY + adPopButton.getHeight() / 2;

        adVideoButton.setPosition(harvestLeftX, harvestLeftY);
        adDoubleButton.setPosition(harvestRightX, harvestRightY);

        adVideoButton.clearActions();
        adDoubleButton.clearActions();
        adPopButton.clearActions();

        float firstY = harvestLeftY - 10 * scaleY;
        adVideoButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(harvestLeftX, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(harvestLeftX, harvestLeftY, 2.0f))));

        float secondY = harvestRightY - 10 * scaleY;
        adDoubleButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(harvestRightX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(harvestRightX, harvestRightY, 2.0F))));

        float thirdY = posY - 10 * scaleY;
        adPopButton.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posX, thirdY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(posX, posY, 2.0F))));

        // The label exists only after showTimerLabel has run once.
        if (countdownLabel2 != null) {
            float xPos = posX + (adPopButton.getWidth() - countdownLabel2.getWidth() * multiple) / 2;
            float yPos = posY + adPopButton.getHeight() / 2 - countdownLabel2.getHeight();
            countdownLabel2.setPosition(xPos, yPos);

            float tmpY = yPos - 10 * scaleY;

            countdownLabel2.clearActions();
            countdownLabel2.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(xPos, tmpY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(xPos, yPos, 2.0F))));
        }

    }
    private static String exp5Region = "exp5";
    private static String exp52Region = "exp5-2";
    private TextureRegionDrawable labelImage;
    private Image frameImage;
    private TextureRegionDrawable leafFboImage;
    private TextureRegionDrawable secondCloudImage;
    private TextureRegionDrawable rootImage;
    private TextureRegionDrawable cloudLabelBg;
    private TextureRegionDrawable cloudNameBg;
    private TextureRegionDrawable cloudDateBg;
    private ToggleTouchButton lookButton;
    private float cloudOffsetY;
    private ToggleTouchButton drainSaveButton;
    private Image leafBottomLayout;
    private int levelIndex;

    /**
     * Shows the ad balloon with its ten-minute countdown. onRetry calls it after the sunshine
     * effect when the ad config has been accepted.
     */
    private void showTimerLabel() {
        if (adVideoButton == null || adPopButton == null || adDoubleButton == null) {
            return;
        }

        adVideoButton.setVisible(true);
        adDoubleButton.setVisible(false);
        adPopButton.setVisible(true);

        // Same spot and 65% cap as showShinePanel.
        float popX = treeX+levelImageGroup.getWidth()*17f/20f;
        float popY = treeY+levelImageGroup.getHeight()*19f/20;
        if (popY>(screenHeight * barHeight/100f)) {
            popY = screenHeight * barHeight/100f;
        }

        adPopButton.setPosition(popX, popY);

        harvestLeftX = popX + (adPopButton.getWidth()-adVideoButton.getWidth())/2f;
        harvestLeftY = popY + (adPopButton.getHeight()-adVideoButton.getHeight())/2f;

        harvestRightX = popX + (adPopButton.getWidth()-adDoubleButton.getWidth())/2f;
        harvestRightY = popY + (adPopButton.getHeight()/2);

        adVideoButton.setPosition(harvestLeftX, harvestLeftY);

        float rWidth = 1f;

        if (TreeGame.isHighDensity()) {
            rWidth = 1.5f;
        }

        adDoubleButton.setPosition(harvestRightX, harvestRightY);

        // Created once, orange, on layer 5, with high-density screens scaled half as large again.
        if (countdownLabel2 == null) {
            com.badlogic.gdx.graphics.g2d.BitmapFont font = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.files.internal(levelFontPath), false);
            countdownLabel2 = new Label("10:00", new Label.LabelStyle(font, new Color(1f, 0.35f, 0.2f, 1f)));
            countdownLabel2.setFontScale(scaleX * rWidth);
            effectLayer.addActor(countdownLabel2, 5);
        }

        float x = popX + (adPopButton.getWidth() - countdownLabel2.getWidth() * rWidth) / 2f;
        float y = popY + (adPopButton.getHeight() / 2f) - countdownLabel2.getHeight();
        countdownLabel2.setPosition(x, y);
        countdownLabel2.pack();
        removeActorsByLayer(5);
        // Hidden until the first tick where the seconds end in 5.
        countdownLabel2.setVisible(false);
        countdownLabel2.setText("10:00");
        // A CountDownTimer posts its ticks through a Handler bound to the creating thread's
        // Looper, so it is built on the Android UI thread via runOnUiThread.
        if (activity != null) {
            activity.runOnUiThread(() -> startCountdown());
        }

        // Earlier bobbing actions are cleared before new ones are added, so the actors move in one
        // loop.
        adVideoButton.clearActions();
        adDoubleButton.clearActions();
        adPopButton.clearActions();
        countdownLabel2.clearActions();

       float endY = harvestLeftY-10*scaleY;
       adVideoButton.addAction(Actions.forever(
       Actions.sequence(Actions.moveTo(harvestLeftX,endY,2f),
       Actions.moveTo(harvestLeftX,harvestLeftY,2f))));

       endY = harvestRightY-10*scaleY;
       adDoubleButton.addAction(Actions.forever(
       Actions.sequence(Actions.moveTo(harvestRightX,endY,2f),
       Actions.moveTo(harvestRightX,harvestRightY,2f))
       ));

        endY = popY-10*scaleY;
        adPopButton.addAction(Actions.forever(
                Actions.sequence(Actions.moveTo(popX,endY,2f),
                        Actions.moveTo(popX,popY,2f))
        ));

        endY = y-10*scaleY;
        countdownLabel2.addAction(Actions.forever(
                Actions.sequence(Actions.moveTo(x,endY,2f),
                        Actions.moveTo(x,y,2f))
        ));
    }

    /**
     * Ten minutes, 600 × 1000 = 600000 ms, ticking each second.
     */
    private void startCountdown() {
        // The new timer replaces the field; onCooldownFinished and the ad finish handler cancel it
        // through it.
        countdownTimer = new CountdownTimer(600*1000, 1000);
        countdownTimer.start();
    }

    /**
     * Hides the balloon, both icons and the label, stops the timer and clears their bobbing; runs
     * when the timer ends, on a tap of the ad icon and after an ad reward.
     */
    private void onCooldownFinished() {
        if (adVideoButton == null || adPopButton == null) {
            return;
        }
        adVideoButton.setVisible(false);
        adDoubleButton.setVisible(false);
        countdownLabel2.setVisible(false);
        adPopButton.setVisible(false);

        // Needs startCountdown to have run, since the timer field is used without a check.
        countdownTimer.cancel();

        adVideoButton.clearActions();
        adPopButton.clearActions();
        adDoubleButton.clearActions();
        countdownLabel2.clearActions();
    }

    /**
     * Receives the lasting-days count from the op reply and queues it in a TipDialog that calls
     * back this screen.
     */
    private void showInfoWindow(int tree_help_title_id) {
        popupManager = DialogManager.getInstance();
        TipDialog helpWindow = new TipDialog(360,tree_help_title_id);
        popupManager.add(helpWindow);
        helpWindow.setListener(this);
    }

    /**
     * Floats the exp5 image up from two thirds of the tree's height: after 0.3 s it rises an
     * eighth of the screen while fading over 1.5 s, then layer 1520 is cleared.
     */
    private void playExpEffect() {
        Image expActor = new Image(new TextureRegionDrawable(atlas.findRegion(exp5Region)));
        expActor.setWidth(expActor.getWidth() * scaleX);
        expActor.setHeight(expActor.getHeight() * scaleY);
        float x =treeX + (levelImageGroup.getWidth() - expActor.getWidth()) / 2f;
        float y =treeY + levelImageGroup.getHeight() / 3f * 2f;
        expActor.setPosition(x, y);

        // Move and fade run together over the same 1.5 seconds.
        ParallelAction moveAction = Actions.parallel(
                Actions.moveTo(expActor.getX(), expActor.getY() + screenHeight / 8,  1.5f),
                Actions.fadeOut(1.5f));

        // Layer 1520 is also used by showGrowthResult, playExpEffect2 and the watering can;
        // clearing it at the end removes whatever of those is still registered there.
        effectLayer.addActor(expActor, 1520);

        removeActorsByLayer(1520);
        expActor.addAction(Actions.sequence(
                Actions.delay(0.3f),moveAction,
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                effectLayer.removeLayer(1520);
                            }
                        }
                )
        ));
    }

    /**
     * The tree image and its position as set by buildLevel; the position getters return the int
     * treeX and treeY as floats.
     */
    public Image getTreeView() {
        return this.levelImageGroup;
    }

    public float getX() {
        return treeX;
    }

    public float getY() {
        return treeY;
    }

    /**
     * Gold animation after a harvest: the gold actor rises and fades like the experience effect,
     * is disposed, and then the level-up words dialog is queued.
     */
    private void playLevelUpEffect() {
        GoldIncreaseActor gold = new GoldIncreaseActor(this);
        gold.buildGoldIncrease();
        ParallelAction moveAction = Actions.parallel(
                Actions.moveTo(gold.getX(), gold.getY() + screenHeight / 8,  1.5f),
                Actions.fadeOut(1.5f));

        // The dialog is queued only after the whole 1.8-second animation.
        gold.addAction(Actions.sequence(
                Actions.delay(0.3f),moveAction,
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                gold.dispose();
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction levelDialogWindow = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.add(levelDialogWindow);

                            }
                        }
                )
        ));

    }

    /**
     * Same rise and fade as playExpEffect with the exp5-2 image, but after a 1.5-second delay.
     */
    private void playExpEffect2() {
        Image expActor = new Image(new TextureRegionDrawable(atlas.findRegion(exp52Region)));
        expActor.setWidth(expActor.getWidth() * scaleX);
        expActor.setHeight(expActor.getHeight() * scaleY);
        float x =treeX + (levelImageGroup.getWidth() - expActor.getWidth()) / 2f;
        float y = treeY + levelImageGroup.getHeight() / 3f * 2f;
        expActor.setPosition(x, y);

        ParallelAction moveAction = Actions.parallel(
                Actions.moveTo(expActor.getX(), expActor.getY() + screenHeight / 8, 1.5f),
                Actions.fadeOut(1.5f));

        effectLayer.addActor(expActor, 1520);

        removeActorsByLayer(1520);
        // 1.5 seconds delay before it starts moving.
        expActor.addAction(Actions.sequence(
                Actions.delay(1.5f),moveAction,
                Actions.run(
                        new Runnable() {
                            @Override
                            public void run() {
                                effectLayer.removeLayer(1520);
                            }
                        }
                )
        ));
    }

    /**
     * Flies a heart from the tree's centre to the level heart and then applies the op's growth to
     * the bar.
     */
    private void showGrowthResult(final GameTreeOpResult response) {
        TextureRegionDrawable label = new TextureRegionDrawable(atlas.findRegion(heartTexture));
        final Image image = new Image(label);
        image.setWidth(image.getWidth() * scaleX);
        // The height is taken from the already scaled width, giving a square icon.
        image.setHeight(image.getWidth()  );
        final int x = (int)(treeX + levelImageGroup.getWidth() / 2f);
        int y = (int)(treeY + levelImageGroup.getHeight() / 2f);
        image.setPosition(x, y);
        // Layer 1520 is the one playExpEffect clears when it finishes.
        effectLayer.addActor(image, 1520);

        removeActorsByLayer(1520);
        // The heart flies to heartX/heartY over 1 s, plays the sound on arrival, waits 0.5
        // s, and only then applies the growth numbers. The progress display therefore lags the
        // response by about 1.5 s.
        image.addAction(Actions.sequence(
                Actions.moveTo(heartX, heartY, 1f),
                Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        treeGame.getAudioResManager().playSound("exp.mp3");

                    }
                }),

                Actions.fadeOut(0.5f),
                Actions.run(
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

    /**
     * Shows a message on a banner. Despite its name, the audio flag chooses whether the tip fades
     * out over 5 seconds and is removed; with false the tip stays until clearTips.
     */
    private void showTip(String text,boolean audio , int placement) {
        // Uses the downloaded tree font.
        com.badlogic.gdx.graphics.g2d.BitmapFont textfont = this.treeGame.getFont();
        Label.LabelStyle curStyle = new Label.LabelStyle(textfont, Color.LIGHT_GRAY);
        Label tipLabel = new Label(text, curStyle);
        float rate = 1.0F;
        float highDensityRate = 1.0F;
        if(TreeGame.isHighDensity()) {
            highDensityRate = 1.5F;
        }
        float tipY ;

        // placement selects where the tip goes: 0 upper middle of the screen, 1 and 3 below the
        // level label, 2 low on the tree, and anything else the bottom edge. Every case except 0 and 2 uses the
        // high-density text scale.
        if (placement==0) {
            tipY = screenHeight / 1.5f;
        } else if (placement==1) {
            rate = highDensityRate;
            tipY = heartY-heartImage.getHeight()/2f-scaleY*20f;
        } else if (placement==2){
            tipY = (treeY + levelImageGroup.getHeight() / 7f);
        }else if (placement==3) {
            rate = highDensityRate;
            tipY = heartY-heartImage.getHeight()/2f-scaleY*20;
        }else {
            rate = highDensityRate;
            tipY = 0;
        }
        tipLabel.setFontScale(rate * scaleX);
        tipLabel.setWidth(tipLabel.getWidth() * rate * scaleX);
        tipLabel.setHeight(tipLabel.getHeight() * rate * scaleY);
        // The banner is a nine-patch with 10-pixel unstretchable left and right ends.
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region = atlas.findRegion("error-banner");
        com.badlogic.gdx.graphics.g2d.NinePatch patch = new com.badlogic.gdx.graphics.g2d.NinePatch(region, 10, 10, 0, 0);
        com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable backgroundImg = new com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable(patch);
        final Image backgroundActor = new Image(backgroundImg);
        float tipX = screenWidth / 2 - backgroundActor.getWidth() / 2f;
        // Placement 1 aligns the banner with the level heart's left edge.
        if (placement==1) {
            tipX = heartImage.getX();
        }
        // Recorded so showGrowthHint can see a tip is on screen and clearTips can drop it; a new
        // tip replaces the previous entries.
        pendingActions.put("tips_bg", backgroundActor);
        pendingActions.put("tips_content", tipLabel);
        backgroundActor.setWidth(backgroundActor.getWidth()*scaleX);
        backgroundActor.setHeight(backgroundActor.getHeight()*scaleY);
        backgroundActor.setPosition(tipX, tipY);
        // Text narrower than the banner is centred in it. Wider text falls back to a fixed x (a
        // quarter of the screen for placement == 0, 1/3.5 otherwise) and is centred only vertically.
        if (backgroundActor.getWidth()- tipLabel.getWidth()>0) {
            tipLabel.setPosition(tipX + (backgroundActor.getWidth() - tipLabel.getWidth()) / 2f, tipY + (backgroundActor.getHeight() - tipLabel.getHeight()) / 2f);

        }else {
            if (placement==0) {
                tipLabel.setPosition(screenWidth/4f, tipY + (backgroundActor.getHeight() - tipLabel.getHeight()) / 2f);
            }else {
                tipLabel.setPosition(screenWidth/3.5f, tipY + (backgroundActor.getHeight() - tipLabel.getHeight()) / 2f);
            }
        }

        // Background on 2990 and text on 3000, so clearTips can remove both by layer.
        effectLayer.addActor(backgroundActor, 2990);
        effectLayer.addActor(tipLabel, 3000);

        // Both actors fade together over 5 seconds and each removes itself from the stage at the
        // end.
        if (audio) {
            tipLabel.addAction(Actions.sequence(
                    Actions.fadeOut(5f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            tipLabel.remove();
                        }
                    })

            ));
            backgroundActor.addAction(Actions.sequence(
                    Actions.fadeOut(5f) ,
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            backgroundActor.remove();
                        }
                    })

            ));

        }

        // Re-stacks the banner layer on the stage.
        removeActorsByLayer(2990);
    }

    /**
     * Removes the banner and text layers and forgets them in pendingActions.
     */
    private void clearTips() {
        effectLayer.removeLayer(2990);
        effectLayer.removeLayer(3000);
        pendingActions.clear();
    }

    /**
     * Queues a ShowAccessoryAction pointing at the water tip actor, only while the guide flag for
     * the current user is set; also called after a fertilizer purchase.
     */
    private void showFertilizerWindow() {
        // The flag is read per user id.
        if (UserLocalSettings.getInstance().isTreeGuideShown(UserSpaceData.getInstance().getCurUserId())) {
            popupManager = DialogManager.getInstance();
            ShowAccessoryAction swindow = new ShowAccessoryAction(this, 300, accessoryActor);
            popupManager.add(swindow);
        }
    }

    private void showHelpWindow2() {
        if (UserLocalSettings.getInstance().getLoverLastBuyFertiTime()!=null) {
            new FertilizerPopup(this).buildUi();
        }

    }

    /**
     * Opens the fertilizer window once a day when fewer than three days remain or the fertilizer
     * has expired.
     */
    private void checkFertilizer() {
        // -1 (expired) is also non-zero, so an expired date shows the window too; the date check
        // also skips users who never bought.
        int level = this.getFertilizerRemainDays();
        if (level != 0 && treeInfo.getFertilizerEndDate() != null) {
            Date date = new Date();
            // Day key so the reminder is shown at most once a day
            String key = date.getYear() + "-" + date.getMonth() + "-" + date.getDate();
            // Remembers, per remaining-days value, the day it was last shown; the key uses Date's
            // year since 1900 and its zero-based month, so it changes each calendar day.
            if (!fertilizerWindow.isShowing() && !UserLocalSettings.getInstance().getFertiLeftDays(level).equals(key)) {
                fertilizerWindow.setExpireDate(treeInfo.getFertilizerEndDate());
                fertilizerWindow.setRemainingDays(getFertilizerRemainDays());
                fertilizerWindow.show();
                UserLocalSettings.getInstance().setFertiLeftDays(level, key);
            }
        }
    }

    /**
     * Called when the app returns to the foreground; it applies changes made in other activities:
     * a rename, changed magic-house accessories, finished shares and a pending level-up guide.
     */
    @Override
    public void resume() {

        // An empty name from the rename screen falls back to the level's default tree name.
        if (renameSucceeded) {
            if (RenameActivity.name == null || "".equals(RenameActivity.name)) {
                RenameActivity.name = treeGame.getAccessoryLoader().findLevel(treeInfo.getLevel()).getTreeName();
            }
            treeInfo.setName(RenameActivity.name);
            renameSucceeded = false;

            // Old labels are emptied before buildLevel lays the name out again through
            // addPlaneWithName.
            nameLabel.setText("");
            if (dateLabel != null) {
                dateLabel.setText("");
            }

            // The level's default accessory is set again so buildLevel uses its sections.
            setAccessoryInfo(treeGame.getAccessoryLoader().getAccessoryForLevel(treeInfo.getLevel()));
            buildLevel();
        }

        // The flag is cleared only after the reload.
        if(TreeMagicHouseActivity.acceHasChanged) {
            reloadTree();
            TreeMagicHouseActivity.acceHasChanged = false;
        }

        // Each of the four share channels is checked; a result of 0 while the last share was type
        // 2 asks the server for the share bonus through shareToFriends.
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

        // The level-up guide only while one is pending (types 23 and 24); checkGuide clears it.
        if (UserPrefs.getInstance().getPendingGuideType() == 23 || UserPrefs.getInstance().getPendingGuideType() == 24) {
            checkGuide();
        }

    }

    /**
     * Rebuilds after accessories changed: clouds re-registered, background reloaded, accessory
     * cleared so buildLevel uses the level's own config, animator layer cleared, then the tree
     * redrawn.
     */
    public void reloadTree() {
        resetAccessoryAnimators();
        addBackground();
        setAccessoryInfo(null);
        refreshTreeView();
        removeActorsByLayer(0);
        buildLevel();
    }

    /**
     * Clears the animator's layer 1400 and resets it.
     */
    private void refreshTreeView() {
        effectLayer.removeLayer(1400);
        treeAnimator.reset();
        removeActorsByLayer(1400);
    }

    /**
     * Releases the stage and pauses audio; the atlas and fonts belong to TreeGame and are not
     * disposed here.
     */
    @Override
    public void dispose() {
        stage.dispose();
        AudioResManager manager = treeGame.getAudioResManager();
        if (manager != null) {
            manager.pause();
        }
    }

    /**
     * Copies the op reply into the shared treeInfo. Type 1 clears lack-water, 2 lack-sunlight, and
     * any other type, such as 0 for the ad reward, leaves both flags.
     */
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

        // Only this flag change follows from the op type; the rest comes from the reply.
        if (resType == 2) {
            treeInfo.setLackSunlight(0);
        } else if (resType == 1) {
            treeInfo.setLackWater(0);
        }

    }

    public static boolean firstLaunch;
    public static boolean needReload;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image adPopGroup;
    private Label growthTipLabel;
    private Label growthValueLabel;
    private ToggleTouchButton harvestButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image glowActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image progressGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image effectGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMarker;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable foregroundImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable treeImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable fruitImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable progressImage;
    private boolean isBouncing = false;

    /**
     * Old-API counterpart of updateTreeData. Any receive that is not an op receive is cast to a
     * harvest receive, which also brings gold and its increase, so another type would fail with
     * ClassCastException.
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
            // Harvest does not touch the lack flags or the lasting days.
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
     * Dispatches old-API replies by request code: 1001 sunshine, 1000 water, 1003 harvest, 1004
     * tree info, 1 share bonus, 1005 data conflict. Scene changes go through
     * treeGame.postRunnable.
     */
    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object obj) {
        // Same sequence as the rx sunshine path in shineTree, applied through applyReceive.
        if (requestCode == 1001) {
            currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
            WeloveXlog.i("game_qos", "param_tree_shine , succeed =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
            final GameTreeOpReceive gameTreeOpReceive = (GameTreeOpReceive) receive;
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
                        if (gameTreeOpReceive.getStage() == 5) {
                            TreeGameScreen.this.clearTips();
                        } else {
                            TreeGameScreen.this.showGrowthHint();
                        }
                    }
                    // On this path the sunshine button ends locked.
                    TreeGameScreen.this.sunshineButton.setLocked(true);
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
            // Same flow as shine, with water and sunlight swapped: the queued window ends in the
            // watering can and the water panel is hidden.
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
                    // On this path the water button ends locked.
                    TreeGameScreen.this.waterButton.setLocked(true);
                    TreeGameScreen.this.playExpEffect();
                    if (gameTreeOpReceive2.getExtraGrowth() == 5) {
                        TreeGameScreen.this.playExpEffect2();
                    }
                    TreeGameScreen.this.hideWaterPanel();
                }
            });
        } else if (1003 == requestCode) {
            // -1 is neither water nor sunshine; applyReceive takes the harvest branch by type.
            applyReceive((GameTreeHarvestReceive) receive, -1);
            setAccessoryInfo(null);
            // Wears the default tree of the new level in the tree pit: level 7 checks levels 7, 6
            // and 5 for the first positive goods id.
            final int newSingleSummerId = findDefaultTreeId(treeInfo.getLevel());
            GoodsStatusCache.getInstance().updateGoods(newSingleSummerId, 2, TreePitInfo.PIT_TREE);
            //装备默认树
            GoodsStatusCache.getInstance().wearGoods(newSingleSummerId, newSingleSummerId, TreePitInfo.PIT_TREE);
            // Only the first accessory with that id is added.
            for (TreeAccessoryInfo treeAccessoryInfo : this.treeGame.getAccessoryLoader().getAccessories()) {
                if (treeAccessoryInfo.getAccId() == newSingleSummerId) {
                    TreeAccessoryManager.getInstance().addAccessory(treeAccessoryInfo);
                    break;
                }
            }
            // A harvest that reaches the first level of a season also unlocks that season's
            // background.
            int season = TreeAccessoryManager.getInstance().getSeasonForLevel(treeInfo.getLevel());
            if (treeInfo.getLevel() == TreeAccessoryManager.getInstance().getMinLevelForSeason(season)) {
                TreeAccessoryInfo bgTreeAccessoryInfo = TreeAccessoryManager.getInstance().getAccessoryBySeason(season);
                GoodsStatusCache.getInstance().updateGoods(bgTreeAccessoryInfo.getAccId(), 2, TreePitInfo.PIT_BACKGROUND);
                TreeAccessoryManager.getInstance().addAccessory(bgTreeAccessoryInfo);
            }
            // Everything visible is rebuilt on the game thread: animator reset, tree, background,
            // bar, tip, then all layers re-stacked before the gold effect.
            this.treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.treeAnimator.reset();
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
            // The reply is applied on the game thread through TreeGame.
            final GameTreeGetInfoReceive infoReceive = (GameTreeGetInfoReceive) receive;
            this.treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.treeGame.applyTreeInfo(infoReceive);
                }
            });
        } else if (requestCode == 1) {
            // The bonus from the share request is shown in a LevelUpDialog.
            GameTreeScreenShotReceive screenShotReceive = (GameTreeScreenShotReceive) receive;
            LevelUpDialog levelUpDialog = new LevelUpDialog(this);
            levelUpDialog.buildUI(screenShotReceive.getBonus());
        } else if (1005 == requestCode) {
            // A non-zero status queues the conflict dialog; 0 turns off further conflict queries.
            GameTreeDataConflictReceive gameTreeDataConflictReceive = (GameTreeDataConflictReceive) receive;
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
     * Runs when today's care is complete: queues the reminder window unless the calendar is open,
     * and offers notification settings three seconds later if notifications are off.
     */
    private void showPushReminder() {
        // With the calendar already visible it is laid out again instead.
        if (!signCalendarWindow.isVisible()) {
            stopBounce();
            popupManager = DialogManager.getInstance();
            ToggleWindowAction reminderAction = new ToggleWindowAction(this, 310);
            reminderAction.setCancelable(true);
            popupManager.add(reminderAction);
            if (!NotificationManagerCompat.from(treeGame.getContext()).areNotificationsEnabled()) {
                // Waits 3000 ms on a java.util.Timer thread, then hands the dialog to the game
                // thread, so the reminder can show first.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        treeGame.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                new NotificationDialog(TreeGameScreen.this).buildUI();
                            }
                        });
                    }
                }, 3000L);
            }
        } else {
            // Stopping the bounce and queueing happen only in the other branch.
            signCalendarWindow.layoutWindow();
        }
        // Clears the tree badge and records the completion time in either case.
        BadgeDisplayManager.getInstance().clearLoveTreeBadge();
        UserPrefs.getInstance().setLastTreeCompleteTime(System.currentTimeMillis());
    }

    /**
     * Despite its name, returns the layer manager; showUpdateNotice adds its dialog through it.
     */
    public ActorLayerManager getTreeData() {
        return effectLayer;
    }

    /**
     * Only water (1000) and sunshine (1001) get full handling; request code 1 shows the server's
     * message, others are ignored.
     */
    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object obj) {
        // Passes request codes, so the water and sunshine hints apply.
        if (requestCode != 1001 && requestCode != 1000) {
            if (requestCode == 1 && receive != null) {
                showToast(receive.getErrorMsg());
            }
        } else {
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                }
            });
            // A null receive is treated as a network error.
            if (receive != null) {
                int errorCode = receive.getResult();
                if (errorCode == 10) {
                    String errorMsg = receive.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        this.showToast(errorMsg);
                    }
                    showRequestError(requestCode, true);
                    return;
                }
                // 1001 and 1002 are the server's "already done today" codes.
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
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!TreeGameScreen.this.networkErrorDialog.isShowing()) {
                                TreeGameScreen.this.networkErrorDialog.buildUi();
                            }
                        }
                    });
                    showRequestError(requestCode, false);
                }
            } else {
                // No receive: dialog and the background notification path only.
                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!TreeGameScreen.this.networkErrorDialog.isShowing()) {
                            TreeGameScreen.this.networkErrorDialog.buildUi();
                        }
                    }
                });
                showRequestError(requestCode, false);
            }
        }
    }

    /**
     * The first parameter is not read; the second is the request code.
     */
    @Override
    public void onNetworkUnavailable(int arg0, int requestCode, Object obj) {
        if (requestCode == 1001 || requestCode == 1000) {
            treeGame.postRunnable(new Runnable() {
                @Override
                public void run() {
                    TreeGameScreen.this.hideLoadingDialog();
                    if (!TreeGameScreen.this.networkErrorDialog.isShowing()) {
                        TreeGameScreen.this.networkErrorDialog.buildUi();
                    }
                }
            });
        }
        // Runs for every request code, but only 1000 and 1001 map to a hint.
        showRequestError(requestCode, false);
    }

    /**
     * Maps request codes 1000 and 1001 to their failure text; other codes do nothing. In the
     * foreground a toast appears only when the second argument is true and the error dialog is not
     * open; in the background a notification is posted.
     */
    private void showRequestError(int requestCode, boolean success) {
        int errorHint;
        if (requestCode == 1000) {
            errorHint = R.string.str_game_tree_water_failed;
        } else if (requestCode == 1001) {
            errorHint = R.string.str_game_tree_sunlight_failed;
        } else {
            errorHint = 0;
        }
        if (errorHint != 0) {
            Context context = treeGame.getContext();
            Resources resources = context.getResources();
            String hint = resources.getString(errorHint);
            // Foreground state decides between a toast and a system notification.
            if (WeloveApplication.isApplicationForground()) {
                if (!networkErrorDialog.isShowing() && success) {
                    showToast(hint);
                }
            } else {
                // Notification type 301 opens the main cover activity at the tree fragment.
                NotificationParams params = new NotificationParams();
                params.setType(301);
                params.setTicker(hint);
                params.setSoundEnabled(true);
                params.setTitle(resources.getString(R.string.app_name));
                params.setContent(hint);
                params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
                params.setTargetFragment("com.talvotro.welove.games.tree.TreeActivity");
                NotificationHelper.sendNotification(context, params);
            }
        }
    }

    /**
     * Safe to call from any thread since the toast is shown on the main looper.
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
     * Request code 1004 makes onRequestSucceed hand the reply to TreeGame.
     */
    public void refreshTreeInfo() {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(this);
        apiClient.setRequestCode(1004);
        apiClient.getTreeInfo(1);
    }

    public void hideAdPopup() {
        com.badlogic.gdx.scenes.scene2d.ui.Image popupGroup = this.adPopButton;
        if (popupGroup != null) {
            popupGroup.setVisible(false);
        }
    }

    /**
     * Adds 30 days of fertilizer: from the current end time if one exists, otherwise from now,
     * then swaps the icon, asks render() to reload the tree and shows the result dialog.
     */
    public void applyFertilizer() {
        long startMillis = System.currentTimeMillis();
        long endMillis = getFertilizerEndMillis();
        boolean renewed;
        // getFertilizerEndMillis returns the end of the end day, 23:59:59, so renewing counts 30
        // days from that time.
        if (endMillis > 0L) {
            startMillis = endMillis;
            renewed = true;
        } else {
            renewed = false;
        }
        // fertilizer lasts 30 days
        String endDate = DateUtil.formatTime(new Date(startMillis + 2592000000L), 6, TimeZoneUtil.getServerTimeZone());
        // getFertilizerEndMillis later parses this string, so the format used above must match the
        // markers it looks for.
        treeInfo.setFertilizerEndDate(endDate);
        // With an end date set, onHide adds the active-fertilizer icon and clears the buy icon
        // layers.
        onHide();
        // render() sees the flag on the next frame and reloads the tree.
        treeGame.setTreeInfoChanged(true);
        new FertilizerDialog(this, renewed, endDate).buildUi();
    }

    /**
     * Buckets the time left: expired or no date gives -1, under one day 1, under two days 2, under
     * three days 3, anything longer 0. Example: 30 hours left gives 2.
     */
    private int getFertilizerRemainDays() {
        long endMillis = getFertilizerEndMillis();
        long differMillis = endMillis - System.currentTimeMillis();
        WeloveLog.d("jne", "endDateMills:" + endMillis + "  differMills:" + differMillis);
        // With no end date endMillis is 0, so the difference is negative and the result is -1.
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
        // 0 means at least three days left, which checkFertilizer treats as nothing to show.
        return 0;
    }

    // the end date is written with 年/月/日; it is turned into yyyy-MM-dd and taken at the end of that day
    private long getFertilizerEndMillis() {
        // The year, month and day are cut at the three markers; a string missing one makes indexOf
        // return -1 and substring throw.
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
     * Bobs the sign-records button by a twelfth of its height, 0.2 seconds each way; isBouncing
     * keeps a second call from stacking another loop.
     */
    private void startBounce() {
        if (!isBouncing) {
            isBouncing = true;
            float x = this.signRecordsButton.getX();
            float y = this.signRecordsButton.getY();
            ToggleTouchButton button = this.signRecordsButton;
            // The first move goes from y down to y - h/12; after that it swings between y + h/12
            // and y - h/12.
            button.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.forever(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(x,
                    y - button.getHeight() / 12.0F, 0.2F), com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(x, y + this.signRecordsButton.getHeight() / 12.0F, 0.2F))));
        }
    }

    /**
     * Clears the button's actions and puts it back at the saved signRecordsX and signRecordsY,
     * since the bounce may stop mid-move.
     */
    private void stopBounce() {
        if (isBouncing) {
            isBouncing = false;
            signRecordsButton.clearActions();
            signRecordsButton.setPosition(signRecordsX, signRecordsY);
        }
    }

    /**
     * Consumes the pending guide type: it is reset to 0, so a later check finds nothing. Types 23
     * and 24 show the level-up guide; every other case shows the new-user guide.
     */
    private void checkGuide() {
        int guideType = UserPrefs.getInstance().getPendingGuideType();
        int showLevelUpGuide = 0;
        // 0 or less leaves the flag off.
        if (guideType > 0) {
            // pending guide types 23 and 24 lead to the level-up guide
            showLevelUpGuide = guideType != 24 && guideType != 23 ? 0 : 1;
            UserPrefs.getInstance().setPendingGuideType(0);
        }
        // showNextGuide starts the new-user guide only while the guide flag for the user is set.
        if (showLevelUpGuide != 0) {
            showLevelUpGuide();
        } else {
            showNextGuide();
        }
    }

    /**
     * 新手引导: while the guide is pending for this user, its three steps run and end on the water
     * button (GuideWaterWindow, which waters and marks the guide done).
     */
    private void showNextGuide() {
        if (UserLocalSettings.getInstance().isTreeGuideShown(UserSpaceData.getInstance().getCurUserId())) {
            new GuideFirstWindow(this).showFirstGuide(waterButton);
        }
    }

    /**
     * Queues the level-up guide dialog.
     */
    private void showLevelUpGuide() {
        int level = treeInfo.getLevel();
        treeGame.getAccessoryLoader().getAccessoryForLevel(level);
        popupManager = DialogManager.getInstance();
        ShowLevelDialogAction levelDialogAction = new ShowLevelDialogAction(this, "guide-level-up", 250);
        popupManager.add(levelDialogAction);
    }

    private boolean flagLoaded = false;

    private HistoryDialog accessoryWindow;
    private QuitConfirmDialog accessoryWindow2;
    private HelpWindow helperSpriteA;
    private MagicHouseDialog activityWindow;

    private long lastTickTime = 0L;
    /**
     * Minimum gap in milliseconds between two water or sunshine requests, read by isCoolingDown.
     */
    private int actionCooldownMs = 3000;
    private LoadingDialog loadingDialog2;
    public static boolean isActive = false;

    private String clickTime = "";
    private float treeScale;
    private com.badlogic.gdx.scenes.scene2d.ui.Image skyImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image groundImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudLargeImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image moonImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image rainImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image starImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunlightDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable levelDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable progressDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backgroundDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable pressedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable disabledDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable arrowDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable dotDrawable;

    /**
     * Entry point for other classes after a window closes: case 1 plays the watering can and then
     * refreshes; cases 2 and 3 also reset the last notify op; 4 to 6 only refresh.
     */
    public void onMenuAction(int index) {
        switch (index) {
            // The can animation is posted to the game thread; the refresh request goes out
            // immediately.
            case 1:
                treeGame.postRunnable(new Runnable() {
                    public void run() {
                        onCancel2();
                    }
                });
                refreshTreeInfo();
                break;
            // Cases 2 and 3 do the same.
            case 2:
                flagLoaded = true;
                refreshTreeInfo();
                UserLocalSettings.getInstance().setTreeLastNotifyOp(0);
                break;
            case 3:
                flagLoaded = true;
                refreshTreeInfo();
                UserLocalSettings.getInstance().setTreeLastNotifyOp(0);
                break;
            case 4:
                refreshTreeInfo();
                break;
            case 5:
                refreshTreeInfo();
                break;
            case 6:
                refreshTreeInfo();
                break;

            default:
                break;
        }

    }

    // 从当前等级往下找，返回第一个大于0的树id
    public int findDefaultTreeId(int level) {

        // Levels below 5 return 0 at once; otherwise the search stops at level 5.
        while (level >= 5) {
            int treeId = treeGame.getAccessoryLoader().findLevel(level).getGoodsId();
            if (treeId > 0) {
                return treeId;
            }
            level--;
        }

        return 0;
    }

    /**
     * Shows a blocking loading dialog on the main looper; cancelling it finishes the activity.
     */
    private void showLoadingDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 == null) {
                    // Only when none is showing; hideLoadingDialog posts through the same handler,
                    // so a show followed by a hide runs in that order.
                    loadingDialog2 = LoadingDialog.show(treeGame.getActivity(), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            treeGame.getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Dismisses and forgets the dialog so the next showLoadingDialog builds a fresh one.
     */
    private void hideLoadingDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 != null) {
                    LoadingDialog.dismiss(loadingDialog2);
                    loadingDialog2 = null;
                }
            }
        });
    }

    /**
     * Handles every ToggleTouchButton tap by its index: 1 back, 2 history, 3 help, 4 water, 5
     * sunshine, 6 magic house, 7 and 8 the water and sunshine tips, 9 screenshot, 11 sign
     * calendar, 12 and 13 expand and shrink, 14 leave to farm or house, 15 unused button, 16
     * reward ad.
     */
    @Override
    public void onToggle(com.badlogic.gdx.scenes.scene2d.InputEvent targetButton, float actorX, float actorY, int pointer, int button, int what) {
        // Indexes not listed here, such as 10, do nothing.
        switch (what) {
            // The back button follows the same exit rules as the back key.
            case 1:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                handleBackPressed();
                break;
            case 2:
                // Menu taps collapse the side menu first.
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                if (!this.historyDialog.isShowing()) {
                    this.historyDialog.show();
                } else {
                    this.historyDialog.close();
                }
                break;
            case 3:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                if (!this.helpWindow.getActive()) {
                    this.helpWindow.open();
                } else {
                    this.helpWindow.close();
                }
                break;
            case 4:
                // 浇水
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                // Checked in order: offline, ripe fruit (stage 5), water already given; only then
                // the cooldown decides whether a request goes out.
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1000, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                    } else if (treeInfo.getLackWater() == 0) {
                        showTip("\u60a8\u4eca\u5929\u5df2\u7ecf\u6d47\u8fc7\u6c34\u4e86,\u660e\u5929\u518d\u6765\u5427", true, 0);
                    } else {
                        // Two taps within 3000 ms send one request.
                        if (!isCoolingDown()) {
                            //上次点击浇水的时间，单位ms
                            lastTickTime = System.currentTimeMillis();
                            startWaterAnimation();
                            treeGame.getAudioResManager().playSound("button_click.mp3");
                            showLoadingDialog();
                        }
                    }
                }
                break;
            // Same checks as water, with the lack-sunlight flag.
            case 5:
                // 晒阳光
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_shine , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1001, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                    } else if (treeInfo.getLackSunlight() == 0) {
                        showTip("\u60a8\u4eca\u5929\u5df2\u7ecf\u6652\u8fc7\u9633\u5149\u4e86, \u660e\u5929\u518d\u6765\u5427", true, 0);
                    } else {
                        if (!isCoolingDown()) {
                            lastTickTime = System.currentTimeMillis();
                            shineTree();
                            treeGame.getAudioResManager().playSound("button_click.mp3");
                            showLoadingDialog();
                        }
                    }
                }
                break;
            // Magic house opens from level 6; below that a lock message is toggled.
            case 6:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                // Level and default tree id go to the activity.
                if (treeInfo.getLevel() >= 6) {
                    Intent intent = new Intent(treeGame.getContext(), TreeMagicHouseActivity.class);
                    intent.putExtra("level", treeInfo.getLevel());
                    intent.putExtra("default_tree_id", findDefaultTreeId(treeInfo.getLevel()));
                    treeGame.getContext().startActivity(intent);
                } else {
                    if (!lockedWordDialog.isShowing()) {
                        lockedWordDialog.buildUi();
                    } else {
                        lockedWordDialog.dismiss();
                    }
                }
                break;
            // The water tip skips the network and lack checks and only refuses ripe fruit.
            case 7:
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (treeInfo.getStage() == 5) {
                    showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                } else {
                    if (!isCoolingDown()) {
                        lastTickTime = System.currentTimeMillis();
                        startWaterAnimation();
                        treeGame.getAudioResManager().playSound("button_click.mp3");
                        showLoadingDialog();
                    }
                }
                break;
            case 8:
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_shine , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (treeInfo.getStage() == 5) {
                    showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                } else {
                    if (!isCoolingDown()) {
                        lastTickTime = System.currentTimeMillis();
                        shineTree();
                        treeGame.getAudioResManager().playSound("button_click.mp3");
                        showLoadingDialog();
                    }
                }
                break;
            // Capture happens two frames later in render().
            case 9:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                showLoading(ResourceUtil.getStr(R.string.str_screenshoting));
                // render() waits one frame before reading the image.
                screenshotRequested = true;
                break;
            // Stops the bounce and opens the calendar if hidden.
            case 11:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                stopBounce();
                if (!signCalendarWindow.isVisible()) {
                    signCalendarWindow.layoutWindow();
                }
                break;
            // 12 opens the side menu, 13 closes it.
            case 12:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                showHelpWindow();
                break;
            case 13:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                break;
            // Asks first only when the stored preference for that type says so and the window was
            // not answered.
            case 14:
                // Otherwise the farm or house opens at once.
                if (GameCachePrefs.getInstance().isGetOutTreeConfirm(drainType)) {
                    DrainConfirmWindow drainConfirmWindow = new DrainConfirmWindow(this, drainType);
                    drainConfirmWindow.setListener(drainConfirmListener);
                    if (!drainConfirmWindow.getAnswered()) {
                        drainConfirmWindow.buildLayout(drainType);
                    }
                } else {
                    startFarmOrHouse(drainType);
                }
                break;
            case 15:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                TreeLog.info();
                break;
            // Hides the ad group and starts the reward ad; the countdown ends either way.
            case 16:
                reportPlayClick("", "15301");
                onCooldownFinished();
                break;
            default:
                break;
        }
    }

    /**
     * Blocks exit while the old-tree prompt is up. The game exits at once unless both lack flags
     * are 1; then the quit dialog asks.
     */
    private void handleBackPressed() {
        // The prompt shown by checkDailyWindow.
        if (oldTreePromptWindow != null && oldTreePromptWindow.isShown()) {
            return;
        }
        // Example: water given (0) and sunshine pending (1) exits; both pending opens the quit
        // dialog. A null treeInfo also opens the dialog.
        if (treeInfo != null && (treeInfo.getLackWater() != 1 || treeInfo.getLackSunlight() != 1)) {
            Gdx.app.exit();
        } else {
            if (quitConfirmDialog != null && !quitConfirmDialog.isShowing()) {
                quitConfirmDialog.build();
            }
        }

    }

    /**
     * Public version of the water tip tap: only ripe fruit and the cooldown stop it.
     */
    public void onWaterClicked() {
        clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
        WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
        if (treeInfo.getStage() == 5) {
            showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
            return;
        }
        if (!isCoolingDown()) {
            lastTickTime = System.currentTimeMillis();
            startWaterAnimation();
            treeGame.getAudioResManager().playSound("button_click.mp3");
            showLoadingDialog();
        }
    }

    /**
     * 0 opens the farm, marked as coming from the tree; 1 opens the house; other values do
     * nothing.
     */
    private void startFarmOrHouse(int index) {
        if (index == 0) {
            //from farm
            Intent intent = new Intent(activity, FarmGameLoadingActivity.class);
            intent.putExtra("isFromLoveTree", true);
            activity.startActivity(intent);
        } else if (index == 1) {
            //from home
            Intent intent = new Intent(activity, HouseGameLoadingActivity.class);
            activity.startActivity(intent);
        }
    }

    // true while the last water/sunlight click is still within the cooldown
    private boolean isCoolingDown() {
        // Example: last tap at t; a tap at t + 2500 is refused, one at t + 3001 goes through.
        // lastTickTime 0 means no tap yet.
        return lastTickTime > 0 && System.currentTimeMillis() - lastTickTime <= actionCooldownMs;
    }

    /**
     * Queues the first valid activity window not yet shown; each activity name is stored once
     * shown, so it appears once.
     */
    public void showActivityWindow() {
        if (treeInfo.getLevel() < 6) {
            return;
        }

        // An open window is closed before a new one is looked for.
        if (this.activityWindow != null && this.activityWindow.isShowing()) {
            this.activityWindow.dismiss();
            this.activityWindow = null;
        }

        UserLocalSettings localSettings = UserLocalSettings.getInstance();
        TreeAccessoryManager treeAccessoryManager = TreeAccessoryManager.getInstance();
        final Map<String, ActivityInfo> activities = treeAccessoryManager.getActivities();
        // No activities or an empty map means nothing to show.
        if (activities == null || activities.size() <= 0) return;
        // only the first valid activity that has not been shown yet
        for (ActivityInfo info : activities.values()) {
            String type = info.getActivityName();
            // Skips invalid activities and names already flagged.
            if (!info.isActivityValid() || localSettings.getBooleanByKey(type)) continue;
            // Uses a created manager, and render() polls whichever manager popupManager now holds.
            popupManager = DialogManager.create();
            OpenWindowAction action = new OpenWindowAction(this, 240, atlas, info);
            popupManager.add(action);
            localSettings.setBooleanByKey(type, true);
            break;
        }

    }

    /**
     * Queues the version dialog with this screen as listener.
     */
    private void showUpgradeWindow(TreeResVersionInfo versionInfo) {
        popupManager = DialogManager.create();
        ConfirmDialog action = new ConfirmDialog(280, versionInfo);
        popupManager.add(action);
        action.setListener(this);
    }

    public void refreshActivityWindow() {
        showActivityWindow();
    }

    /**
     * Registers the four clouds on layer 6; called from show() and reloadTree.
     */
    private void resetAccessoryAnimators() {
        effectLayer.addActor(cloudLargestImage, 6);
        effectLayer.addActor(cloudMiddleImage, 6);
        effectLayer.addActor(cloudSmallImage, 6);
        effectLayer.addActor(cloudSmallestImage, 6);
    }

    /**
     * Type 1 comes from the screenshot button, type 2 from a compensation notice; both go to the
     * share dialog.
     */
    public void takeScreenshot(int type) {
        FileHandle screenshotFile = new FileHandle(getScreenshotFile());
        renderScreenshot(screenshotFile, type);
    }

    /** Writes the current frame to the given file, then converts it to JPEG and opens the share dialog. */
    public void renderScreenshot(FileHandle file, int type) {
        // Reads the whole back buffer after this frame's draw; flipping is needed because GL rows
        // start at the bottom.
        Pixmap pixmap = readScreenPixels(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        PixmapIO.writePNG(file, pixmap);
        pixmap.dispose();
        saveScreenshotAndShare(type);
    }

    /**
     * Converts the saved PNG to JPEG at quality 50, opens the share dialog on it and deletes the
     * PNG.
     */
    public void saveScreenshotAndShare(int type) {
        // Decoded from the PNG just written by renderScreenshot.
        Bitmap adVideoPicUrl = BitmapFactory.decodeFile(getScreenshotFile().getAbsolutePath());
        File jpgFile = getScreenshotJpgFile();
        FileOutputStream out = null;
        try {
            jpgFile.createNewFile();
            out = new FileOutputStream(jpgFile);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Quality 50 keeps the shared file small.
        adVideoPicUrl.compress(Bitmap.CompressFormat.JPEG, 50, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //弹出分享界面
        final ShareDialog shareProxy = new ShareDialog(this, type, getScreenshotJpgFile().getAbsolutePath());
        shareProxy.setListener(this);
        shareProxy.buildUI();
        // The intermediate PNG is deleted as soon as the dialog is built; the JPEG stays for the
        // share and is overwritten by the next capture.
        getScreenshotFile().delete();
    }

    /** @return the pixels for the glFrameBuffer **/
    public Pixmap readScreenPixels(int x, int y, int w, int h, boolean flipY) {
        // Alignment 1 makes each row exactly w × 4 bytes, which the row copy below relies on.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        // Four bytes per pixel in RGBA8888.
        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        // Output row i takes input row h - i - 1: with h = 3, row 0 gets row 2 and row 2 gets row
        // 0.
        if (flipY) {
            final int numBytesPerLine = w * 4;
            for (int i = 0; i < h; i++) {
                pixels.position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            pixels.clear();
            pixels.put(lines);
        } else {
            pixels.clear();
            pixels.get(lines);
        }

        return pixmap;
    }

    /**
     * Only a type-2 (level-up) share asks for the bonus; request code 1 routes the reply to the
     * LevelUpDialog branch.
     */
    public void shareToFriends() {
        if (levelIndex == 2) {
            ApiClient request = new ApiClient();
            request.setListener(this);
            request.setRequestCode(1);
            request.screenShotTree(1);
        }
    }

    /**
     * Three texts, keys 0 to 2, loaded once from resources.
     */
    private void initBelow6ShareTexts() {
        if (below6ShareTexts == null) {
            below6ShareTexts = new HashMap<Integer, String>();
            below6ShareTexts.put(0, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_0));
            below6ShareTexts.put(1, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_1));
            below6ShareTexts.put(2, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_2));
        }
    }

    private void initAbove6ShareTexts() {
        if (above6ShareTexts == null) {
            above6ShareTexts = new HashMap<Integer, String>();
            above6ShareTexts.put(0, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_0));
            above6ShareTexts.put(1, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_1));
            above6ShareTexts.put(2, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_2));
        }
    }

    /**
     * Share text by type and tree state: type 2 and trees below level 6 get the level-up text with
     * "N" replaced by the level; an accessory's own text comes first for other types; from level
     * 6, stages 2 and 3 use the flower text, 4 and 5 the fruit text.
     */
    private String buildShareText(int type) {
        // Type 2 ignores the accessory and stage.
        if (type == 2) {
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }

        if (accessoryInfo != null && accessoryInfo.getShareText() != null) {
            return accessoryInfo.getShareText();
        }

        // >=6级后，按阶段使用不同的分享文案
        if(treeGame.getTreeInfo().getLevel() < 6){
            // <6级分享的文案
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }

        // Example: level 8, stage 4 gives the fruit text; stage 1 falls back to the level-up text.
        if(treeInfo.getStage() == 2 || treeInfo.getStage() == 3){
            return ResourceUtil.getStr(R.string.share_v2_game_tree_flower);
        }else if(treeInfo.getStage() == 4 || treeInfo.getStage() == 5){
            return ResourceUtil.getStr(R.string.share_v2_game_tree_fruit);
        }else {
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }
    }

    /**
     * Fixed names, so each capture overwrites the previous files.
     */
    public File getScreenshotFile() {
        return ScreenShotUtil.getImageFileStoreDir(this.activity, "screenshot_lovertree.png");
    }

    public File getScreenshotJpgFile() {
        return ScreenShotUtil.getImageFileStoreDir(this.activity, "screenshot_lovertree.jpg");
    }

    /**
     * Removes the captured screenshot (PNG and the JPEG made for sharing) once it has been shared
     * or the share or payment that used it has ended.
     */
    public void deleteScreenshotFiles() {
        File png = getScreenshotFile();
        if (png != null && png.exists()) {
            png.delete();
        }
        File jpg = getScreenshotJpgFile();
        if (jpg != null && jpg.exists()) {
            jpg.delete();
        }
    }

    /**
     * The can shares layer 1520 with the experience effects.
     */
    private static final int WATER_TONG_LAYER = 1520;
    private static final int WATER_DROP_LAYER = 1530;
    private static final int SUNSHINE_LAYER = 1540;
    private static final int SUN_LAYER = 1550;

    private static String sunRegion = "sun";
    private static String sunshineRegion = "sunshine-1";
    private static String waterTongRegion = "water-tong";
    /**
     * Set once the ad config is accepted in loadVideoAdConfig; onRetry checks it before starting
     * the ad countdown.
     */
    private boolean flagReady = false;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudActor;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable bottomImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable fertilizerImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shopImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shareImage;

    /**
     * Runs when a channel is picked in the share dialog; the share itself runs on the main looper.
     */
    @Override
    public void onShareChosen(final int level, final int channel) {
        // resume() compares this with 2 before asking for the share bonus.
        levelIndex = level;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The JPEG written by saveScreenshotAndShare.
                String screenshotPath = ScreenShotUtil.getAbsolutePath(activity, "screenshot_lovertree.jpg");
                BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(screenshotPath);
                switch (channel) {
                    case 100:
                        // Image channels get a quarter of each side: 1080 × 1920 becomes 270 ×
                        // 480.
                        ShareManager.getInstance().shareImageToWechat(screenshotPath, bitmapSize.getWidth() / 4, bitmapSize.getHeight() / 4, "100", 3, Bitmap.CompressFormat.JPEG);
                        break;
                    case 200:
                        ShareManager.getInstance().shareImageToWechatFriend(screenshotPath, bitmapSize.getWidth() / 4, bitmapSize.getHeight() / 4, "200", 3, Bitmap.CompressFormat.JPEG);
                        break;
                    case 300:

                        // Channel 300 sends text and image; other codes do nothing.
                        String text = buildShareText(level);
                        ShareManager.getInstance().shareTextToWeibo(activity, text, screenshotPath, "300", 3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles a pay result left by a payment screen. 9000 leads to a server order query whose
     * reply decides the message; any other status shows the returned memo.
     */
    public void handlePayResult(String payResult, String payChannel, String context) {

        // Removed first, so render() does not handle the same result again.
        UserLocalSettings.getInstance().removeUserString(3, payChannel);

        int resultStatus = PayOrderGenerator.parseResultStatus(payResult);
        String resultMemo = PayOrderGenerator.parseMemo(payResult);
        String value = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
        // The order number must be numeric; a missing one becomes -1.
        int orderId = value != null ? Integer.valueOf(value) : -1;
        String value2 = PayOrderGenerator.parseValueFromPayResult(payResult, "context");
        // A context in the result replaces the one passed in.
        context = value2 != null ? value2 : context;
        final String subject = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");
        WeloveLog.d(TAG, "resultStatus: " + resultStatus + ", memo is " + resultMemo + ", out_trade_no is " + orderId + ", context is " + context);

        // Only this status starts the order query.
        if (resultStatus == 9000) {

            showLoading("正在加载...");

            ApiClient apiClient = new ApiClient();
            apiClient.setListener(new RequestCallback() {
                @Override
                public void onRequestSucceed(BaseReceive receiveObj, int sequence, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive receive = (PayOrderQueryReceive) receiveObj;
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = orderCookie.getResultStatus();
                    final String context = orderCookie.getContext();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();

                    WeloveLog.d(TAG, "fromFertilizer:" + fromFertilizer + "  fromCompensateNotify:" + fromCompensateNotify);
                    // Status 2 means the goods were delivered and are applied.
                    if (receive.getStatus() == 2) {
                        WeloveLog.d(TAG, "call buyGoodsComplete : goods_id is " + receive.getGoodsId() + ", price is " + receive.getPrice() + ", stuff_inc is " + receive.getStuffInc() + ", stuff_balance is " + receive.getStuffBalance() + ", context is " + context);

                        onBuyGoodsSucceeded(receive.getGoodsId());
                    } else {
                        // The payment went through but the order is not done on the server yet:
                        // the later-delivery message.
                        if (resultStatus == 9000) {
                            WeloveLog.d(TAG, "onRequestSucceed, query order error, Alipay succeed, but welove server haven't done yet");
                            showPayMessage(69, String.format(getTreeGame().getContext().getResources().getString(R.string.game_house_pay_increase_later), subject), receive.getGoodsId());
                        } else {
                            WeloveLog.d(TAG, "onRequestSucceed, query order error, call buyGoodsError : status is " + receive.getStatus() + ", goods_id is " + receive.getGoodsId() + ", price is " + receive.getPrice() + ", context is " + context);
                            showPayMessage(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
                        }
                    }
                }

                // A failed query or no network goes to handlePayQueryError with the cookie's
                // status.
                @Override
                public void onRequestFailed(BaseReceive receive, int sequence, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();
                    handlePayQueryError(resultStatus, subject, "onRequestFailed", payPlatformId);

                }

                @Override
                public void onNetworkUnavailable(int sequence, int status, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();
                    handlePayQueryError(resultStatus, subject, "onNetworkUnavailable", payPlatformId);

                }
            });
            // The cookie carries status, subject, context and platform back to the callbacks.
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subject);
            queryOrderCookie.setContext(context);
            // The first result key gives platform 0, the others 1.
            queryOrderCookie.setPayPlatformId(payChannel.equals("ALIPAY_RESULT") ? 0 : 1);
            apiClient.setRequestTag(queryOrderCookie);
            apiClient.queryPayOrder(orderId);
        } else {
            // Same platform choice for the non-9000 message.
            showPayMessage(resultStatus, resultMemo, payChannel.equals("ALIPAY_RESULT") ? 0 : 1);
        }
    }

    /**
     * Goods 1002 is the fertilizer and shows the fertilizer flow; any other id is treated as a
     * make-up card, and the calendar window is queued.
     */
    private void onBuyGoodsSucceeded(int goodsId) {
        if (goodsId == 1002) {

            showToast("购买成功，获得加速小化肥");
            showFertilizerWindow();

        } else {

            showToast("购买成功，获得一张补签卡");
            // The queue is touched on the main looper, and only when the calendar is hidden.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!signCalendarWindow.isVisible()) {
                        popupManager = DialogManager.getInstance();
                        ToggleWindowAction action = new ToggleWindowAction(TreeGameScreen.this, 310);
                        // The window is queued with its toggle disabled.
                        action.setEnabled(false);
                        popupManager.add(action);
                    }
                }
            });

        }

    }

    /**
     * Shows the memo; the first argument is not read. A third argument of 1002 also shows the
     * fertilizer flow.
     */
    private void showPayMessage(int resultStatus, String resultMemo, int payPlatformId) {
        showToast(resultMemo);
        if (payPlatformId == 1002) {
            showFertilizerWindow();
        }
    }

    /**
     * Same split as the query success path: 9000 gives the later-delivery message, anything else
     * the payment error.
     */
    private void handlePayQueryError(int resultStatus, final String subject, String exceptionName, int payPlatformId) {
        if (resultStatus == 9000) {
            WeloveLog.d(TAG, exceptionName + ", query order error, Alipay succeed, but welove server haven't done yet");
            showPayMessage(69, "购买成功，补签卡稍后到账", payPlatformId);
        } else {
            WeloveLog.d(TAG, exceptionName + ", query order error, call buyGoodsError");
            showPayMessage(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
        }
    }

    /**
     * Only a failure message; finish and cancel do nothing.
     */
    @Override
    public void tpAuthFailed(String errorMsg) {
        showToast(ResourceUtil.getStr(R.string.auth_failed));
    }

    /**
     * One progress dialog is created on first use and reused with a new message; errors while
     * showing are printed and dropped.
     */
    public void showLoading(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (treeGame != null) {

                        // Cancelable, unlike the blocking dialog in showLoadingDialog.
                        if (loadingDialog == null) {
                            loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(
                                    treeGame.getActivity()).setCancelable(true).build();
                        }

                        loadingDialog.setMessage(message);
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dismisses but keeps the dialog for the next showLoading.
     */
    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    /**
     * Sunshine effect queued by showWaterWindow: a sunshine image with a sun at its centre, near
     * the tree's top-right, turns once in 2 seconds, fades in 0.5, then both layers are cleared
     * and the dialog queue released.
     */
    @Override
    public void onRetry() {
        treeGame.getAudioResManager().playSound("sunshine.mp3");
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunshineImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(sunshineRegion));
        com.badlogic.gdx.scenes.scene2d.ui.Image sunshineActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(sunshineImage);
        sunshineActor.setWidth(sunshineActor.getWidth() * scaleX);
        sunshineActor.setHeight(sunshineActor.getHeight() * scaleY);
        // Top-right corner of the tree, half its width in from the right.
        float sunshineX = treeX + levelImageGroup.getWidth() - sunshineActor.getWidth() / 2f;
        float sunshineY = treeY + levelImageGroup.getHeight() - sunshineActor.getWidth() / 4f;
        sunshineActor.setPosition(sunshineX, sunshineY);
        effectLayer.addActor(sunshineActor, SUNSHINE_LAYER);
        // Origin at the centre so it turns in place.
        sunshineActor.setOriginX(sunshineActor.getWidth() / 2f);
        sunshineActor.setOriginY(sunshineActor.getHeight() / 2f);

        // the sun sits in the middle of the rotating sunshine
        com.badlogic.gdx.scenes.scene2d.ui.Image sunActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(sunRegion)));
        sunActor.setWidth(sunActor.getWidth() * scaleX);
        sunActor.setHeight(sunActor.getHeight() * scaleY);
        sunActor.setPosition((int) (sunshineX + sunshineActor.getWidth() / 2f - sunActor.getWidth() / 2f),
                (int) (sunshineY + sunshineActor.getHeight() / 2f - sunActor.getHeight() / 2f));
        effectLayer.addActor(sunActor, SUN_LAYER);
        removeActorsByLayer(SUNSHINE_LAYER);
        // The sun stays still while the sunshine image turns.
        sunshineActor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(360f, 2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeLayer(SUN_LAYER);
                        effectLayer.removeLayer(SUNSHINE_LAYER);
                        // Releases the queue so render() can show the next dialog; with the ad
                        // config accepted the ad countdown starts too.
                        DialogManager.getInstance().setShowing(false);
                        if (flagReady) {
                            showTimerLabel();
                        }
                    }
                })));
    }

    /**
     * Watering can effect queued by showShineWindow: a can above the tree fades in, tilts, pours
     * five drops, pauses, fades out and is removed.
     */
    @Override
    public void onCancel2() {
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterTongImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(waterTongRegion));
        com.badlogic.gdx.scenes.scene2d.ui.Image waterTongActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(waterTongImage);
        waterTongActor.setWidth(waterTongActor.getWidth() * scaleX);
        waterTongActor.setHeight(waterTongActor.getHeight() * scaleY);
        // A fifth of the way across the tree, half its height above the top.
        final float tongX = treeX + levelImageGroup.getWidth() / 5f;
        final float tongY = treeY + levelImageGroup.getHeight() + waterTongActor.getHeight() / 2f;
        waterTongActor.setPosition(tongX, tongY);

        String dropRegion = tipsWaterRegion;
        final com.badlogic.gdx.scenes.scene2d.ui.Image tipA = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(dropRegion)));
        final float tipW = tipA.getWidth();
        final float tipH = tipA.getHeight();
        tipA.setWidth(tipW * scaleX);
        tipA.setHeight(tipH * scaleY);

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipB = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(dropRegion)));
        tipB.setWidth(tipA.getWidth());
        tipB.setHeight(tipA.getHeight());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipC = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(dropRegion)));
        tipC.setWidth(tipA.getWidth());
        tipC.setHeight(tipA.getHeight());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipD = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(dropRegion)));
        tipD.setWidth(tipA.getWidth());
        tipD.setHeight(tipA.getHeight());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipE = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion(dropRegion)));
        tipE.setWidth(tipA.getWidth());
        tipE.setHeight(tipA.getHeight());

        // Five drops at 0, 1/4, 1/2, 3/4 and 4/5 of the tree's width, all at the can's height.
        tipA.setPosition(treeX, tongY);
        tipB.setPosition(treeX + levelImageGroup.getWidth() / 4f, tongY);
        tipC.setPosition(treeX + levelImageGroup.getWidth() / 2f, tongY);
        tipD.setPosition(treeX + levelImageGroup.getWidth() / 4f * 3f, tongY);
        tipE.setPosition(treeX + levelImageGroup.getWidth() / 5f * 4f, tongY);

        final com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeIn = com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn(0.5f);
        final com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeOut = com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.5f);

        // Tilts 90 degrees clockwise over 0.5 seconds with sine easing.
        final com.badlogic.gdx.scenes.scene2d.actions.RotateByAction rotateBy90 = com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(-90f, 0.5f, com.badlogic.gdx.math.Interpolation.sine);

        // Origin at the centre so the can tilts in place.
        waterTongActor.setOriginX(waterTongActor.getWidth() / 2f);
        waterTongActor.setOriginY(waterTongActor.getHeight() / 2f);
        final com.badlogic.gdx.scenes.scene2d.actions.RotateByAction duration0 = com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy(0f, 0.5f);
        effectLayer.addActor(waterTongActor, WATER_TONG_LAYER);
        removeActorsByLayer(WATER_TONG_LAYER);
        // Sequence: fade in 0.5 s, tilt 0.5 s, release drops and queue, a 0.5-second pause (a zero
        // rotation), sound, fade out 0.5 s, removal.
        waterTongActor.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                fadeIn,
                rotateBy90,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {

                            effectLayer.addActor(tipA, WATER_DROP_LAYER);
                            effectLayer.addActor(tipB, WATER_DROP_LAYER);
                            effectLayer.addActor(tipC, WATER_DROP_LAYER);
                            effectLayer.addActor(tipD, WATER_DROP_LAYER);
                            effectLayer.addActor(tipE, WATER_DROP_LAYER);

                            // Re-stacks the can's layer after the drops are registered.
                            clearLayer(WATER_TONG_LAYER);
                            DialogManager.getInstance().setShowing(false);
                    }
                }),
                duration0,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        treeGame.getAudioResManager().playSound("waterdrop.mp3");
                    }
                }),
                fadeOut,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeLayer(WATER_TONG_LAYER);
                    }
                })
        ));

        // each drop falls to a random height below the can
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4A = com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(treeX, tongY - randomBetween((int) levelImageGroup.getHeight() / 2, (int) levelImageGroup.getHeight()), 0.6f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.6f));
        // Each drop falls by a random amount between half and all of the tree's height: a
        // 600-pixel tree gives 300 to 600 pixels.
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4B = com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(treeX + levelImageGroup.getWidth() / 4f, tongY - randomBetween((int) levelImageGroup.getHeight() / 2, (int) levelImageGroup.getHeight()), 0.4f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.4f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4C = com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.3f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(treeX + levelImageGroup.getWidth() / 2f, tongY - randomBetween((int) levelImageGroup.getHeight() / 2, (int) levelImageGroup.getHeight()), 1f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(1f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4D = com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.6f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(treeX + levelImageGroup.getWidth() / 4f * 3f, tongY - randomBetween((int) levelImageGroup.getHeight() / 2, (int) levelImageGroup.getHeight()), 0.8f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(0.8f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4E = com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel(com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.8f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo(treeX + levelImageGroup.getWidth() / 5f * 4f, tongY - randomBetween((int) levelImageGroup.getHeight() / 2, (int) levelImageGroup.getHeight()), 1.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut(1.2f));
        // Actions run only while their actor is on the stage.
        tipA.addAction(move4A);
        tipB.addAction(move4B);
        tipC.addAction(move4C);
        tipD.addAction(move4D);
        tipE.addAction(move4E);

        // Clears the drop layer's registration.
        effectLayer.removeLayer(WATER_DROP_LAYER);
    }

    private static String adGrowUpIconRegion = "icon-ad-grow-up";
    private static String animaResignRegion = "anima-resign";
    private static String animaLightRegion = "anima-light";

    private Image buttonAB;

    private Image decorImage;
    private ToggleTouchButton extraButton;
    private TextureRegionDrawable frameImage3,heartImage3;

    /**
     * Read in the network check of loadVideoAdConfig and passed to the ad dispatcher.
     */
    private int adPlacementType;
    /**
     * Created when the ad config is accepted; showRewardAd does nothing while it is null.
     */
    private RateLimitedDispatcher videoAdDispatcher;

    /**
     * 补签提示
     */
    @Override
    public void showSignRemedyHint(int days) {

        //添加补签动画
        frameImage = new Image(new TextureRegionDrawable(atlas.findRegion(animaLightRegion)));
        // A light image at the tree's centre, two thirds up, on layer 1570, turning once in 2.5
        // seconds before fading.
        frameImage.setWidth(frameImage.getWidth() * scaleX);
        frameImage.setHeight(frameImage.getHeight() * scaleY);

        // Centred horizontally on the tree.
        float x = treeX + (levelImageGroup.getWidth() - frameImage.getWidth()) / 2 ;
        float y = treeY + (levelImageGroup.getHeight() - frameImage.getHeight()) / 3 * 2 ;

        frameImage.setPosition(x, y);
        effectLayer.addActor(frameImage, 1570);
        removeActorsByLayer(1570);
        frameImage.setOriginX(frameImage.getWidth() / 2);
        frameImage.setOriginY(frameImage.getHeight() / 2);

        resignAnimation = new Image(new TextureRegionDrawable(atlas.findRegion(animaResignRegion)));
        resignAnimation.setWidth(resignAnimation.getWidth() * scaleX);
        resignAnimation.setHeight(resignAnimation.getHeight() * scaleY);
        resignAnimation.setPosition(x + frameImage.getWidth() / 2 - resignAnimation.getWidth() / 2, y + frameImage.getHeight() / 2 - resignAnimation.getHeight() / 2);

        // The card waits the same 2.5 seconds as the light's turn, then flies.
        float totalDegrees = 360f;
        float gravityTime = 2.5f;
        float fadeTime = 0.5f;

        com.badlogic.gdx.scenes.scene2d.Action gravity = Actions.delay(gravityTime);

        // Shrinks to 40% and fades over one second while flying.
        com.badlogic.gdx.scenes.scene2d.Action show3 = Actions.scaleTo(0.4f, 0.4f, 1f);
        com.badlogic.gdx.scenes.scene2d.Action show4 = Actions.fadeOut(1f);

        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show5 = Actions.parallel(show3, show4);

        // Flies to the sign-records button at signRecordsX and signRecordsY.
        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show2 = Actions.parallel(Actions.moveTo(signRecordsX, signRecordsY, 1f), show5);
        effectLayer.addActor(resignAnimation, 1580);
        removeActorsByLayer(1580);
        final ActorLayerManager layer = new ActorLayerManager();
        //整合动画
        frameImage.addAction(Actions.sequence(Actions.rotateBy(totalDegrees, gravityTime),
                Actions.fadeOut(fadeTime),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeLayer(1570);
                    }
                })));

        // Delay, then fly, shrink and fade together, then clean up.
        resignAnimation.addAction(Actions.sequence(
                gravity,
                show2,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeLayer(1580);
                        // The busy flag is cleared only when the card sequence ends: 2.5 seconds
                        // of delay, a one-second move, then the scale and fade.
                        DialogManager.getInstance().setShowing(false);
                    }
                })));

        // Placement 2 puts the tip low on the tree, and it fades after 5 seconds.
        showTip(String.format("连续浇树%1$d天，获得补签卡1张", days), true, 2);
    }


    /**
     * Shows the update prompt: release note, download size and a question. Confirm marks the
     * update confirmed and ends the game; cancel only closes. Either releases the dialog queue.
     */
    @Override
    public void showUpdateNotice(TreeResVersionInfo versions) {
        // update notice
        int popDialogScale = TreeGame.getScaleLevel();
        // Scaled by TreeGame's scale level and drawn with its atlas.
        final TextDialog dlg = new TextDialog(popDialogScale, stage, getTreeGame().getAtlas());
        // Size shown in whole KB: 2560000 bytes gives 2500KB.
        dlg.setMessage(versions.getPopUpNote() + "\n" + ResourceUtil.getStr(R.string.game_love_tree_update) + ": " + versions.getDataBytes() / 1024 + "KB\n" + ResourceUtil.getStr(R.string.game_love_tree_whether_update_immidiate));
        if (!dlg.isShown()) {
            dlg.buildUI();
        }
        TouchButton actionSure = dlg.getConfirmButton();
        TouchButton actionCancel = dlg.getCancelButton();
        // Confirming ends the game so the update can run.
        actionSure.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent actor, float x, float y, int pointer, int button) {
                if (dlg.isShown()) {
                    dlg.dismiss();
                }

                treeGame.setUpdateConfirmed(true);
                treeGame.finishGame();
                DialogManager.getInstance().setShowing(false);
            }
        });
        // Cancel releases the queue so the next dialog can appear.
        actionCancel.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent actor, float x, float y, int pointer, int button) {
                if (dlg.isShown()) {
                    dlg.dismiss();
                }
                DialogManager.getInstance().setShowing(false);
            }
        });
        // Registered on layer 2050 and re-stacked on top.
        getTreeData().addActor(dlg, 2050);
        removeActorsByLayer(2050);
    }


    /**
     * Names starting with "table", "buttons" or "selected" get "-<scale level>" added:
     * "buttons-water" at level 2 becomes "buttons-water-2"; other names are looked up as given.
     */
    public TextureRegionDrawable createImage(String imageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(imageName);
        // Only these three prefixes have per-scale regions.
        if (imageName.startsWith("table") || imageName.startsWith("buttons") || imageName.startsWith("selected")) {
            sb.append("-");
            sb.append(TreeGame.getScaleLevel());
        }

        return new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(getTreeGame().getAtlas().findRegion(sb.toString())));
    }

    /**
     * Pause and hide need no handling; audio is paused in dispose().
     */
    @Override
    public void pause() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void tpAuthDidFinished() {

    }

    @Override
    public void tpAuthDidCancel() {

    }

    /**
     * Downloads both users' avatars into files named "my_avatar_full" and "peer_avatar_full" (kind
     * 4); called from the constructor.
     */
    private void loadAvatars() {
        //请求头像
        String myLevelFileName = "my_avatar_full";
        // Both downloads start at once and are not waited for.
        downloadImage(ImageFileUtil.getImageFile(getTreeGame().getContext(), myLevelFileName, 4, true).getAbsolutePath(), UserSpaceData.getInstance().getCurUser().getHeadUrl());

        String peerLevelFileName = "peer_avatar_full";
        downloadImage(ImageFileUtil.getImageFile(getTreeGame().getContext(), peerLevelFileName, 4, true).getAbsolutePath(), UserSpaceData.getInstance().getPeerUser().getHeadUrl());
    }

    /**
     * Arguments go to the downloader as URL first, then destination file.
     */
    private void downloadImage(String cacheFileName, String imageUrl){
        BinaryDataDownloader downloader = new BinaryDataDownloader(getTreeGame().getContext(),null);
        downloader.execute(imageUrl,cacheFileName);
    }

    /**
     * Loads the video ad config for game code 3 and readies the ad dispatcher when a suitable
     * placement is found.
     */
    private void loadVideoAdConfig(){
        NewGameVideoAdReq req = new NewGameVideoAdReq(new ApiSubscriber() {
            @Override
            public void onNext(Object response) {
                handleVideoAdConfig((NewGameVideoAdResult) response);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            // A null config leaves the ad off.
            private void handleVideoAdConfig(NewGameVideoAdResult result) {
                if(result == null){
                    return;
                }

                // Picks the highest priority over all nested lists; a tie keeps the first.
                // Example: priorities 3 and 5 give the place code of the 5. Priorities of 0 or
                // less are never picked, leaving the place code empty.
                int maxPriority = 0;
                String placeCode = "";

                // Lists are nested, so every entry in every list is compared.
                for (List<NewGameVideoAdResult.ConfigList> list : result.getConfigList()){
                    for (NewGameVideoAdResult.ConfigList configList : list){
                        if(maxPriority < configList.getPriority()){
                            maxPriority = configList.getPriority();
                            placeCode = configList.getPlaceCode();
                            configList.getAdId();
                        }
                    }
                }

                // Only place codes starting with "13" are used; an empty code fails here too.
                if(!placeCode.startsWith("13")){
                    return;
                }

                // Needs Wi-Fi, or any connection when the placement type is 2.
                if(!NetworkUtil.isWifiConnected() && !(adPlacementType == 2 && NetworkUtil.isConnectionAvailable())){
                    return;
                }

                // From here onRetry shows the ad countdown after sunshine.
                videoAdDispatcher = new RateLimitedDispatcher<>(new TTRewardVideoAdPlayer<>());
                flagReady = true;
            }
        }, AppContextHolder.getInstance().getContext());

        // Game code 3 selects this game's ad config.
        req.setGameCode(3);

        RequestExecutor.getInstance().submit(req);

    }

    /**
     * Logs the click and dispatches the reward ad; the arguments are not read.
     */
    private void reportPlayClick(final String spaceId, String aid) {
        KibanaUtil.reportAdData("tree", "tt", "YOUR_TT_CODE_ID", "onPlayClick");
        showRewardAd("YOUR_TT_CODE_ID");

    }

    /**
     * Plays the reward video through the dispatcher; when the ad finishes, the countdown stops and
     * the reward request is sent. Nothing happens while no config was accepted.
     */
    private void showRewardAd(String aid) {
        // Null until loadVideoAdConfig accepts a config.
        if(videoAdDispatcher != null){
            videoAdDispatcher.dispatch(new AdResultListener() {
                @Override
                public void onAdResult(boolean success, String responseCode, JSONObject jsonObject) {

                }

                // The reward is requested only after the ad finishes.
                @Override
                public void onAdFinished() {
                    // Stops the ten-minute countdown now the reward is being claimed.
                    countdownTimer.cancel();
                    GameTreeAdReq req = new GameTreeAdReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object response) {
                            handleAdResult((GameTreeOpResult) response);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        // Applies the reward like an op but with type 0, which leaves both lack
                        // flags alone.
                        private void handleAdResult(final GameTreeOpResult result) {
                            // treeInfo is updated before the posted runnable redraws.
                            updateTreeData(result, 0);

                            // buildLevel runs twice inside the posted runnable.
                            // The level-up dialogs, tips and sunshine effect are all created
                            // inside the runnable, on the game's posted-task path.
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    buildLevel();

                                    showGrowthResult(result);

                                    buildLevel();

                                    //等级提升
                                    if (result.getLevelUp() == 1) {

                                        if(treeInfo.getLevel()<=5) {
                                            //显示等级提升动画
                                            popupManager = DialogManager.getInstance();
                                            ShowLevelDialogAction act = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                            popupManager.add(act);
                                        }
                                        if (treeInfo.getLevel() == 5) {
                                            showGrowthHint();
                                        } else {
                                            clearTips();
                                        }
                                    } else {
                                        if (result.getStage() == 5) {
                                            clearTips();
                                        } else {
                                            showGrowthHint();
                                        }
                                    }

                                    // A sunshine image with the grow-up icon at its centre, a
                                    // quarter of the way up the tree, turns once in 2 seconds and
                                    // fades, then its layers are cleared and the dialog queue
                                    // released.
                                    TextureRegionDrawable growth = new TextureRegionDrawable(atlas.findRegion(sunshineRegion));
                                    final Image sunshineImage = new Image(growth);
                                    sunshineImage.setWidth(sunshineImage.getWidth() * scaleX);
                                    sunshineImage.setHeight(sunshineImage.getHeight() * scaleY);
                                    float x = treeX + levelImageGroup.getWidth() / 2 - sunshineImage.getWidth()/ 2;
                                    float y = treeY + levelImageGroup.getHeight() / 4;
                                    sunshineImage.setPosition(x, y);
                                    effectLayer.addActor(sunshineImage, 1590);
                                    sunshineImage.setOriginX(sunshineImage.getWidth() / 2);
                                    sunshineImage.setOriginY(sunshineImage.getHeight() / 2);

                                    Image growthIcon = new Image(new TextureRegionDrawable(atlas.findRegion(TreeGameScreen.adGrowUpIconRegion)));
                                    growthIcon.setWidth(growthIcon.getWidth() * scaleX);
                                    growthIcon.setHeight(growthIcon.getHeight() * scaleY);
                                    growthIcon.setPosition((int)(x + sunshineImage.getWidth() / 2 - growthIcon.getWidth() / 2), (int)(y + sunshineImage.getHeight() / 2 - growthIcon.getHeight() / 2));
                                    effectLayer.addActor(growthIcon, 1591);

                                    removeActorsByLayer(1590);

                                    com.badlogic.gdx.scenes.scene2d.Action rotate = Actions.rotateBy(360.0f, 2.0f);
                                    com.badlogic.gdx.scenes.scene2d.Action fadeInTime = Actions.fadeOut(0.5f);
                                    // Clears both layers and releases the queue once the turn and
                                    // fade end.
                                    com.badlogic.gdx.scenes.scene2d.Action removeGrowth = Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            effectLayer.removeLayer(1590);
                                            effectLayer.removeLayer(1591);
                                            DialogManager.getInstance().setShowing(false);
                                        }
                                    });
                                    //通知移除生长动画
                                    sunshineImage.addAction(Actions.sequence(rotate, fadeInTime, removeGrowth));

                                    //播放经验 特效
                                    playExpEffect();
                                    if (result.getExtraGrowth() == 5) {
                                        playExpEffect2();
                                    }
                                    // Hides the ad group now the reward is applied.
                                    onCooldownFinished();

                                }
                            });

                        }
                    }, AppContextHolder.getInstance().getContext());
                    // Each reward request carries a new play id and platform 3.
                    String playId = Cocos2dxGameBaseActivity.generateVideoPlayId();
                    req.setPlayId(playId);
                    req.setAdPlat(3);

                    RequestExecutor.getInstance().submit(req);
                }
            }, 3, adPlacementType, aid, "", "13301", activity);
        }
    }
}
