/*
 * Runs the couple sleep-alarm screen, which shows each partner's sleep or wake state and lets the
 * user toggle their own state or wake a sleeping partner. State comes from three places: the
 * server home request, a locally saved "status#timestamp" string used as a fallback, and alarm
 * push packets arriving through a bound PushService or queried from PushCache. One single-thread
 * scheduler posts message codes 1 to 4 to a main-thread handler, which drives the sleep-duration
 * counters, the 60-second wake-again countdown and the clock display. Own-state changes are saved
 * locally first, shown at once, then passed to AlarmCheckService by intent.
 */
package com.talvotro.welove.alarm;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.rxapi.alarm.request.AlarmHomeReq;
import com.talvotro.welove.rxapi.alarm.request.AlarmWakeUpReq;
import com.talvotro.welove.rxapi.alarm.response.AlarmHomeResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ErrorInfo;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the push message listener so the bound PushService can deliver alarm packets while
 * the screen is resumed; registration lives only between onServiceConnected and onPause.
 */
public class AlarmActivity extends ScreenLockFullActivity implements PushDownstreamManager.MessageListener{

    /**
     * Full-screen image faded in and out over the screen to hide the day/night switch; see
     * animateMask.
     */
    @BindView(R.id.mask_layout)
    ImageView maskLayout;
    @BindView(R.id.heart_view)
    HeartViewBg heartView;
    @BindView(R.id.heart_view_move)
    HeartViewMove heartViewMove;

    @BindView(R.id.alarm_back_icon)
    RelativeLayout alarmBackIcon;

    @BindView(R.id.alarm_top_layout)
    RelativeLayout alarmTopLayout;

    @BindView(R.id.alarm_time_text)
    TextView currentTime;
    @BindView(R.id.alarm_date_text)
    TextView currentDate;

    @BindView(R.id.alarm_my_sleep_time)
    TextView mySleepTime;
    @BindView(R.id.alarm_peer_sleep_time)
    TextView peerSleepTime;
    @BindView(R.id.alarm_peer_network_failed)
    ImageView networkFailed;

    @BindView(R.id.alarm_wakeup_me_btn)
    Button wakeupMeBtn;
    @BindView(R.id.alarm_wakeup_peer_btn)
    Button wakeupPeerBtn;

    @BindView(R.id.alarm_sleep_time_layout)
    RelativeLayout alarmSleepTimeLayout;
    @BindView(R.id.alarm_layout)
    RelativeLayout alarmLayout;

    @BindView(R.id.alarm_menu_icon)
    RelativeLayout alarmMenuIcon;
    @BindView(R.id.alarm_noti_icon)
    RelativeLayout alarmNotiIcon;
    //用于倒计时
    private ScheduledFuture<?> countdownFuture;
    //用于我睡眠计时器
    private ScheduledFuture<?> mySleepTimerFuture;
    //用于对方睡眠计时器
    private ScheduledFuture<?> peerSleepTimerFuture;

    /**
     * All three timers share this one background thread; their tasks only post message codes to
     * timerHandler, so view updates always happen on the main thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Built during field initialisation on the main thread, so it is tied to the main looper; the
     * weak reference inside lets the activity be collected while messages are still queued.
     */
    private final TimerHandler timerHandler = new TimerHandler(this);

    /**
     * Set in onResume and cleared in onPause; onServiceConnected checks it because binding
     * completes asynchronously and may finish after the screen is paused.
     */
    private boolean isResumed;

    //双方状态 1表示睡觉中 2表示清醒中
    private int myStatus = 2;
    private int peerStatus = 2;
    //我点击唤醒对方的时间戳
    private long clickTime;
    //我的睡眠时长
    private long mySleepTimeMill = 0L;
    //对方睡眠时长
    private long peerSleepTimeMill = 0L;
    /**
     * Non-null only while bound and resumed; cleared both in onPause and on disconnect so
     * unregisterListener is never called twice on the same instance.
     */
    private PushService pushService;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as a service or
     * receiver.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, AlarmActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Order matters: views must be bound by ButterKnife before initViews and loadData touch them,
     * and the check service is started before data loads.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //让布局延伸到系统栏下方
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.alarm_activity_layout);
        ButterKnife.bind(this);
        //启动检测service
        startCheckService();
        initViews();
        loadData();
    }

    /**
     * Binds the push service for live packets, then queries PushCache for wake-up and check pushes
     * that arrived while the screen was not visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        bindService(new Intent(this, PushService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        listenPeerWakeup();
        listenNotifyCheck();
    }

    /**
     * Unregisters with the same key 20995 used on connect before unbinding, so no packets reach a
     * paused activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pushService != null) {
            pushService.unregisterListener((short) 20995, this);
            pushService = null;
        }
        unbindService(serviceConnection);
        isResumed = false;
    }

    /**
     * Cancels the scheduled futures so the shared scheduler stops posting ticks for this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimers();
    }

    /**
     * 停止所有定时器
     */
    private void stopTimers() {
        cancelCountdown();
        stopMySleepTimer();
        stopPeerSleepTimer();
    }

    /**
     * 启动闹钟检测service
     */
    private void startCheckService(){
        Intent intent = new Intent(this, AlarmCheckService.class);
        intent.setAction("com.talvotro.welove.alarm.check.indb");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            startForegroundService(intent);
        }else{
            startService(intent);
        }
    }

    /**
     * Passes the display width to both heart views so they can size their drawing, loads avatars,
     * offsets the two sleep labels, then wires listeners and push state.
     */
    private void initViews() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        heartView.setScreenWidth(width);
        heartViewMove.setScreenWidth(width);
        loadAvatars();

        // The two sleep labels sit 65dp left and right of centre; the network-failed icon shares
        // the partner's slot because it replaces that label on request failure.
        mySleepTime.setX(DensityUtil.dip2px(-65f));
        peerSleepTime.setX(DensityUtil.dip2px(65f));
        networkFailed.setX(DensityUtil.dip2px(65f));

        updatePeerWakeupText();
        setListeners();
        registerPushListeners();


        //需要时先弹出引导教程界面
        if(UserLocalSettings.getInstance().isAlarmGuideShown(UserSpaceData.getInstance().getCurUserId())){
            Intent intent = new Intent(this, AlarmGuideActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Message 3 starts the self-repeating clock refresh immediately; the server request then fills
     * in both sleep states.
     */
    private void loadData() {

        timerHandler.sendEmptyMessage(3);

        requestAlarmHome();

    }

    /**
     * On success the server state is applied and cached; on failure the partner's state is shown
     * as unknown and the user's own state falls back to the local cache.
     */
    private void requestAlarmHome(){
        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                AlarmHomeResult result = (AlarmHomeResult) o;
                handleResult(result);
            }

            public void handleResult(AlarmHomeResult result) {
                applyHomeResult(result);

                // Stores the sleep start as an absolute time: with status 1, server time 60000 and
                // now 1000000 the string is "1#940000", so applyCachedStatus later gets now minus
                // 940000, the elapsed sleep including time since the request.
                String status = result.getStatus() + "#" + (System.currentTimeMillis() - result.getTime());
                UserLocalSettings.getInstance().setAlarmSleepStatus(status);
            }

            @Override
            public void onError(Throwable e) {
                // Errors pass through an account handler first, then a toast handler with the
                // generic request-error text.
                super.onError(e);
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlarmActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));

                dispatcher.setHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);
                dispatcher.dispatch(e);

                // With no server data the partner's state is unknown, so the duration label is
                // hidden, the failure icon shown and the wake-partner button disabled.
                networkFailed.setVisibility(View.VISIBLE);
                peerSleepTime.setVisibility(View.INVISIBLE);

                wakeupPeerBtn.setBackgroundResource(R.drawable.alarm_sleep_btn_style);
                wakeupPeerBtn.setEnabled(false);

                //服务器数据获取失败，则从本地进行读取数据
                String localData = UserLocalSettings.getInstance().getAlarmSleepStatus();
                // An empty cache means no state was ever saved; the user is then treated as awake
                // with a zero duration.
                if(!TextUtils.isEmpty(localData)){
                    applyCachedStatus(localData);
                }else{
                    setMyStatus(2, 0L);
                    showDayMode();
                }

            }
        };

        // The subscriber's callbacks run when the executor completes the request; nothing here
        // waits for it.
        AlarmHomeReq alarmHomeReq = new AlarmHomeReq(apiSubscriber, this);
        RequestExecutor.getInstance().submit(alarmHomeReq);
    }

    /**
     * Clears the alarm badge and calls addMessage for each alarm push type 24001 to 24004 in
     * PushCache group 1, the same call used after each such push is handled.
     */
    private void registerPushListeners(){

        BadgeDisplayManager.getInstance().clearAlarmBadge();
        PushCache.getInstance().addMessage(1, 24001, null);
        PushCache.getInstance().addMessage(1, 24002, null);
        PushCache.getInstance().addMessage(1, 24003, null);
        PushCache.getInstance().addMessage(1, 24004, null);

    }

    /**
     * Attaches click handling for navigation, the failure icon and both wake buttons, repeats the
     * badge and PushCache calls, then checks for a pending invitation.
     */
    private void setListeners() {

        alarmBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        alarmMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlarmActivity.this, AlarmRecordActivity.class);
                startActivity(intent);
            }
        });
        alarmNotiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlarmActivity.this, AlarmGuideActivity.class);
                startActivity(intent);
            }
        });

        networkFailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResourceUtil.showMsg(R.string.alarm_network_failed_word);
            }
        });

        //我醒的按钮点击事件
        wakeupMeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //切换我的状态
                int targetStatus = myStatus == 2 ? 1 : 2;
                //先将状态存到本地
                UserLocalSettings.getInstance().setAlarmSleepStatus(targetStatus + "#" + System.currentTimeMillis());
                //UI直接切换到目标状态
                setMyStatus(targetStatus, mySleepTimeMill);

                //显示此时的飞行心形动画
                heartViewMove.startMyHeartMove();
                // The mask fades in over 800ms and swaps to the target mode only when fully
                // opaque, so the background change is hidden; setMyStatus above has already
                // updated the counters.
                switchMaskForStatus(targetStatus);

                //通知checkService处理新的状态
                Intent intent = new Intent(AlarmActivity.this, AlarmCheckService.class);
                // Type 1 or 2 and the click time travel as extras; on Android O and later the
                // service must be started as a foreground service.
                intent.setAction("com.talvotro.welove.alarm.check.new");
                intent.putExtra("INTENT_NEW_CHECK_TYPE", targetStatus);
                intent.putExtra("INTENT_NEW_CHECK_CLICK_TIME", System.currentTimeMillis());
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    startForegroundService(intent);
                }else{
                    startService(intent);
                }
            }
        });
        //唤醒Ta的按钮点击事件
        wakeupPeerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only acts while the partner is known to be asleep; awake or unknown
                // states return without a request.
                if(peerStatus != 1){
                    return;
                }

                //发送推送
                requestWakeUp(AlarmWakeUpReq.WAKE_UP_LOVER);

                //存本地
                clickTime = System.currentTimeMillis();
                // The click time is saved so that, if the screen is reopened within 60 seconds,
                // setPeerStatus resumes the countdown instead of re-enabling the button.
                UserLocalSettings.getInstance().saveAlarmWakeupTaClickTime(clickTime);

                //倒计时
                startMyCountdown();
            }
        });

        // Same badge clear and PushCache calls as registerPushListeners, which initViews has
        // already made just before this method.
        BadgeDisplayManager.getInstance().clearAlarmBadge();
        PushCache.getInstance().addMessage(1, 24001, null);
        PushCache.getInstance().addMessage(1, 24002, null);
        PushCache.getInstance().addMessage(1, 24003, null);
        PushCache.getInstance().addMessage(1, 24004, null);

        //检测邀请
        UserCachePrefs.showInvitation(this.getSupportFragmentManager());
    }

    /**
     * Expects "status#startMillis"; a string without "#" or with non-numeric parts throws from
     * split indexing or parseInt.
     */
    private void applyCachedStatus(String localData) {
        String[] status = localData.split("#");
        // Converts the stored start time into elapsed duration; for "1#940000" at now 1030000 the
        // sleep timer resumes from 90000ms.
        setMyStatus(Integer.parseInt(status[0]), System.currentTimeMillis() - Long.parseLong(status[1]));

        // Any status other than 2, including unknown values, is shown in night mode.
        if(Integer.parseInt(status[0]) == 2){
            showDayMode();
        }else{
            showNightMode();
        }
    }

    /**
     * Day mode means the user is awake: light time colours, hidden duration label and the
     * go-to-sleep button text.
     */
    private void showDayMode(){
        showMyAwakeUi();
        wakeupMeBtn.setText(R.string.alarm_me_sleep);
        wakeupMeBtn.setBackgroundResource(R.drawable.alarm_clock_in_btn_style_day);
        alarmLayout.setBackgroundResource(R.drawable.alarm_day_background);
    }

    /**
     * Night mode means the user is asleep: white time text, visible duration label and the wake-up
     * button text.
     */
    private void showNightMode(){
        showMySleepUi();
        wakeupMeBtn.setText(R.string.alarm_me_wakeup);
        wakeupMeBtn.setBackgroundResource(R.drawable.alarm_clock_in_btn_style_night);
        alarmLayout.setBackgroundResource(R.drawable.alarm_night_background);
    }

    /**
     * A missing partner record falls through to the female suffix.
     */
    private void updatePeerWakeupText(){
        if(UserSpaceData.getInstance().getPeerUser() != null && UserSpaceData.getInstance().getPeerUser().isMale()){
            wakeupPeerBtn.setText(ResourceUtil.getStr(R.string.alarm_peer_wakeup) + ResourceUtil.getStr(R.string.str_male_ta));
        }else{
            wakeupPeerBtn.setText(ResourceUtil.getStr(R.string.alarm_peer_wakeup) + ResourceUtil.getStr(R.string.str_female_ta));
        }
    }

    /**
     * Restores the wake-partner button after the countdown ends or the wake request fails,
     * assuming the partner is still asleep.
     */
    private void resetPeerWakeup(){
        wakeupPeerBtn.setBackgroundResource(R.drawable.alarm_clock_in_btn_style_day);
        wakeupPeerBtn.setEnabled(true);
        updatePeerWakeupText();

        // Marked asleep again so the click handler's peerStatus check allows another wake attempt.
        peerStatus = 1;

        cancelCountdown();
        // Clearing the saved click time stops setPeerStatus from resuming a countdown later.
        UserLocalSettings.getInstance().saveAlarmWakeupTaClickTime(0L);
    }

    /**
     * Interrupts a running tick if needed, and nulls the field so a later cancel is a no-op.
     */
    private void cancelCountdown(){
        if(countdownFuture != null){
            countdownFuture.cancel(true);
            countdownFuture = null;
        }
    }

    /**
     * Chooses which source wins for the user's own state; the partner's state is only applied when
     * the server result is used.
     */
    private void applyHomeResult(AlarmHomeResult result){
        // While the check service still has queued tasks, the locally saved state is preferred
        // over the server's, and the partner state is left as it is.
        if(AlarmCheckService.taskQueue.size() > 0){
            String localData = UserLocalSettings.getInstance().getAlarmSleepStatus();
            if(!TextUtils.isEmpty(localData)){
                applyCachedStatus(localData);
            }else{
                showDayMode();
            }
        }else{
            // For status 1 the server time is the elapsed sleep so far, used as the counter's
            // starting value.
            setMyStatus(result.getStatus(), result.getTime());
            if(result.getStatus() == 2){
                showDayMode();
            }else{
                showNightMode();
            }
            // Partner time is likewise the elapsed sleep, where the counter starts.
            setPeerStatus(result.getLoverStatus(), result.getLoverTime());
        }
    }

    /**
     * Status 1 seeds the duration and restarts the ticker; status 2 zeroes it and stops the
     * ticker; any other value only changes myStatus.
     */
    private void setMyStatus(int status, long time){
        this.myStatus = status;
        if(status == 1){
            this.mySleepTimeMill = time;
            // Stopping first matters: two live futures would each add 500ms per tick and the label
            // would run at double speed.
            stopMySleepTimer();
            startMySleepTimer();
        }else if(status == 2){
            this.mySleepTimeMill = 0L;
            stopMySleepTimer();
        }
    }

    /**
     * Reloads the saved click time, then either resumes the countdown or applies the new partner
     * state, never both.
     */
    private void setPeerStatus(int status, long time){
        clickTime = UserLocalSettings.getInstance().getAlarmWakeupTaClickTime();
        //点击唤醒后一分钟内仍在倒计时
        if(clickTime != 0L && 60000L - (System.currentTimeMillis() - clickTime) > 0L){
            // Example: a click 20s ago leaves 40000ms, so the countdown restarts and the partner
            // status and button stay unchanged; a saved time of zero skips this branch.
            cancelCountdown();
            startMyCountdown();
        }else{
            // Status 1 enables waking and shows the running duration; status 2 disables the
            // button; other values only store the fields.
            this.peerStatus = status;
            this.peerSleepTimeMill = time;
            if(status == 1){
                stopPeerSleepTimer();
                startPeerSleepTimer();
                heartViewMove.setIsPeerSleep(true);

                wakeupPeerBtn.setEnabled(true);
                wakeupPeerBtn.setBackgroundResource(R.drawable.alarm_clock_in_btn_style_day);
                peerSleepTime.setVisibility(View.VISIBLE);
                networkFailed.setVisibility(View.INVISIBLE);
            }else if(status == 2){
                stopPeerSleepTimer();
                heartViewMove.setIsPeerSleep(false);

                wakeupPeerBtn.setEnabled(false);
                wakeupPeerBtn.setBackgroundResource(R.drawable.alarm_sleep_btn_style);
                peerSleepTime.setVisibility(View.INVISIBLE);
                networkFailed.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Plays a fade from 0 to 1 and then 1 to 0, 800ms each, for 1.6s total; the same listener sees
     * both halves, so it reaches 1 once at the end of the first.
     */
    private void animateMask(int background, ValueAnimator.AnimatorUpdateListener updateListener){
        if(maskLayout != null){
            maskLayout.setBackgroundResource(background);
            ValueAnimator inAnim = ValueAnimator.ofFloat(0f, 1f);
            inAnim.setDuration(800);
            inAnim.addUpdateListener(updateListener);

            ValueAnimator outAnim = ValueAnimator.ofFloat(1f, 0f);
            outAnim.setDuration(800);
            outAnim.addUpdateListener(updateListener);

            AnimatorSet animSet = new AnimatorSet();
            // Sequencing the two animators makes the fade-out start only after the fade-in ends,
            // when the mode swap has happened.
            animSet.play(inAnim).before(outAnim);

            animSet.start();
        }
    }

    /**
     * The mask uses the current look's background, fades it over the screen, swaps modes
     * underneath at full opacity, then fades out to reveal the new mode.
     */
    private void switchMaskForStatus(int targetStatus){
        // Going to sleep masks with the day background and switches to night; status 2 does the
        // reverse; other values do nothing.
        if(targetStatus == 1){
            //白天遮罩层，完全显示时切换到夜晚
            animateMask(R.drawable.alarm_day_background, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    maskLayout.setAlpha((Float) valueAnimator.getAnimatedValue());
                    if((Float) valueAnimator.getAnimatedValue() == 1f){
                        showNightMode();
                    }
                }
            });
        }else if(targetStatus == 2){
            //夜晚遮罩层，完全显示时切换到白天
            animateMask(R.drawable.alarm_night_background, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    maskLayout.setAlpha((Float) valueAnimator.getAnimatedValue());
                    if((Float) valueAnimator.getAnimatedValue() == 1f){
                        showDayMode();
                    }
                }
            });
        }
    }

    /**
     * Tells the moving-heart view the user is awake and switches the clock text to day colours.
     */
    private void showMyAwakeUi() {
        heartViewMove.setAmISleep(false);

        mySleepTime.setVisibility(View.INVISIBLE);

        currentTime.setTextColor(ResourceUtil.getColor(R.color.alarm_time_day_color));
        currentDate.setTextColor(ResourceUtil.getColor(R.color.alarm_time_day_color));

    }

    private void showMySleepUi() {
        heartViewMove.setAmISleep(true);

        mySleepTime.setVisibility(View.VISIBLE);
        currentTime.setTextColor(ResourceUtil.getColor(R.color.white));
        currentDate.setTextColor(ResourceUtil.getColor(R.color.white));
    }


    /**
     * Both avatar loads are asynchronous; each success scales the bitmap to 50dp square, crops it
     * oval and hands it to the heart view. Empty URLs are passed when a user record is absent.
     */
    private void loadAvatars() {

        String loverAvatarUrl = "";
        String myAvatarUrl = "";

        if(UserSpaceData.getInstance().getCurUser() != null){
            myAvatarUrl = UserSpaceData.getInstance().getCurUser().getHeadUrl();
        }
        if(UserSpaceData.getInstance().getPeerUser() != null){
            loverAvatarUrl = UserSpaceData.getInstance().getPeerUser().getHeadUrl();
        }

        // Failures leave the heart view without that avatar; no retry is made.
        NetworkClient.getInstance(this).loadImage(myAvatarUrl, new NetworkClient.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Bitmap ovealBitmap = AvatarBitmapUtil.scaleBitmap(bitmap, DensityUtil.dip2px(50f), DensityUtil.dip2px(50f));
                ovealBitmap = BitmapUtil.getOvalBitmap(ovealBitmap);
                heartView.setMyBitmap(ovealBitmap);
            }

            @Override
            public void onFailure() {

            }
        });
        NetworkClient.getInstance(this).loadImage(loverAvatarUrl, new NetworkClient.BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Bitmap ovealBitmap = AvatarBitmapUtil.scaleBitmap(bitmap, DensityUtil.dip2px(50f), DensityUtil.dip2px(50f));
                ovealBitmap = BitmapUtil.getOvalBitmap(ovealBitmap);
                heartView.setPeerBitmap(ovealBitmap);
            }

            @Override
            public void onFailure() {

            }
        });

        // As in the URL lookup above, a peer not stored yet (a space just joined) counts as not male.
        heartView.setMySex(UserSpaceData.getInstance().getCurUser().isMale());
        heartView.setPeerSex(UserSpaceData.getInstance().getPeerUser() != null && UserSpaceData.getInstance().getPeerUser().isMale());
    }


    /**
     * Called by PushService with a batch; each packet is cast to NotificationPacket, and types
     * outside 24001 to 24004 are skipped.
     */
    @Override
    public void messagesReceived(List<BasePacket> packets) {
        //处理闹钟相关的推送
        for(BasePacket basePacket : packets){
            // Any other packet class in the batch would throw a ClassCastException here.
            final int type = ((NotificationPacket) basePacket).getType();
            if(type < 24001 || type > 24004){
                continue;
            }

            switch(type){
                // The partner fell asleep: the countdown and saved click time are cleared first,
                // so setPeerStatus takes its normal branch and starts the partner counter from
                // 1000ms.
                case 24001:
                    cancelCountdown();
                    UserLocalSettings.getInstance().saveAlarmWakeupTaClickTime(0L);
                    updatePeerWakeupText();

                    // Setting the click time to zero just before this call is required; otherwise
                    // a recent wake click would resume the countdown and ignore the new status.
                    setPeerStatus(1, 1000L);

                    heartViewMove.startPeerHeartMove();

                    // Same PushCache call used after every handled alarm push type.
                    PushCache.getInstance().addMessage(1, type, null);
                    break;
                case 24002:
                    cancelCountdown();
                    UserLocalSettings.getInstance().saveAlarmWakeupTaClickTime(0L);
                    updatePeerWakeupText();

                    setPeerStatus(2, 0L);

                    heartViewMove.startPeerHeartMove();

                    PushCache.getInstance().addMessage(1, type, null);
                    break;
                case 24003:
                    listenNotifyCheck();
                    break;
                // Types 24003 and 24004 are not handled inline; the PushCache queries decide
                // whether to show the notify screen or the share dialog.
                case 24004:
                    listenPeerWakeup();
                    break;
            }
        }
    }

    /**
     * Sends a wake request of the given type; success needs no UI change because the click handler
     * already started the countdown.
     */
    private void requestWakeUp(int type) {
        ApiSubscriber apiSubscriber = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((JsonModel)o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(AlarmActivity.this);
                ErrorInfo errorInfo = new ErrorInfo();
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.alarm_wakeup_failed));

                dispatcher.setHandler(accountErrorHandler);
                // Errors pass through account handling, then ErrorInfo, then a toast with the
                // wake-failed text.
                accountErrorHandler.setNextHandler(errorInfo);
                errorInfo.setNextHandler(toastErrorHandler);
                dispatcher.dispatch(e);

                //按钮重置
                resetPeerWakeup();
            }

            public void handleResult(JsonModel jsonModel) {

            }
        };

        // The type is set before submission so the request carries it.
        AlarmWakeUpReq alarmWakeUpReq = new AlarmWakeUpReq(apiSubscriber, this);
        alarmWakeUpReq.setType(type);
        RequestExecutor.getInstance().submit(alarmWakeUpReq);
    }

    //监听对方的唤醒推送
    private void listenPeerWakeup(){
        // Asks PushCache how many 24004 pushes are recorded; a positive count opens the share
        // dialog once and then calls addMessage for that type.
        PushCache.getInstance().queryRange(1, 24004, new ResultCallback() {
            @Override
            public void returnResult(Object o) {
                handleResult((Integer)o);
            }

            public void handleResult(Integer integer) {
                // A null result is treated like zero.
                if(integer != null && integer > 0){
                    //展示分享界面
                    showShareSheet();

                    PushCache.getInstance().addMessage(1, 24004, null);
                }
            }
        });
    }

    //展示分享弹框
    private void showShareSheet() {
        // Sharing is two steps: this success dialog, whose share action opens the platform picker.
        WakeUpSucceedDialog wakeUpSucceedDialog = new WakeUpSucceedDialog();
        wakeUpSucceedDialog.setShareListener(() -> AlarmActivity.this.showSharePlatformDialog());
        wakeUpSucceedDialog.showDialog(this.getSupportFragmentManager());
    }

    /**
     * The picker is given share type 3, and its choice is forwarded to shareAlarmImage.
     */
    private void showSharePlatformDialog() {
        SharePlatformDialog platformDialog = new SharePlatformDialog();
        platformDialog.setShareType(3);
        platformDialog.setListener((share_type, result) -> AlarmActivity.this.shareAlarmImage(share_type, result));
        platformDialog.showDialog(this.getSupportFragmentManager());
    }

    private void shareAlarmImage(int share_type, Object result) {
        // The decoded resource is copied to a mutable ARGB_8888 bitmap before being saved as a
        // JPEG file whose path the share calls use.
        Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.alarm_wakeup_share_pic).copy(Bitmap.Config.ARGB_8888, true);
        String imagePath = BitmapUtil.saveShareBitmapToLocalAndGetPath(this, shareBitmap, "alarm_wakeup_share.jpg");
        // Only types 1, 2, 4 and 5 share anything; any other value saves the image and does
        // nothing more.
        switch (share_type) {
            case 1:
                // Types 1 and 2 send the saved image with a quarter-size thumbnail, for example
                // 800x1200 becoming 200x300.
                ShareManager.getInstance().shareImageToWechat(imagePath,
                        shareBitmap.getWidth() / 4, shareBitmap.getHeight() / 4,
                        "200",
                        13, Bitmap.CompressFormat.JPEG);
                break;
            case 2:
                ShareManager.getInstance().shareImageToWechatFriend(imagePath,
                        shareBitmap.getWidth() / 4, shareBitmap.getHeight() / 4,
                        "200",
                        13, Bitmap.CompressFormat.JPEG);
                break;
            // Type 4 shares a web page with a title, text from MainBaseFragment, a page address
            // and an icon address, not the saved image.
            case 4:
                ShareManager.getInstance().shareWebToQzone(this, "情侣叫醒",
                        MainBaseFragment.getAlarmWakeUpShareContent(), "https://sj.qq.com/myapp/detail.htm?apkName=com.talvotro.qqsweet&info=D6F9805B54881D117EFC92D31F40E2E0",
                        "https://images.example/static/images/share/sweet/logo.png",
                        "300", 14);
                break;
            // Type 5 shares only the saved image path.
            case 5:
                ShareManager.getInstance().shareImageToQQ(this, imagePath);
                break;
        }
    }

    //监听双方检测的推送
    private void listenNotifyCheck(){
        // Asks PushCache how many 24003 pushes are recorded; a positive count may move the user to
        // awake, and the addMessage call for that type is made either way.
        PushCache.getInstance().queryRange(1, 24003, new ResultCallback() {
            @Override
            public void returnResult(Object o) {
                handleResult((Integer)o);
            }

            public void handleResult(Integer integer) {
                // A null result is treated like zero.
                if(integer != null && integer > 0){
                    // When the sleep-off setting is on, the push is acknowledged without changing
                    // state or opening the notify screen.
                    if(!UserLocalSettings.getInstance().isAlarmSleepOff()){
                        Intent intent = new Intent(AlarmActivity.this, AlarmNotifyActivity.class);
                        startActivity(intent);

                        // The local awake state is saved before the UI changes, matching the order
                        // used by the wake-me button.
                        UserLocalSettings.getInstance().setAlarmSleepStatus("2#" + System.currentTimeMillis());
                        setMyStatus(2, 0L);
                        heartViewMove.startMyHeartMove();
                        switchMaskForStatus(2);
                    }
                    PushCache.getInstance().addMessage(1, 24003, null);
                }
            }
        });
    }

    /*我唤醒对方后，进行倒计时*/
    private void startMyCountdown(){
        // Ticks at once and then every second; each tick recomputes the remaining seconds from the
        // saved click time, so a late tick cannot drift.
        countdownFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(4);
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /*我在睡眠状态下，计时器*/
    private void startMySleepTimer(){
        // Posts message 1 every 500ms; the duration grows by counting ticks, not by reading the
        // clock.
        mySleepTimerFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(1);
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }
    /*对方在睡眠状态下，计时器*/
    private void startPeerSleepTimer(){
        // Same as the user's sleep timer but posts message 2 for the partner's duration.
        peerSleepTimerFuture = scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                timerHandler.sendEmptyMessage(2);
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels with interruption and nulls the field so setMyStatus can restart it cleanly.
     */
    private void stopMySleepTimer(){
        if(mySleepTimerFuture != null){
            mySleepTimerFuture.cancel(true);
            mySleepTimerFuture = null;
        }
    }
    private void stopPeerSleepTimer(){
        if(peerSleepTimerFuture != null){
            peerSleepTimerFuture.cancel(true);
            peerSleepTimerFuture = null;
        }
    }

    /**
     * 用来监听PushService的连接状态
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Matches the cleanup in onPause so a lost connection does not leave a stale listener
            // reference.
            if (pushService != null) {
                pushService.unregisterListener((short) 20995, AlarmActivity.this);
                pushService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any failure while casting the binder or registering is logged and swallowed, leaving
            // pushService unset.
            try {
                // A connection arriving after onPause is not registered, since onPause has already
                // unbound.
                if (isResumed) {
                    PushService.LocalBinder binder = (PushService.LocalBinder) service;
                    pushService = binder.getService();
                    pushService.registerListener((short) 20995, AlarmActivity.this);
                }
            } catch (Exception e) {
                Log.e("AlarmActivity", "", e);
            }
        }
    };

    /**
     * Main-thread handler for four codes: 1 and 2 advance the sleep durations, 3 refreshes the
     * clock and reposts itself, 4 updates the wake-again countdown.
     */
    private static class TimerHandler extends Handler{

        /**
         * Weak so queued or self-reposting messages do not keep a finished activity alive; once it
         * is cleared, messages are ignored.
         */
        private final WeakReference<AlarmActivity> mOuter;

        public TimerHandler(AlarmActivity activity){
            mOuter = new WeakReference<>(activity);
        }

        /**
         * Every code first checks that the activity still exists; when it is gone nothing runs,
         * including the code-3 repost.
         */
        @Override
        public void handleMessage(Message msg) {
            AlarmActivity alarmActivity = mOuter.get();
            if(alarmActivity != null){
                String myTimer = ResourceUtil.getStr(R.string.alarm_sleep_lasting_time);
                switch(msg.what){
                    case 1:
                        //我睡眠时长
                        long mySleepTimer = alarmActivity.getMySleepTimeMill() + 500;
                        // Adds 500ms per tick to the stored value, matching the 500ms scheduling
                        // period, so the label shows the seeded duration plus elapsed ticks.
                        alarmActivity.setMySleepTimeMill(mySleepTimer);
                        alarmActivity.mySleepTime.setText(String.format(myTimer,DateUtil.formatAlarmTime(mySleepTimer)));
                        break;
                    case 2:
                        //对方睡眠时长
                        long peerSleepTimer = alarmActivity.getPeerSleepTimeMill() + 500;
                        alarmActivity.setPeerSleepTimeMill(peerSleepTimer);
                        alarmActivity.peerSleepTime.setText(String.format(myTimer,DateUtil.formatAlarmTime(peerSleepTimer)));
                        break;
                    case 3:
                        //时间刷新
                        Calendar now = Calendar.getInstance(TimeZoneUtil.getClientTimeZone());
                        // Uses the client time zone, not necessarily the device default, padded to
                        // two digits such as 07:05.
                        alarmActivity.currentTime.setText(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
                        alarmActivity.currentDate.setText(DateUtil.formatTime(now.getTime(), 9,
                                now.getTimeZone()));
                        // Reposting every 500ms keeps the minute display at most half a second
                        // late without a separate timer.
                        this.sendEmptyMessageDelayed(3, 500);
                        break;
                    case 4:
                        //倒计时刷新
                        String countDownTime = ResourceUtil.getStr(R.string.alarm_sleep_call_again_with_time);

                        // Remaining time truncates toward zero: 15.4s after a click gives 44600ms,
                        // shown as 44; at 59.5s it gives 0 and the button resets.
                        int second = (int)(( 60000L - (System.currentTimeMillis() - alarmActivity.getClickTime())) / 1000);

                        alarmActivity.wakeupPeerBtn.setBackgroundResource(R.drawable.alarm_sleep_btn_style);
                        alarmActivity.wakeupPeerBtn.setEnabled(false);
                        alarmActivity.wakeupPeerBtn.setText(String.format(countDownTime, String.valueOf(second)));

                        // Zero or negative remaining time ends the countdown through
                        // resetPeerWakeup, which cancels this ticker and clears the saved click
                        // time.
                        if(second <= 0){
                            alarmActivity.resetPeerWakeup();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Read by TimerHandler to compute the countdown from the click time set by the button or
     * restored in setPeerStatus.
     */
    public long getClickTime() {
        return clickTime;
    }

    /**
     * These accessors let the static TimerHandler read and advance the durations that setMyStatus
     * and setPeerStatus seed.
     */
    public long getMySleepTimeMill() {
        return mySleepTimeMill;
    }

    public void setMySleepTimeMill(long mySleepTimeMill) {
        this.mySleepTimeMill = mySleepTimeMill;
    }

    public long getPeerSleepTimeMill() {
        return peerSleepTimeMill;
    }

    public void setPeerSleepTimeMill(long peerSleepTimeMill) {
        this.peerSleepTimeMill = peerSleepTimeMill;
    }
}
