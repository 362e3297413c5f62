/*
 * Runs the app's main tabbed screen: a three-page ViewPager2 (cover, life/discovery, game) and a
 * chat entry that opens a separate activity, with a dot or count badge on each tab computed from
 * counts read out of PushCache. On view creation it binds views, builds the toolbar, tabs, badge
 * view lists and pager, and starts the push, chat-queue and alarm services. Each resume binds
 * PushService and re-reads badges, pending notices, space info, game invitations and version
 * state; each pause undoes the binding. Push packets arriving in messagesReceived are routed by
 * command and notification type either to badge refreshes or to refresh methods on the page
 * fragments. It also drives the surprise-video overlay with its staged line and button animations,
 * and handles the confirm and prompt dialogs it opens, telling them apart by a dialog position id.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdLocalSettings;
import com.talvotro.welove.ad.AdTimeUtil;
import com.talvotro.welove.alarm.AlarmCheckService;
import com.talvotro.welove.alarm.AlarmNotifyActivity;
import com.talvotro.welove.alarm.WakeUpSucceedDialog;
import com.talvotro.welove.chat.upload.service.ChatMediaSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatReadSendQueueService;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.common.model.GameInvitation;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.life.newlife.NewLifeReplyNotificationActivity;
import com.talvotro.welove.life.newlife.NewLifeUserCenterActivity;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.send.GameSugarInviteRefuseSend;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.mvp.maincover.cover.MainCoverFragment;
import com.talvotro.welove.mvp.maincover.cover.RightBelowOffsetStyle;
import com.talvotro.welove.mvp.maincover.surprise.ui.record.SurpriseRecordActivity;
import com.talvotro.welove.mvp.maindiscovery.MainDiscoveryFragment;
import com.talvotro.welove.mvp.maingame.MainGameFragment;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgenumber2.PushMessage;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.badgedisplay.BadgeNumberExtraProcessor;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.notification.PushNotifier;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.register.SpaceInfoSaver;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.rxapi.cover.request.GameEntranceReq;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.home.request.PopWindowReq;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.shareV2.ShareConfig;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.version.VersionUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import zhy.com.highlight.HighLight;

/**
 * Acts as the listener for several collaborators at once: dialog confirm and prompt results, the
 * cover page's surprise callbacks, push connection state, downstream push messages, third-party
 * auth and version checks. Tab and badge indexes used throughout are 0 cover, 1 life/discovery, 2
 * game and 3 chat. Pager positions 0 to 2 use the same numbering, and chat has no page.
 */
public class MainBaseFragment extends Fragment implements SimpleConfirmDialogFragment.ConfirmListener, SimplePromptDialogFragment.PromptListener, MainCoverFragment.SurpriseVideoCallback, ConnectionListener, PushDownstreamManager.MessageListener, TPAuthCallback, VersionUtil.VersionUpdateListener
{
    private static final String TAG = MainBaseFragment.class.getSimpleName();

    /**
     * Request code for ChatActivity. onActivityResult matches it and then calls addMessage(0, 0,
     * null), the same source and type that queryChatBadges sums.
     */
    private static final int REQUEST_CHAT_ACTIVITY = 640;

    /**
     * Custom action-bar view for the discovery or game page. updateActionBar inflates a new one
     * every time either of those pages is selected.
     */
    private View toolbarCustomView;

    Unbinder unbinder;
    @BindView(R.id.maintab_radiogroup)
    LinearLayout maintabRadiogroup;
    @BindView(R.id.vp_main_base)
    ViewPager2 vpMainBase;

    @BindView(R.id.ab_home_cover_container)
    RelativeLayout abHomeCoverContainer;
    @BindView(R.id.ab_home_chat_container)
    RelativeLayout abHomeChatContainer;
    @BindView(R.id.ab_home_game_container)
    RelativeLayout abHomeGameContainer;
    @BindView(R.id.ab_home_life_container)
    RelativeLayout abHomeLifeContainer;

    @BindView(R.id.ab_home_cover_notify_tip)
    ImageView abHomeCoverNotifyTip;
    @BindView(R.id.ab_home_game_notify_tip)
    ImageView abHomeGameNotifyTip;
    @BindView(R.id.ab_home_chat_notify_tip)
    ImageView abHomeChatNotifyTip;
    @BindView(R.id.ab_home_life_notify_tip)
    ImageView abHomeLifeNotifyTip;

    @BindView(R.id.rb_main_tab_home)
    RadioButton rbMainTabHome;
    @BindView(R.id.rb_main_tab_chat)
    RadioButton rbMainTabChat;
    @BindView(R.id.rb_main_tab_life)
    RadioButton rbMainTabLife;
    @BindView(R.id.rb_main_tab_game)
    RadioButton rbMainTabGame;
    @BindView(R.id.cover_guide_game)
    ImageView coverGuideGame;

    @BindView(R.id.iv_our_world)
    ImageView ivOurWorld;

    @BindView(R.id.ab_home_cover_notify_count)
    TextView abHomeCoverNotifyCount;
    @BindView(R.id.ab_home_game_notify_count)
    TextView abHomeGameNotifyCount;
    @BindView(R.id.ab_home_chat_notify_count)
    TextView abHomeChatNotifyCount;
    @BindView(R.id.ab_home_life_notify_count)
    TextView abHomeLifeNotifyCount;

    @BindView(R.id.lav_cover)
    LottieAnimationView lavCover;
    @BindView(R.id.lav_game)
    LottieAnimationView lavGame;
    @BindView(R.id.lav_discovery)
    LottieAnimationView lavDiscovery;

    @BindView(R.id.iv_cover_guide_game)
    ImageView ivCoverGuideGame;

    /**
     * Badge views indexed by tab: 0 cover, 1 life, 2 game, 3 chat, added in that order by
     * initNotifyViews. Every show and hide method indexes these lists directly, so the insertion
     * order must match the tab numbers used by switchTab and the query methods.
     */
    private List<TextView> notifyCountViews;
    private List<ImageView> notifyTipViews;

    private RelativeLayout gameSettingsButton;
    /**
     * True from the start of onResume until the end of onPause. onServiceConnected checks it, so a
     * bind that completes after the fragment has paused does not register listeners.
     */
    private boolean resumed;
    private MainBaseFragment.NavClickListener navClickListener;

    private MainPagerAdapter pagerAdapter;
    private CoverVisibilityListener coverVisibilityListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fl_main_container)
    FrameLayout flMainContainer;
    @BindView(R.id.fl_surprise_des_container)
    FrameLayout flSurpriseContainer;

    @BindView(R.id.rl_guide_game)
    RelativeLayout rlGuideGame;

    /**
     * Set in onServiceConnected only while resumed, and cleared in onPause or
     * onServiceDisconnected. While null, this fragment has no listeners registered on the service.
     */
    private PushChannel pushConnection;
    private PushService pushService;
    /**
     * Created once per view in startBackgroundServices. sendDailyNotifyIfNeeded passes it each
     * message that PushCache reports as inserted.
     */
    private BadgeNumberExtraProcessor pushRecordStore;

    /**
     * Set true in onDestroyView before teardown, so a version check that finishes later returns
     * early instead of touching versionUtil or showing a dialog.
     */
    private boolean viewDestroyed;
    private VersionUtil versionUtil;
    /**
     * Pulsing scale animator for the game tab dot. startGameTipAnimation creates it lazily,
     * onPause ends it, onResume restarts it, and clearGameNotifyAnimation drops it to null.
     */
    private ObjectAnimator gameNotifyAnimator;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation rather than once per view, so a rebuilt view does not
        // repeat the token refresh.
        PushTokenUploadManager.getInstance().refresh();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_main_base, container, false);
        // Binding must happen before startBackgroundServices, because that method's init steps
        // read the @BindView fields straight away.
        unbinder = ButterKnife.bind(this, rootView);
        startBackgroundServices();
        return rootView;
    }

    /**
     * Besides starting services, this performs all view setup: toolbar, then tabs, badge view
     * lists, pager and click listeners. initNotifyViews must run before any badge is shown, and
     * initViewPager before anything calls pagerAdapter.
     */
    private void startBackgroundServices()
    {
        initToolbar();

        initTabs();
        initNotifyViews();

        initViewPager();
        initClickListeners();

        // versionUtil must exist before onResume, which registers this fragment as its listener.
        versionUtil = new VersionUtil(getActivity());

        try
        {
            Intent pushService = new Intent(getActivity(), PushService.class);

            // Both chat-queue intents use the same action and differ only in the integer task-type
            // extra: 0 for the message queue and 1 for the read queue.
            Intent sendChatMessageQueue = new Intent(getActivity(), ChatMessageSendQueueService.class);
            sendChatMessageQueue.setAction("com.talvotro.welove.chat.upload.service.load.task");
            sendChatMessageQueue.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 0);

            Intent sendChatReadQueue = new Intent(getActivity(), ChatReadSendQueueService.class);
            sendChatReadQueue.setAction("com.talvotro.welove.chat.upload.service.load.task");
            sendChatReadQueue.putExtra("INTENT_EXTRA_KEY_CHAT_LOAD_TASK_TYPE", 1);

            Intent sendChatMediaQueue = new Intent(getActivity(), ChatMediaSendQueueService.class);
            sendChatMediaQueue.setAction("com.talvotro.welove.chat.media.load.upload.service.send.chat");

            Intent alarm = new Intent(getActivity(), AlarmCheckService.class);
            alarm.setAction("com.talvotro.welove.alarm.check.indb");

            // From Android O on, services started from here go through startForegroundService, and
            // older versions use startService. Any exception from these starts is logged and
            // swallowed, so view creation still completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                getActivity().startForegroundService(pushService);
                getActivity().startForegroundService(sendChatMessageQueue);
                getActivity().startForegroundService(sendChatReadQueue);
                getActivity().startForegroundService(sendChatMediaQueue);
                getActivity().startForegroundService(alarm);
            }
            else
            {
                getActivity().startService(pushService);
                getActivity().startService(sendChatMessageQueue);
                getActivity().startService(sendChatReadQueue);
                getActivity().startService(sendChatMediaQueue);
                getActivity().startService(alarm);
            }
        }
        catch (Exception e)
        {
            WeloveLog.e(TAG, "", e);
        }

        // PushCache.create() runs before any of the PushCache.getInstance() calls made later by
        // onResume and the badge code.
        PushCache.create();

        pushRecordStore = new BadgeNumberExtraProcessor();

        // Reset here so a view recreated after onDestroyView accepts version-check results again.
        viewDestroyed = false;
    }

    @Override public void onDestroyView()
    {
        // The flag is set before teardown so later callbacks can see the view is gone. The game
        // animator is cleared while abHomeGameNotifyTip is still bound, because unbinder.unbind()
        // comes after.
        viewDestroyed = true;
        releaseResources();
        super.onDestroyView();
        unbinder.unbind();
        WeloveXlog.i(TAG, "MainBaseFragment =====> onDestroy");
    }

    private void openChatActivity(int id)
    {
        // Proceeds only when FastClickUtil.notFastClick accepts this view id. After launching
        // ChatActivity it checks the chat radio button and consumes the chat badge (tab 3).
        if (FastClickUtil.notFastClick(id))
        {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            startActivityForResult(intent, REQUEST_CHAT_ACTIVITY);
            getActivity().overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);

            checkChatTab();
            consumeTabBadge(3);
        }
    }

    @Override public void onResume()
    {
        // resumed is set before bindService so that the later onServiceConnected callback
        // registers listeners. Local notifications stay disabled while this screen is resumed and
        // are re-enabled in onPause.
        resumed = true;
        LocalNotificationReceiver.setEnabled(false);

        // onPause undoes this binding with unbindService, so every resume makes a fresh bind.
        Intent bindIntent = new Intent(getActivity(), PushService.class);
        getActivity().bindService(bindIntent, pushServiceConnection, Context.BIND_AUTO_CREATE);

        NotificationHelper.cancelAllNotifications(getActivity());

        versionUtil.addListener(this);
        // Either a full version check runs now, or checkVersionUpdateBadge looks for a pending
        // type 19001 push and checks the version only if it finds one.
        if (versionUtil.shouldCheckVersion())
        {
            versionUtil.checkVersion();
        }
        else
        {
            checkVersionUpdateBadge();
        }

        // When the app was not opened from a notification, and the display time for ad slot 1 is
        // set but outside AdTimeUtil's interval, the time is reset to now. LaunchActivity is then
        // started again, with the screen-lock flag handed over and cleared. A stored time of 0
        // skips all of this. When the app was opened from a notification, only the flag is reset,
        // so the next resume does run the check.
        if (!LaunchActivity.isFromNotification)
        {
            long displayTime = AdLocalSettings.getInstance().getAdDisplayTime(1);
            if (displayTime != 0 && !AdTimeUtil.isWithinInterval(System.currentTimeMillis(), displayTime))
            {
                AdLocalSettings.getInstance().setAdDisplayTime(1, System.currentTimeMillis());
                LaunchActivity.needShowScreenLock = UserLocalSettings.getInstance().needShowScreenLock();
                UserLocalSettings.getInstance().setNeedShowScreenLock(false);
                LaunchActivity.isFromABHomeRefresh = true;
                LaunchIntentHelper.startLaunchActivity(getActivity(), true);
            }
        }
        else
        {
            LaunchActivity.isFromNotification = false;
        }

        // checkDailyBadges inserts the daily game messages before the badge refresh. Each call
        // below then starts its own PushCache query and does its work in that query's callback.
        checkDailyBadges();

        refreshAllTabBadges();
        refreshSpaceInfo();
        showPopWindowIfNeeded();
        showSugarInviteDialog();

        // Restarts the game dot pulse that onPause ended, if an animator exists.
        resumeGameNotifyAnimation();

        super.onResume();
    }

    private void resumeGameNotifyAnimation()
    {
        // Only restarts an animator that already exists; creating one is left to
        // startGameTipAnimation.
        if (gameNotifyAnimator != null && !gameNotifyAnimator.isStarted())
        {
            gameNotifyAnimator.start();
        }
    }

    @Override public void onPause()
    {
        // Undoes onResume: re-enables local notifications, removes the three command listeners and
        // the attachment, unbinds the service, detaches from versionUtil and ends the game dot
        // pulse. unbindService is called even if onServiceConnected never ran, because onResume
        // always called bindService.
        super.onPause();

        LocalNotificationReceiver.setEnabled(true);

        if (pushService != null)
        {
            pushService.unregisterListener((short) 20994, this);
            pushService.unregisterListener((short) 20997, this);
            pushService.unregisterListener((short) 20995, this);
            pushService = null;
        }

        if (pushConnection != null)
        {
            pushConnection.cancelAttachment(this);
            pushConnection = null;
        }

        getActivity().unbindService(pushServiceConnection);

        versionUtil.removeListener(this);

        endGameNotifyAnimation();

        resumed = false;
    }

    private void releaseResources()
    {
        clearGameNotifyAnimation();
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("current_item", vpMainBase.getCurrentItem());
    }

    /**
     * Only the first packet's command is read, so the list must not be empty, and every packet in
     * one call is treated as having that command. Badges for all tabs are refreshed first,
     * whatever the command.
     */
    @Override public void messagesReceived(List<BasePacket> packets)
    {
        refreshAllTabBadges();

        short command = packets.get(0).getCommand();
        // Commands 20994 and 20997 re-query the chat badge (tab 3), then play ringtone 0 and
        // vibrate.
        if (command == 20994 || command == 20997)
        {
            // query chat badge
            queryChatBadges();

            PushNotifier.playRingtone(getActivity(), 0);
            PushNotifier.vibrate(getActivity());
        } else if (command == 20995)
        {
            // For command 20995, each packet is cast to NotificationPacket and routed by its type
            // id. Cover ranges go to page 0, discovery ranges to page 1 and game ranges to page 2.
            // A page fragment may be null if the pager has not created it yet, hence the checks.
            for (BasePacket p : packets)
            {
                NotificationPacket notify = (NotificationPacket) p;
                int id = notify.getType();

                // Type 11004 carries a number in its extension. Integer.parseInt throws
                // NumberFormatException on a non-numeric value, and nothing here catches it.
                if (id >= 11001 && id <= 11005)
                {
                    if (id == 11004)
                    {
                        UserSpaceData.getInstance().setTogetherCount(Integer.parseInt(notify.getExtension()));
                    }

                    Fragment touchCoverFragment = pagerAdapter.getPageFragment(0);
                    if (touchCoverFragment != null) ((MainCoverFragment) touchCoverFragment).loadPushBadges();
                } else if (id >= 10001 && id <= 10003)
                {
                    // Ids 10001 to 10003 use the batch badge load instead of loadPushBadges.
                    Fragment touchCoverFragment = pagerAdapter.getPageFragment(0);
                    if (touchCoverFragment != null) ((MainCoverFragment) touchCoverFragment).loadPushBadgesBatch();
                } else if (id >= 12001 && id <= 12003)
                {
                    Fragment lifeFragment = pagerAdapter.getPageFragment(1);
                    if (lifeFragment != null) ((MainDiscoveryFragment) lifeFragment).refreshEntrances();
                } else if (id >= 24001 && id <= 24004)
                {
                    // Within 24001 to 24004, ids 24001 and 24002 refresh the discovery entrances.
                    // Ids 24003 and 24004 start alarm checks that first confirm a pending count in
                    // PushCache.
                    if (id == 24001 || id == 24002)
                    {
                        Fragment lifeFragment = pagerAdapter.getPageFragment(1);
                        if (lifeFragment != null) ((MainDiscoveryFragment) lifeFragment).refreshEntrances();
                    } else if (id == 24004)
                    {
                        checkAlarmWakeupShare();
                    } else if (id == 24003)
                    {
                        checkAlarmNotify();
                    }

                } else if (id >= 21001 && id <= 21004)
                {
                    Fragment lifeFragment = pagerAdapter.getPageFragment(1);
                    if (lifeFragment != null) ((MainDiscoveryFragment) lifeFragment).refreshEntrances();
                } else if (id >= 21006 && id <= 21007)
                {
                    Fragment lifeFragment = pagerAdapter.getPageFragment(1);
                    if (lifeFragment != null) ((MainDiscoveryFragment) lifeFragment).refreshEntrances();
                } else if (id >= 25001 && id <= 25005)
                {
                    Fragment coverFragment = pagerAdapter.getPageFragment(0);
                    if (coverFragment != null) ((MainCoverFragment) coverFragment).loadPushStatus();
                    // Ids 25004 and 25005 also pass their type id and extension string to
                    // BadgeDisplayManager.
                    if (id == 25004 || id == 25005)
                    {
                        BadgeDisplayManager.getInstance().setCheckinPunchHundredsDay(id, notify.getExtension());
                    }
                } else if (id == 17002)
                {
                    // Id 17002 reloads the cover only when the cover page is the one currently
                    // showing.
                    if (vpMainBase.getCurrentItem() == 0)
                    {
                        MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                        if (coverFragment != null)
                        {
                            coverFragment.reloadData();
                        }
                    }
                } else if (notify.getType() == 22001)
                {
                    if (vpMainBase.getCurrentItem() == 0)
                    {
                        MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                    }
                } else if (notify.getType() == 22002)
                {
                    if (vpMainBase.getCurrentItem() == 0)
                    {
                        MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                    }
                } else if (id >= 13008 && id <= 13010)
                {
                    // Each game range maps to one refresh method on page 2. These are the same
                    // ranges that queryGameBadges and queryGameExtraBadges sum.
                    Fragment mainGameFragment = pagerAdapter.getPageFragment(2);
                    if (mainGameFragment != null)
                    {
                        ((MainGameFragment) mainGameFragment).refreshGame1PushStatus();
                    }
                } else if (id >= 14005 && id <= 14006)
                {
                    Fragment mainGameFragment = pagerAdapter.getPageFragment(2);
                    if (mainGameFragment != null)
                    {
                        ((MainGameFragment) mainGameFragment).refreshGame2PushStatus();
                    }
                } else if (id >= 14400 && id <= 14999)
                {
                    Fragment mainGameFragment = pagerAdapter.getPageFragment(2);
                    if (mainGameFragment != null)
                    {
                        ((MainGameFragment) mainGameFragment).refreshGame8PushStatus();
                    }
                } else if (id >= 27014 && id <= 27015)
                {
                    Fragment mainGameFragment = pagerAdapter.getPageFragment(2);
                    if (mainGameFragment != null)
                    {
                        ((MainGameFragment) mainGameFragment).refreshGame12PushStatus();
                    }
                } else if (id >= 18001 && id <= 18002)
                {
                    // Ids 18001 and 18002 only affect the settings dot in the game toolbar, which
                    // updateGameSettingsNotify updates only when page 2 is current.
                    updateGameSettingsNotify();
                } else if (id == 17001)
                {
                    // Ids 17001, 20001 and 23001 re-run the same PushCache-gated checks that
                    // onResume runs.
                    refreshSpaceInfo();
                } else if (id == 20001)
                {
                    showPopWindowIfNeeded();
                } else if (id == 23001)
                {
                    showSugarInviteDialog();
                }
            }
        }
    }

    /**
     * For a positive count under source 1, type 24003, this shows AlarmNotifyActivity unless
     * isAlarmNotifyShown is already set. It records "2#" plus the current time, then calls
     * addMessage for that type. A null or zero count does nothing.
     */
    private void checkAlarmNotify()
    {
        PushCache.getInstance().queryRange(1, 24003, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleAlarmCount((Integer) obj);
            }

            public void handleAlarmCount(Integer count)
            {
                if (count != null && count > 0)
                {
                    if (!UserLocalSettings.getInstance().isAlarmNotifyShown())
                    {
                        Intent intent = new Intent(getActivity(), AlarmNotifyActivity.class);
                        startActivity(intent);
                        UserLocalSettings.getInstance().setAlarmNotifyRecord("2#" + System.currentTimeMillis());
                    }

                    PushCache.getInstance().addMessage(1, 24003, null);
                }
            }
        });
    }

    /**
     * Builds the wake-up dialog. Its share action opens a platform picker, and the position picked
     * there decides which share route is used.
     */
    private void showAlarmWakeupShare()
    {
        WakeUpSucceedDialog wakeupDiaog = new WakeUpSucceedDialog();
        wakeupDiaog.setShareListener(new WakeUpSucceedDialog.OnShareListener()
        {
            @Override public void onShare()
            {
                SharePlatformDialog shareDialog = new SharePlatformDialog();
                shareDialog.setShareType(3);
                shareDialog.setListener(new SharePlatformDialog.ShareDialogListener()
                {
                    @Override public void onShareDialogItem(int position, Object sharePlatform)
                    {
                        // The resource bitmap is copied into a mutable ARGB_8888 bitmap and saved
                        // locally, and both share routes use that file path. Position 2 passes a
                        // quarter of each dimension, so 800 x 600 becomes 200 x 150. Position 3
                        // shares the text from getAlarmWakeUpShareContent together with the image
                        // path. Any other position still decodes and saves the image but shares
                        // nothing.
                        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.alarm_wakeup_share_pic).copy(Bitmap.Config.ARGB_8888, true);
                        String localPath = BitmapUtil.saveShareBitmapToLocalAndGetPath(getActivity(), bitmap, "alarm_wakeup_share.jpg");
                        switch (position)
                        {
                            case 2:
                            {
                                ShareManager.getInstance().shareImageToWechat(localPath, bitmap.getWidth() / 4, bitmap.getHeight() / 4, "200", 13, Bitmap.CompressFormat.JPEG);
                                break;
                            }
                            case 3:
                            {
                                ShareManager.getInstance().shareTextToWeibo(getActivity(), getAlarmWakeUpShareContent(), localPath, "201", 13);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
                shareDialog.showDialog(getActivity().getSupportFragmentManager());
            }
        });

        wakeupDiaog.showDialog(getActivity().getSupportFragmentManager());
    }

    /**
     * Joins the localized share text and ShareConfig's wap URL with no separator between them.
     */
    public static String getAlarmWakeUpShareContent()
    {
        return ResourceUtil.getStr(R.string.alarm_wake_up_share_content) + ShareConfig.getWeiboWapUrl();
    }

    /**
     * Only token 0 with status 1 shows the kick-out dialog. onServiceConnected shows the same
     * dialog if the connection is already in that state, with no retries, when the bind completes.
     */
    @Override public void onConnectionStateChanged(int tokenId, int status)
    {
        if (tokenId == 0 && status == 1)
        {
            ResourceUtil.showKickOutDialog(getActivity(), R.string.str_token_out_msg);
        }
    }

    @Override public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Tabs 0 to 2 go through switchTab, which either clears or re-queries each one depending on
     * the current page. Chat (tab 3) is always re-queried, because it has no page.
     */
    private void refreshAllTabBadges()
    {
        switchTab(0);
        switchTab(1);
        switchTab(2);
        queryChatBadges();
    }

    /**
     * For the page currently showing, the badge is consumed: hidden and its flag cleared. For any
     * other tab it is recomputed from PushCache. For example, while on page 2, switchTab(2) hides
     * the game dot, while switchTab(0) re-queries the cover counts.
     */
    public void switchTab(int tabIndex)
    {
        int currentItem = vpMainBase.getCurrentItem();

        if (currentItem == tabIndex)
        {
            consumeTabBadge(tabIndex);
        } else
        {
            refreshTabBadge(tabIndex);
        }
    }

    /**
     * Reloads a page's push state after it is selected. Page 1 has nothing to reload here.
     */
    private void refreshTabFragment(int tabIndex)
    {
        if (tabIndex == 0)
        {
            MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(tabIndex);
            if (coverFragment != null)
            {
                coverFragment.loadPushBadges();
                coverFragment.loadPushStatus();
                coverFragment.reloadData();
            }
        } else if (tabIndex == 2)
        {
            MainGameFragment gameFragment = (MainGameFragment) pagerAdapter.getPageFragment(tabIndex);
            if (gameFragment != null)
            {
                gameFragment.refreshGame2PushStatus();
                gameFragment.refreshGame8PushStatus();
                gameFragment.refreshGame1PushStatus();
                gameFragment.refreshGame12PushStatus();
            }

        }
    }

    /**
     * Queries only when BadgeDisplayManager flags the tab, so an unflagged tab keeps whatever
     * badge it already shows. Indexes other than 0, 1 and 2 are ignored.
     */
    public void refreshTabBadge(int tabIndex)
    {
        if (BadgeDisplayManager.getInstance().isTabFlagged(tabIndex))
        {
            if (tabIndex == 0)
            {
                queryCoverBadges();
            } else if (tabIndex == 1)
            {
                queryDiscoveryBadges();
            } else if (tabIndex == 2)
            {
                queryGameBadges();
            }
        }
    }

    /**
     * Returns true only when a flag was set and has just been cleared. openChatIfUnread uses that
     * result to decide whether to look at chat counts.
     */
    private boolean consumeTabBadge(int tabIndex)
    {
        if (BadgeDisplayManager.getInstance().isTabFlagged(tabIndex))
        {
            hideTabBadge(tabIndex);
            BadgeDisplayManager.getInstance().clearTabFlag(tabIndex);
            return true;
        }
        return false;
    }

    /**
     * Runs when page 0 is selected. It consumes the flag for tab 0. Only if a flag was actually
     * cleared, and the call came from a page change, does it read the source 0, type 0 count. If
     * that count is positive it opens ChatActivity with a fade transition rather than the bottom
     * slide the chat tab uses.
     */
    private void openChatIfUnread(boolean fromChange)
    {
        boolean consumed = consumeTabBadge(0);
        if (consumed && fromChange)
        {
            PushCache.getInstance().queryRange(0, 0, new ResultCallback()
            {
                @Override public void returnResult(Object obj)
                {
                    handleChatCount((Integer) obj);
                }

                public void handleChatCount(Integer count)
                {
                    if (count != null && count > 0)
                    {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        startActivityForResult(intent, REQUEST_CHAT_ACTIVITY);
                        getActivity().overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                    }
                }
            });
        }
    }

    /**
     * Sums the cover range 11001 to 11005 for source 1. A PushCount of type 1 with a positive
     * count shows a number, type 0 with a positive count shows a dot, and anything else hides the
     * badge.
     */
    private void queryCoverBadges()
    {
        List<PushCache.PushQuery> queries = new ArrayList<>();

        PushCache.PushQuery q1 = new PushCache.PushQuery();
        q1.setSourceId(1);
        q1.setStartId(11001);
        q1.setEndId(11005);

        queries.add(q1);

        PushCache.getInstance().sumCounts(queries, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleCoverCount((PushCache.PushCount) obj);
            }

            public void handleCoverCount(PushCache.PushCount result)
            {
                if (result.getType() == 1 && result.getCount() > 0)
                {
                    showBadgeCount(0, result.getCount());
                } else if (result.getType() == 0 && result.getCount() > 0)
                {
                    showTipOnly(0);
                } else
                {
                    hideTabBadge(0);
                }
            }
        });
    }

    /**
     * Five source 1 ranges feed the discovery tab; the last is the single id 28000. Unlike the
     * other tabs, this one never shows a number: both PushCount types give only a dot.
     */
    private void queryDiscoveryBadges()
    {
        List<PushCache.PushQuery> queries = new ArrayList<>();

        PushCache.PushQuery q1 = new PushCache.PushQuery();
        q1.setSourceId(1);
        q1.setStartId(12001);
        q1.setEndId(12003);
        queries.add(q1);

        PushCache.PushQuery q2 = new PushCache.PushQuery();
        q2.setSourceId(1);
        q2.setStartId(24001);
        q2.setEndId(24004);
        queries.add(q2);

        PushCache.PushQuery q3 = new PushCache.PushQuery();
        q3.setSourceId(1);
        q3.setStartId(21001);
        q3.setEndId(21004);
        queries.add(q3);

        PushCache.PushQuery q4 = new PushCache.PushQuery();
        q4.setSourceId(1);
        q4.setStartId(21006);
        q4.setEndId(21007);
        queries.add(q4);

        PushCache.PushQuery q5 = new PushCache.PushQuery();
        q5.setSourceId(1);
        q5.setStartId(28000);
        q5.setEndId(28000);
        queries.add(q5);

        PushCache.getInstance().sumCounts(queries, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleDiscoveryCount((PushCache.PushCount) obj);
            }

            public void handleDiscoveryCount(PushCache.PushCount result)
            {
                if (result.getType() == 1 && result.getCount() > 0)
                {
                    showTipOnly(1);
                } else if (result.getType() == 0 && result.getCount() > 0)
                {
                    showTipOnly(1);
                } else
                {
                    hideTabBadge(1);
                }
            }
        });
    }

    /**
     * The three game ranges are checked first. If they give no badge, queryGameExtraBadges checks
     * two more ranges before the badge is hidden. A dot from this method starts the pulsing
     * animation through showTipOnly(2).
     */
    private void queryGameBadges()
    {
        List<PushCache.PushQuery> queries = new ArrayList<>();

        PushCache.PushQuery q1 = new PushCache.PushQuery();
        q1.setSourceId(1);
        q1.setStartId(13008);
        q1.setEndId(13010);
        queries.add(q1);

        PushCache.PushQuery q2 = new PushCache.PushQuery();
        q2.setSourceId(1);
        q2.setStartId(14005);
        q2.setEndId(14006);
        queries.add(q2);

        PushCache.PushQuery q3 = new PushCache.PushQuery();
        q3.setSourceId(1);
        q3.setStartId(27014);
        q3.setEndId(27015);
        queries.add(q3);

        PushCache.getInstance().sumCounts(queries, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleGameCount((PushCache.PushCount) obj);
            }

            public void handleGameCount(PushCache.PushCount result)
            {
                if (result.getType() == 1 && result.getCount() > 0)
                {
                    showBadgeCount(2, result.getCount());
                } else if (result.getType() == 0 && result.getCount() > 0)
                {
                    showTipOnly(2);
                } else
                {
                    queryGameExtraBadges();
                }
            }
        });
    }

    /**
     * A positive sum over 14400 to 14999 and 18001 to 18002 shows a still dot through showGameTip,
     * not the pulsing one, and never a number.
     */
    private void queryGameExtraBadges()
    {
        List<PushCache.PushQuery> queries = new ArrayList<>();

        PushCache.PushQuery q2 = new PushCache.PushQuery();
        q2.setSourceId(1);
        q2.setStartId(14400);
        q2.setEndId(14999);
        queries.add(q2);

        PushCache.PushQuery q3 = new PushCache.PushQuery();
        q3.setSourceId(1);
        q3.setStartId(18001);
        q3.setEndId(18002);
        queries.add(q3);

        PushCache.getInstance().sumCounts(queries, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleGameExtraCount((PushCache.PushCount) obj);
            }

            public void handleGameExtraCount(PushCache.PushCount result)
            {
                if (result.getCount() > 0)
                {
                    showGameTip();
                } else
                {
                    hideTabBadge(2);
                }
            }
        });
    }

    /**
     * Chat counts live under source 0, type 0, the same pair that onActivityResult and
     * openChatIfUnread use.
     */
    private void queryChatBadges()
    {
        List<PushCache.PushQuery> queries = new ArrayList<>();

        PushCache.PushQuery q = new PushCache.PushQuery();
        q.setSourceId(0);
        q.setStartId(0);
        q.setEndId(0);
        queries.add(q);

        PushCache.getInstance().sumCounts(queries, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleChatBadgeCount((PushCache.PushCount) obj);
            }

            public void handleChatBadgeCount(PushCache.PushCount result)
            {
                if (result.getType() == 1 && result.getCount() > 0)
                {
                    showBadgeCount(3, result.getCount());
                } else if (result.getType() == 0 && result.getCount() > 0)
                {
                    showTipOnly(3);
                } else
                {
                    hideTabBadge(3);
                }
            }
        });
    }

    /**
     * Counts below 10 use the small oval background and larger counts the wider one, and
     * formatBadgeCount caps the text. So 7 shows "7", 42 shows "42" on the wide background, and
     * 150 shows "99+". The dot for the same tab is hidden so that only one indicator shows. The
     * null checks cover calls made before initNotifyViews.
     */
    private void showBadgeCount(int tabIndex, int count)
    {
        if (notifyCountViews != null)
        {
            int bgResource = count < 10 ? R.drawable.ic_badge_number_oval: R.drawable.ic_badge_oval_message;
            notifyCountViews.get(tabIndex).setBackgroundResource(bgResource);
            notifyCountViews.get(tabIndex).setText(formatBadgeCount(count));
            notifyCountViews.get(tabIndex).setVisibility(View.VISIBLE);
        }
        if (notifyTipViews != null)
        {
            notifyTipViews.get(tabIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Tab 2 gets the pulsing animation and the other tabs just show their dot. In both cases the
     * count view is hidden.
     */
    private void showTipOnly(int tabIndex)
    {
        if (notifyTipViews != null)
        {
            if (tabIndex == 2)
            {
                //游戏tab
                startGameTipAnimation();
            } else
            {
                notifyTipViews.get(tabIndex).setVisibility(View.VISIBLE);
            }

        }
        if (notifyCountViews != null)
        {
            notifyCountViews.get(tabIndex).setVisibility(View.INVISIBLE);
        }
    }

    private void showGameTip()
    {
        if (notifyTipViews != null)
        {
            notifyTipViews.get(2).setVisibility(View.VISIBLE);
        }
        if (notifyCountViews != null)
        {
            notifyCountViews.get(2).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The keyframes scale the dot through 0.5, 1, 0.5, 0.7, 0.5 over 2000 ms and repeat until
     * ended or cancelled. The animator is built and started only once, so later calls just make
     * the dot visible. A stopped animator is restarted by resumeGameNotifyAnimation instead.
     */
    private void startGameTipAnimation()
    {
        abHomeGameNotifyTip.setVisibility(View.VISIBLE);
        if (gameNotifyAnimator == null)
        {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f, 0.5f, 0.7f, 0.5f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f, 0.5f, 0.7f, 0.5f);
            gameNotifyAnimator = ObjectAnimator.ofPropertyValuesHolder(abHomeGameNotifyTip, scaleX, scaleY);
            gameNotifyAnimator.setDuration(2000);
            gameNotifyAnimator.setRepeatCount(ValueAnimator.INFINITE);
            gameNotifyAnimator.start();
        }
    }

    /**
     * end() jumps to the final values, leaving the dot at 0.5 scale. The animator object is kept
     * so resumeGameNotifyAnimation can start it again.
     */
    public void endGameNotifyAnimation()
    {
        if (gameNotifyAnimator != null && gameNotifyAnimator.isStarted())
        {
            gameNotifyAnimator.end();
        }
    }

    /**
     * Listeners are removed before cancel so that no end callbacks run. The reference is then
     * dropped, so the next startGameTipAnimation builds a fresh animator. The dot is also hidden;
     * abHomeGameNotifyTip is null-checked because this also runs from onDestroyView.
     */
    public void clearGameNotifyAnimation()
    {
        if (gameNotifyAnimator != null)
        {
            gameNotifyAnimator.removeAllListeners();
            gameNotifyAnimator.cancel();
            gameNotifyAnimator = null;
        }
        if (abHomeGameNotifyTip != null)
        {
            abHomeGameNotifyTip.clearAnimation();
            abHomeGameNotifyTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding the game tab's badge also stops and discards its pulse animator.
     */
    private void hideTabBadge(int tabIndex)
    {
        if (tabIndex == 2)
        {
            clearGameNotifyAnimation();
        }
        if (notifyTipViews != null)
        {
            notifyTipViews.get(tabIndex).setVisibility(View.INVISIBLE);
        }
        if (notifyCountViews != null)
        {
            notifyCountViews.get(tabIndex).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Values of 100 and above display as "99+".
     */
    private String formatBadgeCount(int count)
    {
        return count < 100 ? String.valueOf(count) : "99+";
    }

    /**
     * Each game's last play time maps to one type id that falls inside the game ranges summed by
     * queryGameBadges, so an inserted message shows up on the game tab.
     */
    private void checkDailyBadges()
    {
        long beansNotifyTime = UserLocalSettings.getInstance().getTreeLastPlayTime();
        sendDailyNotifyIfNeeded(beansNotifyTime, 13008);

        long bbNotifyTime = UserLocalSettings.getInstance().getHouseLastPlayTime();
        sendDailyNotifyIfNeeded(bbNotifyTime, 14006);

        long sugarNotifyTime = UserLocalSettings.getInstance().getFarmLastPlayTime();
        sendDailyNotifyIfNeeded(sugarNotifyTime, 27015);
    }

    /**
     * Compares the year, month and day of the stored time with now, in the default Calendar time
     * zone. For example, 23:50 yesterday against 00:10 today differ in day of month, so a message
     * is sent; two times on the same date send nothing. A time of 0 or below counts as never
     * played and always sends.
     */
    private void sendDailyNotifyIfNeeded(long time, int notifyId)
    {
        boolean sendMessage;
        if (time > 0)
        {
            Calendar lastNotifyDate = Calendar.getInstance();
            lastNotifyDate.setTimeInMillis(time);

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            sendMessage = lastNotifyDate.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                    || lastNotifyDate.get(Calendar.MONTH) != now.get(Calendar.MONTH)
                    || lastNotifyDate.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH);
        } else
        {
            sendMessage = true;
        }

        if (sendMessage)
        {
            // The message is final so the insert callback can pass the same object to
            // pushRecordStore. It carries count 1 and status 0 under source 1, for the current
            // space and user.
            final PushMessage message = new PushMessage();
            message.setSourceId(1);
            message.setType(notifyId);
            message.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
            message.setUserId(UserSpaceData.getInstance().getCurUserId());
            message.setCount(1);
            message.setStatus(0);

            PushCache.getInstance().insertMessage(message, new ResultCallback()
            {
                @Override public void returnResult(Object obj)
                {
                    handleInsertResult((Boolean) obj);
                }

                public void handleInsertResult(Boolean status)
                {
                    // Only a TRUE insert result updates pushRecordStore and the game badge; null
                    // or FALSE does nothing.
                    if (Boolean.TRUE.equals(status))
                    {
                        pushRecordStore.handlePushMessage(message);
                        switchTab(2);
                    }
                }
            });
        }
    }

    /**
     * Checks the version only when a type 19001 push is pending. versionCheckFinished later calls
     * addMessage for 19001.
     */
    private void checkVersionUpdateBadge()
    {
        PushCache.getInstance().queryRange(1, 19001, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleVersionCount((Integer) obj);
            }

            public void handleVersionCount(Integer count)
            {
                if (count != null && count > 0)
                {
                    versionUtil.checkVersion();
                }
            }
        });
    }

    /**
     * There are two gates: a positive type 20001 count in PushCache and a positive custom notice
     * subtype in BadgeDisplayManager. Only when both pass is the server asked for the pop-up, with
     * the subtype set on the request.
     */
    private void showPopWindowIfNeeded()
    {
        PushCache.getInstance().queryRange(1, 20001, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleNoticeCount((Integer) obj);
            }

            public void handleNoticeCount(Integer count)
            {
                if (count != null && count > 0)
                {
                    int windowType = BadgeDisplayManager.getInstance().getCustomNoticeSubType();
                    if (windowType > 0)
                    {
                        // This request and the space-info request are built with the host activity
                        // cast to RxAppCompatActivity, so a host of any other type throws
                        // ClassCastException here.
                        PopWindowReq popWindowReq = new PopWindowReq(new ApiSubscriber()
                        {
                            @Override public void onNext(Object result)
                            {
                                handlePopWindow((PopWindowResult) result);
                            }

                            @Override public void onError(Throwable e)
                            {
                                super.onError(e);
                                if(e instanceof ApiException2)
                                {
                                    ResourceUtil.apiRequestFailedDialog(((ApiException2) e).getErrorCode(), getActivity());
                                }
                            }

                            public void handlePopWindow(PopWindowResult result)
                            {
                                try
                                {
                                    // addMessage for 20001 and clearing the subtype happen before
                                    // any dialog is built, so they run even when the window type
                                    // matches neither dialog. A missing title falls back to the
                                    // default notification title. Window type 1 shows a confirm
                                    // dialog and type 2 a prompt; both report back to this
                                    // fragment with the result attached as data.
                                    PushCache.getInstance().addMessage(1, 20001, null);
                                    BadgeDisplayManager.getInstance().clearCustomNoticeSubType();

                                    int windowType = result.getWindowType();
                                    String title;
                                    if (result.getTitle() != null)
                                    {
                                        title = result.getTitle();
                                    } else
                                    {
                                        title = ResourceUtil.getStr(R.string.str_xmpp_notification_default_title);
                                    }

                                    if (windowType == WINDOW_TYPE_CONFIRM)
                                    {
                                        SimpleConfirmDialogFragment confirmFragment = new SimpleConfirmDialogFragment();
                                        confirmFragment.setTitle(title);
                                        confirmFragment.setContext(result.getContent());
                                        confirmFragment.setListener(MainBaseFragment.this);
                                        confirmFragment.setPosition(CUSTOM_DIALOG_ID);
                                        confirmFragment.setData(result);
                                        confirmFragment.showDialog(getActivity().getSupportFragmentManager());
                                    } else if (windowType == WINDOW_TYPE_PROMPT)
                                    {
                                        SimplePromptDialogFragment promptFragment = new SimplePromptDialogFragment();
                                        promptFragment.setTitle(title);
                                        promptFragment.setContext(result.getContent());
                                        promptFragment.setListener(MainBaseFragment.this);
                                        promptFragment.setPosition(CUSTOM_PROMPT_ID);
                                        promptFragment.setData(result);
                                        promptFragment.showDialog(getActivity().getSupportFragmentManager());
                                    }
                                } catch (Exception e)
                                {
                                    Log.e(TAG, "", e);
                                }
                            }
                        }, (RxAppCompatActivity) getActivity());
                        popWindowReq.setSubType(windowType);

                        RequestExecutor.getInstance().submit(popWindowReq);
                    }
                }
            }
        });
    }

    /**
     * Any dialog with the tag sugarInvTag is dismissed first, so at most one invitation dialog is
     * shown, and a zero count also clears a stale one. A new dialog is shown only for a positive
     * type 23001 count and an invitation whose from-type is 1.
     */
    private void showSugarInviteDialog()
    {
        PushCache.getInstance().queryRange(1, 23001, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleSugarCount((Integer) obj);
            }
            public void handleSugarCount(Integer count)
            {
                SimpleConfirmDialogFragment sugarInvDialogFragment = (SimpleConfirmDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("sugarInvTag");
                if (sugarInvDialogFragment != null)
                {
                    sugarInvDialogFragment.dismiss();
                }
                if (count != null && count > 0)
                {
                    GameInvitation gameInv = BadgeDisplayManager.getInstance().getGameInvitation();

                    if (gameInv != null && gameInv.getFromType() == 1)
                    {
                        SimpleConfirmDialogFragment confirmFragment = new SimpleConfirmDialogFragment();
                        confirmFragment.setTitle(ResourceUtil.getStr(R.string.game_invitation_dialog_title));

                        // The peer user's name is used when present; otherwise the default name
                        // string is used.
                        String userName = null;

                        UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getPeerUser();
                        if(spaceUser != null)
                            userName = spaceUser.getUserName();

                        if(userName == null)
                            userName = ResourceUtil.getStr(R.string.str_xmpp_notification_default_name);

                        confirmFragment.setContext(String.format(ResourceUtil.getStr(R.string.game_sugar_invitation_dialog_message), userName));

                        confirmFragment.setOkText(ResourceUtil.getStr(R.string.game_invitation_confirm));
                        confirmFragment.setCancelText(ResourceUtil.getStr(R.string.game_invitation_cancel));

                        confirmFragment.setListener(MainBaseFragment.this);
                        // The invitation object is attached as the dialog data, so onConfirm and
                        // onCancel can read it back.
                        confirmFragment.setPosition(CUSTOM_SOGAR_DIALOG_ID);
                        confirmFragment.setData(gameInv);
                        confirmFragment.show(getActivity().getSupportFragmentManager(), "sugarInvTag");
                    }
                }
            }
        });
    }

    /**
     * Fetches space info from the server only when type 17001 is pending in PushCache.
     */
    private void refreshSpaceInfo()
    {
        PushCache.getInstance().queryRange(1, 17001, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleSpaceCount((Integer) obj);
            }

            public void handleSpaceCount(Integer count)
            {
                if (count != null && count > 0)
                {
                    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber()
                    {
                        @Override public void onNext(Object result)
                        {
                            onSpaceInfo((SpaceInfoResult) result);
                        }

                        @Override public void onError(Throwable e)
                        {
                            super.onError(e);
                            if(e instanceof ApiException2)
                            {
                                ResourceUtil.apiRequestFailedDialog(((ApiException2) e).getErrorCode(), getActivity());
                            }
                        }

                        public void onSpaceInfo(SpaceInfoResult result)
                        {
                            // addMessage for 17001 runs on every successful response, even one
                            // that has no space.
                            PushCache.getInstance().addMessage(1, 17001, null);
                            Space space = result.getSpace();
                            if (space != null)
                            {
                                // A loveSpaceId of 0 shows the space-closed breakup dialog; any
                                // other id saves the result.
                                if (space.getLoveSpaceId() != 0)
                                {
                                    SpaceInfoSaver.saveSpaceInfo(result);
                                } else
                                {
                                    ResourceUtil.showBreakupDialog(getActivity(), R.string.str_space_closed_msg);
                                }
                            }
                        }
                    }, (RxAppCompatActivity) getActivity());
                    // The request's login flag is set to 1 only when the current user is recorded
                    // as logged in; otherwise the request keeps its default.
                    if (UserLocalSettings.getInstance().isLogin(UserSpaceData.getInstance().getCurUserId()))
                    {
                        spaceInfoReq.setIsLogin(1);
                    }

                    RequestExecutor.getInstance().submit(spaceInfoReq);
                }
            }
        });

    }

    /**
     * For a positive type 24004 count, shows the wake-up share dialog, then calls addMessage for
     * 24004.
     */
    private void checkAlarmWakeupShare()
    {
        PushCache.getInstance().queryRange(1, 24004, new ResultCallback()
        {
            @Override public void returnResult(Object obj)
            {
                handleWakeupCount((Integer) obj);
            }

            public void handleWakeupCount(Integer count)
            {
                if (count != null && count > 0)
                {
                    showAlarmWakeupShare();
                    PushCache.getInstance().addMessage(1, 24004, null);
                }
            }
        });
    }

    /**
     * Places the game-tab guide to the right of and below the game container, with a circular
     * highlight. It is shifted by minus the guide image width plus 20 dp horizontally, and by 10
     * dp vertically. For example, a 300 px image where 20 dp is 60 px gives an x offset of -240
     * px. With isShow true the highlight is added and shown only after HighLight reports layout;
     * otherwise it is added and shown at once. Tapping it removes the guide, switches to page 2
     * and clears the guide flag.
     */
    public void showGameGuide(boolean isShow)
    {
        // Decodes the whole drawable only to read its pixel width.
        int width = BitmapFactory.decodeResource(getResources(), R.drawable.cover_guide_game).getWidth();

        if (isShow)
        {
            HighLight highLight = new HighLight(getActivity());
            highLight.autoRemove(false).enableNext().
                    setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback()
                    {
                        @Override public void onLayouted()
                        {
                            highLight.addHighLight(R.id.ab_home_game_container, R.layout.guide_cover_game,
                                    new RightBelowOffsetStyle(-width + DensityUtil.dip2px(20), DensityUtil.dip2px(10)),
                                    new zhy.com.highlight.shape.CircleLightShape(DensityUtil.dip2px(10), DensityUtil.dip2px(10), 0f));
                            highLight.show();
                        }
                    }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback()
            {
                @Override public void onClick()
                {
                    highLight.remove();
                    vpMainBase.setCurrentItem(2, false);
                    UserLocalSettings.getInstance().setCoverGuideGame(false);
                }
            });

        } else
        {
            HighLight highLight = new HighLight(getActivity());
            highLight.autoRemove(false).enableNext().
                    addHighLight(R.id.ab_home_game_container, R.layout.guide_cover_game,
                            new RightBelowOffsetStyle(-width + DensityUtil.dip2px(20), DensityUtil.dip2px(10)),
                            new zhy.com.highlight.shape.CircleLightShape(DensityUtil.dip2px(10), DensityUtil.dip2px(10), 0f)).
                    setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback()
            {
                @Override public void onClick()
                {
                    highLight.remove();
                    vpMainBase.setCurrentItem(2, false);
                    UserLocalSettings.getInstance().setCoverGuideGame(false);
                }
            }).show();
        }
    }

    private void initTabs()
    {
        // Runs during onCreateView, which is why the isShow true path waits for HighLight's layout
        // callback before adding the highlight.
        boolean showGameGuide = UserLocalSettings.getInstance().isCoverGuideGame();
        if (showGameGuide)
        {
            showGameGuide(true);
        }

        ((ScreenLockBaseActivity) getActivity()).dynamicAddView(rbMainTabHome, "radioTextColor", R.color.text_color_dock_unpressed);
        ((ScreenLockBaseActivity) getActivity()).dynamicAddView(rbMainTabLife, "radioTextColor", R.color.text_color_dock_unpressed);
        ((ScreenLockBaseActivity) getActivity()).dynamicAddView(rbMainTabGame, "radioTextColor", R.color.text_color_dock_unpressed);
        ((ScreenLockBaseActivity) getActivity()).dynamicAddView(rbMainTabChat, "radioTextColor", R.color.text_color_dock_unpressed);

        // Home starts checked and in the pressed colour to match pager position 0, before any page
        // selection event has fired.
        rbMainTabHome.setChecked(true);
        rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
    }

    /**
     * Positions in these lists are tab indexes, so the order of the add calls is the mapping.
     */
    private void initNotifyViews()
    {
        notifyCountViews = new ArrayList<>(4);
        notifyCountViews.add(abHomeCoverNotifyCount);
        notifyCountViews.add(abHomeLifeNotifyCount);
        notifyCountViews.add(abHomeGameNotifyCount);
        notifyCountViews.add(abHomeChatNotifyCount);
        notifyTipViews = new ArrayList<>(4);
        notifyTipViews.add(abHomeCoverNotifyTip);
        notifyTipViews.add(abHomeLifeNotifyTip);
        notifyTipViews.add(abHomeGameNotifyTip);
        notifyTipViews.add(abHomeChatNotifyTip);
    }

    /**
     * Each tab has a container and a radio button that share one listener. Page switches use
     * setCurrentItem without smooth scrolling, and chat opens ChatActivity instead of a page.
     * Tapping home also refreshes the cover page, even when it is already showing.
     */
    private void initClickListeners()
    {
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.ab_home_chat_container:
                    case R.id.rb_main_tab_chat:
                        openChatActivity(v.getId());
                        break;
                    case R.id.ab_home_cover_container:
                    case R.id.rb_main_tab_home:
                        if (vpMainBase != null)
                        {
                            vpMainBase.setCurrentItem(0, false);
                        }

                        // Recommendation visibility follows whether the stored cover pop count is
                        // above zero.
                        MainCoverFragment revolveCoverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                        if (revolveCoverFragment != null)
                        {
                            revolveCoverFragment.setRecommendVisible(
                                    UserLocalSettings.getInstance().getCoverPopCount() > 0);
                            revolveCoverFragment.hideDynamicTip();
                            revolveCoverFragment.refreshAll();
                        }
                        break;
                    case R.id.rb_main_tab_game:
                    case R.id.ab_home_game_container:
                    case R.id.iv_cover_guide_game:
                        if (vpMainBase != null)
                        {
                            vpMainBase.setCurrentItem(2, false);
                        }
                        break;
                    case R.id.ab_home_life_container:
                    case R.id.rb_main_tab_life:
                        if (vpMainBase != null)
                        {
                            vpMainBase.setCurrentItem(1, false);
                        }
                        break;
                    // Any other view id falls back to page 0.
                    default:
                        if (vpMainBase != null)
                        {
                            vpMainBase.setCurrentItem(0, false);
                        }
                        break;
                }
            }
        };

        abHomeCoverContainer.setOnClickListener(listener);
        rbMainTabHome.setOnClickListener(listener);
        abHomeChatContainer.setOnClickListener(listener);
        rbMainTabChat.setOnClickListener(listener);
        abHomeLifeContainer.setOnClickListener(listener);
        rbMainTabLife.setOnClickListener(listener);
        abHomeGameContainer.setOnClickListener(listener);
        rbMainTabGame.setOnClickListener(listener);
        ivCoverGuideGame.setOnClickListener(listener);
    }

    public void initViewPager()
    {
        // the pages get a callback that does nothing
        pagerAdapter = new MainPagerAdapter(getActivity(), new MainCoverFragment.SurpriseVideoCallback()
        {
            @Override public void showSurprisePrepared(String videoUrl)
            {
            }

            @Override public void onTabBarToggled(boolean isShowTabBar)
            {
            }

            @Override public void showSurprisePrepare()
            {
            }

            @Override public boolean isSurpriseDesShowing()
            {
                return false;
            }

            @Override public void hideSurpriseDes()
            {
            }
        });
        // Swiping is disabled, so pages change only through setCurrentItem calls from tabs, the
        // guide or surprise playback, and each of those goes through onPageSelected.
        vpMainBase.setAdapter(pagerAdapter);
        vpMainBase.setUserInputEnabled(false);
        vpMainBase.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            // On each selection, in order: tab look, action bar, cover visibility listener,
            // toolbar and badge handling, then the page's own refresh. Page 0 hides the toolbar
            // and may open chat through openChatIfUnread. Pages 1 and 2 show the toolbar and
            // consume their badge, and page 2 also requests game entrances.
            @Override public void onPageSelected(int position)
            {
                updateTabAppearance(position);
                updateActionBar(position);

                if (coverVisibilityListener != null)
                {
                    if (position == 0)
                    {
                        coverVisibilityListener.onVisibilityChanged(true);
                    }else
                    {
                        coverVisibilityListener.onVisibilityChanged(false);
                    }
                }

                switch (position)
                {
                    case 0:
                        setToolbarVisibility(View.GONE);
                        openChatIfUnread(true);
                        break;
                    case 1:
                        setToolbarVisibility(View.VISIBLE);
                        consumeTabBadge(position);
                        break;
                    case 2:
                        setToolbarVisibility(View.VISIBLE);
                        consumeTabBadge(position);
                        requestGameEntrances();
                        break;
                    default:
                        break;
                }
                refreshTabFragment(position);
            }

            @Override public void onPageScrollStateChanged(int state)
            {
                super.onPageScrollStateChanged(state);
            }
        });
        // Keeps pages up to three positions away from the current one attached, rather than
        // recreating them on every switch.
        vpMainBase.setOffscreenPageLimit(3);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // When the fragment becomes visible, updates the cover page's recommendation and dynamic
        // tip the same way a home tap does, but without refreshAll.
        if (pagerAdapter != null && isVisibleToUser)
        {
            MainCoverFragment revolveCoverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
            if (revolveCoverFragment != null)
            {
                revolveCoverFragment.setRecommendVisible(
                        UserLocalSettings.getInstance().getCoverPopCount() > 0);
                revolveCoverFragment.hideDynamicTip();
            }
        }
    }

    /**
     * Skips the request when the last successful update was under 20 minutes ago: 20 * 60 * 1000 =
     * 1,200,000 ms. An update 15 minutes ago gives 900,000 ms, so nothing is sent. The time is
     * stored only in handleEntrances, so a failed request does not start the wait.
     */
    private void requestGameEntrances()
    {

        if (System.currentTimeMillis() - UserCachePrefs.getInstance().getEntrancesUpdateTime() < 20 * 60 * 1000)
        {
            return;
        }

        GameEntranceReq entrance = new GameEntranceReq(gameEntranceCallback, getActivity());
        RequestExecutor.getInstance().submit(entrance);
    }

    /**
     * Makes the bound toolbar the activity's action bar and starts it hidden, matching page 0. The
     * action bar shows only a custom view, which updateActionBar replaces for each page.
     */
    private void initToolbar()
    {
        if (toolbar != null)
        {
            ((ScreenLockBaseActivity) getActivity()).setSupportActionBar(toolbar);
            setToolbarVisibility(View.GONE);
        }

        ActionBar actionbar = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
        if (actionbar != null)
        {
            actionbar.setDisplayShowHomeEnabled(false);
            actionbar.setHomeButtonEnabled(false);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setDisplayShowCustomEnabled(true);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setDisplayHomeAsUpEnabled(false);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        navClickListener = new NavClickListener();
    }

    /**
     * The argument is a View visibility constant, not a position. Only GONE and VISIBLE are
     * handled; any other value does nothing. GONE makes the status bar transparent on Lollipop and
     * later and hides the action bar. VISIBLE uses the activity's changeStatusColor and shows the
     * action bar.
     */
    private void setToolbarVisibility(int position)
    {
        if (position == View.GONE)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            toolbar.setVisibility(position);
            if (((ScreenLockBaseActivity) getActivity()).getSupportActionBar() != null)
                ((ScreenLockBaseActivity) getActivity()).getSupportActionBar().hide();
        } else if (position == View.VISIBLE)
        {
            ((ScreenLockBaseActivity) getActivity()).changeStatusColor(Color.TRANSPARENT);
            toolbar.setVisibility(position);
            if (((ScreenLockBaseActivity) getActivity()).getSupportActionBar() != null)
                ((ScreenLockBaseActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        WeloveLog.d("lmenu pair result", "requestCode == " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == REQUEST_CHAT_ACTIVITY)
        {
            // Any result from ChatActivity, whatever its resultCode, calls addMessage for the chat
            // pair, source 0 and type 0.
            PushCache.getInstance().addMessage(0, 0, null);
        }
    }

    /**
     * All four buttons are cleared by hand, because they sit in a LinearLayout, which does not
     * uncheck sibling radio buttons the way a RadioGroup would.
     */
    private void clearTabChecks()
    {
        rbMainTabHome.setChecked(false);
        rbMainTabChat.setChecked(false);
        rbMainTabLife.setChecked(false);
        rbMainTabGame.setChecked(false);
    }

    /**
     * Pages 1 and 2 inflate a fresh toolbar layout on every selection. Page 2 also wires its
     * settings button to navClickListener and refreshes its dots. Page 0 calls pauseCoverFragment,
     * which acts only when the pager is already on page 0.
     */
    private void updateActionBar(int tabIndex)
    {
        ActionBar actionBar = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
        if (actionBar == null)
        {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        if (tabIndex == 0)
        {
            setToolbarVisibility(View.GONE);
            pauseCoverFragment();
        } else if (tabIndex == 1)
        {
            setToolbarVisibility(View.VISIBLE);
            toolbarCustomView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_discovery, null);
            actionBar.setCustomView(toolbarCustomView);
            ScreenUtil.changeStatusBarTextColor(getActivity(), true);
        } else if (tabIndex == 2)
        {
            setToolbarVisibility(View.VISIBLE);
            toolbarCustomView = LayoutInflater.from(getContext()).inflate(R.layout.toolbar_game, null);
            actionBar.setCustomView(toolbarCustomView);
            gameSettingsButton = (RelativeLayout) toolbarCustomView.findViewById(R.id.ab_game_settings_btn);
            gameSettingsButton.setOnClickListener(navClickListener);
            updateGameSettingsNotify();
            updateSettingsBadge();
            ScreenUtil.changeStatusBarTextColor(getActivity(), true);
        }
    }


    /**
     * After this, only one tab has its radio button checked, pressed colour and Lottie animation
     * running. Chat is never selected here, since it has no page. The world icon shows on pages 0
     * and 1 and is hidden on page 2.
     */
    private void updateTabAppearance(int position)
    {
        clearTabChecks();
        resetTabAppearance();
        if (position == 1)
        {
            ivOurWorld.setVisibility(View.VISIBLE);
            rbMainTabLife.setChecked(true);
            rbMainTabLife.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
            lavDiscovery.setVisibility(View.VISIBLE);
            lavDiscovery.setSpeed(3.5f);
            lavDiscovery.playAnimation();
        } else if (position == 0)
        {
            ivOurWorld.setVisibility(View.VISIBLE);
            rbMainTabHome.setChecked(true);
            rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
            lavCover.setVisibility(View.VISIBLE);
            lavCover.setSpeed(3.5f);
            lavCover.playAnimation();
        } else if (position == 2)
        {
            ivOurWorld.setVisibility(View.INVISIBLE);
            rbMainTabGame.setChecked(true);
            rbMainTabGame.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_pressed));
            lavGame.setVisibility(View.VISIBLE);
            lavGame.playAnimation();
        }
    }

    /**
     * Only the three page tabs are reset; chat's text colour is left as it is.
     */
    private void resetTabAppearance()
    {
        lavCover.setVisibility(View.INVISIBLE);
        lavDiscovery.setVisibility(View.INVISIBLE);
        lavGame.setVisibility(View.INVISIBLE);

        rbMainTabHome.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
        rbMainTabLife.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
        rbMainTabGame.setTextColor(ResourceUtil.getColor(R.color.text_color_dock_unpressed));
    }

    /**
     * Marks chat as the selected tab while ChatActivity is open; the pager position does not
     * change.
     */
    private void checkChatTab()
    {
        clearTabChecks();
        rbMainTabChat.setChecked(true);
    }


    /**
     * Handles taps on views inside the custom toolbars. The settings button hides its dot before
     * opening the settings screen with route /settingPage.
     */
    private class NavClickListener implements View.OnClickListener
    {

        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.ab_game_settings_btn:
                    View notifyIcon = v.findViewById(R.id.ab_game_settings_notify);
                    notifyIcon.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), SettingFlutterActivity.class);
                    intent.putExtra("routeName","/settingPage");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);
                    break;
                case R.id.ab_life_home_nav_notification_btn:
                    getActivity().startActivity(new Intent(getActivity(), NewLifeReplyNotificationActivity.class));
                    // Opening the reply notifications also clears the life sub-tab flag.
                    BadgeDisplayManager.getInstance().clearLifeV2SubTabFlag();
                    break;
                case R.id.ab_life_home_user_center:
                    getActivity().startActivity(new Intent(getActivity(), NewLifeUserCenterActivity.class));
                    break;
            }
        }
    }

    /**
     * Acts only while page 2 is showing and its custom view contains the settings dot. With the
     * feedback badge flag set, the dot follows the sum of types 18001 to 18002; without it, the
     * dot is hidden.
     */
    private void updateGameSettingsNotify()
    {
        if (vpMainBase.getCurrentItem() == 2)
        {
            final ActionBar actionBar = ((ScreenLockBaseActivity) getActivity()).getSupportActionBar();
            if (actionBar != null && actionBar.getCustomView() != null)
            {
                final ImageView notifyIcon = (ImageView) actionBar.getCustomView().findViewById(R.id.ab_game_settings_notify);
                if (notifyIcon == null)
                {
                    return;
                }

                if (BadgeDisplayManager.getInstance().isFeedbackBadge())
                {
                    List<PushCache.PushQuery> queries = new ArrayList<>(1);

                    PushCache.PushQuery q1 = new PushCache.PushQuery();
                    q1.setSourceId(1);
                    q1.setStartId(18001);
                    q1.setEndId(18002);
                    queries.add(q1);

                    PushCache.getInstance().sumCounts(queries, new ResultCallback()
                    {
                        @Override public void returnResult(Object obj)
                        {
                            handleGameSettingsCount((PushCache.PushCount) obj);
                        }

                        public void handleGameSettingsCount(PushCache.PushCount result)
                        {
                            if (result.getCount() > 0)
                            {
                                notifyIcon.setVisibility(View.VISIBLE);
                            } else
                            {
                                notifyIcon.setVisibility(View.GONE);
                            }
                        }
                    });

                } else
                {
                    notifyIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks the dot up in the fragment's own view and only ever makes it visible when a newer
     * version is known; it never hides it.
     */
    private void updateSettingsBadge()
    {
        ImageView settingsBadge = (ImageView) getView().findViewById(R.id.ab_game_settings_notify);
        VersionUtil vu = new VersionUtil(getContext());
        if (vu.hasNewVersion())
        {
            settingsBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repeats onPause's listener cleanup for the case where the service goes away while still
     * bound.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection()
    {
        @Override public void onServiceDisconnected(ComponentName name)
        {
            if (pushService != null)
            {
                pushService.unregisterListener((short) 20994, MainBaseFragment.this);
                pushService.unregisterListener((short) 20997, MainBaseFragment.this);
                pushService.unregisterListener((short) 20995, MainBaseFragment.this);
                pushService = null;
            }

            if (pushConnection != null)
            {
                pushConnection.cancelAttachment(MainBaseFragment.this);
                pushConnection = null;
            }
        }

        // Registers only while resumed, so a connection arriving after onPause is ignored. Command
        // 20995 is registered with a TypeFilter on which allow(11002) is called, while 20994 and
        // 20997 have no filter. Any exception, such as a binder that is not a
        // PushService.LocalBinder, is logged and a network tip is shown.
        @Override public void onServiceConnected(ComponentName name, IBinder binder)
        {
            try
            {
                if (resumed)
                {
                    PushService.LocalBinder localBinder = (PushService.LocalBinder) binder;

                    pushService = localBinder.getService();
                    pushConnection = localBinder.getSender();
                    pushService.registerListener((short) 20994, MainBaseFragment.this);
                    pushService.registerListener((short) 20997, MainBaseFragment.this);
                    PushService.TypeFilter t1 = new PushService.TypeFilter();
                    t1.allow(11002);

                    pushService.registerListenerWithFilter((short) 20995, MainBaseFragment.this, t1);
                    pushConnection.sendAttachment(MainBaseFragment.this);
                    pushService.resetChatNotificationState();

                    // A retry count of 0 with status 1 shows the same kick-out dialog that
                    // onConnectionStateChanged shows.
                    if (pushConnection.getRetryCount() == 0 && pushConnection.getStatus() == 1)
                    {
                        ResourceUtil.showKickOutDialog(getActivity(), R.string.str_token_out_msg);
                    }
                }
            }catch (Exception e)
            {
                Log.e(TAG, "", e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    /**
     * A single subscriber held in a field and passed to every GameEntranceReq built by
     * requestGameEntrances.
     */
    private ApiSubscriber<EntrancesReceive> gameEntranceCallback = new ApiSubscriber<EntrancesReceive>()
    {
        @Override
        public void onNext(EntrancesReceive result)
        {
            handleEntrances(result);
        }

        @Override
        public void onError(Throwable throwable)
        {
            super.onError(throwable);
            WeloveLog.debug(throwable.getMessage());
        }

        // Stores the result's toString() form as the cached JSON only when it has changed. It then
        // pushes the entrance list to page 2 if that page exists, and records the update time that
        // requestGameEntrances checks.
        public void handleEntrances(EntrancesReceive result)
        {
            String jsonResult = result.toString();
            String entrancesCache = UserCachePrefs.getInstance().getEntrancesJson();
            if (!jsonResult.equals(entrancesCache))
            {
                UserCachePrefs.getInstance().setEntrancesJson(jsonResult);
            }
            if (result != null)
            {
                List<Entrance> entrances = result.getEntrances();
                MainGameFragment gameFragment = (MainGameFragment) pagerAdapter.getPageFragment(2);
                if (gameFragment != null)
                {
                    gameFragment.showEntrances((ArrayList) entrances);
                }
                UserCachePrefs.getInstance().setEntrancesUpdateTime(System.currentTimeMillis());
            }
        }

    };

    /**
     * ll_play_mute is bound here but falls into the default branch. showSurprisePrepared later
     * replaces its click listener with setOnClickListener.
     */
    @OnClick({R.id.iv_replay_surprise, R.id.iv_what_surprise, R.id.iv_send_surprise, com.talvotro.qqsweet.R.id.btn_ok, R.id.ll_play_mute})

    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            // Both surprise actions close the overlay before opening the record screen; the first
            // opens it with its guide.
            case R.id.iv_what_surprise:
                dismissSurprise();
                SurpriseRecordActivity.Companion.launchWithGuide(getActivity());
                break;
            case R.id.iv_send_surprise:
                dismissSurprise();
                SurpriseRecordActivity.Companion.launch(getActivity());
                break;
            case com.talvotro.qqsweet.R.id.btn_ok:
                dismissSurprise();
                break;
            case R.id.iv_replay_surprise:
                replaySurprise();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the cover page's shown flag and hides its surprise, then hides both the description
     * panel and the container.
     */
    private void dismissSurprise()
    {
        if (getCoverFragment() != null)
        {
            getCoverFragment().setSurpriseShown(false);
            getCoverFragment().hideSurprise(false);
        }
        hideSurpriseDes();
        flSurpriseContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the description but shows the container again, so the cover page's video plays inside
     * it.
     */
    private void replaySurprise()
    {
        hideSurpriseDes();
        flSurpriseContainer.setVisibility(View.VISIBLE);
        if (getCoverFragment() != null)
        {
            getCoverFragment().playVideo();
        }
    }

    /**
     * Returns null only while views are unbound. Otherwise it returns whatever getPageFragment
     * gives for page 0, which may also be null.
     */
    private MainCoverFragment getCoverFragment()
    {
        if (vpMainBase != null)
            return (MainCoverFragment) pagerAdapter.getPageFragment(0);
        else
            return null;
    }

    @BindView(R.id.iv_replay_surprise)
    ImageView ivReplaySurprise;
    @BindView(R.id.iv_what_surprise)
    ImageView ivWhatSurprise;
    @BindView(R.id.iv_send_surprise)
    ImageView ivSendSurprise;

    @BindView(com.talvotro.qqsweet.R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.tv_line_1)
    TextView tvLine1;
    @BindView(R.id.tv_line_2)
    TextView tvLine2;
    @BindView(R.id.tv_line_3)
    TextView tvLine3;
    @BindView(R.id.rl_cover_surprise_des)
    RelativeLayout rlCoverSurpriseDes;
    @BindView(R.id.ll_des_buttons)
    LinearLayout llDesButtons;
    @BindView(R.id.v_center_axis)
    View vCenterAxis;
    @BindView(R.id.ll_des)
    RelativeLayout llDes;
    @BindView(R.id.rl_play_tip)
    RelativeLayout rlPlayTip;
    @BindView(R.id.ll_play_now)
    LinearLayout llPlayNow;
    @BindView(R.id.ll_play_mute)
    LinearLayout llPlayMute;
    @BindView(R.id.tv_surprise_prepare_title)
    TextView tvSurprisePrepareTitle;

    /**
     * Shows the description panel, then fills three lines with a pronoun: gender 0 gives the
     * female form and send image, any other value the male default. getPeerUser() and
     * getCoverFragment() are dereferenced further down without null checks, so both must be
     * available. All three lines are hidden, then revealed one after another by
     * animateSurpriseLines.
     */
    @Override public void showSurprisePrepare()
    {
        if (getCoverFragment() != null)
        {
            getCoverFragment().checkSurprise();
            showSurpriseDesContainer();
            getCoverFragment().setSurpriseShown(false);
        }
        int yourGender = UserSpaceData.getInstance().getPeerUser().getGender();
        String he = ResourceUtil.getStr(R.string.str_male_ta);
        if (yourGender == 0)
        {
            ivSendSurprise.setImageResource(R.drawable.ic_send_surprise_to_she);
            he = ResourceUtil.getStr(R.string.str_female_ta);
        }
        String tvLine1Txt = String.format(getString(R.string.str_surprise_des_1), he, getCoverFragment().getCurrentTimeText());
        String tvLine2Txt = getString(R.string.str_surprise_des_2);
        String tvLine3Txt = String.format(getString(R.string.str_surprise_des_3), he);
        tvLine1.setText(tvLine1Txt);
        tvLine2.setText(tvLine2Txt);
        tvLine3.setText(tvLine3Txt);
        List<TextView> textViews = new ArrayList<>();
        textViews.add(tvLine1);
        textViews.add(tvLine2);
        textViews.add(tvLine3);
        for (View textView : textViews)
        {
            textView.setVisibility(View.INVISIBLE);
        }
        animateSurpriseLines(textViews);
    }

    @Override public boolean isSurpriseDesShowing()
    {
        return (rlCoverSurpriseDes != null && rlCoverSurpriseDes.getVisibility() == View.VISIBLE);
    }

    /**
     * Hides only the panel, not the container; dismissSurprise hides both.
     */
    @Override public void hideSurpriseDes()
    {
        rlCoverSurpriseDes.setVisibility(View.GONE);
    }

    /**
     * The buttons and OK start invisible so that the later animations can reveal them.
     */
    public void showSurpriseDesContainer()
    {
        llDesButtons.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.INVISIBLE);
        rlCoverSurpriseDes.setVisibility(View.VISIBLE);
    }

    /**
     * Consumes the list: each call removes the first line, widens it from 0 to its measured width,
     * and calls itself with the rest when that animation ends. Once the list is empty it shows the
     * buttons, so callers must pass a mutable list. measure(0, 0) uses an unspecified spec, giving
     * the text's natural width, and the left margin centres the line. A 1080 px screen and a 400
     * px line give a 340 px margin, and a 12-character line animates for 600 ms.
     */
    public void animateSurpriseLines(List<TextView> textViews)
    {
        if (textViews != null && textViews.size() > 0)
        {
            TextView view = textViews.remove(0);
            view.setVisibility(View.VISIBLE);
            view.setPivotX(0);
            view.measure(0, 0);
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            rlParams.leftMargin = (DensityUtil.getScreenWidth() - view.getMeasuredWidth()) / 2;
            view.setLayoutParams(rlParams);
            ValueAnimator valAnimator = ValueAnimator.ofInt(0, view.getMeasuredWidth());
            valAnimator.setDuration(view.getText().toString().length() * 50);
            valAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valAnimator.addUpdateListener(animation -> updateLineWidth(view, animation));
            valAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override public void onAnimationEnd(Animator animation)
                {
                    animateSurpriseLines(textViews);
                }
            });
            valAnimator.start();
        } else
        {
            // requireNonNull throws if the fragment has been detached by the time the last line
            // finishes.
            Objects.requireNonNull(getActivity()).runOnUiThread(() -> showSurpriseButtons());
        }
    }

    /**
     * Static, so it holds no reference to the fragment. On each frame it sets the width to the
     * animated value and requests layout.
     */
    private static void updateLineWidth(TextView view, ValueAnimator animation)
    {
        int val = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = val;
        view.requestLayout();
    }

    /**
     * The replay, what and send icons are hidden, then popped in in that order. OK stays invisible
     * until the last one has finished.
     */
    private void showSurpriseButtons()
    {
        llDesButtons.setVisibility(View.VISIBLE);
        ivReplaySurprise.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.INVISIBLE);
        List<View> views = new ArrayList<>();
        views.add(ivReplaySurprise);
        views.add(ivWhatSurprise);
        views.add(ivSendSurprise);
        for (View textView : views)
        {
            textView.setVisibility(View.INVISIBLE);
        }
        animateSurpriseButtons(views);
    }

    /**
     * Uses the same consuming pattern as animateSurpriseLines: each view scales from 0 to 1 over
     * 300 ms with overshoot, and the next starts when it ends. After the last one, OK fades from
     * alpha 0 to 1 over 500 ms. It is made visible right after the fade starts, so it already has
     * alpha 0 on its first frame.
     */
    public void animateSurpriseButtons(List<View> views)
    {
        if (views != null && views.size() > 0)
        {
            View view = views.remove(0);
            view.setVisibility(View.VISIBLE);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(300);

            animatorSet.addListener(new AnimatorListenerAdapter()
            {
                @Override public void onAnimationEnd(Animator animation)
                {
                    animateSurpriseButtons(views);
                }
            });
            animatorSet.start();
        } else
        {
            ObjectAnimator alphaX = ObjectAnimator.ofFloat(btnOk, "alpha", 0f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(alphaX);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.setDuration(500);
            animatorSet.start();
            btnOk.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gender 0 uses the "she" name and any other value "he". Both play options capture videoUrl,
     * hide the tip, switch to page 0 without smooth scrolling and ask the cover page to start the
     * video; the second starts it muted.
     */
    @Override public void showSurprisePrepared(String videoUrl)
    {
        int yourGender = UserSpaceData.getInstance().getPeerUser().getGender();
        if (yourGender == 0)
        {
            tvSurprisePrepareTitle.setText(String.format(getResources().getString(R.string.surprise_prepared_title), getString(R.string.str_default_username_she)));
        } else
        {
            tvSurprisePrepareTitle.setText(String.format(getResources().getString(R.string.surprise_prepared_title), getString(R.string.str_default_username_he)));
        }
        flSurpriseContainer.setVisibility(View.VISIBLE);
        rlPlayTip.setVisibility(View.VISIBLE);
        llPlayNow.setOnClickListener(v -> playSurpriseNow(videoUrl, v));
        llPlayMute.setOnClickListener(v -> playSurpriseMuted(videoUrl, v));
    }

    private void playSurpriseNow(String videoUrl, View v)
    {
        rlPlayTip.setVisibility(View.GONE);
        setCurrentPage(0, false);
        if (getCoverFragment() != null)
        {
            getCoverFragment().startSurpriseVideo(videoUrl);
        }
    }

    private void playSurpriseMuted(String videoUrl, View v)
    {
        rlPlayTip.setVisibility(View.GONE);
        setCurrentPage(0, false);
        if (getCoverFragment() != null)
        {
            getCoverFragment().startSurpriseVideo(videoUrl, true);
        }
    }


    public void setTabBarEnabled(boolean enabled)
    {
        if (maintabRadiogroup != null)
            setChildrenEnabled(maintabRadiogroup, !enabled);
    }

    /**
     * Recursively sets the enabled state on every descendant, but not on viewGroup itself.
     */
    public void setChildrenEnabled(ViewGroup viewGroup, boolean enabled)
    {

        if (viewGroup != null && viewGroup.getChildCount() > 0)
        {
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                viewGroup.getChildAt(i).setEnabled(enabled);
                if (viewGroup.getChildAt(i) instanceof ViewGroup)
                {
                    setChildrenEnabled((ViewGroup) viewGroup.getChildAt(i), enabled);
                }
            }
        }
    }

    @Override public void onTabBarToggled(boolean isShowTabBar)
    {
        setTabBarEnabled(isShowTabBar);
    }

    public void setCurrentPage(int pageIndex, boolean smoothSroll)
    {
        if (vpMainBase != null)
            vpMainBase.setCurrentItem(pageIndex, smoothSroll);
    }


    //*****************************
    // popup
    //*****************************
    private static final int WINDOW_TYPE_CONFIRM = 1;
    /**
     * Together with WINDOW_TYPE_CONFIRM, these match the PopWindowResult window types read in
     * showPopWindowIfNeeded and onConfirm.
     */
    private static final int WINDOW_TYPE_PROMPT = 2;

    /**
     * Dialog position ids passed to setPosition and handed back in onConfirm and onCancel to tell
     * the dialogs apart.
     */
    private static final int RELAUNCH_DIALOG_ID = 1002;
    private static final int CUSTOM_DIALOG_ID = 1003;
    private static final int CUSTOM_PROMPT_ID = 1004;
    private static final int WIFI_DIALOG_ID = 1005;
    private static final int CUSTOM_SOGAR_DIALOG_ID = 1006;

    /**
     * Routes by dialog position. Confirming a custom confirm window opens its redirect URL, when
     * one is given, in the web view as an ad page. Confirming the invitation calls addMessage for
     * 23001, sets the invitation's from-type to 2, stores it and opens the loading screen.
     */
    @Override public void onConfirm(Object data, int position)
    {
        if (position == RELAUNCH_DIALOG_ID)
        {
            LaunchIntentHelper.startLaunchActivity(getActivity(), false);
        } else if (position == CUSTOM_DIALOG_ID)
        {
            PopWindowResult result = (PopWindowResult) data;
            if (result.getWindowType() == WINDOW_TYPE_CONFIRM)
            {
                if (result.getRedirectUrl() != null)
                {
                    Intent webIntent = new Intent(getActivity(), CommonWebviewActivity.class);
                    webIntent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
                    webIntent.putExtra("WEB_URL", result.getRedirectUrl());
                    startActivity(webIntent);
                }
            }
        } else if (position == CUSTOM_PROMPT_ID)
        {
            PopWindowResult result = (PopWindowResult) data;
        } else if (position == WIFI_DIALOG_ID)
        {
            // Marks the Wi-Fi tip shown before opening the system Wi-Fi IP settings with
            // FLAG_ACTIVITY_NO_HISTORY, so that screen is not kept in the back stack.
            UserLocalSettings.getInstance().markWifiTipShown();
            Intent wifiIntent = new Intent("android.settings.WIFI_IP_SETTINGS");
            wifiIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(wifiIntent);
            getActivity().overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);
        } else if (position == CUSTOM_SOGAR_DIALOG_ID)
        {
            // 游戏邀请
            PushCache.getInstance().addMessage(1, 23001, null);
            GameInvitation gameInfo = (GameInvitation) data;

            gameInfo.setFromType(2);
            BadgeDisplayManager.getInstance().setGameInvitation(gameInfo);

            Intent intent = new Intent(getActivity(), SugarGameLoadingActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);
        }
    }

    /**
     * Cancelling the Wi-Fi tip also marks it shown. Declining the invitation calls addMessage for
     * 23001, clears the stored invitation and sends a refuse request with the house id and no
     * response handler.
     */
    @Override public void onCancel(Object data, int position)
    {
        if (position == WIFI_DIALOG_ID)
        {
            UserLocalSettings.getInstance().markWifiTipShown();
        } else if (position == CUSTOM_SOGAR_DIALOG_ID)
        {
            PushCache.getInstance().addMessage(1, 23001, null);
            BadgeDisplayManager.getInstance().clearGameInvitation();
            GameInvitation gameInvite = (GameInvitation) data;

            GameSugarInviteRefuseSend gameSend = new GameSugarInviteRefuseSend();
            gameSend.setHouseId(gameInvite.getHouseId());

            NetworkClient.getInstance(getActivity()).sendRequest(gameSend, SimpleReceive.class, null);
        } else if (position == CUSTOM_DIALOG_ID)
        {
            PopWindowResult result = (PopWindowResult) data;
        }
    }

    /**
     * Ignored once the view has been destroyed. Otherwise it schedules the next check for now plus
     * checkInterval, shows the update dialog when versionUtil says so, and calls addMessage for
     * 19001.
     */
    @Override public void versionCheckFinished()
    {

        if (viewDestroyed)
        {
            return;
        }
        long now = System.currentTimeMillis();
        versionUtil.setNextCheckTime(now + VersionUtil.checkInterval);

        if (versionUtil.shouldShowDialog())
        {
            versionUtil.showUpdateDialog();
        }

        PushCache.getInstance().addMessage(1, 19001, null);
    }

    /**
     * Confirming and cancelling both push the next reminder to now plus remindInterval.
     */
    @Override public void newVerionDialogConfirmed()
    {
        long now = System.currentTimeMillis();
        versionUtil.setNextShowTime(now + VersionUtil.remindInterval);
    }

    @Override public void newVersionDialogCanceled()
    {
        long now = System.currentTimeMillis();
        versionUtil.setNextShowTime(now + VersionUtil.remindInterval);
    }

    /**
     * Refreshes the cover only when the cover page is current.
     */
    public void resumeCoverFragment()
    {
        if (vpMainBase != null)
        {
            if (vpMainBase.getCurrentItem() == 0)
            {
                MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                if (coverFragment != null)
                {
                    coverFragment.refreshCover();
                }
            }
        }
    }

    /**
     * Asks the cover page to refresh its status bar. updateActionBar calls this when page 0 is
     * selected, and it acts only if the pager is already on page 0.
     */
    public void pauseCoverFragment()
    {
        if (vpMainBase != null)
        {
            if (vpMainBase.getCurrentItem() == 0)
            {
                MainCoverFragment coverFragment = (MainCoverFragment) pagerAdapter.getPageFragment(0);
                if (coverFragment != null)
                {
                    coverFragment.refreshStatusBar();
                }
            }
        }
    }

    @Override public void tpAuthDidCancel()
    {

    }

    @Override public void tpAuthDidFinished()
    {

    }

    @Override public void tpAuthFailed(String error)
    {

    }

}
