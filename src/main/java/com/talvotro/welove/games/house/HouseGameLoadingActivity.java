/*
 * Runs a full-screen loading screen for the house game (game code 1) or the pet game (any other
 * code) while a resource service downloads and unzips game files, then opens the game. onCreate
 * picks the artwork and either handles a result cached by
 * HouseGameResDownloadService.isDownloadSkipped or starts the service. onResume binds to the
 * service and sets this activity as its TaskListener, and onPause clears that listener. Progress
 * callbacks drive the bar, the text and the spinner, and the final result either opens the game or
 * shows an error dialog. The finished flag stops the repeating tips loop, and resumed decides
 * whether a new service connection may install the listener.
 */
package com.talvotro.welove.games.house;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.a.a.GameState;
import com.facebook.a.a.GameStateManager;
import com.facebook.a.a.ResTaskHelper;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.House16TipsDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.download.CommonGameResDownloadService;
import com.talvotro.welove.download.house.HouseGameResDownloadService;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.Random;

/**
 * Service callbacks reach this class only while resService holds it as listener, which is between
 * onServiceConnected (when resumed) and onPause; outside that window the cached result from
 * isDownloadSkipped is checked again instead.
 */
public class HouseGameLoadingActivity extends ScreenLockBaseActivity implements CommonGameResDownloadService.TaskListener {
    private static final String TAG = "HouseLoadingActivity";

    /**
     * Read in onCreate with a default of 1, so a launch without this extra shows the house game.
     */
    public static final String INTENT_EXTRA_GAME_CODE = "intent_extra_game_code";

    /**
     * 1 selects the house game: random house background, house logo and HouseGameActivity. Any
     * other value selects the pet background, pet logo and PetGameActivity.
     */
    private int gameCode;
    /**
     * Chosen once in onCreate and passed to the game activity as "resource_id", so the game can
     * show the same background as this screen.
     */
    private int bgResId;

    /**
     * True only between onResume and onPause. A service connection that arrives after pausing
     * therefore does not attach this activity as listener.
     */
    private boolean resumed;

    @BindView(R.id.house_loading_bg)
    ImageView houseLoadingBg;
    @BindView(R.id.hosue_loading_progress)
    ProgressBar hosueLoadingProgress;
    @BindView(R.id.house_loading_bar)
    ImageView houseLoadingBar;
    @BindView(R.id.house_loading_bar_border)
    ImageView houseLoadingBarBorder;
    @BindView(R.id.house_loading_desc)
    TextView houseLoadingDesc;
    @BindView(R.id.house_loading_tips_info)
    TextView houseLoadingTipsInfo;
    @BindView(R.id.house_logo)
    ImageView houseLogo;
    @BindView(R.id.house_loading_tips_btn)
    ImageView houseLoadingTipsBtn;
    @BindView(R.id.house_loading_exit_btn)
    ImageView houseLoadingExitBtn;
    @BindView(R.id.iv_checkbtn)
    ImageView ivCheckbtn;
    @BindView(R.id.rl_agreement_layout)
    RelativeLayout rlAgreementLayout;
    @BindView(R.id.view_click_to_agreement)
    View viewClickToAgreement;
    @BindView(R.id.iv_house_agreement_hint)
    ImageView ivHouseAgreementHint;
    @BindView(R.id.house_loading_button)
    Button houseLoadingButton;
    @BindView(R.id.rl_house_btns)
    RelativeLayout rlHouseBtns;
    @BindView(R.id.iv_house_in_btn)
    ImageView ivHouseInBtn;
    @BindView(R.id.iv_16_tips)
    ImageView iv16Tips;


    /**
     * Fades the agreement hint from fully opaque to transparent over 1000 ms, and hides the hint
     * view when it ends.
     */
    private AlphaAnimation hintAnimation;
    /**
     * Set when the hint is shown and cleared when its fade ends, so repeated taps on the enter
     * button do not stack more delayed fades.
     */
    private boolean agreementHintShowing = false;
    /**
     * Starts true, so the checkbox is first drawn as checked whatever agreement value is saved for
     * the user.
     */
    private boolean agreementChecked = true;
    private boolean guideEnabled = true;

    /**
     * 启动延迟时间
     */
    private int delayedStart;

    /**
     * NEW_TASK lets callers without an activity context start this screen. No "Delayed" extra is
     * set here, so delayedStart stays 0.
     */
    public static void launchActivity(Context context, int gameCode) {
        Intent intent = new Intent(context, HouseGameLoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_EXTRA_GAME_CODE, gameCode);
        context.startActivity(intent);
    }

    /**
     * Non-null only while bound and resumed. It is cleared on disconnect and in onPause, so
     * progress reaches this activity only while it is in front.
     */
    private CommonGameResDownloadService resService;

    /**
     * onTaskStarted is called in onCreate, and onTaskFinished is called after each success or
     * failure result.
     */
    private ResTaskHelper resTaskHelper;

    private GameStateManager stateManager;

    /**
     * Added to the state manager in onResume and removed in onPause. It only copies the latest
     * state into gameState.
     */
    private GameStateListener stateListener;

    /**
     * Ever-growing counter. nextUnzipBarRes uses it modulo 3 to rotate the unzip bar artwork.
     */
    private int unzipFrame;

    /**
     * Resource id of the last unzip progress. When a progress report carries a different id, the
     * bar switches to the next unzip drawable.
     */
    private String unzipResName = "";

    private Handler handler;

    private Random random;

    /**
     * Flips on every refresh while the bar is hidden, so the text alternates between the preparing
     * message and a random tip.
     */
    private boolean tipsToggle;
    /**
     * Set by a success result or by onDestroy. It stops refreshTipsOrDesc from posting itself
     * again.
     */
    private boolean finished;

    /**
     * Seven tips. refreshTipsOrDesc picks one with random.nextInt(7), so the same tip can repeat.
     */
    private int[] tipTextIds = new int[]{R.string.game_love_house_loading_tips1,
            R.string.game_love_house_loading_tips2,
            R.string.game_love_house_loading_tips3,
            R.string.game_love_house_loading_tips4,
            R.string.game_love_house_loading_tips5,
            R.string.game_love_house_loading_tips6,
            R.string.game_love_house_loading_tips7};

    /**
     * Last state pushed by GameStateManager through GameStateListener.
     */
    private GameState gameState = GameState.UNKNOWN;

    /**
     * Attaches this activity to the bound service. A connection can complete after the activity
     * has paused, which is why each branch checks resumed first.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "HouseGameResDownloadService bound and connected, init listeners");
                    }
                    resService = ((CommonGameResDownloadService.LocalBinder) service).getService();
                    resService.setListener(HouseGameLoadingActivity.this);

                    // The result may already exist before the listener was set, for example when
                    // the task ended while unbound. Checking here keeps that result from being
                    // missed.
                    CommonGameResDownloadService.TaskResult result = HouseGameResDownloadService.isDownloadSkipped();
                    if (result != null) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d(TAG, "got res service task result at onServiceConnected, errorCode: " + result.getResultCode());
                        }
                        handleResTaskResult(result);
                    }
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "HouseGameResDownloadService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e(TAG, "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the listener so the service no longer calls into this activity after the link
            // is gone.
            if (resService != null) {
                resService.setListener(null);
                resService = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and above, immersive sticky mode hides the status and navigation bars and lets
        // the layout extend under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.house_game_loading_layout);
        ButterKnife.bind(this);

        // The window flag hides the status bar on every API level, including those below KitKat
        // where the decor flags above are skipped.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new ApiClient().fetchGameResource(DensityUtil.getScreenDpiType(this), 1, 1);

        handler = new Handler(Looper.myLooper());
        // The default of 1 means a missing extra falls back to the house game.
        gameCode = getIntent().getIntExtra(INTENT_EXTRA_GAME_CODE, 1);
        delayedStart = getIntent().getIntExtra("Delayed",0);

        // Seeded with the current time. nextInt(4) gives 0 to 3, and each value maps to one of
        // four house backgrounds; for example 2 selects house_loading_bg3. The local int shadows
        // the field, so the field is reached through this.random.
        random = new Random(System.currentTimeMillis());
        int random = this.random.nextInt(4);
        if (gameCode == 1) {
            if (random == 0) {
                bgResId = R.drawable.house_loading_bg1;
            } else if (random == 1) {
                bgResId = R.drawable.house_loading_bg2;
            } else if (random == 2) {
                bgResId = R.drawable.house_loading_bg3;
            } else {
                bgResId = R.drawable.house_loading_bg4;
            }
        } else {
            bgResId = R.drawable.pet_loading_bg;
        }

        houseLoadingBg.setImageResource(bgResId);

        houseLoadingExitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseGameLoadingActivity.this.finish();
            }
        });

        // Stays hidden until a download progress reports missing resources in updateProgressDesc.
        houseLoadingTipsInfo.setVisibility(View.GONE);

        setupAgreementViews();

        if (gameCode == 1) {
            houseLogo.setImageResource(R.drawable.love_house_logo);
        } else {
            houseLogo.setImageResource(R.drawable.pet_logo);
        }

        houseLoadingTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGuide();
            }
        });

        // isOldUser marks the user as old the first time it runs for a non-zero user id, so the
        // guide opens automatically once per user. With user id 0 it opens on every launch.
        if (!isOldUser()) {
            openGuide();
        }

        // Starts the loop that changes the text every 3000 ms until finished is set.
        refreshTipsOrDesc();

        stateManager = GameStateManager.getInstance();
        resTaskHelper = ResTaskHelper.getInstance();
        stateListener = new GameStateListener();

        // Called before any result handling below, because both success and failure call
        // onTaskFinished.
        resTaskHelper.onTaskStarted();

        // A cached result is handled at once. Without one, the service is started with isManual
        // set to 1 and the screen density type.
        CommonGameResDownloadService.TaskResult result = HouseGameResDownloadService.isDownloadSkipped();
        if (result != null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "got res service task result at onCreate, errorCode: " + result.getResultCode());
            }
            handleResTaskResult(result);
        } else {
            Intent intent = new Intent(HouseGameLoadingActivity.this, HouseGameResDownloadService.class);
            intent.putExtra("isManual", 1);
            intent.putExtra("screenType", DensityUtil.getScreenDpiType(this));
            startService(intent);
        }

        BadgeDisplayManager.getInstance().clearTabFlag(2);
        BadgeDisplayManager.getInstance().clearPetBadge();
        iv16Tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideEnabled = false;
                // Taps that FastClickUtil rejects as too quick are ignored, so repeated taps do
                // not open stacked dialogs.
                if (!com.talvotro.welove.tools.FastClickUtil.notFastClick(v.getId())) {
                    return;
                }
                House16TipsDialog house16TipsDialog = new House16TipsDialog();
                house16TipsDialog.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Sets up the agreement link, the checkbox, the hint fade and the enter button, which opens
     * the game only when the agreement is checked.
     */
    private void setupAgreementViews() {
        viewClickToAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HouseGameLoadingActivity.this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                intent.putExtra("WEB_URL", "https://service.example/static/vue/service_contract/index.html#/");
                HouseGameLoadingActivity.this.startActivity(intent);
            }
        });

        // agreementChecked starts true, so with the current field value this always takes the
        // checked branch.
        if (agreementChecked) {
            ivCheckbtn.setImageResource(R.drawable.house_checkbtn_checked);
            agreementChecked = true;
        } else {
            ivCheckbtn.setImageResource(R.drawable.house_checkbtn_unchecked);
            agreementChecked = false;
        }

        // Each tap flips the box and saves the new value for the current user id.
        // gameResTaskSuccess later reads it to decide whether the enter button is needed.
        ivCheckbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!agreementChecked) {
                    agreementChecked = true;
                    ivCheckbtn.setImageResource(R.drawable.house_checkbtn_checked);
                    UserLocalSettings.getInstance().setHouseAgreement(UserSpaceData.getInstance().getCurUserId(), true);
                } else {
                    agreementChecked = false;
                    ivCheckbtn.setImageResource(R.drawable.house_checkbtn_unchecked);
                    UserLocalSettings.getInstance().setHouseAgreement(UserSpaceData.getInstance().getCurUserId(), false);
                }
            }
        });

        hintAnimation = new AlphaAnimation(1.0f, 0.0f);
        hintAnimation.setDuration(1000);
        hintAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                agreementHintShowing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                agreementHintShowing = false;
                ivHouseAgreementHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ivHouseInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!com.talvotro.welove.tools.FastClickUtil.notFastClick(v.getId())) {
                    return;
                }
                // Entering saves agreement true again before starting, so the next load can open
                // the game without this button.
                if (agreementChecked) {
                    UserLocalSettings.getInstance().setHouseAgreement(UserSpaceData.getInstance().getCurUserId(), true);
                    startGame();
                } else {
                    // While a hint is already visible or fading, extra taps do nothing.
                    if (agreementHintShowing) {
                        return;
                    }
                    agreementHintShowing = true;
                    ivHouseAgreementHint.setVisibility(View.VISIBLE);

                    // The hint stays fully visible for 5000 ms, then playAgreementHint fades it
                    // out over 1000 ms, and the end callback hides it and allows a new hint.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HouseGameLoadingActivity.this.playAgreementHint();
                        }
                    }, 5000);
                }
            }
        });
    }

    /**
     * Request code 500 is the one startGame uses, so this runs when the game activity returns. Any
     * result closes this screen with a fade. Result 301 first opens the farm loading screen with a
     * "Delayed" extra of 3000.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500) {
            if (resultCode == 301) {
                Intent intent = new Intent(HouseGameLoadingActivity.this, FarmGameLoadingActivity.class);
                intent.putExtra("Delayed",3000);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
        }
    }

    private void playAgreementHint() {
        ivHouseAgreementHint.startAnimation(hintAnimation);
    }

    /**
     * Rotates the status text only while the progress bar is hidden, and reposts itself every 3000
     * ms until finished is set. Example: with tipsToggle false it shows the preparing text, then
     * three seconds later a random tip, then the preparing text again.
     */
    private void refreshTipsOrDesc() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "displayTipsOrLoadingDesc run ...");
        }

        if (finished) {
            return;
        }

        // When the bar is visible the progress callbacks own the text, so this pass skips the
        // change but still schedules the next run.
        if (houseLoadingBar.getVisibility() != View.VISIBLE) {
            if (tipsToggle) {
                int tipIdx = random.nextInt(tipTextIds.length);
                houseLoadingDesc.setText(tipTextIds[tipIdx]);
            } else {
                houseLoadingDesc.setText(R.string.game_love_house_loading_preparing_house);
            }
            tipsToggle = !tipsToggle;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    refreshTipsOrDesc();
                }
            }
        }, 3000);
    }

    /**
     * Local notifications are disabled while this screen is in front. Binding here pairs with the
     * unbind in onPause. The cached result is checked again because a task can end while the
     * activity is paused and has no listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        LocalNotificationReceiver.setEnabled(false);

        Intent intent = new Intent(this, HouseGameResDownloadService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        CommonGameResDownloadService.TaskResult result = HouseGameResDownloadService.isDownloadSkipped();
        if (result != null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d(TAG, "got res service task result at onResume, errorCode: " + result.getResultCode());
            }
            handleResTaskResult(result);
        }
        stateManager.addListener(stateListener);
    }

    /**
     * The listener is cleared before unbinding so no callback reaches a paused activity.
     * unbindService here relies on the bindService done in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalNotificationReceiver.setEnabled(true);
        if (resService != null) {
            resService.setListener(null);
            resService = null;
        }
        unbindService(serviceConnection);
        stateManager.removeListener(stateListener);
        resumed = false;
    }

    /**
     * Setting finished before the super call makes any pending refresh runnable stop instead of
     * touching views of a destroyed activity.
     */
    @Override
    public void onDestroy() {
        finished = true;
        super.onDestroy();
    }

    /**
     * Started for result with request code 500 so that onActivityResult can close this screen once
     * the game returns. The game gets the background id and the game code.
     */
    private void startGame() {
        Intent intent = null ;
        if (gameCode == 1){
            intent = new Intent(HouseGameLoadingActivity.this, HouseGameActivity.class);
        }else {
            intent = new Intent(HouseGameLoadingActivity.this, PetGameActivity.class);
        }
        intent.putExtra("resource_id", bgResId);
        intent.putExtra("game_code",gameCode);
        HouseGameLoadingActivity.this.startActivityForResult(intent,500);
    }

    /**
     * Hides all loading views. The game opens at once only when the user has already agreed and no
     * start delay was given. Otherwise the enter button and agreement row are shown and the user
     * must tap in. Setting finished stops the tips loop.
     */
    @Override
    public void gameResTaskSuccess(String[] callbackData) {
        houseLoadingBar.setVisibility(View.INVISIBLE);
        houseLoadingBarBorder.setVisibility(View.INVISIBLE);
        hosueLoadingProgress.setVisibility(View.INVISIBLE);
        houseLoadingDesc.setVisibility(View.INVISIBLE);
        houseLoadingTipsInfo.setVisibility(View.INVISIBLE);
        // Either condition forces the manual path. For example, a launch from onActivityResult
        // with Delayed 3000 always shows the button, even for a user who has agreed.
        if (!UserLocalSettings.getInstance().isHouseAgreement(UserSpaceData.getInstance().getCurUserId()) || delayedStart > 0) {
            ivHouseInBtn.setVisibility(View.VISIBLE);
            rlAgreementLayout.setVisibility(View.VISIBLE);
        } else {
            startGame();
        }
        finished = true;
        if (resTaskHelper != null) {
            resTaskHelper.onTaskFinished();
        }
    }

    @Override
    public void gameResTaskFailed(int errorCode, long downloadedBytes, String[] callbackData) {
        // The error code is logged and reported, then mapped to a dialog title and message.
        WeloveLog.e(TAG, "house game task failed, error code: " + errorCode);
        KibanaUtil.reportData("house", "res_task", "res_task_failed", "" + errorCode);

        // The title embeds the numeric code, except for code 33, which replaces it below.
        String title = String.format(ResourceUtil.getStr(R.string.game_res_error), errorCode);
        String content;

        // Several codes share one message. Codes not listed fall to the unknown-error message.
        switch (errorCode) {
            case 2: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_no_sd_card);
            }
            break;
            case 3: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_network_unavailable);
            }
            break;
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 18:
            case 23:
            {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_network_error);
            }
            break;
            case 5:
            case 6:
            case 7: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_validate_failed);
            }
            break;
            case 13:
            case 30: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_read_only);
            }
            break;
            case 14:
            case 31: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_sdcard_not_work);
            }
            break;
            case 15:
            case 24: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_disk_error);
            }
            break;
            case 16:
            case 22:
            case 27:
            case 28: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_no_space_left);
            }
            break;
            case 17: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_io_error);
            }
            break;
            case 19:
            case 32: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_delete_failed);
            }
            break;
            case 29:
            case 35: {
                // Only this group and the default case add the "retry?" sentence to the message.
                content = ResourceUtil.getStr(R.string.game_res_error_tips_zip_exception) + ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
            }
            break;
            case 33: {
                title = ResourceUtil.getStr(R.string.str_dialog_title_notice);
                // Code 33 gets a notice title and a message that includes the bytes downloaded so
                // far, formatted by formatBytes.
                content = String.format(ResourceUtil.getStr(R.string.game_res_error_tips_nowifi), formatBytes(downloadedBytes));
            }
            break;
            default: {
                content = ResourceUtil.getStr(R.string.game_res_error_tips_unknown_error) + ResourceUtil.getStr(R.string.game_loading_whether_retry_res);
            }
            break;
        }

        SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
        dialog.setTitle(title);
        dialog.setContext(content);
        // The dialog returns this position to onConfirm. It is 1 only for code 33, which makes the
        // retry a forced download; all other codes retry with forceDownload false.
        int dialaogPosition = 0;
        if (errorCode == 33) {
            dialaogPosition = 1;
        }
        // Code 33 shows a plain OK, while other codes show Retry. Cancel always reads Exit and
        // closes this screen.
        dialog.setOkText(ResourceUtil.getStr(errorCode == 33 ? R.string.str_ok : R.string.game_retry));
        dialog.setCancelText(ResourceUtil.getStr(R.string.game_exit));
        dialog.setPosition(dialaogPosition);
        dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int position) {
                //再次尝试下载
                Intent intent = new Intent(HouseGameLoadingActivity.this, HouseGameResDownloadService.class);
                intent.putExtra("isManual", 1);
                intent.putExtra("forceDownload", position == 1 ? true : false);
                intent.putExtra("screenType", DensityUtil.getScreenDpiType(HouseGameLoadingActivity.this));
                startService(intent);
            }

            @Override
            public void onCancel(Object data, int position) {
                HouseGameLoadingActivity.this.finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "houseFailedDialog");

        // The helper is told the task finished even though the user may start a retry from the
        // dialog.
        if (resTaskHelper != null) {
            resTaskHelper.onTaskFinished();
        }
    }

    /**
     * Each progress report updates the bar width, the status text and the spinner visibility, each
     * decided by the same stage and total-bytes checks.
     */
    @Override
    public void gameResTaskProgress(CommonGameResDownloadService.TaskProgress progress, String[] callbackData) {
        updateDownloadProgress(progress);
        updateProgressDesc(progress);
        updateProgressSpinner(progress);
    }


    private void openGuide() {
        Intent intent = new Intent(this, HouseGuideActivity.class);
        startActivity(intent);
    }

    /**
     * Result code 0 counts as success. Every other code goes to the failure dialog, along with its
     * downloaded bytes.
     */
    private void handleResTaskResult(CommonGameResDownloadService.TaskResult result) {
        if (result.getResultCode() == 0) {
            gameResTaskSuccess(result.getCallbackData());
        } else {
            gameResTaskFailed(result.getResultCode(), result.getDownloadedBytes(), result.getCallbackData());
        }
    }

    /**
     * The bar width is progress times (border width minus 19 dp), kept between 15 dp and that
     * maximum. Example at 1 dp = 1 px with a 300 px border: the maximum is 281. Progress 0.5 gives
     * 140, and progress 0.02 gives 5, which is raised to 15.
     */
    private void updateBarProgress(double progress) {
        int maxBarWidth = houseLoadingBarBorder.getWidth() - DensityUtil.dip2px(19);
        int minBarWidth = DensityUtil.dip2px(15);
        int barWidth = (int) (progress * maxBarWidth);

        if (barWidth < minBarWidth) {
            barWidth = minBarWidth;
        } else if (barWidth > maxBarWidth) {
            barWidth = maxBarWidth;
        }

        ViewGroup.LayoutParams lp = houseLoadingBar.getLayoutParams();
        lp.width = barWidth;
        houseLoadingBar.setLayoutParams(lp);
    }

    // stage 2: downloading, stage 3: unzipping
    private void updateDownloadProgress(CommonGameResDownloadService.TaskProgress progress) {
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            double barProgress = ((double) progress.getDownloadedBytes()) / progress.getTotalBytes();
            updateBarProgress(barProgress);
            houseLoadingBarBorder.setVisibility(View.VISIBLE);
            houseLoadingBar.setVisibility(View.VISIBLE);
        } else if (progress.getStage() == 3) {
            // A new resource id in the unzip stage switches the bar to the next of three unzip
            // drawables, so each unzipped resource looks different.
            if (!unzipResName.equals(progress.getResId())) {
                houseLoadingBar.setBackgroundDrawable(ResourceUtil.getDrawable(nextUnzipBarRes()));
                unzipResName = progress.getResId();
            }
            double barProgress = ((double) progress.getUnzipCurrent()) / progress.getUnzipTotal();
            updateBarProgress(barProgress);
            houseLoadingBarBorder.setVisibility(View.VISIBLE);
            houseLoadingBar.setVisibility(View.VISIBLE);
        } else {
            houseLoadingBarBorder.setVisibility(View.INVISIBLE);
            houseLoadingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rotates through three drawables by unzipFrame modulo 3. Frames 0, 1, 2 and 3 give unzip_1,
     * unzip_2, unzip_3 and unzip_1 again.
     */
    private int nextUnzipBarRes() {
        int idx = unzipFrame % 3;
        unzipFrame++;
        if (idx == 0) {
            return R.drawable.house_loading_bar_unzip_1;
        }
        if (idx == 1) {
            return R.drawable.house_loading_bar_unzip_2;
        }
        return R.drawable.house_loading_bar_unzip_3;
    }

    /**
     * Stage 2 text is the downloading message plus "(downloaded/total)". For example, 1536 bytes
     * of 3145728 reads "(1536B/3.00M)". Stage 3 shows an integer percentage, so 7 of 20 files
     * gives "(35%)".
     */
    private void updateProgressDesc(CommonGameResDownloadService.TaskProgress progress) {
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            StringBuilder desc = new StringBuilder();
            desc.append(String.format(ResourceUtil.getStr(R.string.game_love_house_loading_downloading), progress.getText()))
                    .append("(");
            long downloadedBytes = progress.getDownloadedBytes();
            desc.append(formatBytes(downloadedBytes)).append("/");
            long totalBytes = progress.getTotalBytes();
            desc.append(formatBytes(totalBytes)).append(")");
            // The tips info line appears once any download progress reports missing resources, and
            // this code never hides it again during the download.
            if (progress.isResMissing()) {
                houseLoadingTipsInfo.setVisibility(View.VISIBLE);
            }
            houseLoadingDesc.setText(desc.toString());
            houseLoadingDesc.setVisibility(View.VISIBLE);
        } else if (progress.getStage() == 3) {
            StringBuilder desc = new StringBuilder();
            desc.append(ResourceUtil.getStr(R.string.game_love_house_loading_unzip_res));
            String info = String.valueOf(progress.getUnzipCurrent() * 100 / progress.getUnzipTotal());
            desc.append("(");
            desc.append(info);
            desc.append("%)");
            houseLoadingDesc.setText(desc.toString());
            houseLoadingDesc.setVisibility(View.VISIBLE);
        } else {
            houseLoadingDesc.setVisibility(View.VISIBLE);
            houseLoadingDesc.setText(ResourceUtil.getStr(R.string.game_love_house_loading_preparing_house));
        }
    }

    /**
     * The spinner shows only when there is no measurable progress, meaning neither a stage 2
     * report with a known size nor a stage 3 report.
     */
    private void updateProgressSpinner(CommonGameResDownloadService.TaskProgress progress) {
        if (progress.getTotalBytes() > 0 && progress.getStage() == 2) {
            hosueLoadingProgress.setVisibility(View.INVISIBLE);
        } else if (progress.getStage() == 3) {
            hosueLoadingProgress.setVisibility(View.INVISIBLE);
        } else {
            hosueLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values under 2048 are shown as whole bytes. Otherwise kilobytes are used while under 2048 K,
     * then megabytes. Examples: 2047 gives "2047B", 5000 gives "4.9K", and 3145728 gives "3.00M".
     * The default-locale String.format decides the decimal separator.
     */
    private String formatBytes(long bytes) {
        if (bytes < 2048) {
            return bytes + "B";
        }

        float k = ((float) bytes) / 1024;
        if (k < 2048) {
            return String.format("%.1fK", k);
        }

        float m = k / 1024;
        return String.format("%.2fM", m);
    }

    /**
     * Returns the stored flag from before this call and sets it to true when it was false. The
     * first call for a user returns false and later calls return true. With user id 0 nothing is
     * read or stored and the result is always false.
     */
    private boolean isOldUser() {
        long userId = UserSpaceData.getInstance().getCurUserId();
        boolean oldUser;
        if (userId != 0) {
            String key = "IS_HOUSE_GAME_OLD_USER_" + userId;
            oldUser = UserLocalSettings.getInstance().getBooleanByKey(key);
            if (!oldUser) {
                UserLocalSettings.getInstance().setBooleanByKey(key, true);
            }
        } else {
            oldUser = false;
        }
        return oldUser;
    }

    /**
     * Only records the newest game state in the activity's gameState field. It has no effect on
     * the views.
     */
    private class GameStateListener implements GameStateManager.Listener {

        @Override
        public void onStateChanged(GameState gameState) {
            HouseGameLoadingActivity.this.gameState = gameState;
        }

    }
}
