/*
 * Shows a full-screen wake-up screen when an alarm fires. On creation it sends AlarmCheckService
 * an intent with the check.indb action, starts AlarmNotifySoundService, and shows a clock, a date
 * line, and text and a background chosen by the current user's gender. A ClockTickHandler
 * refreshes the clock once a second while the activity can still be reached. The awake button and
 * Back both run sendWakeUp, which reports the click to AlarmCheckService, submits an
 * AlarmWakeUpReq, stops the sound service and finishes.
 */
package com.talvotro.welove.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.rxapi.alarm.request.AlarmWakeUpReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ErrorInfo;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

public class AlarmNotifyActivity extends ScreenLockFullActivity {

    /**
     * Reused by refreshClock, which resets it to the current time on every tick. It keeps the
     * device's default time zone, unlike the fixed zone in stringData.
     */
    Calendar calendar = Calendar.getInstance();
    private TextView clockNumView;
    private TextView clockDateView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the content extend under the status bar. They are applied only on
        // Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.ab_clock_notify_layout);

        Intent intent = new Intent(this, AlarmCheckService.class);
        intent.setAction("com.talvotro.welove.alarm.check.indb");
        startService(intent);

        clockNumView = (TextView) findViewById(R.id.ab_clock_num);
        clockDateView = (TextView) findViewById(R.id.ab_clock_date);

        findViewById(R.id.ab_alarm_i_am_awake_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendWakeUp();
            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.ab_alarm_notify_head);
        ImageLoader.getInstance().createRequest().loadInto(imageView);

        // The first refresh runs one second after creation, so until then the clock views show
        // whatever the layout holds. After that the handler posts itself again every second.
        ClockTickHandler tickHandler = new ClockTickHandler(this);
        tickHandler.sendEmptyMessageDelayed(1, 1000);

        // The sound started here is stopped only in sendWakeUp, through the matching stop action.
        Intent soundIntent = new Intent(this, AlarmNotifySoundService.class);
        soundIntent.setAction("com.talvotro.welove.alarm.AlarmNotifySoundService.start");
        startService(soundIntent);

        ImageView clockBg = (ImageView) findViewById(R.id.ab_alarm_clock_bg);
        TextView clockText = (TextView) findViewById(R.id.ab_alarm_clock_tips);
        // Gender 0 selects the female wake-up text and the default background. Any other value
        // selects the male text and the male background.
        if (UserSpaceData.getInstance().getCurUser().getGender() == 0){
            clockText.setText(ResourceUtil.getStr(R.string.ab_alarm_wakeup_text_female));
            clockBg.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ab_alarm_clock_bg));
        }else {
            clockText.setText(ResourceUtil.getStr(R.string.ab_alarm_wakeup_text_male));
            clockBg.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ab_alarm_clock_bg_male));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the awake button, so leaving this way still reports a wake-up and
        // stops the sound.
        super.onBackPressed();
        sendWakeUp();
    }

    /**
     * Runs in a fixed order. The check service gets type 3 and the click time in epoch
     * milliseconds, the server request goes out, then the sound is stopped and the screen closes.
     * The request is submitted before finish(), and its subscriber keeps a reference to this
     * activity for the account error handler.
     */
    private void sendWakeUp(){
        Intent intent = new Intent(AlarmNotifyActivity.this, AlarmCheckService.class);
        intent.setAction("com.talvotro.welove.alarm.check.new");
        intent.putExtra("INTENT_NEW_CHECK_TYPE", 3);
        intent.putExtra("INTENT_NEW_CHECK_CLICK_TIME", System.currentTimeMillis());
        startService(intent);
        requestWakeUp(AlarmWakeUpReq.BE_WAKE_UP);

        Intent soundIntent = new Intent(this, AlarmNotifySoundService.class);
        soundIntent.setAction("com.talvotro.welove.alarm.AlarmNotifySoundService.stop");
        startService(soundIntent);

        finish();
    }

    /**
     * Holds the activity through a weak reference, so queued tick messages do not keep it alive.
     * Once the reference is cleared, handleMessage stops posting and the chain of ticks ends. It
     * is created in onCreate without a looper argument, so it posts to that thread's looper.
     */
    private static class ClockTickHandler extends Handler {
        WeakReference<AlarmNotifyActivity> activityRef;

        public ClockTickHandler(AlarmNotifyActivity activity) {
            activityRef = new WeakReference<AlarmNotifyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmNotifyActivity activity = activityRef.get();
            if (activity != null) {
                activity.refreshClock();
                // Posts again only after a successful refresh. handleMessage does not check the
                // what value 1.
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void refreshClock(){
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Uses a 24-hour, zero-padded format: 7:05 in the morning shows as 07:05, and 19:30 stays
        // 19:30.
        clockNumView.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        clockDateView.setText(stringData());
    }

    /**
     * The success path does nothing with the response. Failures go through a chain of error
     * handlers, which ends in a toast with the wake-up-failed text.
     */
    private void requestWakeUp(int type){
        AlarmWakeUpReq req = new AlarmWakeUpReq(new ApiSubscriber(){
            @Override
            public void onNext(Object o) {
                this.handleResponse((JsonModel) o);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Each handler is linked to the next by setNext, in this order: dispatcher,
                // account handler, error info, toast. The throwable is then handed to the head of
                // the chain.
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler handler = new AccountErrorHandler(AlarmNotifyActivity.this);
                ErrorInfo info = new ErrorInfo();
                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.alarm_wakeup_failed));

                dispatcher.setNext(handler);
                handler.setNext(info);

                info.setNext(toastHandler);
                dispatcher.handleError(throwable);
            }

            public void handleResponse(JsonModel jsonModel) {
            }
        }, this);
        req.setType(type);
        RequestExecutor.getInstance().submit(req);
    }


    /**
     * Builds the date line from month, day and weekday joined by Chinese unit characters. It
     * always uses a fixed GMT+8 zone, whatever the device setting.
     */
    public String stringData(){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Calendar.MONTH is zero-based, so March (2) becomes "3".
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday. The branches below swap
        // each number for a one-character label, so Sunday (1) takes the first branch.
        String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        return month + "月" + day + "日" + "星期" + week;
    }

}
