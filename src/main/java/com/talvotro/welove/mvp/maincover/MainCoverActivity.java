/*
 * Hosts the two-page main screen in a ViewPager2 with swiping turned off: page 0 is the cover page
 * (MainBaseFragment) and page 1 the album edit page (MainAlbumEditFragment), both reached through
 * MainCoverPagerAdapter. On a fresh start, handleLaunchIntent either forwards a launch-screen
 * intent to its target or sends the user back through the launch screen and finishes. onCreate
 * then asks for phone-state permission, fetches the tree version, reports notification status once
 * a day and creates the notification channels. onResume keeps querying the game white list while
 * on Wi-Fi until a response arrives, and a positive answer starts the download queue. Confirm
 * dialogs report back through onConfirm and onCancel, which branch on the dialog's request code
 * and cast the extra to the type that code carries.
 */
package com.talvotro.welove.mvp.maincover;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.games.common.model.GameInvitation;
import com.talvotro.welove.games.sugar.SugarGameLoadingActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.mvp.maingame.DownloadTaskQueue;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.GameSugarInviteRefuseSend;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.mvp.maincover.album.MainAlbumEditFragment;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.home.request.GameWhiteListQueryReq;
import com.talvotro.welove.rxapi.home.response.GameWhiteListQueryResult;
import com.talvotro.welove.rxapi.settings.request.TreeVersionReq;
import com.talvotro.welove.rxapi.settings.response.TreeVersionResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.SimpleViewPagerIndicator;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

public class MainCoverActivity extends ScreenLockFullActivity implements ViewPager.OnPageChangeListener, SimpleConfirmDialogFragment.ConfirmListener {
    private static final String TAG = MainCoverActivity.class.getSimpleName();

    public static final int CONFIRM_DIALOG_BUTTON_CONFIRM = 2;
    public static final int CONFIRM_DIALOG_BUTTON_CANCEL = 3;

    public static final int PROMPT_DIALOG_BUTTON_CONFIRM = 1;

    /**
     * Request code for ChatActivity. onActivityResult matches it to add a message to PushCache
     * whenever chat returns.
     */
    public static final int REQUEST_CODE_START_CHAT = 640;

    /**
     * Only onPageSelected writes this, so the initial 1 stays until the first selection callback
     * arrives.
     */
    private int currentPage = 1;

    /**
     * Filled by ButterKnife.bind in onCreate. The null checks in onBackPressed, setCurrentItem and
     * showCoverGuideGame cover the time before binding or after the binding is cleared.
     */
    @BindView(com.talvotro.welove.R.id.vp_main)
    ViewPager2 vpMain = null;

    @BindView(com.talvotro.welove.R.id.content)
    FrameLayout content;

    /**
     * This id comes from com.talvotro.qqsweet.R, unlike the two views above, and the binding class
     * looks it up with the same R.
     */
    @BindView(R.id.container)
    LinearLayout container;

    private MainCoverPagerAdapter pagerAdapter;
    /**
     * Set from outside through setPageScrollListener. While it is null, scroll offsets are
     * dropped.
     */
    private SimpleViewPagerIndicator.OnPageScrollListener pageScrollListener;
    /**
     * Set to false only when a white-list response arrives. Errors and a missing Wi-Fi connection
     * leave it true, so every onResume tries again.
     */
    private boolean needGameWhiteListQuery = true;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_main_cover);
        // Must run before initViewPager, which dereferences vpMain.
        ButterKnife.bind(this);

        // When this redirects through the launch screen it calls finish, but onCreate carries on.
        // The pager set-up and the requests below still run for this instance.
        handleLaunchIntent(savedInstanceState);

        initViewPager();

        requestPhonePermission();
        requestTreeVersion();

        reportSystemNotificationStatus();

        createNotificationChannels();
    }

    /**
     * Creates five channels with ids 90001 to 90005; the last one has an empty description. On
     * Android, creating an existing id again only updates its name and description and keeps the
     * importance the user chose.
     */
    private void createNotificationChannels() {
        createNotificationChannel("聊天信息", "聊天消息的通知", "90001");
        createNotificationChannel("动态通知", "情侣动态通知", "90002");
        createNotificationChannel("纪念日提醒", "纪念日提醒通知", "90003");
        createNotificationChannel("小世界提醒", "小世界提醒通知", "90004");

        createNotificationChannel("其他通知", "", "90005");
    }

    private void createNotificationChannel(String name, String description, String channelId) {
        // Channels exist only from API 26. On older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Reports at most once per calendar day. The stored time of the last report is compared with
     * now; for example, a report at 23:00 yesterday and now at 08:00 today fall on different days,
     * so the report is sent and now is stored.
     */
    private void reportSystemNotificationStatus() {
        long now = System.currentTimeMillis();
        if (!DateUtil.isSameDayOfMillis(UserLocalSettings.getInstance().getSysNotificationOpenReported(), now)) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            boolean flag = notificationManager.areNotificationsEnabled();
            // The boolean is sent as the string "true" or "false".
            KibanaUtil.reportData("app", "user_config", "system_nofitication", notificationManager.areNotificationsEnabled() + "");
            UserLocalSettings.getInstance().setSysNotificationOpenReported(now);
        }
    }

    /**
     * Returns true below API 16. Otherwise it reads the Wi-Fi sleep policy, using
     * WIFI_SLEEP_POLICY_DEFAULT when the setting is unset, and returns true for any policy except
     * WIFI_SLEEP_POLICY_NEVER.
     */
    public static boolean isWLANSleepOpen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return true;
        else
            return Settings.System.getInt(AppContextHolder.getInstance().getContext().getContentResolver(),
                    Settings.Global.WIFI_SLEEP_POLICY, Settings.Global.WIFI_SLEEP_POLICY_DEFAULT) != Settings.Global.WIFI_SLEEP_POLICY_NEVER;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needGameWhiteListQuery){
            requestGameWhiteList();
        }
    }

    // Restarts through the launch screen unless the app has already been launched
    private void handleLaunchIntent(Bundle savedInstanceState) {
        // Runs only on a fresh start. When the activity is recreated from saved state, no redirect
        // happens.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // The intent came from the launch screen. If it encodes a target, open that target on
            // top of this activity, carrying the push extras.
            if (LaunchIntentHelper.isFromLaunch(intent)) {
                Intent nextIntent = LaunchIntentHelper.buildTargetIntent(this, intent);
                if (nextIntent != null) {
                    copyPushExtras(intent, nextIntent);
                    startActivity(nextIntent);
                }
            } else {
                // The static flag records whether a notification opened this screen, for the
                // launch screen to read.
                LaunchActivity.isFromNotification = LaunchIntentHelper.isNotification(intent);
                Intent launchIntent = LaunchIntentHelper.buildLaunchIntent(this, true);
                copyPushExtras(intent, launchIntent);

                String nextActivityName = LaunchIntentHelper.getTargetClassName(intent);
                // The target class and the "lau3frag" fragment index are copied so the launch
                // screen can route on to the same place.
                if (nextActivityName != null) {
                    LaunchIntentHelper.setTargetClassName(launchIntent, nextActivityName);

                    copyLauncherFragment(intent, launchIntent);
                }

                int fragmentIndex = LaunchIntentHelper.getFragmentIndex(intent);
                // Only indexes of 0 or above are copied onto the launch intent.
                if (fragmentIndex >= 0) {
                    LaunchIntentHelper.setFragmentIndex(launchIntent, fragmentIndex);
                }

                startActivity(launchIntent);
                // Finishing removes this instance, so the launch screen leads to a new one.
                finish();
            }
        }
    }

    private void initViewPager() {
        // With swiping off, the page changes only through setCurrentItem and onBackPressed.
        vpMain.setUserInputEnabled(false);
        // Forwards ViewPager2 callbacks to this activity's ViewPager.OnPageChangeListener methods,
        // so one set of handlers serves both.
        vpMain.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MainCoverActivity.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                MainCoverActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MainCoverActivity.this.onPageScrollStateChanged(state);
            }
        });

        pagerAdapter = new MainCoverPagerAdapter(this);
        vpMain.setAdapter(pagerAdapter);
        // Opens on the cover page without animation.
        vpMain.setCurrentItem(0, false);
        // A limit of 3 with only two pages keeps both pages alive at the same time.
        vpMain.setOffscreenPageLimit(3);
    }


    /**
     * Runs when the activity is already alive. It routes straight to the target without going
     * through the launch screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LaunchActivity.isFromNotification = LaunchIntentHelper.isNotification(intent);

        // The default of 0 means the feed id extra is always put on the target intent, as 0 when
        // it was absent.
        long feedId = intent.getLongExtra(NewLifeFeedActivity.INTENT_FEED_ID, 0);
        Intent nextIntent = LaunchIntentHelper.buildTargetIntent(this, intent);
        if (nextIntent != null) {
            copyPushExtras(intent, nextIntent);
            // Written after copyPushExtras, because putExtra with the same key would replace it.
            nextIntent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);

            startActivity(nextIntent);
        }
    }

    private void requestPhonePermission() {
        // Skipped once the stored flag is set. Request code 7 is matched again in
        // onRequestPermissionsResult.
        if (!UserLocalSettings.getInstance().isPhoneStatePermission()) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            PermissionManager.checkPermissions(permissions, 7, this);
        }
    }

    private void requestTreeVersion() {
        // On success, stores the returned version in GameCachePrefs. On failure, shows the server
        // message for ApiException2 and the network-disconnect string for any other error.
        TreeVersionReq req = new TreeVersionReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                onTreeVersionResult((TreeVersionResult) o);
            }

            public void onTreeVersionResult(TreeVersionResult result) {
                GameCachePrefs.getInstance().setTreeVersionStatus(result.getVersion());
                Log.e("alex", result.getVersion() + "");
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException2) {
                    ResourceUtil.showMsg(t.getMessage());
                } else {
                    ResourceUtil.showMsg(com.talvotro.welove.R.string.network_disconnect);
                }
            }
        }, this);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * A missing id is written as -1 and missing content as null. isPushToPage is set to true in
     * every case, even when the source carried no push data.
     */
    private void copyPushExtras(Intent intentFrom, Intent intentTo) {
        long objectId = intentFrom.getLongExtra("push_object_id", -1);
        String objectContent = intentFrom.getStringExtra("push_object_content");

        intentTo.putExtra("push_object_id", objectId);
        intentTo.putExtra("push_object_content", objectContent);
        intentTo.putExtra("isPushToPage", true);
    }

    private void copyLauncherFragment(Intent intentFrom, Intent intentTo) {
        // A missing index is written through as -1.
        int fragmentIndex = intentFrom.getIntExtra("lau3frag", -1);
        intentTo.putExtra("lau3frag", fragmentIndex);
    }

    @Override
    public void onBackPressed() {
        // Before the pager or its adapter exists, fall back to the default behaviour.
        if (vpMain == null || vpMain.getAdapter() == null ) {
            super.onBackPressed();
            return;
        }

        // The album page goes back to the cover page instead of leaving.
        if (vpMain.getCurrentItem() == 1) {
            vpMain.setCurrentItem(0);
        } else {
            // On the cover page the task moves to the background and the activity stays alive.
            // Only when moving fails does it set RESULT_BACK_EXIT and finish through the default
            // behaviour.
            boolean finished = moveTaskToBack(true);
            if (!finished) {
                setResult(LaunchActivity.RESULT_BACK_EXIT);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 7 is the phone-state request made in requestPhonePermission.
        if (requestCode == 7) {
            if (!PermissionManager.isAllPermissionGranted(this, permissions)) {
                // The flag is set when the permissions were not all granted.
                // requestPhonePermission then stops asking on later creations.
                UserLocalSettings.getInstance().setPhoneStatePermission(true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the result code is and even with null data.
        if(requestCode == REQUEST_CODE_START_CHAT){
            PushCache.getInstance().addMessage(0, 0, null);
        }
    }

    /**
     * Chat slides in from the bottom while this screen stays put. Its return is caught in
     * onActivityResult through REQUEST_CODE_START_CHAT.
     */
    public void startChatActivity(){
        startActivityForResult(new Intent(this, ChatActivity.class), REQUEST_CODE_START_CHAT);
        this.overridePendingTransition(com.talvotro.welove.R.anim.activity_transition_in_from_bottom, com.talvotro.welove.R.anim.activity_transition_none);
    }

    public void setCurrentItem(int position) {
        if (vpMain == null) {
            return;
        }
        // Animated switch. The page is refreshed after this; positions other than 0 and 1 only
        // move the pager.
        vpMain.setCurrentItem(position, true);

        // getFragment returns the restored, cached or newly made page. The casts follow the
        // adapter's mapping of 0 to the cover page and 1 to the album page.
        if(position == 0){
            ((MainBaseFragment)((MainCoverPagerAdapter)vpMain.getAdapter()).getFragment(position)).resumeCoverFragment();
        }else if(position == 1){
            ((MainAlbumEditFragment)((MainCoverPagerAdapter)vpMain.getAdapter()).getFragment(position)).loadPhotos();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the scroll offsets on to the indicator, if one has been registered.
        if(pageScrollListener != null){
            pageScrollListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.currentPage = position;

        // Only page 1 changes the status bar text colour here.
        if (position == 1) {
            ScreenUtil.changeStatusBarTextColor(this, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setPageScrollListener(SimpleViewPagerIndicator.OnPageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    public ViewPager2 getViewPager() {
        return vpMain;
    }

    /**
     * Branches on the confirm dialog's request code. The extra must be the type that code carries:
     * PopWindowReceive for 1003 and 1004, GameInvitation for 1006.
     */
    @Override
    public void onConfirm(Object extra, int requestCode) {
        if(requestCode == 1002) {
            LaunchIntentHelper.startLaunchActivity(this, false);
        }else if(requestCode == 1003){
            PopWindowReceive data = (PopWindowReceive) extra;
            // Opens the ad web view only for window type 1 that has a redirect URL.
            if(data.getWindowType() == 1 && data.getRedirectUrl() != null){
                Intent intent = new Intent(this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
                intent.putExtra("WEB_URL", data.getRedirectUrl());
                startActivity(intent);
            }
        }else if(requestCode == 1004){
            PopWindowReceive data = (PopWindowReceive) extra;
        }else if(requestCode == 1005){
            UserLocalSettings.getInstance().markWifiTipShown();
            Intent intentWifi = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
            // NO_HISTORY keeps the Wi-Fi settings screen off the back stack once the user leaves
            // it.
            intentWifi.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            this.startActivity(intentWifi);
        }else if(requestCode == 1006){
            // Accepting an invitation records it with fromType 2 in BadgeDisplayManager and then
            // opens the game loading screen.
            PushCache.getInstance().addMessage(1, 23001, null);
            GameInvitation gameInvitation = (GameInvitation) extra;
            gameInvitation.setFromType(2);
            BadgeDisplayManager.getInstance().setGameInvitation(gameInvitation);
            this.startActivity(new Intent(this, SugarGameLoadingActivity.class));
        }

    }

    @Override
    public void onCancel(Object extra, int requestCode) {
        // Cancel marks the Wi-Fi tip as shown just as confirm does, so either button ends the tip.
        if(requestCode == 1005){
            UserLocalSettings.getInstance().markWifiTipShown();
        }else if(requestCode == 1006){
            // Declining clears the stored invitation and sends a refusal for the invitation's
            // house id, with no result callback.
            PushCache.getInstance().addMessage(1, 23001, null);
            BadgeDisplayManager.getInstance().clearGameInvitation();
            GameInvitation gameInvitation = (GameInvitation) extra;
            GameSugarInviteRefuseSend gameSugarInviteRefuseSend = new GameSugarInviteRefuseSend();
            gameSugarInviteRefuseSend.setHouseId(gameInvitation.getHouseId());
            NetworkClient.getInstance(this).sendRequest(gameSugarInviteRefuseSend, SimpleReceive.class, null);
        }else if(requestCode == 1003){
            PopWindowReceive data = (PopWindowReceive) extra;

        }

    }

    private void requestGameWhiteList() {
        // Only queried on Wi-Fi. Otherwise needGameWhiteListQuery stays true and the next onResume
        // checks again.
        if(NetworkUtil.isWifiAvailable(this)) {
            GameWhiteListQueryReq gameWhiteListQueryReq = new GameWhiteListQueryReq(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    onGameWhiteListResult((GameWhiteListQueryResult) o);
                }

                public void onGameWhiteListResult(GameWhiteListQueryResult result) {
                    // Any response ends the retries, whatever its value.
                    needGameWhiteListQuery = false;
                    if(result.getInDownloadWhiteList() != 0){
                        // Tasks are built before the first one is started. A result of 0 starts
                        // nothing.
                        DownloadTaskQueue.getInstance().buildTasks(MainCoverActivity.this);
                        DownloadTaskQueue.getInstance().startFirstTask();
                    }
                }
                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            }, this);
            RequestExecutor.getInstance().submit(gameWhiteListQueryReq);
        }
    }

    public void showCoverGuideGame(boolean show){
        // Each step is checked, so the call does nothing until the pager and its adapter exist.
        if(vpMain != null){
            MainCoverPagerAdapter pagerAdapter = (MainCoverPagerAdapter) vpMain.getAdapter();
            if(pagerAdapter != null){
                MainBaseFragment mainBaseFragment = (MainBaseFragment) pagerAdapter.getFragment(0);
                if(mainBaseFragment != null){
                    mainBaseFragment.showGameGuide(show);
                }
            }
        }
    }
}
