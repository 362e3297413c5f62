/*
 * Runs the one-to-one chat screen: it lays out a reversed message list, an input bar with
 * emoticon, apps, report-emotion and voice-effect panels, and several overlays (menu, heart
 * statistics panel, analysis report, notification banner) that slide by animating their top
 * margin. The presenter field, assigned only through setPresenter, must be set by
 * ChatPresenter.create before initData and initView run, because both call into it at once.
 * Between onResume and onPause the activity binds to the push, message-send, read-send, media-send
 * and audio-fetch services, attaches its listeners and replays results those services kept while
 * it was away. A one-minute Timer and the ChatHandler carry the minute counter and the heart fly
 * animations onto the main thread. An export mode tracks a range of selected messages
 * (selectStart, selectEnd, excludedPositions) and hands the chosen items to a record export
 * dialog.
 */
package com.talvotro.welove.mvp.mainchat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.isseiaoki.simplecropview.CropImageView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.talvotro.videolib.videoeditor.util.FileUtils;
import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.alarm.WakeUpSucceedDialog;
import com.talvotro.welove.anim.heart.FlyingHeartView;
import com.talvotro.welove.anim.rain.RainView;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.RecordingViewPager;
import com.talvotro.welove.audio.UI.AudioPlayAnimationPopWindow;
import com.talvotro.welove.audio.adapter.FemaleAudioPagerAdapter;
import com.talvotro.welove.audio.adapter.MaleAudioPagerAdapter;
import com.talvotro.welove.chat.adapter.ChatItemBinder;
import com.talvotro.welove.chat.feedmenu.ChatActionListener;
import com.talvotro.welove.chat.fetch.FetchListener;
import com.talvotro.welove.chat.fetch.service.ChatAudioFetchQueueService;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.ItemTypeDef;
import com.talvotro.welove.chat.network.request.ChattimeDetailReq;
import com.talvotro.welove.chat.network.request.ChattimeGeneralReq;
import com.talvotro.welove.chat.network.request.ChattimeStatReq;
import com.talvotro.welove.chat.network.response.ChattimeDetailResult;
import com.talvotro.welove.chat.network.response.ChattimeGeneralResult;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.upload.MessageItemFactory;
import com.talvotro.welove.chat.upload.dao.ChatMediaSendListener;
import com.talvotro.welove.chat.upload.dao.ChatSendTaskListener;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.chat.widget.audio.RecordController;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.OpenNotificationDialog;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.emotion.EmotionListActivity;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.map.amap.AMapActivity;
import com.talvotro.welove.model.receive.userinfo.UpdateAvatarReceive;
import com.talvotro.welove.model.send.userinfo.UpdateAvatarSend;
import com.talvotro.welove.mvp.mainchat.history.ChatHistoryActivity;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.pair.ChatRecordExportDialog;
import com.talvotro.welove.pair.NetworkFailedActivity;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.message.StatusPacket;
import com.talvotro.welove.push.message.builder.PushPacketBuilder;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.settings.background.BackgroundImageHelper;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.settings.background.ChatBackgroundItem;
import com.talvotro.welove.settings.background.ChatBackgroundManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.IllegalListUtils;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.tools.scroller.ScrollUtils;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.flexibleinputbar.XhsEmoticonsKeyBoard;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.adapter.AppsAdapter;
import com.talvotro.welove.views.flexibleinputbar.welove.data.AppBean;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.AudioEffectView;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.EmotionPagerView;
import com.talvotro.welove.views.flexibleinputbar.welove.widget.SimpleAppsGridView;
import com.talvotro.welove.views.flexibleinputbar.widget.AutoHeightLayout;
import com.talvotro.welove.views.flexibleinputbar.widget.FuncLayout;
import com.talvotro.welove.views.home.ChatAudioRecordPopupNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.imagePicker.ImagePicker;
import com.talvotro.welove.views.imagePicker.PhotoSourceDialogFragment;
import com.talvotro.welove.views.imagePicker.SelectedPhotos;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.widget.image.ProgressImageView;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as ChatMainContract.ChatView, so the presenter drives the screen through the overridden
 * view methods (showInputBar, scrollListToBottom, startRain, the progress refreshers and others).
 * In turn the activity forwards user actions and service callbacks to the presenter.
 */
public class ChatActivity extends BaseChatActivity implements ChatMainContract.ChatView{

    /**
     * Used as the log tag in handleVideoResult.
     */
    private static final String logTag = ChatActivity.class.getSimpleName();

    private static String OPPO_BRAND = "oppo";
    private static String VIVO_BRAND = "vivo";
    private static int defaultLimit = 5;

    /**
     * Request codes that onActivityResult matches. Codes 500 (share page), 700 (image picker) and
     * the permission codes 10, 11 and 12 are written as literals elsewhere in the class.
     * RESULT_CODE_CLEAN_CHAT is a result code returned by the settings page, not a request code.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    public static final int REQUEST_CODE_VIDEO_CHOOSE = 110;
    public static final int REQUEST_CODE_PICK_IMAGE_FROM_CAMERA = 100;
    public static final int REQUEST_CODE_PICK_IMAGE_FROM_GALLERY = 106;
    public static final int REQUEST_CODE_PICK_IMAGE= 108;
    public static final int REQUEST_CODE_OPEN_MAP = 107;
    public static final int RESULT_CODE_CLEAN_CHAT = 1009;
    public static final int REQUEST_CODE_OPEN_SETTING = 109;
    public static final int REQUEST_CODE_VIDEO_REC = 104;

    /**
     * Last connection state passed to showConnectionState: 0 after a check with no network,
     * otherwise the push sender's retry count. It starts at 2, so a first retry count of 1 does
     * not show the "connecting" text, because that text is shown only when the previous state was
     * 0.
     */
    private int connectionState = 2;
    /**
     * Time of the last typing presence sent; textInputCallback uses it to send at most one
     * presence every 4000 ms.
     */
    private long lastPresenceTime = 0L;

    private RelativeLayout ekBtnsLayout;
    private ChatEditText chatEditText;

    /**
     * Gate for the recording countdown: changeAudioCountDownUI pushes the CountDown state only
     * while this is true and then clears it, so the popup changes state once per recording;
     * recordActionUp sets it back to true.
     */
    private boolean resumeFlag = true;

    /**
     * Window brightness captured by the first setScreenBrightness call. Nothing in this class sets
     * brightnessChanged back to false, so later calls keep the first captured value.
     */
    private float originalBrightness;
    private boolean brightnessChanged;

    /**
     * Divider above the input bar; showInputBar hides it together with the buttons and the text
     * field.
     */
    private View keyboardUpLine;


    /**
     * ButterKnife.bind in onCreate fills these bound views, so they are null until that call and
     * must not be touched before it.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.chat_list)
    XRecyclerView recyclerView;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoard ekBar;
    @BindView(R.id.home_activity)
    RelativeLayout homeActivity;
    @BindView(R.id.chat_menu)
    LinearLayout chatMenu;
    @BindView(R.id.rl_chat_heart_layout)
    RelativeLayout rlChatHeartLayout;
    @BindView(R.id.chat_menu_item_search)
    RelativeLayout chatMenuItemSearch;
    @BindView(R.id.chat_menu_item_background)
    RelativeLayout chatMenuItemBackground;
    @BindView(R.id.chat_menu_item_avatar)
    RelativeLayout chatMenuItemAvatar;
    @BindView(R.id.chat_menu_item_settings)
    RelativeLayout chatMenuItemSettings;
    @BindView(R.id.chat_background)
    ImageView chatBackground;
    @BindView(R.id.network_disconnect)
    LinearLayout networkDisconnect;
    @BindView(R.id.rl_heart_heard)
    RelativeLayout rlHeartHeard;
    @BindView(R.id.rl_notification_layout)
    RelativeLayout rlNotificationLayout;
    @BindView(R.id.rl_heart_popup)
    RelativeLayout rlHeartPopup;
    @BindView(R.id.iv_notification_close)
    ImageView ivNotificationClose;
    @BindView(R.id.iv_to_open_notification)
    ImageView ivToOpenNotification;

    //assemble hearth view
    @BindView(R.id.iv_chat_use_time)
    ImageView ivChatUseTime;
    /**
     * The minute and message-count labels hold plain integers. The minute tick and the heart
     * animations parse them and add one unless they equal the str_empty text, so any other
     * non-numeric text here would make Integer.parseInt throw.
     */
    @BindView(R.id.tv_chat_use_time)
    TextView tvChatUseTime;
    @BindView(R.id.iv_chat_count)
    ImageView ivChatCount;
    @BindView(R.id.tv_chat_count)
    TextView tvChatCount;
    @BindView(R.id.tv_we_together_chat)
    TextView tvWeTogetherChat;
    @BindView(R.id.tv_time_dec)
    TextView tvTimeDec;
    @BindView(R.id.tv_time_multiple)
    TextView tvTimeMultiple;
    @BindView(R.id.iv_time_photo)
    ImageView ivTimePhoto;
    @BindView(R.id.tv_length_multiple)
    TextView tvLengthMultiple;
    @BindView(R.id.iv_length_photo)
    ImageView ivLengthPhoto;
    @BindView(R.id.tv_length_dec)
    TextView tvLengthDec;
    @BindView(R.id.iv_analyze_report)
    ImageView ivAnalyzeReport;
    @BindView(R.id.iv_heart_up)
    ImageView ivHeartUp;
    @BindView(R.id.iv_heart_share)
    ImageView ivHeartShare;

    /**
     * Export toolbar, shown by enterExportMode and hidden again by onExportChatRecordFinished; the
     * checkbox toggles BaseProvider.hideExportName.
     */
    @BindView(R.id.rl_export_toolbar)
    RelativeLayout rlExportToolbar;
    @BindView(R.id.cb_export_hide_name)
    CheckBox cbExportHideName;
    @BindView(R.id.tv_export_ok)
    TextView tvExportOk;

    //end

    @BindView(R.id.chat_recording_animation)
    ChatAudioRecordPopupNew chatAudioRecordPopupNew;

    /**
     * Tab labels under the voice-effect pager, in page order 0 to 3; one at a time is tinted pink
     * to mark the selected effect.
     */
    private TextView recordModeOne;
    private TextView recordModeTwo;
    private TextView recordModeThree;
    private TextView recordModeFour;

    /**
     * Export selection range as indices into presenter.getDataSource(), with -1 meaning the bound
     * is unset. excludedPositions keeps indices inside the range that the user deselected, so
     * refilling the range skips them; clearChatSelection resets all three.
     */
    private int selectStart = -1;
    private int selectEnd = -1;
    private Set<Integer> excludedPositions = new HashSet<>();

    /**
     * Maps a length level from the report result to its drawable. Levels 1 to 9 have an image; any
     * other level returns 0, which leaves the ImageView with no drawable.
     */
    private int lengthIconRes(int level){
        switch (level){
            case 1:
                return R.drawable.length_one;
            case 2:
                return R.drawable.length_two;
            case 3:
                return R.drawable.length_three;
            case 4:
                return R.drawable.length_four;
            case 5:
                return R.drawable.length_five;
            case 6:
                return R.drawable.length_six;
            case 7:
                return R.drawable.length_seven;
            case 8:
                return R.drawable.length_eight;
            case 9:
                return R.drawable.length_nine;
            default:
                return 0;
        }
    }
    /**
     * Same mapping as lengthIconRes for the time level of the report; levels outside 1 to 9 give
     * 0.
     */
    private int timeIconRes(int level){
        switch (level){
            case 1:
                return R.drawable.time_one;
            case 2:
                return R.drawable.time_two;
            case 3:
                return R.drawable.time_three;
            case 4:
                return R.drawable.time_four;
            case 5:
                return R.drawable.time_five;
            case 6:
                return R.drawable.time_six;
            case 7:
                return R.drawable.time_seven;
            case 8:
                return R.drawable.time_eight;
            case 9:
                return R.drawable.time_nine;
            default:
                return 0;
        }
    }


    /**
     * Built in initRecyclerView with reverse layout, so adapter position 0 is the newest message
     * drawn at the bottom; scrollListToBottom and the heart animations rely on that order.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Show and hide animator pairs for the sliding panels. Each one moves a view's topMargin
     * between a negative hidden offset and its shown value; they are built in setupMenu,
     * setupChatHeartAnimaiton, setupHeartPopupAnimation and setupNotificationBanner.
     */
    private ValueAnimator showMenuAnimator;
    private ValueAnimator hideMenuAnimator;
    private ValueAnimator showReportAnimator;
    private ValueAnimator hideReportAnimator;
    private ObjectAnimator menuIconShowAnimator;
    private ObjectAnimator menuIconHideAnimator;
    private ValueAnimator showNotificationAnimator;
    private ValueAnimator hideNotificationAnimator;
    private ValueAnimator showHeartAnimator;
    private ValueAnimator hideHeartAnimator;

    /**
     * timeIconAnimatorSet pulses the toolbar time icon on each minute tick. reportIconAnimatorSet
     * pulses the report button forever once a detail result has arrived.
     */
    private AnimatorSet timeIconAnimatorSet;
    private AnimatorSet reportIconAnimatorSet;

    /**
     * Filled by generalCallback: createTime is in milliseconds (it is wrapped in a Date),
     * chatCount and chatMinutes seed the two labels. chattimeDetail keeps the last detail result
     * for the share page.
     */
    private long createTime;
    private int chatCount;
    private int chatMinutes;
    private ChattimeDetailResult chattimeDetail;

    /**
     * Set on the first successful detail request and not cleared in this class; showReport refuses
     * to open the report until it is true.
     */
    private boolean hasReportData = false;

    /**
     * titleView is looked up again each time the toolbar custom view is replaced, because the old
     * TextView leaves with the old layout; plusOneView is the "+1" mark that the heart animations
     * float upward.
     */
    private ImageView timeIconView;
    private TextView titleView;
    private ImageView plusOneView;

    private RecordingViewPager recordingViewPager;

    /**
     * Only used to check areNotificationsEnabled when deciding whether to slide the banner in.
     */
    private NotificationManagerCompat notificationManager;

    /**
     * Most recent countdown text from the recorder, kept so audioBtnMove can show it again when
     * the finger leaves or enters the delete area; recordActionUp clears it.
     */
    private String audioCountDownText;
    /**
     * Service handles are non-null only from a successful onServiceConnected (taken while resumed)
     * until onServiceDisconnected or unbindChatServices clears them; code that uses them checks
     * for null first.
     */
    private PushService pushService;

    private PushChannel pushManager;

    private ChatMessageSendQueueService messageSendService;

    private ChatReadSendQueueService readSendService;

    private ChatMediaSendQueueService mediaSendService;

    private ChatAudioFetchQueueService audioFetchService;

    /**
     * Popup for voice-effect playback, created on demand by ChatCallback.onAudioEffectChanged and
     * dropped by onAudioPause, so each playback after a pause gets a fresh window.
     */
    private AudioPlayAnimationPopWindow audioAnimationDialog;
    private ChatMainContract.Presenter presenter;

    /**
     * Built in setupHeartPopupAnimation and shown when the share page (request 500) returns.
     */
    private SharePlatformDialog shareDialog;

    FlyingHeartView flyingHeartView;

    /**
     * Read by ChatCallback when the audio route switches back to the speaker, to decide whether
     * there is a brightness to restore.
     */
    public boolean isScreenBrightnessChanged(){
        return brightnessChanged;
    }

    @Override
    public void setPresenter(ChatMainContract.Presenter presenter) {
        // The only assignment of presenter; every other method assumes it has already run.
        this.presenter=presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the presenter must exist before initData and initView, and
        // ButterKnife must bind before any view field is used.
        super.onCreate(savedInstanceState);
        ChatPresenter.create(this);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        // Makes the first push connection after creation skip its pull of newer messages, since
        // the initial load already fetched them.
        justCreated = true;
        // The handler may also be created lazily by the timer task, notifyMessageSent and the push
        // listener, so each site creates it only when absent.
        if(handler==null){
            handler = new ChatHandler(this );
        }
        initData();
        initView();
        presenter.onDestroy();
        showInformDialog();
        setupReportAnimation();
        setupNotificationBanner();
        // First run fires immediately and then every 60 000 ms; ChatHandler ignores that first run
        // through firstTick, so the minute counter rises only after a full minute.
        timer.schedule(timerTask,0,1000*60);
        // Delays the phone check by 1000 ms so the prompt comes after the screen has been set up.
        new Handler().postDelayed(()->checkPhoneBinding(),1000);
    }

    /**
     * Shows a prompt only when the current user has no verified phone. Confirming opens the bind
     * page; if that page returns anything but RESULT_OK, onActivityResult finishes this activity.
     */
    private void checkPhoneBinding() {
        if(WeloveStringUtil.isEmpty(UserSpaceData.getInstance().getVerifiedPhone())){
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            simplePromptDialogFragment.setContext(getString(R.string.verify_text1)+getString(R.string.verify_text2));
            simplePromptDialogFragment.setTitle("提示");
            simplePromptDialogFragment.setOkText("去绑定");
            simplePromptDialogFragment.setListener((o, i) -> {
                launchBindPhone(o, i);
            });
            simplePromptDialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Both lambda arguments are ignored; the page slides in from the bottom and reports back under
     * BindPhoneActivity.REQUEST_CODE_PHONE_VERIFY.
     */
    private void launchBindPhone(Object o, int i) {
        Intent intent = new Intent(ChatActivity.this, BindPhoneActivity.class);
        startActivityForResult(intent, BindPhoneActivity.REQUEST_CODE_PHONE_VERIFY);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    /**
     * Shared interpolator for the report button's endless pulse in setupReportAnimation.
     */
    private static final TimeInterpolator animInterpolator = new PulseInterpolator();

    /**
     * Only clears the first-start flag in local settings; no dialog is built here.
     */
    public void showInformDialog(){
        if(UserLocalSettings.getInstance().isFirstStartChat()){
            UserLocalSettings.getInstance().setFirstStartChat(false);
        }
    }



   @Override
    public void initView(){
       // Toolbar first, because refreshTitle and the button wiring need its custom view; the
       // animators come next so the listeners set up later can start them, and the list is set up
       // last since it loads data through the presenter.
       setupToolBar();
       setupMenu();
       setupChatHeartAnimaiton();
       setupHeartPopupAnimation();
       initInputBar();
       presenter.initAudio();
        initRecyclerView();
        PushCache.getInstance().addMessage(0,0,null);
    }

    /**
     * A daemon Timer, so its thread does not keep the process alive. The task runs on that timer
     * thread, which is why it only posts message 1 to the handler instead of touching views.
     */
    private Timer timer = new Timer(true);
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            if(handler == null) {
               handler = new ChatHandler(ChatActivity.this);
            }
            handler.sendMessage(message);
        }
    };
    /**
     * True until the first timer run has been seen, so ChatHandler skips the immediate run
     * scheduled with delay 0.
     */
    private boolean firstTick = true;
    private boolean pendingFlag = false;

    @Override
   public void initData(){
        presenter.initData();
    }

    public void initRecyclerView(){
        // Reverse layout with stack-from-end keeps the newest message (position 0) at the bottom.
        // The end of the adapter, where the load-more footer sits, becomes the visual top, so
        // reaching it asks the presenter for older messages.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are switched off, so the frequent notifyDataSetChanged calls from send
        // states and upload progress redraw rows in place without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setLoadingMoreProgressStyle(23);
        recyclerView.setRefreshModeAutoLoad(true);
        // Pull-to-refresh is disabled; if onRefresh is ever called it only ends the refresh
        // indicator after 1000 ms.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                presenter.loadOlderMessages();
            }
        });
        // Any touch on the list closes the open function panel, the heart panel and the menu. It
        // returns false so the list still receives the touch and scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (ekBar.isPanelOpen()) {
                    ekBar.reset();
                }
                hideHeartRl();
                hideMenu();
                return false;
            }
        });
        // Loads the first page through the presenter before the adapter is attached.
        presenter.loadInitialData();
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setAdapter(presenter.getMessageAdapter());
        PushCache.getInstance().addMessage(0,0,null);
    }

    /**
     * Wall-clock time of the last onResume; onStop reports the seconds since then, and 0 means the
     * screen was never resumed.
     */
    private long resumeTime=0;

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime=System.currentTimeMillis();
        isResumed = true;
        if(presenter.getMessageAdapter() != null){
            presenter.getMessageAdapter().notifyDataSetChanged();
        }
        hideMenu();
        setChatBackground();
        bindChatServices();
        // Drains queued results right away rather than waiting for a bind to finish; the service
        // connections drain their own queues again once they connect.
        processPendingServiceResult();
        //stop receiver
        LocalNotificationReceiver.setEnabled(false);
        //清除通知栏上的消息
        NotificationHelper.cancelAllNotifications(this);
        presenter.loadEmotionPackets();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(resumeTime!=0) {
            KibanaUtil.reportData("app", "online_time", "chat", String.valueOf((System.currentTimeMillis() - resumeTime) / 1000));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
        startChatServices();
    }

    /**
     * Checked by all service connections: a bind that completes after onPause leaves the handle
     * unset and attaches no listener.
     */
    private boolean isResumed = false;


    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        unbindChatServices();
        LocalNotificationReceiver.setEnabled(true);
        ekBar.reset();
        presenter.stopAudio();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.bindEmoticonBar(ekBar);
    }

    @Override
    public void onBackPressed() {
        if(BaseProvider.selectMode){
            onExportChatRecordFinished();
        }else {
            if (menuShown) {
                hideMenu();
            } else if(heartShown){
                hideHeartRl();
            } else {
                super.onBackPressed();
                overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        SelectedPhotos.release();
    }


    /**
     * Camera and microphone are requested together; when they are granted, the result for code 12
     * opens the image picker in onRequestPermissionsResult.
     */
    private void requestCameraAndRecordPermission(){
        String[] cameraPermissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
        if(PermissionManager.isAllPermissionGranted(this,cameraPermissions)){
            openImagePicker();
        }else{
            PermissionManager.checkPermissions(cameraPermissions,12,this);
        }
    }

    /**
     * Storage read and write; code 11 opens the album picker when granted.
     */
    private void requestStoragePermission(){
        String[] storagePermission = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if(PermissionManager.isAllPermissionGranted(this,storagePermission)){
            openAlbumPicker(false);
        }else{
            PermissionManager.checkPermissions(storagePermission,11,this);
        }
    }

    /**
     * The map opens directly only when both fine and coarse location are already granted;
     * otherwise a request with code 10 follows, and onRequestPermissionsResult opens the map on
     * grant.
     */
    private void requestLocationPermission(){
        String[] locationPermission = { Manifest.permission.ACCESS_COARSE_LOCATION };
        if(PermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)&&PermissionManager.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            openAMap();
        }else{
            PermissionManager.checkPermissions(locationPermission,10,this);
        }
    }


    /**
     * Installs the toolbar with its custom chat layout and wires the close, heart and menu buttons
     * of that layout. onExportChatRecordFinished repeats this wiring after export mode swaps the
     * custom view.
     */
    public void setupToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_chat);
        }
        titleView = (TextView) findViewById(R.id.title);
        refreshTitle();

        ImageView backButton = (ImageView) findViewById(R.id.ab_back_view);
        backButton.setImageResource(R.drawable.icon_chat_toolbar_close);

        findViewById(R.id.ab_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitChatPage();
            }
        });

        plusOneView = (ImageView) findViewById(R.id.iv_plus_one);

        findViewById(R.id.chat_heart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(heartShown){
                    hideHeartRl();
                }else {
                    showHeartRl();
                }
            }
        });

        timeIconView = (ImageView) this.findViewById(R.id.iv_time);

        // Squash-and-stretch pulse for the time icon: scale 1.0 → 1.3 → 0.8 → 1.0 on both axes
        // over 400 ms, started by each minute tick.
        ObjectAnimator valueAnimatorY = ObjectAnimator.ofFloat(timeIconView,
                "scaleY", 1.0f, 1.3f, 0.8f, 1.0f);
        ObjectAnimator valueAnimatorX = ObjectAnimator.ofFloat(timeIconView,
                "scaleX", 1.0f, 1.3f, 0.8f, 1.0f);
        timeIconAnimatorSet = new AnimatorSet();
        timeIconAnimatorSet.setDuration(400);
        timeIconAnimatorSet.playTogether(valueAnimatorX,valueAnimatorY);

        ivHeartUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideReport();
            }
        });

        // The menu button toggles the menu; showMenu itself closes the heart panel, so the two
        // never stay open together.
        findViewById(R.id.chat_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuShown) {
                    hideMenu();
                } else {
                    showMenu();
                }
            }
        });
        // selectMode is a static flag on BaseProvider read by the list items, so it is reset here
        // to start outside export mode.
        BaseProvider.selectMode =false;
    }

    /**
     * The report button pulses endlessly (1.0 → 1.06 → 1.0 over 1600 ms per cycle) but only once
     * detailCallback starts it. The general statistics request is submitted here, and its callback
     * fills the minute and count labels.
     */
    private void setupReportAnimation(){
        ObjectAnimator valueAnimatorX = ObjectAnimator.ofFloat(ivAnalyzeReport, "scaleX", 1.0f, 1.06f, 1.0f);
        ObjectAnimator valueAnimatorY = ObjectAnimator.ofFloat(ivAnalyzeReport, "scaleY", 1.0f, 1.06f, 1.0f);
        valueAnimatorX.setDuration(1600);
        valueAnimatorX.setInterpolator(animInterpolator);
        valueAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimatorY.setDuration(1600);
        valueAnimatorY.setInterpolator(animInterpolator);
        valueAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
        reportIconAnimatorSet = new AnimatorSet();
        reportIconAnimatorSet.playTogether(valueAnimatorX,valueAnimatorY);

        ChattimeGeneralReq generalReq = new ChattimeGeneralReq(generalCallback, this);
        RequestExecutor.getInstance().submit(generalReq);
        // Empty click listeners make the heart header and the report panel clickable, so taps on
        // them are absorbed rather than reaching the list underneath.
        rlHeartHeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rlHeartPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Callback for the per-minute stat request from ChatHandler; the response is cast to JsonModel
     * and otherwise ignored.
     */
    ApiSubscriber statCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onResult((JsonModel) o);
        }

        public void onResult(JsonModel result) {
        }
    };

    /**
     * Result of the detail request sent by showHeartRl. On success it starts the pulse once, marks
     * the report ready and fills the labels (descriptions are parsed as HTML) and the level icons.
     * On error it stops the pulse and shows the disabled report image.
     */
    ApiSubscriber detailCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onResult((ChattimeDetailResult) o);
        }

        public void onResult(ChattimeDetailResult result) {
            //prepare analyze report
            if(!analyzeAnimStarted) {
                reportIconAnimatorSet.start();
                analyzeAnimStarted = true;
            }
            ivAnalyzeReport.setImageResource(R.drawable.open_analyze_report);
            reportReady =true;
            tvChatUseTime.setText(String.valueOf(result.getChatMin()));
            tvChatCount.setText(String.valueOf(result.getChatCount()));
            chattimeDetail = result;
            //第一次获取成功
            hasReportData = true;
            tvTimeDec.setText(Html.fromHtml(result.getTimeDesc()));
            tvLengthDec.setText(Html.fromHtml(result.getLengthDesc()));
            tvTimeMultiple.setText(result.getTimePicDesc());
            tvLengthMultiple.setText(result.getLengthPicDesc());
            ivTimePhoto.setImageResource(timeIconRes(result.getTimePicType()));
            ivLengthPhoto.setImageResource(lengthIconRes(result.getLengthPicType()));
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            reportReady =false;
            if(analyzeAnimStarted) {
                reportIconAnimatorSet.end();
                analyzeAnimStarted = false;
            }
            ivAnalyzeReport.setImageResource(R.drawable.unable_open_analyze_report);
        }
    };

    /**
     * Seeds createTime, chatCount and chatMinutes, and formats the "since" date from createTime
     * using format 6 in the server time zone.
     */
    ApiSubscriber generalCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onResult((ChattimeGeneralResult) o);
        }

        public void onResult(ChattimeGeneralResult result) {
            createTime = result.getCreateTime();
            chatCount = result.getChatCount();
            chatMinutes = result.getChatMin();
            tvChatCount.setText(String.valueOf(chatCount));
            tvChatUseTime.setText(String.valueOf(chatMinutes));
            tvWeTogetherChat.setText(ResourceUtil.getFormatStr(R.string.from_date_we_chat_count,
                    DateUtil.formatTime(new Date(createTime), 6, TimeZoneUtil.getServerTimeZone())));
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Maps a tapped effect label to its pager page (0 to 3); the page-change listener then does
     * the recoloring and the effect switch.
     */
    View.OnClickListener recordModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.recording_mode_one:
                    recordingViewPager.setCurrentItem(0);
                    break;
                case R.id.recording_mode_two:
                    recordingViewPager.setCurrentItem(1);
                    break;
                case R.id.recording_mode_three:
                    recordingViewPager.setCurrentItem(2);
                    break;
                case R.id.recording_mode_four:
                    recordingViewPager.setCurrentItem(3);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The report panel slides between a top margin of −701 dp and 0 over 400 ms. If dip2px(701)
     * returned 2103, the margin would run −2103 → 0 to show and back to −2103 to hide.
     */
    private void setupHeartPopupAnimation(){
        //weektogetherChat show&dismiss
        showReportAnimator = ValueAnimator
                .ofInt(-DensityUtil.dip2px(701), 0);
        showReportAnimator.setDuration(400);
        showReportAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer)valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rlHeartPopup.getLayoutParams();
                lp.topMargin = currentValue;
                rlHeartPopup.setLayoutParams(lp);
            }
        });
        hideReportAnimator = ValueAnimator
                .ofInt(0, -DensityUtil.dip2px(701));
        hideReportAnimator.setDuration(400);
        hideReportAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer)valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rlHeartPopup.getLayoutParams();
                lp.topMargin = currentValue;
                rlHeartPopup.setLayoutParams(lp);
            }
        });

        // Taps are ignored until detailCallback has set reportReady, which onError clears again.
        ivAnalyzeReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(reportReady){
                    showReport();
                }
            }
        });

        // Opens the share page with the last detail result; onActivityResult shows shareDialog for
        // request 500 whatever the result code is.
        ivHeartShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ChatActivity.this, ChattimeShareActivity.class);
                intent.putExtra("chatdata",chattimeDetail);
                startActivityForResult(intent, 500);
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
            }
        });

        shareDialog = new SharePlatformDialog();
        shareDialog.setShareType(13);
        shareDialog.setListener((x,y)-> shareScreenshot(x,y));
    }

    /**
     * Shares the chat-time screenshot file at 360 × 500 dp. Types 1, 2, 4 and 5 go to four
     * different ShareManager targets, and any other type does nothing.
     */
    private void shareScreenshot(int type, Object source){
        String path = ScreenShotUtil.getAbsolutePath(getApplicationContext(),"screenshot_chattime" + ".jpg");
        int width = DensityUtil.dip2px(360);
        int height = DensityUtil.dip2px(500);
        switch (type) {
            case 1:
                ShareManager.getInstance().shareImageToWechat(path, width,
                        height, "100", 21,
                        Bitmap.CompressFormat.JPEG);
                break;
            case 2:
                ShareManager.getInstance().shareImageToWechatFriend(path, width,
                        height, "101", 21,
                        Bitmap.CompressFormat.JPEG);
                break;
            case 4:
                ArrayList<String> imagePathList = new ArrayList<>();
                imagePathList.add(path);
                ShareManager.getInstance().publishToQzone(this, "",
                        "", "http://share.example",
                        imagePathList, "103", 21);
                break;
            case 5:
                ShareManager.getInstance().shareImageToQQ(this, path);
                break;
            default:
                break;
        }

    }

    /**
     * The banner slides in (−80 dp → 0 over 250 ms) only when notifications are disabled and the
     * user has not closed it on the same day. The close button stores the current time for this
     * user, which suppresses the banner until the next day.
     */
    private void setupNotificationBanner(){
        long userId = UserSpaceData.getInstance().getCurUserId();
        showNotificationAnimator = ValueAnimator
                .ofInt(-DensityUtil.dip2px(80), 0);
        showNotificationAnimator.setDuration(250);
        showNotificationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer)valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rlNotificationLayout.getLayoutParams();
                lp.topMargin = currentValue;
                rlNotificationLayout.setLayoutParams(lp);
            }
        });
        hideNotificationAnimator = ValueAnimator
                .ofInt(0, -DensityUtil.dip2px(80));
        hideNotificationAnimator.setDuration(250);
        hideNotificationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer)valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rlNotificationLayout.getLayoutParams();
                lp.topMargin = currentValue;
                rlNotificationLayout.setLayoutParams(lp);
            }
        });
        //控件行为
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        if(!notificationManager.areNotificationsEnabled()
                && !DateUtil.isSameDayOfMillis(UserLocalSettings.getInstance().getNotificationTime(userId),System.currentTimeMillis())){
            //显示出来
            showNotificationAnimator.start();
        }
        // Both branches hide the banner after opening a page: for the two device brands checked
        // here, a web guide whose URL ends with the device brand; for other devices, the system
        // app-details settings page.
        ivToOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //oppo或者vivo特殊处理
                if(DeviceBrandUtil.isOppo()||DeviceBrandUtil.isVivo()){
                    Intent intent = new Intent(ChatActivity.this, CommonWebviewActivity.class);
                    intent.putExtra("WEB_URL", OpenNotificationDialog.noticeUrlPrefix + DeviceInfoUtil.getDeviceBrand());
                    startActivity(intent);
                    hideNotificationAnimator.start();
                }else {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:com.talvotro.qqsweet");
                    intent.setData(uri);
                    startActivity(intent);
                    hideNotificationAnimator.start();
                }
            }
        });
        ivNotificationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNotificationAnimator.start();
                UserLocalSettings.getInstance().setNotificationTime(userId,System.currentTimeMillis());
            }
        });
    }

    /**
     * Whether the report pulse is running; detailCallback starts it at most once and onError ends
     * it.
     */
    private boolean analyzeAnimStarted = false;

    /**
     * True while the last detail request succeeded; it gates the report button.
     */
    private boolean reportReady = false;

    /**
     * The menu slides between −80 dp and 0 in 250 ms while its icon turns 0° → 180° to open and
     * −180° → 0° to close. Since −180° looks the same as 180°, the closing turn starts without a
     * visible jump.
     */
    public void setupMenu() {
        showMenuAnimator = ValueAnimator.ofInt(-DensityUtil.dip2px(80), 0);
        showMenuAnimator.setDuration(250);
        showMenuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMenu.getLayoutParams();
                lp.topMargin = currentValue;
                chatMenu.setLayoutParams(lp);
            }
        });
        hideMenuAnimator = ValueAnimator.ofInt(0, -DensityUtil.dip2px(80));
        hideMenuAnimator.setDuration(250);
        hideMenuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatMenu.getLayoutParams();
                lp.topMargin = currentValue;
                chatMenu.setLayoutParams(lp);
            }
        });

        menuIconShowAnimator = ObjectAnimator.ofFloat(this.findViewById(R.id.chat_menu_icon),
                "rotation", 0, 180);
        menuIconShowAnimator.setDuration(250);
        menuIconShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });

        menuIconHideAnimator = ObjectAnimator.ofFloat(this.findViewById(R.id.chat_menu_icon),
                "rotation", -180, 0);
        menuIconHideAnimator.setDuration(250);
        menuIconHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
    }

    /**
     * The heart panel moves between a top margin of −217 dp (hidden) and −1 dp (shown) over 250
     * ms.
     */
    public void setupChatHeartAnimaiton() {
        //weektogetherChat show&dismiss
        showHeartAnimator = ValueAnimator
                .ofInt(-DensityUtil.dip2px(217), -DensityUtil.dip2px(1));
        showHeartAnimator.setDuration(250);
        showHeartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlChatHeartLayout.getLayoutParams();
                lp.topMargin = currentValue;
                rlChatHeartLayout.setLayoutParams(lp);
            }
        });
        hideHeartAnimator = ValueAnimator
                .ofInt(-DensityUtil.dip2px(1), -DensityUtil.dip2px(217));
        hideHeartAnimator.setDuration(250);
        hideHeartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlChatHeartLayout.getLayoutParams();
                lp.topMargin = currentValue;
                rlChatHeartLayout.setLayoutParams(lp);
            }
        });

    }

    /**
     * menuShown and heartShown track the two top overlays; showMenu and showHeartRl each close the
     * other first, so at most one is open.
     */
    private boolean menuShown = false;

    private boolean heartShown = false;

    /**
     * Does nothing when the menu is already open, so repeated taps don't restart the animation.
     */
    public void showMenu() {
        if (!menuShown) {
            if(heartShown){
                hideHeartRl();
            }
            showMenuAnimator.start();
            menuIconShowAnimator.start();
            menuShown = true;
        }
    }

    public void hideMenu() {
        if (menuShown) {
            hideMenuAnimator.start();
            menuIconHideAnimator.start();
            menuShown = false;
        }
    }

    /**
     * Opens the panel only when closed, but submits a fresh detail request on every call, so the
     * report data is renewed each time the heart button is pressed.
     */
    public void showHeartRl() {
        if(!heartShown){
            if(menuShown){
                hideMenu();
            }
            showHeartAnimator.start();
            ekBar.reset();

            heartShown = true;
        }

        ChattimeDetailReq detailReq = new ChattimeDetailReq(detailCallback, this);
        RequestExecutor.getInstance().submit(detailReq);
    }

    /**
     * Closes the report first because hideReport is what brings the input bar back; the panel then
     * slides up only if it was open.
     */
    public void hideHeartRl() {
        if(reportShown){
            hideReport();
        }
        if(heartShown) {
            hideHeartAnimator.start();
            heartShown = false;
        }
    }

    private boolean reportShown = false;

    /**
     * Requires data from at least one successful detail request. It hides the input bar and
     * collapses the keyboard so the report has the full height.
     */
    public void showReport() {
        if(hasReportData && !reportShown){
            showReportAnimator.start();
            showInputBar(false);
            ekBar.reset();
            reportShown =true;
        }
    }

    /**
     * Slides the report away and shows the input bar again; it does nothing when the report isn't
     * shown.
     */
    public void hideReport() {
        if(reportShown){
            hideReportAnimator.start();
            showInputBar(true);
            reportShown = false;
        }
    }

    /**
     * Each menu action closes the menu before navigating. The avatar action asks for one
     * square-cropped photo; its result arrives under REQUEST_CODE_PICK_IMAGE and goes to
     * compression and upload.
     */
    @OnClick({R.id.network_disconnect, R.id.chat_menu_item_settings, R.id.chat_menu_item_background,
            R.id.chat_menu_item_avatar, R.id.chat_menu_item_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.network_disconnect:
                startActivity(new Intent(this, NetworkFailedActivity.class));
                break;
            case R.id.chat_menu_item_search:
                hideMenu();
                startActivity(new Intent(getActivity(), ChatHistoryActivity.class));
                break;
            case R.id.chat_menu_item_background:
                hideMenu();
                startActivity(new Intent(this, ChangeBgActivity.class));
                break;
            case R.id.chat_menu_item_avatar:
                hideMenu();
                PickData pickData = new PickData();
                pickData.setPickMode(PickData.PICK_MODE_SINGLE);
                pickData.setCropEnabled(true);
                pickData.setCropMode(CropImageView.CropMode.SQUARE.getId());
                pickData.setMultiSelect(false);
                pickData.setMaxCount(4);
                pickData.setSpanCount(3);
                PhotoSourceDialogFragment photoSourceDialogFragment = new PhotoSourceDialogFragment();
                photoSourceDialogFragment.setPickData(pickData);
                photoSourceDialogFragment.setActivity(this);
                photoSourceDialogFragment.setRequestCode(REQUEST_CODE_PICK_IMAGE);
                photoSourceDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.chat_menu_item_settings:
                hideMenu();
                Intent settingsIntent = new Intent(getActivity(), SettingFlutterActivity.class);
                settingsIntent.putExtra("routeName","/settingPage/chatPage");
                startActivityForResult(settingsIntent,REQUEST_CODE_OPEN_SETTING);
                break;
            default:
                break;
        }
    }

    /**
     * Sends text of 1 to 200 characters and clears the field; empty text does nothing. Longer text
     * is not sent and the overflow hint states the excess, e.g. 215 characters shows 15.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Editable text = ekBar.getEtChat().getText();
            if (text.length() > 0 && text.length() <= 200) {
                IllegalListUtils.isIllegalText(text.toString(), true);
                presenter.sendTextMessage(text.toString());
                ekBar.getEtChat().setText(null);
            } else if (text.length() > 200) {
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(text.length() - 200)));
            }
        }
    };

    /**
     * Restores the unsent draft kept by InputCacheManager. When the enter-to-send setting is on,
     * the IME action sends with the same 200-character limit as the send button, but without the
     * isIllegalText call that the button makes.
     */
    public void initInputBar(){
        ekBtnsLayout = (RelativeLayout) ekBar.findViewById(R.id.ek_bar_btns);
        chatEditText = (ChatEditText) ekBar.findViewById(R.id.et_chat);
        keyboardUpLine = ekBar.findViewById(R.id.keyboard_up_line);
        ekBar.getEtChat().setText(InputCacheManager.getInstance().getChatInputCache());
        if (SettingsPrefs.getInstance().isKeyboardEnterToSend()) {
            ekBar.getEtChat().setImeOptions(EditorInfo.IME_ACTION_SEND);
            ekBar.getEtChat().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        Editable text = ekBar.getEtChat().getText();
                        if (text.length() > 0 && text.length() <= 200) {
                            presenter.sendTextMessage(text.toString());
                            ekBar.getEtChat().setText(null);
                        } else if (text.length() > 200) {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(text.length() - 200)));
                        }
                    }
                    // Returns false in every case, so the editor's default handling of the action
                    // still runs.
                    return false;
                }
            });
        } else {
            ekBar.getEtChat().setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
        // The page adapter has to be created before initEmoticonsKeyBoardBar installs it on the
        // bar.
        presenter.createEmoticonPageAdapter();
        initEmoticonsKeyBoardBar();
    }

    /**
     * When a function panel opens, the overlays close and the list jumps to the newest message so
     * it stays visible above the panel.
     */
    private FuncLayout.OnFuncKeyBoardListener funcKeyBoardListener = new FuncLayout.OnFuncKeyBoardListener() {
        @Override
        public void OnFuncPop(int height) {
            hideMenu();
            hideHeartRl();
            scrollListToBottom();
        }

        @Override
        public void OnFuncClose() {
        }
    };

    /**
     * Changes marked by the bar as click-caused clear the flag and return without sending
     * presence. Other edits send typing presence (state 1) at most once per 4000 ms: edits at t,
     * t+1500 and t+4100 send at t and t+4100.
     */
    private XhsEmoticonsKeyBoard.TextInputCallback textInputCallback = new XhsEmoticonsKeyBoard.TextInputCallback() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(ekBar.isClickEventTouched()){
                ekBar.setClickEventTouched(false);
                return;
            }
            if (System.currentTimeMillis() - lastPresenceTime >= 4000L) {
                sendPresence(1);
                lastPresenceTime = System.currentTimeMillis();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Saves the draft on every change, so it survives leaving the screen; a successful
            // text send clears it in chatSendListener.
            InputCacheManager.getInstance().setChatInputCache(s.toString());
        }
    };

    /**
     * Adds a toolbar item that opens the emotion list, then installs the presenter's pages, the
     * listeners and the three extra function views (apps −2, report emotions −3, voice effects
     * −4).
     */
    public void initEmoticonsKeyBoardBar() {
        ekBar.getEmoticonsToolBarView().addToolItemView(R.drawable.ab_chat_emotion_tab_logo_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatActivity.this,EmotionListActivity.class);
                startActivity(intent);
            }
        });
        presenter.addEmoticonPages();
        ekBar.setAdapter(presenter.getEmoticonPageAdapter());
        ekBar.addOnFuncKeyBoardListener(funcKeyBoardListener);
        ekBar.setTextInputCallback(textInputCallback);
        ekBar.setOnSendBtnClickListener(sendClickListener);
        initAppsGridView();
        initReportEmotionViewPager();
        initAudioEffectViewPager();
        ekBar.setOnMaxParentHeightChangeListener(maxHeightListener);
    }

    /**
     * Same reaction as funcKeyBoardListener when the bar's available height changes, for example
     * when the soft keyboard opens.
     */
    private AutoHeightLayout.OnMaxParentHeightChangeListener maxHeightListener = new AutoHeightLayout.OnMaxParentHeightChangeListener() {
        @Override
        public void onMaxParentHeightChange(int height) {
            hideMenu();
            hideHeartRl();
            scrollListToBottom();
        }
    };

    /**
     * Registered under key −3, which the apps grid toggles with item id 3.
     */
    public void initReportEmotionViewPager(){
        EmotionPagerView emotionPagerView = new EmotionPagerView(this);
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addReportPageSetEntity(pageSetAdapter, presenter.getEmoticonClickListener());
        emotionPagerView.setAdapter(pageSetAdapter);
        ekBar.addFuncView(-3, emotionPagerView);

    }

    /**
     * Builds the voice-effect pager under key −4. Gender 1 gets the male effect pages and gender 0
     * the female ones; any other value, or no current user, falls back to 0, and gender values
     * other than 0 and 1 leave the pager without an adapter. Page 1 (the original voice) is
     * preselected.
     */
    public void initAudioEffectViewPager(){
        int userGender = 0;
        if (UserSpaceData.getInstance().getCurUser() != null) {
            userGender = UserSpaceData.getInstance().getCurUser().getGender();
        }

        presenter.createAudioRecordCallback();
        AudioEffectView audioEffectView = new AudioEffectView(this);
        recordingViewPager = (RecordingViewPager) audioEffectView.findViewById(R.id.recording_viewpager);

        ScrollUtils.controlViewPagerSpeed(this,recordingViewPager,200);

        // Centers the label strip on page 1. The variable dp_50 holds 52 dp; on a 1080 px screen
        // with dp_50 = 156 px, centerX = 540 − 156·3/2 = 540 − 234 = 306.
        int w_screen = getWindowManager().getDefaultDisplay().getWidth();
        int dp_50 = DensityUtil.dip2px(52);
        final LinearLayout indicator = (LinearLayout) audioEffectView.findViewById(R.id.recording_mode_indicator);
        final RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        final int centerX = w_screen/2-dp_50*3/2;
        indicatorParams.leftMargin = centerX;
        indicator.setLayoutParams(indicatorParams);

        recordModeOne = (TextView) audioEffectView.findViewById(R.id.recording_mode_one);
        recordModeTwo = (TextView)audioEffectView.findViewById(R.id.recording_mode_two);
        recordModeThree = (TextView) audioEffectView.findViewById(R.id.recording_mode_three);
        recordModeFour = (TextView) audioEffectView.findViewById(R.id.recording_mode_four);

        recordModeTwo.setTextColor(getResources().getColor(R.color.text_pink_primary));

        recordModeOne.setOnClickListener(recordModeClickListener);
        recordModeTwo.setOnClickListener(recordModeClickListener);
        recordModeThree.setOnClickListener(recordModeClickListener);
        recordModeFour.setOnClickListener(recordModeClickListener);


        if(userGender==1){
            final MaleAudioPagerAdapter adapter = new MaleAudioPagerAdapter( getSupportFragmentManager(),presenter.getVoiceRecorder());
            recordingViewPager.setAdapter(adapter);
            recordModeOne.setText(R.string.str_voice_santa);
            recordModeTwo.setText(R.string.str_voice_origin);
            recordModeThree.setText(R.string.str_voice_monkey);
            recordModeFour.setText(R.string.str_voice_pig);

        }else if(userGender==0){
            final FemaleAudioPagerAdapter adapter = new FemaleAudioPagerAdapter( getSupportFragmentManager(),presenter.getVoiceRecorder());
            recordingViewPager.setAdapter(adapter);
            recordModeOne.setText(R.string.str_voice_reindeer);
            recordModeTwo.setText(R.string.str_voice_origin);
            recordModeThree.setText(R.string.str_voice_panda);
            recordModeFour.setText(R.string.str_voice_cat);
        }
        recordingViewPager.setCurrentItem(1);

        final int gender = userGender;


        // The page listener recolors the selected label and, as the pages scroll, moves the label
        // strip and switches the recording effect.
        recordingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        resetRecordModeColors();
                        recordModeOne.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 1:
                        resetRecordModeColors();
                        recordModeTwo.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 2:
                        resetRecordModeColors();
                        recordModeThree.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                    case 3:
                        resetRecordModeColors();
                        recordModeFour.setTextColor(getResources().getColor(R.color.text_pink_primary));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }


            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int offsetPixels) {
                // Offset of the strip from its page-1 position: (position − 1)·dp_50 plus the
                // dragged fraction of a page. Settled on page 3 with dp_50 = 156 it is 2·156 =
                // 312, so leftMargin = 306 − 312 = −6.
                int distance = (int) ((position - 1)*dp_50  + (double)offsetPixels/w_screen * dp_50);
                indicatorParams.leftMargin = centerX- distance;
                indicator.setLayoutParams(indicatorParams);

                // The effect follows the leftmost visible page: while dragging from page 1 toward
                // 2 the effect stays that of page 1 until page 2 is fully reached. Page 1 is the
                // normal voice for both genders.
                switch (position){
                    case 0:
                        if(gender == 1){
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_UNCLE);
                        }else{
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_LOLI);
                        }
                        break;
                    case 1:
                        presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL);
                        break;
                    case 2:
                        if(gender == 1){
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SHRILL);
                        }else{
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_CUTE);
                        }
                        break;
                    case 3:
                        if(gender == 1){
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_LOW);
                        }else{
                            presenter.setAudioEffect(LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SWEET);
                        }
                        break;
                }

            }
        });

        ekBar.addFuncView(-4, audioEffectView);
    }

    /**
     * Puts all four labels back to the secondary color before the selected one is tinted.
     */
    private void resetRecordModeColors(){
        recordModeOne.setTextColor(ResourceUtil.getColor(R.color.text_secondary));
        recordModeTwo.setTextColor(ResourceUtil.getColor(R.color.text_secondary));
        recordModeThree.setTextColor(ResourceUtil.getColor(R.color.text_secondary));
        recordModeFour.setTextColor(ResourceUtil.getColor(R.color.text_secondary));
    }

    /**
     * App ids: 0 album, 1 camera, 2 map, 3 toggles the report-emotion panel, 5 enters export mode;
     * other ids do nothing. The first three go through permission checks first.
     */
    private AppsAdapter.ClickAppItemListener appItemListener = new AppsAdapter.ClickAppItemListener() {
        @Override
        public void onAppItemClick(AppBean appBean) {
            switch (appBean.getId()){
                case 0:
                    requestStoragePermission();
                    break;
                case 1:
                    requestCameraAndRecordPermission();
                    break;
                case 2:
                    requestLocationPermission();
                    break;
                case 3:
                    ekBar.toggleFuncView(-3);
                    break;
                case 5:
                    enterExportMode();
                    break;
            }
        }
    };

    /**
     * Registered under key −2 on the input bar.
     */
    public void initAppsGridView() {
        SimpleAppsGridView appsGridView = new SimpleAppsGridView(this);
        appsGridView.setClickAppItemListener(appItemListener);
        ekBar.addFuncView(-2,  appsGridView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            if(PermissionManager.isPermissionsGrant(this,permissions,grantResults)) {
                openAMap();
            }else{
                UserLocalSettings.getInstance().setLocationPermission(true);
            }
            ScreenLockManager.getInstance().setIgnoreOnce(true);
        } else if (requestCode == 12 || requestCode == 11) {
            if(PermissionManager.isPermissionsGrant(this,permissions,grantResults)) {
                if (requestCode == 11) {
                    openAlbumPicker(false);
                }
                if (requestCode == 12) {
                    openImagePicker();
                }
                ScreenLockManager.getInstance().setIgnoreOnce(true);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //-----------service 连接相关------------------------
    private ServiceConnection pushServiceConnection = new ServiceConnection() {

        // Called by the system when the push service goes away. It unregisters the same five
        // commands registered on connect and detaches the state listener, so nothing calls back
        // into a dead connection.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
            }
            if (pushService != null) {
                pushService.unregisterListener((short) 20994,
                        pushMessageListener);
                pushService.unregisterListener((short) 20997,
                        pushMessageListener);
                pushService.unregisterListener((short) 21012,
                        pushMessageListener);
                pushService.unregisterListener((short) 21013,
                        pushMessageListener);
                pushService.unregisterListener((short) 20995,
                        pushMessageListener);

                pushService = null;
            }

            if (pushManager != null) {
                pushManager.cancelAttachment(pushStateListener);
                pushManager = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, init listeners");
                    }
                    PushService.LocalBinder binder = (PushService.LocalBinder) service;
                    pushService = binder.getService();
                    pushManager = binder.getSender();
                    pushService.registerListener(
                            (short) 20994,
                            pushMessageListener);
                    pushService.registerListener(
                            (short) 20997,
                            pushMessageListener);
                    pushService.registerListener(
                            (short) 21012,
                            pushMessageListener);
                    pushService.registerListener(
                            (short) 21013,
                            pushMessageListener);
                    pushService.registerListener((short) 20995,
                            pushMessageListener);
                    pushManager
                            .sendAttachment(pushStateListener);
                    pushService.resetChatNotificationState();

                    // 账号被挤下线时弹出提示
                    if (pushManager.getRetryCount() == 0
                            && pushManager
                            .getStatus() == 1) {
                        ResourceUtil
                                .showKickOutDialog(ChatActivity.this,
                                        R.string.str_token_out_msg);
                    }

                    // The toolbar may have been swapped since onCreate, so the title view is
                    // looked up again if missing.
                    if(titleView==null) {
                        titleView = (TextView) findViewById(R.id.title);
                    }
                    showConnectionState();
                    // The first connection after onCreate skips the pull because the first load
                    // already ran. Later reconnects pull the feeds that were missed while paused.
                    if (!justCreated) {
                        presenter.loadNewerMessages(false);
                    } else {
                        justCreated = false;
                    }

                    // Replays read receipts that the push service kept while the screen was away.
                    List<ClientMessageQuery> messages = PushService.takePendingMessages();
                    if(messages!=null){
                        refreshPushedItems(messages);
                    }
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.w("pushService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }
    };

    /**
     * Only the first packet's command picks the branch, so a list is expected to hold one command.
     * 21012 status packets drive the typing title, 21013 carries read receipts, and 20995
     * notification types trigger the alarm checks. The remaining registered commands pull newer
     * messages, and for 20994 and 20997 a heart flies in from the left 400 ms later.
     */
    private PushDownstreamManager.MessageListener pushMessageListener = new PushDownstreamManager.MessageListener() {
        @Override
        public void messagesReceived(List<BasePacket> packets) {
            short packSrv = packets.get(0).getCommand();
            if (packSrv == 21012) {
                int actionType = ((StatusPacket) packets.get(0)).getStatus();
                // Status 1 shows "typing text" and restarts the short timeout, status 2 shows
                // "recording audio" and restarts the long one. A running timeout is cancelled
                // before it is restarted, and the counts record how many restarts have been made.
                // Status 0 cancels both and restores the title through showConnectionState.
                if (actionType == 1) {
                    titleView.setText(R.string.str_inputting_text);
                    if (presenter.getShortTimeoutCount() > 0) {
                        presenter.cancelShortTimeout();
                    }
                    presenter.startShortTimeout();
                    presenter.setShortTimeoutCount(presenter.getShortTimeoutCount() + 1);
                } else if (actionType == 2) {
                    titleView.setText(R.string.str_inputting_audio);
                    if (presenter.getLongTimeoutCount() > 0) {
                        presenter.cancelLongTimeout();
                    }
                    presenter.startLongTimeout();
                    presenter.setLongTimeoutCount(presenter.getLongTimeoutCount() + 1);
                }else if (actionType == 0) {
                    presenter.cancelShortTimeout();
                    presenter.setShortTimeoutCount(0);
                    presenter.cancelLongTimeout();
                    presenter.setLongTimeoutCount(0);
                    showConnectionState();
                }
            } else if (packSrv == 21013) {

                // Every packet in the list is cast to ClientMessageQuery and applied as read
                // receipts.
                List<ClientMessageQuery> msgQueries = new ArrayList<ClientMessageQuery>(
                        packets.size());
                for (BasePacket packet : packets) {
                    msgQueries.add((ClientMessageQuery) packet);
                }
                refreshPushedItems(msgQueries);

            } else if (packSrv == 20995) {
                for (BasePacket packet : packets) {
                    int notifyType = ((NotificationPacket) packet).getType();
                    if(notifyType == 24003) {
                        refreshAlarmWakeupBadgeNumber();
                    }else if(notifyType == 24004) {
                        refreshAlarmWakeupSuccBadgeNumber();
                    }
                }
            } else {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.v("messagesReceived is callbacked with message list: "
                            + packets + ", will pull new feeds");
                }
                presenter.loadNewerMessages(true);
                if (packSrv == 20994 ||
                        packSrv == 20997) {
                    if(handler == null){
                        handler = new ChatHandler(ChatActivity.this);
                    }
                    handler.sendEmptyMessageDelayed(2, 400);
                }
            }
        }
    };

    /**
     * A change from state 0 to state 1 shows the account-kicked dialog; every change refreshes the
     * title and the disconnect banner.
     */
    private ConnectionListener pushStateListener = new ConnectionListener() {
        @Override
        public void onConnectionStateChanged(int oldState, int newState){
            if(oldState == 0 && newState == 1) {
                ResourceUtil.showKickOutDialog(ChatActivity.this, R.string.str_token_out_msg);
            }

            showConnectionState();
        }
    };

    /**
     * Item types 0 and 1 are chat messages (type 1 may carry audio, see onChatSendTaskUpdated),
     * and type 2 carries read-receipt client ids. The same listener serves the live callbacks from
     * the message and read send services and the replayed results in dispatchChatSendResults.
     */
    private ChatSendTaskListener chatSendListener = new ChatSendTaskListener() {
        @Override
        public void onChatSendTaskCreated(ChatSendItem sendItem, boolean isResend) {
            // A new send adds its row at the front (the newest position); a resend finds the
            // existing row and resets its send state to 0.
            if (sendItem.getItemType() == 0 || sendItem.getItemType() == 1) {
                PairOrder pairOrder = sendItem.getItemData();
                if (!isResend) {
                    BaseItem item = MessageItemFactory.createItem(pairOrder);
                    if (item != null) {
                        presenter.addItemToFront(item);
                        presenter.getMessageAdapter().notifyDataSetChanged();
                    }
                } else {
                    BaseItem item = presenter.findItem(UserSpaceData.getInstance().getCurUserId(), pairOrder.getCid());
                    if (item != null && item.feedBasic != null) {
                        item.feedBasic.setSendState(0);
                    }
                    presenter.getMessageAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onChatSendTaskUpdated(ChatSendItem sendItem, boolean isResend) {
            if (sendItem.getItemType() == 0 || sendItem.getItemType() == 1) {
                // For a first audio send the recorded bytes from the send item are copied into the
                // row's Audio model.
                if (!isResend && sendItem.getItemType() == 1) {
                    BaseItem item = presenter.findItem(UserSpaceData.getInstance().getCurUserId(), sendItem.getItemData().getCid());
                    if (item != null && item.baseModel != null && item.baseModel.feedType == ItemTypeDef.TYPE_AUDIO) {
                        ((Audio) item.baseModel).audioData = sendItem.getItemData().getImageData();
                    }
                }
            }
        }

        @Override
        public void onChatSendTaskCreateFailed(ChatSendItem sendItem, boolean isResend) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatSendTaskCreateFailed ChatSendItem: " + sendItem);
            }
            // Failed read receipts (type 2) turn their messages back to unread; markUnread runs
            // for every id, and the list refreshes only if at least one call returned true. For
            // example ids returning false, true, false give changed = true. Message failures mark
            // the row as failed.
            if (sendItem.getItemType() != 0 && sendItem.getItemType() != 1) {
                if (sendItem.getItemType() == 2) {
                    List<String> clientIds = sendItem.getReadClientIds();
                    boolean changed = false;
                    if (clientIds != null && sendItem.getReadClientIds().size() > 0) {
                        for (String clientId : sendItem.getReadClientIds()) {
                            if (!presenter.markUnread(UserSpaceData.getInstance().getCurUserId(), clientId) && !changed) {
                                continue;
                            }
                            changed = true;
                        }
                    }
                    if (changed) {
                        presenter.getMessageAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                PairOrder pairOrder = sendItem.getItemData();
                presenter.markSendFailed(UserSpaceData.getInstance().getCurUserId(), pairOrder.getCid());
                presenter.getMessageAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onChatSentSuccess(ChatSendItem sendItem, boolean isResend) {
            // The timestamp is hidden when the sent message's update time is less than 120 000 ms
            // past the presenter's current timestamp: 1 000 000 against 950 000 gives 50 000 and
            // no timestamp. The result also picks the heart animation variant.
            boolean showTimestamp = true;
            if (sendItem.getItemType() == 0 || sendItem.getItemType() == 1) {
                if (sendItem.getItemData().getUpdateTime() - presenter.getCurrentTimestamp() < 120000L) {
                    showTimestamp = false;
                }
                PairOrder pairOrder = sendItem.getItemData();
                Date date = new Date(pairOrder.getUpdateTime());
                presenter.markSent(UserSpaceData.getInstance().getCurUserId(), pairOrder.getCid(), pairOrder.getFid(), date, showTimestamp);
                updateVideoItem(pairOrder);
                scrollListToBottom();
                presenter.getMessageAdapter().notifyDataSetChanged();
                // notifyMessageSent must run before lastSentTime is updated: it compares the fid
                // against lastSentTime and would skip the animation if the fid were stored first.
                notifyMessageSent(pairOrder, showTimestamp);
                if (sendItem.getItemType() == 0) {
                    InputCacheManager.getInstance().setChatInputCache("");
                }
                lastSentTime = pairOrder.getFid();
            }
        }

        @Override
        public void onChatSentFailed(ChatSendItem sendItem, boolean isResend, int errorCode) {
            // Same handling as onChatSendTaskCreateFailed: read receipts go back to unread,
            // message rows are marked failed.
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatSendTaskCreateFailed ChatSendItem: " + sendItem);
            }
            if (sendItem.getItemType() != 0 && sendItem.getItemType() != 1) {
                if (sendItem.getItemType() == 2) {
                    List<String> clientIds = sendItem.getReadClientIds();
                    boolean changed = false;
                    if (clientIds != null && sendItem.getReadClientIds().size() > 0) {
                        for (String clientId : sendItem.getReadClientIds()) {
                            if (!presenter.markUnread(UserSpaceData.getInstance().getCurUserId(), clientId) && !changed) {
                                continue;
                            }
                            changed = true;
                        }
                    }
                    if (changed) {
                        presenter.getMessageAdapter().notifyDataSetChanged();
                    }
                }
            } else {
                PairOrder pairOrder = sendItem.getItemData();
                presenter.markSendFailed(UserSpaceData.getInstance().getCurUserId(), pairOrder.getCid());
                presenter.getMessageAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * Media (photo and video) send events. A resend marks the existing row as sending; a new task
     * inserts a row built from the PairOrder at the front.
     */
    private ChatMediaSendListener mediaSendListener = new ChatMediaSendListener() {
        @Override
        public void onTaskCreated(PairOrder pairOrder, String clientId, boolean isResend) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreate cid: " + clientId
                        + " isResend: " + isResend + ", homeFeedModel is "
                        + (pairOrder == null ? "null" : pairOrder.toString()));
            }
            if (isResend) {
                presenter.markSending(UserSpaceData.getInstance().getCurUserId(), clientId);
                presenter.getMessageAdapter().notifyDataSetChanged();
            } else {
                BaseItem item = MessageItemFactory.createItem(pairOrder);
                if (item != null) {
                    presenter.addItemToFront(item);
                    presenter.getMessageAdapter().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onTaskCreateFailed(String clientId, int errorCode) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreateFailed cid: " + clientId + " errorCode: " + errorCode);
            }
            presenter.markSendFailed(UserSpaceData.getInstance().getCurUserId(), clientId);
            // Stops any fling before the refresh so the failed row redraws without the list moving
            // under the user.
            recyclerView.stopScroll();
            presenter.getMessageAdapter().notifyDataSetChanged();
        }

        @Override
        public void onSendProgress(String clientId, int progress, int total, int feedType) {
            // Progress is routed by feed type; other types are ignored.
            if (feedType == ItemTypeDef.TYPE_VIDEO) {
                presenter.updateVideoUploadProgress(clientId, total, progress);
            } else if (feedType == ItemTypeDef.TYPE_PHOTO) {
                presenter.updatePhotoUploadProgress(clientId, total, progress);
            }
        }

        @Override
        public void onTimestampDisabled(String clientId) {
            // Turns off the timestamp flag on the matching row; the row redraws on the next
            // adapter refresh.
            BaseItem item = presenter.findItem(UserSpaceData.getInstance().getCurUserId(), clientId);
            if (item != null) {
                item.feedBasic.setTimestampEnable(false);
            }
        }

        @Override
        public void onSendFailed(String clientId, int errorCode, int type) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onChatMediaSendTaskCreateFailed cid: " + clientId + " errorCode: " + errorCode + " type: " + type);
            }
            // Failure type 1 keeps the row marked as failed, so it can be resent; type 2 removes
            // the row. Other types change nothing.
            if (type == 1) {
                presenter.markSendFailed(UserSpaceData.getInstance().getCurUserId(), clientId);
                presenter.getMessageAdapter().notifyDataSetChanged();
            } else if (type == 2) {
                presenter.removeItem(UserSpaceData.getInstance().getCurUserId(), clientId);
                presenter.getMessageAdapter().notifyDataSetChanged();
            }
        }
    };

    private FetchListener audioFetchListener = new FetchListener() {
        @Override
        public void onFetchFailed(long spaceId, long feedId, long audioId, int errorCode) {
        }

        @Override
        public void onFetchSucceed(long spaceId, long feedId, long audioId, byte[] audioData) {
        }
    };

    /**
     * Attaches chatSendListener to the message-send service and replays queued results.
     * readSendConnection does the same with ChatSendQueueService.takeSendResults, and
     * processPendingServiceResult calls it too.
     */
    private ServiceConnection messageSendConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatMessageSendQueueService disconnected by system! chatMessageSendQueueService == null ? " + (messageSendService == null));
            }
            if (messageSendService != null) {
                messageSendService.setChatSendListener(null);
                messageSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatMessageSendQueueService bound and connected, init listeners");
                    }
                    messageSendService = (ChatMessageSendQueueService) ((ChatSendQueueService.LocalBinder)service).getService();
                    messageSendService.setChatSendListener(chatSendListener);
                    List<ChatSendQueueService.ChatSendResult> resultList = ChatSendQueueService.takeSendResults();
                    if(resultList!=null){
                        dispatchChatSendResults(resultList);
                    }
                }else{
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("chatMessageSendQueueService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }
    };

    /**
     * Same as messageSendConnection, for the read-receipt send service.
     */
    private ServiceConnection readSendConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatReadSendQueueService disconnected by system! chatReadSendQueueService == null ? " + (readSendService == null));
            }
            if (readSendService != null) {
                readSendService.setChatSendListener(null);
                readSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatReadSendQueueService bound and connected, init listeners");
                    }
                    readSendService = (ChatReadSendQueueService) ((ChatSendQueueService.LocalBinder)service).getService();
                    readSendService.setChatSendListener(chatSendListener);
                    List<ChatSendQueueService.ChatSendResult> resultList = ChatSendQueueService.takeSendResults();
                    if(resultList!=null){
                        dispatchChatSendResults(resultList);
                    }
                }else{
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("chatReadSendQueueService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }
    };

    /**
     * Media results are replayed only here, through ChatMediaSendQueueService.takeSendResults;
     * processPendingServiceResult does not drain them.
     */
    private ServiceConnection mediaSendConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatMediaSendQueueService disconnected by system! chatMediaSendQueueService == null ? " + (mediaSendService == null));
            }
            if (mediaSendService != null) {
                mediaSendService.setMediaSendListener(null);
                mediaSendService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatMediaSendQueueService bound and connected, init listeners");
                    }
                    mediaSendService = ((ChatMediaSendQueueService.LocalBinder)service).getService();
                    mediaSendService.setMediaSendListener(mediaSendListener);
                    ArrayList<ChatMediaSendQueueService.ChatMediaSendResult> resultList = ChatMediaSendQueueService.takeSendResults();
                    if(resultList!=null){
                        dispatchMediaSendResults(resultList);
                    }
                }else{
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("chatMediaSendQueueService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }
    };

    /**
     * Attaches audioFetchListener and replays fetch results kept while the screen was away.
     */
    private ServiceConnection audioFetchConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("chatAudioFetchQueueService disconnected by system! chatAudioFetchQueueService == null ? " + (audioFetchService == null));
            }
            if (audioFetchService != null) {
                audioFetchService.setFetchListener(null);
                audioFetchService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("chatAudioFetchQueueService bound and connected, init listeners");
                    }
                    audioFetchService = ((ChatAudioFetchQueueService.LocalBinder)service).getService();
                    audioFetchService.setFetchListener(audioFetchListener);
                    List<ChatAudioFetchQueueService.ChatAudioFetchResult> resultList = ChatAudioFetchQueueService.takeFetchResults();
                    if(resultList!=null){
                        dispatchAudioFetchResults(resultList);
                    }
                }else{
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("chatAudioFetchQueueService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("",e);
            }
        }
    };

    /**
     * Marks each client id of every query as read by the peer. isFirstOne ends true when at least
     * one markPeerRead call returned true, and then only adapter positions 0 to 2, the newest
     * rows, are refreshed.
     */
    private void refreshPushedItems(List<ClientMessageQuery> pendingQueries){
        boolean isFirstOne = false;
        for(ClientMessageQuery pendingMessage : pendingQueries){
            if(pendingMessage.getClientIds()!=null&&pendingMessage.getClientIds().size()>0){
                for(String clientId : pendingMessage.getClientIds()) {
                    if(!presenter.markPeerRead(UserSpaceData.getInstance().getCurUserId(),clientId)) {
                        if (isFirstOne == false) {
                            isFirstOne = false;
                        }
                    }else{
                        isFirstOne=true;
                    }
                }
            }
        }

        if(isFirstOne){
            presenter.getMessageAdapter().notifyItemRangeChanged(0,3);
        }
    }

    /**
     * Replays queued results through chatSendListener: callback types 0 created, 1 updated, 2
     * create failed, 3 sent, 4 send failed; other types are skipped.
     */
    private void dispatchChatSendResults(List<ChatSendQueueService.ChatSendResult> resultList){
        for(ChatSendQueueService.ChatSendResult queueResutl : resultList){
            switch (queueResutl.getCallbackType()){
                case 0:
                    if(chatSendListener!=null) {
                        chatSendListener.onChatSendTaskCreated(queueResutl.getSendItem(), queueResutl.isResend());
                    }
                    break;
                case 1:
                    if(chatSendListener!=null) {
                        chatSendListener.onChatSendTaskUpdated(queueResutl.getSendItem(), queueResutl.isResend());
                    }
                    break;
                case 2:
                    if(chatSendListener!=null) {
                        chatSendListener.onChatSendTaskCreateFailed(queueResutl.getSendItem(), queueResutl.isResend());
                    }
                    break;
                case 3:
                    if(chatSendListener!=null) {
                        chatSendListener.onChatSentSuccess(queueResutl.getSendItem(), queueResutl.isResend());
                    }
                    break;
                case 4:
                    if(chatSendListener!=null) {
                        chatSendListener.onChatSentFailed(queueResutl.getSendItem(), queueResutl.isResend(), queueResutl.getErrorCode());
                    }
                    break;
            }
        }
    }

    /**
     * Replays queued media results: 0 created, 1 create failed, 3 send failed, 4 timestamp
     * disabled. Type 2 and any other type fall through to default and are skipped, so upload
     * progress is not replayed.
     */
    private void dispatchMediaSendResults(ArrayList<ChatMediaSendQueueService.ChatMediaSendResult> resultList){
        for(ChatMediaSendQueueService.ChatMediaSendResult queueResutl : resultList) {
            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("processPendingChatMediaSendResults: " + queueResutl.toString());
            }
            switch (queueResutl.getResultType()) {
                case 0:
                    if(mediaSendListener!=null) {
                        mediaSendListener.onTaskCreated(queueResutl.getHomeFeedModel(),queueResutl.getCid(), queueResutl.isResend());
                    }
                    break;
                case 1:
                    if(mediaSendListener!=null) {
                        mediaSendListener.onTaskCreateFailed(queueResutl.getCid(), queueResutl.getErrorCode());
                    }
                    break;
                case 3:
                    if(mediaSendListener!=null) {
                        mediaSendListener.onSendFailed(queueResutl.getCid(), queueResutl.getErrorCode(), queueResutl.getType());
                    }
                    break;
                case 4:
                    if(mediaSendListener!=null) {
                        mediaSendListener.onTimestampDisabled(queueResutl.getCid());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An error code of 0 counts as success; any other value is reported as a failed fetch.
     */
    private void dispatchAudioFetchResults(List<ChatAudioFetchQueueService.ChatAudioFetchResult> resultList){
        for(ChatAudioFetchQueueService.ChatAudioFetchResult queueResutl : resultList) {
            if(queueResutl.getErrorCode() == 0){
                if(audioFetchListener!=null) {
                    audioFetchListener.onFetchSucceed(queueResutl.getSpaceId(), queueResutl.getFeedId(), queueResutl.getAudioId(),queueResutl.getAudioData());
                }
            }else{
                if(audioFetchListener!=null) {
                    audioFetchListener.onFetchFailed(queueResutl.getSpaceId(), queueResutl.getFeedId(), queueResutl.getAudioId(),queueResutl.getErrorCode());
                }
            }
        }
    }

    /**
     * Starts the push, message-send, media-send and read-send services; API 26 and newer need
     * startForegroundService. Message and read send share one action and are told apart by the
     * task-type extra (0 and 1). The audio-fetch service is only bound in bindChatServices, not
     * started here.
     */
    public void startChatServices() {
        Intent pushIntent = new Intent(this, PushService.class);
        Intent messageSendIntent = new Intent(this,
                ChatMessageSendQueueService.class);
        messageSendIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
        messageSendIntent.putExtra(
                "INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE",
                0);

        Intent mediaSendIntent = new Intent(this,
                ChatMediaSendQueueService.class);
        mediaSendIntent
                .setAction("com.talvotro.welove.chat.media.load.upload.service.send.chat");

        Intent readSendIntent = new Intent(this,
                ChatReadSendQueueService.class);
        readSendIntent.setAction("com.talvotro.welove.chat.upload.service.load.task");
        readSendIntent.putExtra(
                "INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE",
                1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(pushIntent);
            startForegroundService(messageSendIntent);
            startForegroundService(mediaSendIntent);
            startForegroundService(readSendIntent);
        }else {
            startService(pushIntent);
            startService(messageSendIntent);
            startService(mediaSendIntent);
            startService(readSendIntent);

        }
    }

    /**
     * Binds all five services with BIND_AUTO_CREATE every time onResume runs; unbindChatServices
     * in onPause undoes exactly these five binds.
     */
    public void bindChatServices() {
        Intent pushIntent = new Intent(this, PushService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to pushService when onResume");
        }
        bindService(pushIntent, pushServiceConnection, Context.BIND_AUTO_CREATE);

        Intent messageSendIntent = new Intent(this, ChatMessageSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatMessageSendQueueService when onResume");
        }
        bindService(messageSendIntent, messageSendConnection, Context.BIND_AUTO_CREATE);

        Intent readSendIntent = new Intent(this, ChatReadSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatReadSendQueueService when onResume");
        }
        bindService(readSendIntent, readSendConnection, Context.BIND_AUTO_CREATE);

        Intent chatMediaSendQueueIntent = new Intent(this, ChatMediaSendQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to chatMediaSendQueueIntent when onResume");
        }
        bindService(chatMediaSendQueueIntent, mediaSendConnection, Context.BIND_AUTO_CREATE);


        Intent chatAudioFetchQueueIntent = new Intent(this, ChatAudioFetchQueueService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to ChatAudioFetchQueueService when onResume");
        }
        bindService(chatAudioFetchQueueIntent, audioFetchConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each service's listeners are detached before unbinding, so no callback reaches the activity
     * after onPause. Each unbindService pairs with the bind made in the last onResume.
     */
    public void unbindChatServices() {
        if (pushService != null) {
            pushService.unregisterListener((short) 20994,
                    pushMessageListener);
            pushService.unregisterListener((short) 20997,
                    pushMessageListener);
            pushService.unregisterListener((short) 21012,
                    pushMessageListener);
            pushService.unregisterListener((short) 21013,
                    pushMessageListener);
            pushService.unregisterListener((short) 20995,
                    pushMessageListener);
            pushService = null;
        }

        if (pushManager != null) {
            pushManager.cancelAttachment(pushStateListener);
            pushManager = null;
        }

        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from pushService when onPause");
        }
        unbindService(pushServiceConnection);

        if (messageSendService != null) {
            messageSendService.setChatSendListener(null);
            messageSendService = null;
        }
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatMessageSendQueueService when onPause");
        }
        unbindService(messageSendConnection);

        if (readSendService != null) {
            readSendService.setChatSendListener(null);
            readSendService = null;
        }
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatReadSendQueueService when onPause");
        }
        unbindService(readSendConnection);


        if (mediaSendService != null) {
            mediaSendService.setMediaSendListener(null);
            mediaSendService = null;
        }
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatMediaSendQueueService when onPause");
        }
        unbindService(mediaSendConnection);


        if (audioFetchService != null) {
            audioFetchService.setFetchListener(null);
            audioFetchService = null;
        }
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from chatAudioFetchQueueService when onPause");
        }
        unbindService(audioFetchConnection);
    }

    /**
     * Replays send results, pushed read receipts and audio fetch results that arrived while the
     * screen was away. It is called in onResume before the bindings connect.
     */
    public void processPendingServiceResult(){
        List<ChatSendQueueService.ChatSendResult> resultList = ChatSendQueueService.takeSendResults();
        if(resultList!=null){
            dispatchChatSendResults(resultList);
        }
        List<ClientMessageQuery> messages = PushService.takePendingMessages();
        if(messages!=null){
            refreshPushedItems(messages);
        }
        List<ChatAudioFetchQueueService.ChatAudioFetchResult> audioReslutList = ChatAudioFetchQueueService.takeFetchResults();
        if(audioReslutList!=null) {
            dispatchAudioFetchResults(audioReslutList);
        }
    }

    /**
     * The brightness captured by the first setScreenBrightness call, used when the audio route
     * returns to the speaker.
     */
    public float getScreenOriginBrightness(){
        return originalBrightness;
    }



    //---------------------- file selection methods----------------------------

    private void openAlbumPicker(boolean onlyVideo) {
        // Opens the media picker for up to 9 items, with in-picker capture stored through the
        // app's file provider. onlyVideo only changes whether videos are shown first. The result
        // arrives under REQUEST_CODE_CHOOSE; the two listeners only log.
        com.zhihu.matisse.Matisse.from(this)
                .choose(com.zhihu.matisse.MimeType.ofAll(), false)
                .theme(R.style.Matisse_Welove)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.talvotro.qqsweet.fileprovider", ResourceUtil.getStr(R.string.welove_album)))
                .maxSelectable(9)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .spanCount(4)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .setOnSelectedListener(ChatActivity::logSelectedPaths)
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .maxOriginalSize(10)
                .showSingleMediaType(true)
                .mode(3)
                .showVideoFirst(onlyVideo)
                .setOnCheckedListener(ChatActivity::logCheckChanged)
                .forResult(REQUEST_CODE_CHOOSE);
    }

    private void openImagePicker() {
        // The image picker reports back under request 700, with either an image path or a video
        // extra.
        new ImagePicker.Builder(getActivity()).setMode(8).startForResult(700);
    }

    private void openAMap() {
        // Marks the screen lock to be skipped once before leaving for the map; the result comes
        // back under REQUEST_CODE_OPEN_MAP.
        ScreenLockManager.getInstance().setIgnoreOnce(true);
        Intent openAMapIntent = new Intent(this, AMapActivity.class);
        ChatActivity.this.startActivityForResult(openAMapIntent, REQUEST_CODE_OPEN_MAP);
    }

    private static void logSelectedPaths(List list, List pathList) {
        Log.e("onSelected", "onSelected: pathList=" + pathList);
    }

    private static void logCheckChanged(boolean isChecked) {
        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE_FROM_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Camera results carry the photo list under intent_img_list_select and are resent
                // with original flag 0.
                List photoList = (List) data.getSerializableExtra("intent_img_list_select");
                presenter.resendItems(photoList, 0);
            }
        } else if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == RESULT_OK && data != null) {
                // A video result goes to the editor through onVideoSelected. Photos are sent with
                // the "original" choice turned into 1 or 0.
                if (data.getBooleanExtra("extra_result_video", false)) {
                    onVideoSelected(com.zhihu.matisse.Matisse.obtainPathResult(data).get(0));
                } else {
                    int originalEnable = data.getBooleanExtra("extra_result_original_enable", false) ? 1 : 0;
                    presenter.resendItems(com.zhihu.matisse.Matisse.obtainPathResult(data), originalEnable);
                }
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_REC) {
            if (data != null) {
                // Recorded audio comes back with its file, client id, sub type and duration, and
                // is sent as an audio message.
                String filePath = data.getStringExtra("file_path");
                String clientId = data.getStringExtra("client_id");
                int subType = data.getIntExtra("sub_type", 0);
                double duration = data.getDoubleExtra("duration", 0.0);
                presenter.sendAudioMessage(filePath, clientId, duration, subType);
            }
        } else if (requestCode == REQUEST_CODE_OPEN_MAP) {
            // The map page reports a chosen location with its own result code rather than
            // RESULT_OK; the presenter reads the location from the intent.
            if (resultCode == AMapActivity.BAIDU_MAP_RESULT_CODE) {
                presenter.handleIntent(data);
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // Only the first picked path is used; it is compressed to fit 720 × 720 at quality 80,
            // and the compressed output replaces the source path only when the compressor reports
            // status 0.
            if (resultCode == RESULT_OK) {
                List photoList = (List) data.getSerializableExtra("intent_img_list_select");
                String photoPath;
                if (photoList != null) {
                    photoPath = (String) photoList.get(0);
                } else {
                    photoPath = null;
                }
                if (photoPath != null) {
                    ImageCompressor.getInstance(getApplicationContext())
                            .withListener(new ImageCompressor.CompressListener() {
                                @Override
                                public void onCompressEnd(ImageCompressor.CompressResult result, Object tag) {
                                    String srcPath = result.getSrcPath();
                                    if (result.getStatus() == 0) {
                                        srcPath = result.getOutPath();
                                    }
                                    ChatActivity activity = ChatActivity.this;
                                    if (activity != null) {
                                        activity.uploadAvatar(srcPath);
                                    }
                                }

                                @Override
                                public void onCompressStart() {
                                }
                            }).starCompress(photoPath, 720, 720, 80);
                }
            }
        } else if (requestCode == 500) {
            shareDialog.showDialog(getSupportFragmentManager());
        } else if (requestCode == 700) {
            // An image path means a single photo, sent with original flag 1; without one the
            // intent is read as a video result.
            if (resultCode == RESULT_OK && data != null) {
                String imagePath = data.getStringExtra("intent_img_path");
                if (!TextUtils.isEmpty(imagePath)) {
                    List<String> list = new ArrayList<>();
                    list.add(imagePath);
                    presenter.resendItems(list, 1);
                } else {
                    handleVideoResult(data);
                }
            }
        } else if (requestCode == REQUEST_CODE_OPEN_SETTING) {
            // When settings report that the chat was cleared, the presenter is paused and
            // destroyed so it drops what it holds.
            if (resultCode == RESULT_CODE_CLEAN_CHAT) {
                presenter.onPause();
                presenter.onDestroy();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_CHOOSE) {
            // The editor started by onVideoSelected returns here. Any result other than RESULT_OK
            // reopens the picker with videos first, so cancelling an edit goes back to choosing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    handleVideoResult(data);
                }
            } else {
                openAlbumPicker(true);
            }
        } else if (requestCode == BindPhoneActivity.REQUEST_CODE_PHONE_VERIFY && resultCode != RESULT_OK) {
            finish();
        }
    }

    /**
     * Creates an empty temp .mp4 in a per-user folder under the cache as the editor's output path,
     * then opens the editor with the picked video as source and reports back under
     * REQUEST_CODE_VIDEO_CHOOSE.
     */
    public void onVideoSelected(String videoPath) {
        File file = FileUtils.getCacheFileInDir(this,
                File.separator + "tl_videos" + File.separator + UserSpaceData.getInstance().getCurUserId(),
                "temp_" + UniqueIdGenerator.getInstance().newId(), ".mp4");
        if (file != null) {
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("intent_video_src_path", videoPath);
        intent.putExtra("intent_video_dst_path", file.getPath());
        intent.putExtra("from_record", false);
        intent.putExtra("intent_select_mode", 7);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_CHOOSE);
        overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
    }

    /**
     * Sends an edited or picked video with a new client id. The duration comes from the file's
     * metadata in milliseconds, e.g. "12345" becomes 12345.0; a null duration drops the video
     * silently.
     */
    private void handleVideoResult(Intent data) {
        String videoPath = data.getStringExtra("intent_video_select");
        if (!TextUtils.isEmpty(videoPath)) {
            String duration = getVideoDuration(videoPath);
            if (duration == null) {
                return;
            }
            String clientId = UniqueIdGenerator.getInstance().newId();
            WeloveLog.e(logTag, "videoPath: " + videoPath + " , duration: " + duration + " , cid: " + clientId);
            presenter.sendAudioMessage(videoPath, clientId, Double.parseDouble(duration), 0);
        }
    }

    /**
     * METADATA_KEY_DURATION gives the length in milliseconds as a string, or null when the
     * retriever cannot read it.
     */
    private String getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    /**
     * Uploads the photo (10 and 60 second timeouts), then sends the returned photo id to the
     * avatar update endpoint. On success the cached user gets the new head URL and id, other
     * screens are flagged to refresh their avatars, and the list redraws. Error 1598 shows the
     * server's message text; other failures show a generic message.
     */
    private void uploadAvatar(String photoPath) {
        UploadConfig uploadConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
        PhotoUploadManager uploadManager = new PhotoUploadManager(uploadConfig);
        uploadManager.setUserTag(photoPath);
        uploadManager.uploadPhoto(photoPath, null, 0, "settings_avatar", new UploadListener() {
            @Override
            public void uploadSucceed(String path, long photoId, int width, int height, String photoUrl, String thumbUrl,
                                      String mediumUrl, String largeUrl, String extra, Object tag) {
                UpdateAvatarSend send = new UpdateAvatarSend("/v5/user/info/portrait/update");
                send.setPhotoId(photoId);
                NetworkClient.getInstance(ChatActivity.this)
                        .sendRequest(send, UpdateAvatarReceive.class, new NetworkClient.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                UpdateAvatarReceive receive = (UpdateAvatarReceive) baseReceive;
                                ResourceUtil.showMsg(R.string.str_modify_avatar_success);
                                UserSpaceData.SpaceUser userInfo = UserSpaceData.getInstance().getCurUser();
                                userInfo.setHeadUrl(receive.getHeadurl());
                                userInfo.setHeadPhotoId(receive.getPhotoId());
                                UserCachePrefs.getInstance().setRefreshCoverAvatar(true);
                                UserCachePrefs.getInstance().setRefreshTimelineAvatar(true);
                                presenter.getMessageAdapter().notifyDataSetChanged();
                            }

                            @Override
                            public void onHttpRequestFailed(RequestInfo error) {
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.e("onHttpRequestFailed : " + error.getCode() + ", " + error.getTag());
                                }
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("api_error_code_");
                                stringBuilder.append(error.getCode());
                                if (error.getCode() == 1598) {
                                    ResourceUtil.showMsg(error.getTag());
                                } else {
                                    ResourceUtil.showMsg(R.string.modify_avatar_failed);
                                }
                            }
                        });
            }

            @Override
            public void uploadFailed(String path, Object tag) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.e("uploadFailed : " + path);
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("api_error_code_");
                stringBuilder.append("upload_faild");
                ResourceUtil.showMsg(R.string.modify_avatar_failed);
            }

            @Override
            public void progress(String path, double progress, Object tag) {
            }
        }, false);
    }

    @Override
    public void sendChatItemToService(ArrayList<ChatSendItem> sendItems) {
        Intent intent = new Intent(this, ChatMessageSendQueueService.class);
        intent.setAction("com.talvotro.welove.chat.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", sendItems);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    @Override
    public void sendMediaItemToService(ArrayList<PairOrder> mediaItems) {
        Intent intent = new Intent(this, ChatMediaSendQueueService.class);
        intent.setAction("com.talvotro.welove.chat.media.upload.service.send.chat");
        intent.putExtra("INTENT_EXTRA_KEY_CHAT_MEDIA_SEND_ITEMS", mediaItems);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }


    //---------------------- 聊天菜单导出功能----------------------------

    private void enterExportMode(){
        // Export mode: the input bar is hidden, the export toolbar shown and the action bar
        // swapped to the export layout. Its "ok" area only clears the selection, while tvExportOk
        // exports. The selection is cleared before selectMode is set, so no item starts selected.
        ekBar.hideInputBar();
        rlExportToolbar.setVisibility(View.VISIBLE);
        cbExportHideName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BaseProvider.hideExportName = isChecked;
                presenter.getChatAdapter().notifyDataSetChanged();
            }
        });
        tvExportOk.setOnClickListener(view -> exportSelectedChat(view));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar_chat_record_export);
        }

        final RelativeLayout exportCancelLayout = (RelativeLayout) findViewById(R.id.ab_chat_export_cancel_layout);
        exportCancelLayout.setOnClickListener(view -> onExportCancelClick(view));

        final RelativeLayout exportOkLayout = (RelativeLayout) findViewById(R.id.ab_chat_export_ok_layout);
        exportOkLayout.setOnClickListener(view -> onExportSelectionClear(view));

        clearChatSelection();
        BaseProvider.selectMode = true;

    }

    /**
     * Collects the selected rows in list order. No selection shows a prompt, more than 50 shows
     * the limit dialog, otherwise the export dialog opens. Finishing it leaves export mode;
     * closing it clears the selection but stays in export mode.
     */
    private void exportSelectedChat(View view){
        ChatItemBinder itemBinder = new ChatItemBinder();
        for(int i=0;i<presenter.getDataSource().size();i++){
            BaseItem item = (BaseItem) presenter.getDataSource().get(i);
            if(item.feedBasic.isChatSelected()){
                itemBinder.add(item);
            }
        }
        if(itemBinder.size()==0){
            //弹窗
            SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
            dialog.setContext(ResourceUtil.getStr(R.string.generate_chat_record_no_data));
            dialog.show(getSupportFragmentManager(),"");
        }else if(itemBinder.size()> 50){
            //弹窗
            showExportLimitDialog(this,itemBinder.size());

        }else {
            ChatRecordExportDialog dialog = new ChatRecordExportDialog();
            dialog.setItems(itemBinder);
            dialog.setActivity(this);
            dialog.setListener(new ChatRecordExportDialog.ChatRecordExportListener() {
                @Override
                public void onFinished() {
                    //退出当前界面
                    onExportChatRecordFinished();
                }

                @Override
                public void onClosed() {
                    clearChatSelection();
                    BaseProvider.selectMode = true;
                }
            });
            dialog.show(getSupportFragmentManager(), "exportChatRecord");
        }
    }

    /**
     * Static so ChatCallback can call it with a weakly held activity; the message joins the two
     * limit texts with the selected count filled in.
     */
    private static void showExportLimitDialog(ChatActivity activity,int itemSize) {
        SimplePromptDialogFragment dialog = new SimplePromptDialogFragment();
        StringBuilder stringBinder = new StringBuilder();
        stringBinder.append(ResourceUtil.getStr(R.string.generate_chat_record_data_too_much));
        stringBinder.append("，");
        stringBinder.append(String.format(activity.getResources().getString(R.string.generate_chat_record_data_too_much_1),String.valueOf(itemSize)));
        dialog.setContext(stringBinder.toString());
        dialog.show(activity.getSupportFragmentManager(), "");
    }


    private void onExportSelectionClear(View v){
        clearChatSelection();
    }

    /**
     * Resets the range bounds and exclusions and clears the selected flag on every row, so the
     * next tap starts a new range.
     */
    private void clearChatSelection(){
        //清空所有状态，进行显示刷新
        selectEnd = -1;
        selectStart = -1;
        excludedPositions.clear();
        for(int i=0;i<presenter.getDataSource().size();i++){
            BaseItem item = (BaseItem) presenter.getDataSource().get(i);
            item.feedBasic.setChatSelected(false);
        }
        presenter.getMessageAdapter().notifyDataSetChanged();
    }

    private void onExportCancelClick(View v){
        onExportChatRecordFinished();
    }

    /**
     * Leaves export mode by restoring the input bar and the chat toolbar layout. Because the
     * custom view is new, the title view and the back, menu and heart buttons are looked up and
     * wired again. The selection, the hide-name checkbox and selectMode are reset last.
     */
    public void onExportChatRecordFinished(){
        ekBar.showInputBar();
        rlExportToolbar.setVisibility(View.GONE);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.toolbar_chat);
        }
        titleView = (TextView) findViewById(R.id.title);
        refreshTitle();

        ImageView backButton = (ImageView) findViewById(R.id.ab_back_view);
        backButton.setImageResource(R.drawable.icon_chat_toolbar_close);

        findViewById(R.id.ab_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitChatPage();
            }
        });
        findViewById(R.id.ab_back_layout).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.chat_menu_btn).setOnClickListener(v->onMenuButtonClick(v));
        findViewById(R.id.chat_heart_btn).setOnClickListener(v->onHeartButtonClick(v));
        clearChatSelection();
        cbExportHideName.setChecked(false);
        BaseProvider.selectMode = false;
    }

    private void onBackClick(View view){
        exitChatPage();
    }

    private void onMenuButtonClick(View v){
        if (menuShown) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void onHeartButtonClick(View v){
        if(heartShown){
            hideHeartRl();
        }else {
            showHeartRl();
        }
    }

    /**
     * Row-level callback for the list items. It holds the activity through a WeakReference so the
     * rows do not keep the screen alive; the methods that check activityRef.get() do nothing once
     * the activity is gone.
     */
    public static class ChatCallback implements ChatActionListener {

        private WeakReference<ChatActivity> activityRef;

        public ChatCallback(ChatActivity activity){
            this.activityRef=new WeakReference<>(activity);
        }

        @Override
        public void recoverScreenBrightness() {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.recoverScreenBrightness();
            }
        }

        @Override
        public void onAudioEffectChanged(LoveAudioEffType type) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                if(activity.getAudioAnimationDialog() == null){
                    activity.setAudioAnimationDialog(AudioPlayAnimationPopWindow.createNewInstance(type, activity));
                }
                activity.getAudioAnimationDialog().startAudioAnmation(type.getPlayAnimationId(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }

        @Override
        public void onAudioPause() {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                if(activity.getAudioAnimationDialog() != null && activity.getAudioAnimationDialog().isShowing()){
                    activity.getAudioAnimationDialog().stopAudioAnmation();
                    activity.getAudioAnimationDialog().dismiss();
                    activity.setAudioAnimationDialog(null);
                }
            }
        }

        @Override
        public void onAudioDeviceChanged(LoveAudioDevice type) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                switch (type) {
                    case LOVE_AUDIO_DEVICE_EARPHONE:
                        //耳机模式
                        if (!SettingsPrefs.getInstance().isKeepScreenBright()) {
                            activity.setScreenBrightness(0.1f);
                        }
                        ResourceUtil.showMsg(R.string.str_audio_play_use_ear);
                        break;
                    case LOVE_AUDIO_DEVEICE_SPEAKER:
                        if (activity.isScreenBrightnessChanged()) {
                            activity.setScreenBrightness(activity.getScreenOriginBrightness());
                        }
                        break;
                    default:
                        activity.setScreenBrightness(1.0f);
                        break;
                }
            }
        }

        @Override
        public void refreshList() {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getChatAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void refreshItem(long feedId, String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null) {
                int position = activity.presenter.getItemPosition(feedId, clientId);
                position++;
                activity.presenter.getChatAdapter().notifyItemChanged(position);
            }
        }

        @Override
        public void onSelectionChanged(boolean isSelected, long feedId, String clientId) {
            ChatActivity activity = activityRef.get();
            int position = activity.presenter.getItemPosition(feedId, clientId);
            if(isSelected){
                //判断如果在位置区间之内
                if(activity.selectStart<position&&position<activity.selectEnd){
                    //删除排除逻辑
                    activity.excludedPositions.remove(position);
                    return;
                }
                //判断当前item位置与已经选中的位置区间的位置关系
                if(activity.selectStart<0){
                    activity.selectStart = position;
                }else {
                    if (position < activity.selectStart) {//在前方插入
                        if (activity.selectStart > activity.selectEnd) {
                            activity.selectEnd = activity.selectStart;
                        }
                        activity.selectStart = position;
                    } else if (position > activity.selectEnd) {//在后方插入
                        activity.selectEnd = position;
                    }
                }

                int selectCount = 0;
                for(int i=0;i<activity.presenter.getDataSource().size();i++){
                    BaseItem item = (BaseItem) activity.presenter.getDataSource().get(i);
                    if(item.feedBasic.isChatSelected()){
                        selectCount++;
                    }
                }

                // Fills every non-excluded, unselected row in the range until 50 rows are
                // selected; the count is checked at the top of each pass, so the limit dialog
                // appears once 50 is reached with indices still left to scan.
                if(selectCount<50){
                    for(int i=0;i<activity.presenter.getDataSource().size();i++){
                        if(selectCount>=50){
                            showExportLimitDialog(activity,selectCount);
                            break;
                        }else {
                            if (activity.selectStart <= i && i <= activity.selectEnd) {
                                BaseItem item = (BaseItem) activity.presenter.getDataSource().get(i);
                                if (!activity.excludedPositions.contains(i) && !item.feedBasic.isChatSelected()) {
                                    item.feedBasic.setChatSelected(true);
                                    selectCount++;
                                }
                            }
                        }
                    }
                }else{
                    showExportLimitDialog(activity,selectCount);
                }
                activity.presenter.getMessageAdapter().notifyDataSetChanged();
            }else {
                // Deselecting the start moves it to the first row still selected, and drops
                // exclusions up to the old start. If no row is selected the start stays equal to
                // the position, which is then turned into −1.
                if(position==activity.selectStart){//缩减起始边界
                    for(int i=0;i<activity.presenter.getDataSource().size();i++){
                        BaseItem item = (BaseItem) activity.presenter.getDataSource().get(i);
                        if(item.feedBasic.isChatSelected()){
                            activity.selectStart = i;
                            break;
                        }else if(i<=activity.selectStart) {
                            activity.excludedPositions.remove(i);
                        }
                    }
                    if(position==activity.selectStart){//已经没有了
                        activity.selectStart=-1;
                    }
                }
                if(position==activity.selectEnd){//缩减结束边界
                    // This scan never breaks, so selectEnd ends up at the last selected item, and
                    // exclusions at or beyond that end are dropped after the scan.
                    for(int i=0;i<activity.presenter.getDataSource().size();i++){
                        BaseItem item = (BaseItem) activity.presenter.getDataSource().get(i);
                        if(item.feedBasic.isChatSelected()){
                            activity.selectEnd = i;
                        }
                    }
                    for(int i=activity.selectEnd;i<activity.presenter.getDataSource().size();i++){
                        activity.excludedPositions.remove(i);
                    }
                    if(position==activity.selectEnd){//已经没有了
                        activity.selectEnd=-1;
                    }
                }
                // 区间内手动取消的位置记录为排除项
                if(activity.selectStart<position&&position<activity.selectEnd){
                    // Deselecting inside the range records an exclusion, e.g. range 2..6 and
                    // deselecting 4 gives exclusions {4}, so a later refill of the range skips row
                    // 4.
                    activity.excludedPositions.add(position);
                }
                activity.presenter.getMessageAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public BaseItem findAudioItem(long feedId, String clientId, long feedbackId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                return activity.presenter.findItem(feedId, clientId);
            }
            return null;
        }

        @Override
        public void removeItem(long feedId, String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.removeItem(feedId, clientId);
            }
        }

        @Override
        public boolean markSending(long feedId, String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                return activity.presenter.markSending(feedId, clientId);
            }
            return false;
        }

        @Override
        public void putPhotoView(String clientId, ProgressImageView progressImageView) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                // The photo, image and video view maps hold weak references keyed by client id, so
                // upload progress can find the row's current view without keeping recycled views
                // alive; the remove calls drop the entry when a row unbinds.
                activity.presenter.getPhotoViewHolders().put(clientId,new WeakReference<>(progressImageView));
            }
        }

        @Override
        public void removePhotoView(String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getPhotoViewHolders().remove(clientId);
            }
        }

        @Override
        public void putImageView(String clientId, ImageView imageView) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getImageViewRefs().put(clientId,new WeakReference<>(imageView));
            }
        }

        @Override
        public void removeImageView(String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getImageViewRefs().remove(clientId);
            }
        }

        @Override
        public void putVideoHolder(String clientId, VideoViewProvider.ViewHolder viewHolder) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getVideoViewHolders().put(clientId,new WeakReference<>(viewHolder));
            }
        }

        @Override
        public void removeVideoHolder(String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getVideoViewHolders().remove(clientId);
            }
        }

        @Override
        public int queueReadReceipt(String clientId) {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.getQueuedItems().add(clientId);
                return activity.presenter.getQueuedItems().size();
            }
            return 0;
        }

        @Override
        public void sendReadReceipts() {
            ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.presenter.onResume();
            }
        }
    }


    /**
     * Recorder callbacks, holding the activity weakly. A stop posts the finished audio to the
     * presenter after 500 ms and resets the input views; a cancel does nothing here; countdown
     * text goes to the popup.
     */
    static class RecordCallback implements RecordController.RecordStateListener {

        private static final String TAG = RecordCallback.class.getSimpleName();
        private WeakReference<ChatActivity> activityRef;

        public RecordCallback(ChatActivity activity){
            this.activityRef=new WeakReference<>(activity);
        }

        @Override
        public void changeUI2StartRecord() {
            final ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Invisiable, null);
            }
        }

        @Override
        public void changeUI2StopRecord(LoveAudio loveAudio) {
            final ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.audioRecordDone(loveAudio);
                activity.stopRecord();
                activity.changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Invisiable, null);
            }
        }

        @Override
        public void changeUI2CancelRecord() {
            final ChatActivity activity = activityRef.get();
        }

        @Override
        public void changeUI2CountDownState(String data) {
            final ChatActivity activity = activityRef.get();
            if(activity!=null){
                activity.changeAudioCountDownUI(data);
            }
        }
    }

    /**
     * Hands the finished recording to the presenter after a 500 ms delay on the main looper.
     */
    public void audioRecordDone(final LoveAudio audio){
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.handleAudioRecordDone(audio);
            }
        }, 500);
    }

    /**
     * 修改当前录制音频UI状态信息
     */
    @Override
    public void changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState state, String hintInfo) {
        chatAudioRecordPopupNew.changeState(state, hintInfo);
    }

    @Override
    public void recordActionUp(boolean isCancelSended) {
        resumeFlag = true;
        if(isCancelSended &&chatAudioRecordPopupNew.getState() == ChatAudioRecordPopupNew.RecordState.Delete){
            RecordController.getInstance().cancelRecord();
        }else if(RecordController.getInstance().getElapsedMillis() < RecordController.countDownWindowMillis ) {
            RecordController.getInstance().cancelRecord();
        } else {
            RecordController.getInstance().stopRecord();
        }
        ekBtnsLayout.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.VISIBLE);
        chatAudioRecordPopupNew.countingDown = false;
        audioCountDownText = null;
    }

    /**
     * Removes the flying hearts, then ends the recording through recordActionUp with false, so
     * this path never takes the delete-area cancel.
     */
    public void stopRecord() {
        stopFlyingHeart();
        recordActionUp(false);
    }

    @Override
    public void startFlyingHeart() {
        RelativeLayout homeView = (RelativeLayout) findViewById(R.id.home_activity);

        int startX = homeView.getWidth() / 2;
        int startY = homeView.getHeight() + ekBtnsLayout.getHeight();

        flyingHeartView = new FlyingHeartView(this, startX, startY);
        flyingHeartView.setId(R.id.flying_heart_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            flyingHeartView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        homeView.addView(flyingHeartView);
    }

    @Override
    public void stopFlyingHeart() {
        RelativeLayout home_view = (RelativeLayout) findViewById(R.id.home_activity);
        View rainView = home_view.findViewById(R.id.flying_heart_view);
        home_view.removeView(rainView);
    }

    /**
     * The text is always stored for audioBtnMove, but the popup is switched to CountDown only once
     * per recording, while resumeFlag is still true.
     */
    public void changeAudioCountDownUI(String data){
        audioCountDownText = data;
        if(resumeFlag){
            //不做任何处理，直接显示
            chatAudioRecordPopupNew.changeState(ChatAudioRecordPopupNew.RecordState.CountDown, data);
            resumeFlag = false;
        }
    }

    /**
     * On Android a window's screenBrightness defaults to −1, meaning "follow the system". A first
     * dim to 0.1 stores −1, and recoverScreenBrightness later writes −1 back, handing brightness
     * back to the system.
     */
    public void setScreenBrightness(float value) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the first call records the brightness in effect as the original, so later calls
        // keep the true original.
        if (!brightnessChanged) {
            originalBrightness = lp.screenBrightness;
        }
        lp.screenBrightness = value;
        getWindow().setAttributes(lp);
        brightnessChanged = true;
    }

    /**
     * Restores only when something was changed; otherwise the window keeps its own setting.
     */
    public void recoverScreenBrightness() {
        if (brightnessChanged) {
            setScreenBrightness(originalBrightness);
        }
    }


    //---------------- start ChatContract.View----------
    @Override
    public void showInputBar(boolean show){
        if(!show){
            ekBtnsLayout.setVisibility(View.INVISIBLE);
            chatEditText.setVisibility(View.GONE);
            keyboardUpLine.setVisibility(View.GONE);
        }else{
            keyboardUpLine.setVisibility(View.VISIBLE);
            ekBtnsLayout.setVisibility(View.VISIBLE);
            chatEditText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopAudioRecordBall() {
        if(chatAudioRecordPopupNew != null) {
            chatAudioRecordPopupNew.stopBall();
        }
    }

    @Override
    public void audioBtnMove(float x, float y, TextView btnAudioRecord) {
        if(chatAudioRecordPopupNew.isInDeleteArea(ekBtnsLayout.getHeight(), x, y))  {
            btnAudioRecord.setVisibility(View.INVISIBLE);
            changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Delete, audioCountDownText);
            chatAudioRecordPopupNew.moveDeleteIcon(x, y);
        }else {
            btnAudioRecord.setVisibility(View.VISIBLE);
            chatAudioRecordPopupNew.resetDeleteIcon();
            if(ChatAudioRecordPopupNew.RecordState.Normal != chatAudioRecordPopupNew.getState() && ChatAudioRecordPopupNew.RecordState.CountDown != chatAudioRecordPopupNew.getState()) {
                changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Normal, null);
            }
            if (chatAudioRecordPopupNew.countingDown) {
                changeAudioRecordUIState(ChatAudioRecordPopupNew.RecordState.Normal, audioCountDownText);
            }
        }
    }

    @Override
    public void addCustomPageSetEntity(EmotionXmlParser.EmotionPreview preview, List<EmotionPacketUtil.SingleEmotion> singleEmotionArrayList, PageSetAdapter pageSetAdapter) {
        SimpleCommonUtils.addCustomPageSetEntity(preview,singleEmotionArrayList,ekBar,presenter.getEmoticonPageAdapter(),presenter.getEmoticonClickListener());
    }

    @Override
    public XhsEmoticonsKeyBoard getEkBar() {
        return ekBar;
    }

    @Override
    public void recyclerViewLoadComplete() {
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }

    @Override
    public void showLoadMore(boolean show) {
        if(recyclerView!=null) {
            recyclerView.showLoadingMore(true);
        }
    }

    @Override
    public void setLoadingMoreEnabled(boolean enable) {
        if(recyclerView!=null) {
            recyclerView.setLoadingMoreEnabled(false);
        }
    }


    //---------------- end ChatContract.View----------

    //-------------- start ChatItemCallback callback methods----------
    public AudioPlayAnimationPopWindow getAudioAnimationDialog() {
        return audioAnimationDialog;
    }

    public void setAudioAnimationDialog(AudioPlayAnimationPopWindow audioAnimationDialog) {
        this.audioAnimationDialog = audioAnimationDialog;
    }


    //-------------------- start util methods------------


    @Override
    public RxAppCompatActivity getActivity() {
        return this;
    }

    @Override
    public void sendPresence(int state) {
        if (pushManager != null) {
            pushManager
                    .send(PushPacketBuilder.buildRequest(state));
        }
    }

    @Override
    public void scrollListToBottom() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPosition(0);
                recyclerView.stopScroll();
            }
        });
    }

    @Override
    public void startRain(int drawableRes) {
        RelativeLayout homeView = (RelativeLayout) findViewById(R.id.home_activity);
        if(homeView==null){
            return;
        }

        boolean showSnow = (drawableRes == R.drawable.rain_snow || drawableRes == R.drawable.rain_chunjie) ? true : false;

        RainView rainView = new RainView(this, drawableRes, showSnow, rainAnimatorListener);

        rainView.setId(R.id.rain_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            rainView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        homeView.addView(rainView);
    }

    Animator.AnimatorListener rainAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            RelativeLayout home_view = (RelativeLayout) findViewById(R.id.home_activity);
            if (home_view == null) {
                return;
            }
            View rainView = home_view.findViewById(R.id.rain_view);
            home_view.removeView(rainView);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };


    /**
     * Background type 41027 uses the built-in default image. Type 40001 is the custom image: the
     * local file for index 0 if it decodes, otherwise the user's cover URL, otherwise a remote log
     * entry. Any other type uses its cached file, or shows the default and downloads the item when
     * the background manager knows that type.
     */
    public void setChatBackground() {
        int chatBackgroundType = SettingsPrefs.getInstance().getChatBackgroundType();
        if (41027 == chatBackgroundType) {
            chatBackground.setImageResource(R.drawable.theme_bg_default);
        } else if (40001 == chatBackgroundType) {
            Bitmap b = BitmapFactory.decodeFile(BackgroundImageHelper.getBackgroundFile(this,0).getAbsolutePath());
            if (b != null) {
                ((RequestBuilder) Glide.with(chatBackground)
                        .load(b).dontTransform()).into(chatBackground);
            } else if (!WeloveStringUtil.isEmpty(UserSpaceData.getInstance().getCurUser().getCoverUrl())) {
                loadChatBackgroundFromUrl();
            } else {
                RemoteLog.traceCritical("chating_custom_bg_download setup imageUrls is null", false);
            }
        } else {
            Bitmap b = BitmapFactory.decodeFile(BackgroundImageHelper.getBackgroundFile(this, chatBackgroundType).getAbsolutePath());
            if (b != null) {
                ((RequestBuilder) Glide.with(chatBackground)
                        .load(b).dontTransform()).into(chatBackground);
            } else {
                chatBackground.setImageResource(R.drawable.theme_bg_default);
                ChatBackgroundItem item = ChatBackgroundManager.getInstance().getBackgrounds().get(chatBackgroundType);
                if (item != null) {
                    downloadChatBackground(item);
                }
            }
        }
    }

    /**
     * Downloads to "<background dir>/<type>.jpg" without MD5 or size checks; the type travels as
     * the vendor tag, so the listener decodes the file matching the type the download was started
     * for.
     */
    private void downloadChatBackground(final ChatBackgroundItem chatBgItem) {
        int chatBackgroundType = SettingsPrefs.getInstance().getChatBackgroundType();
        ResInfo res = new ResInfo();
        res.setLocalPath(BackgroundImageHelper.getBackgroundDir(this).getAbsolutePath() + File.separator + chatBackgroundType + ".jpg");
        res.setResId(String.valueOf(chatBackgroundType));
        List<String> url = new ArrayList<>();
        url.add(chatBgItem.getChatBackground().getCoverUrl());
        res.setUrls(url);

        ResDownloader.DownloadOptions option = new ResDownloader.DownloadOptions();
        option.setNeedMd5Validation(false);
        option.setNeedSizeValidation(false);
        ResDownloader downloader = new ResDownloader();
        downloader.setListener(resDownloaderListener);
        downloader.startDownload(res, option, Integer.valueOf(chatBackgroundType));
    }

    private ResDownloader.ResDownloaderListener resDownloaderListener = new ResDownloader.ResDownloaderListener() {

        @Override
        public void resDownloadSuccess(ResInfo resInfo, Object vendor) {
            // Decodes the file named by the vendor tag, which is the background type passed to
            // startDownload.
            File chatBgLocalFile = BackgroundImageHelper.getBackgroundFile(getApplicationContext(), (Integer)vendor);
            Bitmap bitmap = BitmapFactory.decodeFile(chatBgLocalFile.getAbsolutePath());
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
            chatBackground.setImageDrawable(bitmapDrawable);
        }

        @Override
        public void resDownloadProgress(ResInfo resInfo, long bytesCurrent, long bytesTotal, Object vendor) {
            /**
             * do nothing
             */
        }

        @Override
        public void resDownloadFailed(ResInfo resInfo, int errorCode, String errorMsg, Object vendor) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("error_code_");
            stringBuilder.append(errorCode);
        }

    };

    /**
     * Loads the cover sized to the screen straight into the background view. Once a usable bitmap
     * is ready it is also saved through BackgroundImageHelper.saveBitmap, and returning false lets
     * the library still set the image on the view.
     */
    private void loadChatBackgroundFromUrl() {
        ImageLoader.getInstance().load(UserSpaceData.getInstance().getCurUser().getCoverUrl())
                .asBitmap().defaultImage(R.drawable.theme_bg_default)
                .resize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            BackgroundImageHelper.saveBitmap(bitmap, getApplicationContext());
                        }
                        WeloveLog.e(" bitmap downloadListener successfully " + bitmap.toString());
                        return false;
                    }
                }).into(chatBackground);

    }

    /**
     * After a send succeeds, the matching video row's model is replaced by the Video parsed from
     * the server's JSON content.
     */
    private void updateVideoItem(PairOrder pairOrder){
        for(int i=0;i<presenter.getDataSource().size();i++){
            BaseItem item = (BaseItem) presenter.getDataSource().get(i);
            if(item.feedBasic.getClientId().equals(pairOrder.getCid())) {
                if(item.baseModel instanceof Video) {
                    Video video = new Gson().fromJson(pairOrder.getContent(), Video.class);
                    item.baseModel = video;
                }
            }
        }
    }

    /**
     * fid of the last message whose send was handled; notifyMessageSent plays the heart animation
     * only when a new fid arrives, so a repeated success for the same fid does not animate twice.
     */
    long lastSentTime = 0;

    /**
     * Message 4 plays the fly-up variant that allows room for a timestamp bubble, message 3 the
     * one without it.
     */
    private void notifyMessageSent(PairOrder pairOrder, boolean showIncrementHeard){
        if (pairOrder.getFid()!= lastSentTime) {
            if(handler == null){
                handler = new ChatHandler(ChatActivity.this);
            }
            if(showIncrementHeard) {
                handler.sendEmptyMessage(4);
            } else {
                handler.sendEmptyMessage(3);
            }
            lastSentTime = pairOrder.getFid();
        }
    }

    /**
     * Adds one to the count label unless it shows the placeholder text, then flies a heart from x
     * = 300 dp along a quadratic curve to (324 dp − 1, 37 dp). Stages: a 400 ms pop, then a burst
     * plus a 1000 ms path flight (API 21 and newer), then a "+1" rise of 30 px and a 200 ms fade,
     * after which the heart is removed. Below API 21 the heart is removed after the pop.
     */
    private void playHeartFlyUp(boolean showIncrementHeard) {
        if(!ResourceUtil.getStr(R.string.str_empty).equals(tvChatCount.getText().toString())){
            tvChatCount.setText(String.valueOf(Integer.parseInt(tvChatCount.getText().toString())+1));
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView heart = new ImageView(this);
        heart.setLayoutParams(param);
        heart.setImageDrawable(getResources().getDrawable(R.drawable.animation_heart));
        // Position 1 is taken as the view for the newest message. Without that view nothing
        // animates and the heart view is not added.
        View nearView = layoutManager.findViewByPosition(1);
        if(nearView!=null) {
            homeActivity.addView(heart);
            int top = nearView.getTop();
            int x = nearView.getRight();
            int modAddHeight = nearView.getBottom();
            int bubbleOffset = 0;
            // A 41 dp offset lowers the start when a timestamp bubble is shown and there is room
            // for it above the keyboard.
            if (showIncrementHeard&&(modAddHeight + DensityUtil.dip2px(41)) < ekBar.getKeyboardY()) {//气泡可能会被遮挡
                bubbleOffset = DensityUtil.dip2px(41);
            }

            int startX = DensityUtil.dip2px(300);
            int startY = top + DensityUtil.dip2px(67) + DensityUtil.dip2px(10) + bubbleOffset;
            int controlX, controlY;
            controlX = 0;
            // The curve's control point sits at the left edge, 3/7 of the way down to the start:
            // startY 700 gives controlY 300.
            controlY = startY * 3 / 7;
            int desX = DensityUtil.dip2px(324) - 1;
            int desY = DensityUtil.dip2px(37);
            int desTextX = x - DensityUtil.dip2px(70);

            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(heart.getLayoutParams());
            margin.setMargins(startX, startY, startX + margin.width, margin.height + startY);
            heart.setLayoutParams(new RelativeLayout.LayoutParams(margin));

            Path p1 = new Path();
            p1.moveTo(startX, startY);
            p1.quadTo(controlX, controlY, desX, desY);

            ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(heart, "scaleX", 0.8f, 1.3f, 1.2f);
            ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(heart, "scaleY", 0.8f, 1.3f, 1.2f);
            ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 1.0f);
            scaleAnimation1.setDuration(400);
            scaleAnimation2.setDuration(400);
            fadeAnimation.setDuration(400);
            AnimatorSet scaleSet = new AnimatorSet();
            scaleSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animateHeartBurst(true, startY, desTextX);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(heart, "x", "y", p1);
                        animator.setDuration(1000);
                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                TranslateAnimation an = new TranslateAnimation(0.0f, 0f, 0.0f, -30.0f);
                                an.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        plusOneView.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        plusOneView.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                an.setDuration(200);
                                plusOneView.startAnimation(an);

                                ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(heart, "scaleX", 1.2f, 1.4f);
                                ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(heart, "scaleY", 1.2f, 1.4f);
                                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 0.7f);
                                scaleAnimation1.setDuration(200);
                                scaleAnimation2.setDuration(200);
                                fadeAnimation.setDuration(200);
                                AnimatorSet scaleAnimationSet = new AnimatorSet();
                                scaleAnimationSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if(homeActivity!=null){
                                            homeActivity.removeView(heart);
                                        }
                                    }
                                });
                                scaleAnimationSet.playTogether(scaleAnimation1, scaleAnimation2, fadeAnimation);
                                scaleAnimationSet.start();
                            }
                        });
                        animator.start();
                    }else{
                        if(homeActivity!=null){
                            homeActivity.removeView(heart);
                        }
                    }
                }
            });
            scaleSet.playTogether(scaleAnimation1, scaleAnimation2, fadeAnimation);
            scaleSet.start();
        }
    }

    /**
     * Mirror of playHeartFlyUp for incoming messages: the heart starts at 45 dp and curves toward
     * the same target. The count still rises while the report is shown, but the animation is
     * skipped.
     */
    private void playHeartFlyFromLeft() {
        if(!ResourceUtil.getStr(R.string.str_empty).equals(tvChatCount.getText().toString())){
            tvChatCount.setText(String.valueOf(Integer.parseInt(tvChatCount.getText().toString())+1));
        }
        if (!reportShown) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView heart = new ImageView(this);
            heart.setLayoutParams(param);
            heart.setImageDrawable(getResources().getDrawable(R.drawable.animation_heart));
            View nearView = layoutManager.findViewByPosition(1);
            if(nearView!=null) {
                homeActivity.addView(heart);
                int top = nearView.getTop();
                int x = nearView.getRight();
                int y = top + DensityUtil.dip2px(67) + DensityUtil.dip2px(10);
                int desTextX = x - DensityUtil.dip2px(70);

                int startX = DensityUtil.dip2px(45);
                int startY = y;
                int controlX, controlY;
                controlX = DensityUtil.dip2px(324);
                // Control point at x = 324 dp and 5/7 of startY: startY 700 gives controlY 500.
                controlY = startY * 5 / 7;
                int desX = DensityUtil.dip2px(324) - 1;
                int desY = DensityUtil.dip2px(37);

                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(heart.getLayoutParams());
                margin.setMargins(startX, startY, startX + margin.width, margin.height + startY);
                heart.setLayoutParams(new RelativeLayout.LayoutParams(margin));

                Path p1 = new Path();
                p1.moveTo(startX, startY);
                p1.quadTo(controlX, controlY, desX, desY);

                ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(heart, "scaleX", 0.8f, 1.3f, 1.2f);
                ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(heart, "scaleY", 0.8f, 1.3f, 1.2f);
                ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 1.0f);
                scaleAnimation1.setDuration(400);
                scaleAnimation2.setDuration(400);
                fadeAnimation.setDuration(400);
                AnimatorSet scaleSet = new AnimatorSet();
                scaleSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animateHeartBurst(false, y, desTextX);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(heart, "x", "y", p1);
                            animator.setDuration(1000);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    TranslateAnimation an = new TranslateAnimation(0.0f, 0f, 0.0f, -50.0f);
                                    an.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            plusOneView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            plusOneView.setVisibility(View.INVISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    an.setDuration(200);
                                    plusOneView.startAnimation(an);

                                    ObjectAnimator scaleAnimation1 = ObjectAnimator.ofFloat(heart, "scaleX", 1.2f, 1.4f);
                                    ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(heart, "scaleY", 1.2f, 1.4f);
                                    ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(heart, "alpha", 1.0f, 0.7f);
                                    scaleAnimation1.setDuration(200);
                                    scaleAnimation2.setDuration(200);
                                    fadeAnimation.setDuration(200);
                                    AnimatorSet scaleAnimationSet = new AnimatorSet();
                                    scaleAnimationSet.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            homeActivity.removeView(heart);
                                        }
                                    });

                                    scaleAnimationSet.playTogether(scaleAnimation1, scaleAnimation2, fadeAnimation);
                                    scaleAnimationSet.start();
                                }
                            });
                            animator.start();
                        }else{
                            homeActivity.removeView(heart);
                        }
                    }
                });
                scaleSet.playTogether(scaleAnimation1, scaleAnimation2, fadeAnimation);
                scaleSet.start();
                heart.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Places five small hearts at the start point and spreads them over 500 ms, each to a fixed
     * offset in pixels (heart 2 goes to −57, −18), fading from 0.8 to 0.6; all five are removed
     * when the set ends.
     */
    private void animateHeartBurst(boolean isInComming, int y, int desTextX) {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView heart1 = new ImageView(this);
        final ImageView heart2 = new ImageView(this);
        final ImageView heart3 = new ImageView(this);
        final ImageView heart4 = new ImageView(this);
        final ImageView heart5 = new ImageView(this);
        heart1.setLayoutParams(param);
        heart2.setLayoutParams(param);
        heart3.setLayoutParams(param);
        heart4.setLayoutParams(param);
        heart5.setLayoutParams(param);
        heart1.setImageDrawable(getResources().getDrawable(R.drawable.heart_easy));
        heart2.setImageDrawable(getResources().getDrawable(R.drawable.heart_normal));
        heart3.setImageDrawable(getResources().getDrawable(R.drawable.heart_hard));
        heart4.setImageDrawable(getResources().getDrawable(R.drawable.heart_normal));
        heart5.setImageDrawable(getResources().getDrawable(R.drawable.heart_hard));
        homeActivity.addView(heart1);
        homeActivity.addView(heart2);
        homeActivity.addView(heart3);
        homeActivity.addView(heart4);
        homeActivity.addView(heart5);
        layoutHeartView(isInComming, heart1, y, desTextX);
        layoutHeartView(isInComming, heart2, y, desTextX);
        layoutHeartView(isInComming, heart3, y, desTextX);
        layoutHeartView(isInComming, heart4, y, desTextX);
        layoutHeartView(isInComming, heart5, y, desTextX);

        ObjectAnimator translateX1 = ObjectAnimator.ofFloat(heart1, "translationX", 0, 0);
        ObjectAnimator translateY1 = ObjectAnimator.ofFloat(heart1, "translationY", 0, -60f);
        ObjectAnimator translateAlpha1 = ObjectAnimator.ofFloat(heart1, "alpha", 0.8f, 0.6f);

        ObjectAnimator translateX2 = ObjectAnimator.ofFloat(heart2, "translationX", 0, -57f);
        ObjectAnimator translateY2 = ObjectAnimator.ofFloat(heart2, "translationY", 0, -18f);
        ObjectAnimator translateAlpha2 = ObjectAnimator.ofFloat(heart2, "alpha", 0.8f, 0.6f);

        ObjectAnimator translateX3 = ObjectAnimator.ofFloat(heart3, "translationX", 0, -34.800003f);
        ObjectAnimator translateY3 = ObjectAnimator.ofFloat(heart3, "translationY", 0, 48f);
        ObjectAnimator translateAlpha3 = ObjectAnimator.ofFloat(heart3, "alpha", 0.8f, 0.6f);

        ObjectAnimator translateX4 = ObjectAnimator.ofFloat(heart4, "translationX", 0, 34.800003f);
        ObjectAnimator translateY4 = ObjectAnimator.ofFloat(heart4, "translationY", 0, 48f);
        ObjectAnimator translateAlpha4 = ObjectAnimator.ofFloat(heart4, "alpha", 0.8f, 0.6f);

        ObjectAnimator translateX5 = ObjectAnimator.ofFloat(heart5, "translationX", 0, 54f);
        ObjectAnimator translateY5 = ObjectAnimator.ofFloat(heart5, "translationY", 0, -18f);
        ObjectAnimator translateAlpha5 = ObjectAnimator.ofFloat(heart5, "alpha", 0.8f, 0.6f);
        AnimatorSet scaleSet = new AnimatorSet();
        AnimatorSet finalScaleSet = scaleSet;
        scaleSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                homeActivity.removeView(heart1);
                homeActivity.removeView(heart2);
                homeActivity.removeView(heart3);
                homeActivity.removeView(heart4);
                homeActivity.removeView(heart5);
            }
        });
        finalScaleSet.playTogether(translateX1, translateY1, translateX2, translateY2, translateX3, translateY3, translateX4, translateY4, translateX5, translateY5,
                translateAlpha1, translateAlpha2, translateAlpha3, translateAlpha4, translateAlpha5);
        finalScaleSet.setDuration(500);
        finalScaleSet.start();
    }
    /**
     * Sets the left margin from the direction (300 dp incoming, 45 dp outgoing), the top margin to
     * y and the right margin to the given width. Each view gets its own LayoutParams copy, so the
     * params object shared by the five hearts is left unchanged.
     */
    private void layoutHeartView(boolean isInComming, View textView, int y, int desTextX) {
        int startX;
        int desWidth;
        if (isInComming) {
            startX = DensityUtil.dip2px(300);
            desWidth = DensityUtil.dip2px(360);
        } else {
            startX = DensityUtil.dip2px(45);
            desWidth = DensityUtil.dip2px(110);
        }
        textView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(textView.getLayoutParams());
        margin.setMargins(startX, y, desWidth, y + margin.height);
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(margin);
        textView.setLayoutParams(l);
    }


    @Override
    public void showConnectionState() {
        if(!NetworkUtil.isConnectionAvailable()){
            titleView.setText(R.string.xmpp_disconnect_tip);
            networkDisconnect.setVisibility(View.VISIBLE);
            connectionState=0;
        }else if(pushManager !=null) {
            if(pushManager.getRetryCount() == 1){
                if (connectionState == 0) {
                    titleView.setText(R.string.xmpp_connecting_tip);
                    networkDisconnect.setVisibility(View.GONE);
                }
            }else if(pushManager.getRetryCount() == 2||pushManager.getRetryCount()==0){
                refreshTitle();
                networkDisconnect.setVisibility(View.GONE);
            }
            connectionState = pushManager.getRetryCount();
        }
    }

    private void exitChatPage(){
        finish();
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    /**
     * Leaves the title unchanged when there is no peer user or the name is empty.
     */
    private void refreshTitle(){
        String nickName = null;
        if(UserSpaceData.getInstance().getPeerUser() != null) {
            nickName = UserSpaceData.getInstance().getPeerUser().getUserName();
        }

        if(!WeloveStringUtil.isEmpty(nickName)){
            titleView.setText(nickName);
        }
    }

    public void refreshAlarmWakeupBadgeNumber(){
        // Asks the badge cache for pending 24003 entries. When there are some and the alarm is not
        // switched off, it opens the alarm screen and records the alarm status with the current
        // time; the cache is updated afterwards either way.
        PushCache.getInstance().queryRange(1, 24003, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onBadgeNumber((Integer) result);
            }

            public void onBadgeNumber(Integer n) {
                if((n!=null)&&(n>0)){
                    if(!UserLocalSettings.getInstance().isAlarmSleepOff()){
                        Intent intent = new Intent(ChatActivity.this, AlarmNotifyActivity.class);
                        startActivity(intent);
                        UserLocalSettings.getInstance().setAlarmSleepStatus("2#"+System.currentTimeMillis());
                    }
                    PushCache.getInstance().addMessage(1, 24003, null);
                }
            }
        });
    }

    public void refreshAlarmWakeupSuccBadgeNumber(){
        // Same check for 24004 entries, which show the wake-up success dialog instead.
        PushCache.getInstance().queryRange(1, 24004, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onBadgeNumber((Integer) result);
            }

            public void onBadgeNumber(Integer n) {
                if((n!=null)&&(n>0)){
                    showAlarmWakeUpDialog();
                    PushCache.getInstance().addMessage(1, 24004, null);
                }
            }
        });
    }

    /**
     * Sharing decodes a bundled picture, makes a mutable ARGB_8888 copy, saves it to a file and
     * shares it at a quarter of its size for type 2, or as text plus image for type 3; other types
     * do nothing.
     */
    public void showAlarmWakeUpDialog(){
        WakeUpSucceedDialog alarmWakeUpSucceedDialog = new WakeUpSucceedDialog();
        alarmWakeUpSucceedDialog.setShareListener(new WakeUpSucceedDialog.OnShareListener() {
            @Override
            public void onShare() {
                SharePlatformDialog dialog = new SharePlatformDialog();
                dialog.setShareType(3);
                dialog.setListener(new SharePlatformDialog.ShareDialogListener() {
                    @Override
                    public void onShareDialogItem(int type, Object source) {
                        Resources res = getResources();
                        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.alarm_wakeup_share_pic);
                        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                        String imagePath = BitmapUtil.saveShareBitmapToLocalAndGetPath(ChatActivity.this, bmp, "alarm_wakeup_share.jpg");
                        switch (type) {
                            case 2:
                                ShareManager.getInstance().shareImageToWechatFriend(imagePath, bmp.getWidth() / 4, bmp.getHeight() / 4, "200", 13,
                                        Bitmap.CompressFormat.JPEG);
                                break;
                            case 3:
                                ShareManager.getInstance().shareTextToWeibo(ChatActivity.this, MainBaseFragment.getAlarmWakeUpShareContent(), imagePath, "201", 13);
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.showDialog(getSupportFragmentManager());
            }
        });
        alarmWakeUpSucceedDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void refreshPhotoUploadProgress(final ProgressImageView progressImageView, final int position) {
        // Runs the view update on the UI thread, so upload callbacks on other threads can call it.
        runOnUiThread(()-> setPhotoProgress(progressImageView, position));
    }

    /**
     * The tag keeps the last progress on the view so a rebound row can show it again.
     */
    private static void setPhotoProgress(ProgressImageView progressImageView, int position) {
        progressImageView.setInProgress(true);
        progressImageView.setProgress(position);
        progressImageView.setTag(R.id.chat_photo_upload_progress, Integer.valueOf(position));
    }

    @Override
    public void refreshVideoUploadProgress(final VideoViewProvider.ViewHolder holder, String progress, int position) {
        runOnUiThread(() -> setVideoProgress(holder, progress, position));
    }

    /**
     * Switches the video row into its uploading look (progress bar, text and mask shown, play
     * button hidden) and tags the view with the progress value.
     */
    private static void setVideoProgress(VideoViewProvider.ViewHolder holder, String progress, int position) {
        holder.progresstv.setText(progress);
        holder.progressbar.setVisibility(View.VISIBLE);
        holder.progresstv.setVisibility(View.VISIBLE);
        holder.mask.setVisibility(View.VISIBLE);
        holder.playBtn.setVisibility(View.GONE);
        holder.progresstv.setTag(R.id.chat_video_upload_progress, Integer.valueOf(position));
    }

    public void showNotificationDialog() {
    }
    //---------------- end util methods----------

    public interface FileCallback {
        void onFileReady(File file);
    }

    /**
     * Set in onCreate and cleared by the first push connection, which skips its pull of newer
     * messages.
     */
    private boolean justCreated = false;

    /**
     * Created in onCreate if absent, and lazily by the timer task, notifyMessageSent and the push
     * listener.
     */
    private ChatHandler handler;

    /**
     * Runs timer and animation work on the handler's thread and holds the activity weakly, so
     * queued messages do not keep a closed screen alive. Codes: 1 minute tick, 2 heart from the
     * left, 3 heart fly-up without the bubble offset, 4 with it.
     */
    private static class ChatHandler extends Handler {

        WeakReference<ChatActivity> activityRef;

        public ChatHandler(ChatActivity chatActivity) {
            activityRef = new WeakReference<>(chatActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 1) {
                    // The first tick only clears firstTick. Later ticks pulse the icon, add one to
                    // the minute label unless it shows the placeholder, and submit a stat request.
                    if (activity.firstTick == false) {
                        activity.timeIconAnimatorSet.start();
                        if (!ResourceUtil.getStr(R.string.str_empty).equals(activity.tvChatUseTime.getText().toString())) {
                            activity.tvChatUseTime.setText(String.valueOf(Integer.parseInt(activity.tvChatUseTime.getText().toString()) + 1));//时间自增，但并不是精准时间上的
                        }
                        //调用接口更新
                        ChattimeStatReq statReq = new ChattimeStatReq(activity.statCallback, activity);
                        RequestExecutor.getInstance().submit(statReq);
                    }
                    activity.firstTick = false;
                } else if (msg.what == 2) {
                    activity.playHeartFlyFromLeft();
                } else if (msg.what == 3) {
                    activity.playHeartFlyUp(false);
                } else if (msg.what == 4) {
                    activity.playHeartFlyUp(true);
                }
            }
        }
    }
}
