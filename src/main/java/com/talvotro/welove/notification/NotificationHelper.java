/*
 * Builds and posts local notifications, and builds the bare notification a foreground service
 * needs. sendNotification reads a NotificationParams and, on Android O and later, picks a channel
 * from its type. It applies sound and vibration from SettingsPrefs and from the per-user sound
 * choice, then attaches a PendingIntent built by createIntent through LaunchIntentHelper. The type
 * is both the notify id and the request code, so a new notification of one type replaces the last
 * one. createNotification instead posts a non-clearable notification under id 1 with a custom
 * RemoteViews layout. Both paths share getNotificationSoundResId.
 */
package com.talvotro.welove.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;

/**
 * <P>
 *  本地通知帮助类
 */
public class NotificationHelper {
    private final static String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Indexed by the user's sound setting 30004. Entry 0 holds 0, meaning the system default
     * sound. The order must match soundNames, since both are indexed the same way.
     */
    public static final int[] soundResIds = {0, R.raw.welove_notification_sound_kiss, R.raw.welove_notification_sound_bell, R.raw.welove_notification_sound_echo, R.raw.welove_notification_hear_love_sound};
    /**
     * Display names in the same order as soundResIds; they are looked up once, when the class is
     * loaded.
     */
    public static final String[] soundNames = {
            ResourceUtil.getStr(R.string.str_notification_default_sound),
            ResourceUtil.getStr(R.string.str_notification_kiss_sound),
            ResourceUtil.getStr(R.string.str_notification_bell_sound),
            ResourceUtil.getStr(R.string.str_notification_echo_sound),
            ResourceUtil.getStr(R.string.str_notification_hear_love_sound)};

    /**
     * 发送通知，具体的参数详见 {@link com.talvotro.welove.notification.NotificationParams}
     *
     * @param context
     * @param params
     */
    @SuppressWarnings("deprecation")
    public static void sendNotification(Context context, NotificationParams params) {
        // The manager may be null; channel creation and notify below check for it and are skipped
        // in that case.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence ticker = params.getTicker();
        CharSequence title = params.getTitle();
        CharSequence content = params.getContent();
        // Resource id 0 means the system default sound; on Android O and later this URI becomes
        // the channel sound when the notification has sound.
        Uri soundUrl = getNotificationSoundResId() == 0 ? Settings.System.DEFAULT_NOTIFICATION_URI
                : Uri.parse("android.resource://" + context.getPackageName() + "/" + getNotificationSoundResId());

        // Before Android O, the type as text is the channel id given to the builder; from O on,
        // the switch below replaces it.
        String channelId = String.valueOf(params.getType());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the system play sound and show the notification as a heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH; //Set the importance level
            String channelDescription = "";

            String channelName = "";
            // 按通知类型选择渠道
            switch (params.getType()) {
                // Types 101 and 102 share the chat channel, but each keeps its own notify id
                // below, so they do not replace each other.
                case 101:
                case 102:
                    channelName = context.getString(R.string.chat_notification);
                    channelId = "channel_id_chat";
                    channelDescription =context.getString(R.string.chat_notification_description);
                    break;
                case 201:
                case 501:
                    channelName = context.getString(R.string.timeline_notification);
                    channelId = "channel_id_timeline";
                    channelDescription =context.getString(R.string.timeline_notification_description);
                    break;
                case 401:
                    channelId = "channel_id_game";
                    channelName = context.getString(R.string.game_notification);
                    channelDescription =context.getString(R.string.game_notification_description);
                    break;
                // Type 301 uses the same channel id as 401 with a different description;
                // re-creating an existing channel updates its description, so the text shown
                // follows the type posted last.
                case 301:
                    channelId = "channel_id_game";
                    channelName = context.getString(R.string.game_notification);
                    channelDescription =context.getString(R.string.tree_game_notification);
                    break;
                // Any other type, including 0 for params whose type was never set, lands on the
                // normal channel.
                default:
                    channelName = context.getString(R.string.notification);
                    channelId = "channel_id_normal";
                    channelDescription =context.getString(R.string.default_notification);
                    break;
            }

            // These attributes are used only by the channel; from Android O on, the channel's
            // sound and vibration take the place of the builder's.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                    .build();

            // A channel's sound is fixed once it is created, so a notification without sound goes
            // to a channel of the same name that has none.
            boolean withSound = params.isSoundEnabled() && SettingsPrefs.getInstance().isNotificationSound();
            // Example: type 101 with the global sound setting off posts to channel_id_chat_silent.
            if (!withSound) {
                channelId += "_silent";
            }

            // Creating a channel whose id already exists does not change its importance, sound or
            // vibration, so those settings take effect only the first time each id is created.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // pause.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationChannel.setSound(withSound ? soundUrl : null, audioAttributes);
            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // Before Android O the channel id is ignored, and the lights, defaults and sound set on
        // this builder decide the behavior.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.push)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setLights(Color.GREEN, 2000, 2000);

        // Zero or negative counts leave the number unset.
        if ( params.getBadgeNumber() > 0 ) {
            notification.setNumber(params.getBadgeNumber());
        }

        // 声音和震动
        int defaults = resolveDefaults(context, params, notification);
        notification.setDefaults(defaults);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = createIntent(context, params);
        LaunchIntentHelper.setNotification(resultIntent, true);

        // Because the type doubles as notify id and request code, each type has one visible
        // notification and one pending intent. FLAG_UPDATE_CURRENT puts the newest intent's extras
        // into that pending intent.
        int notifyId = params.getType();
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notifyId,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notification.setContentIntent(resultPendingIntent);

        // Sends the notification.
        if (mNotificationManager != null) {
            mNotificationManager.notify(notifyId, notification.build());
        }

        if(WeloveLog.isLogEnabled()){
            // When logging is on, title and content must not be null here, since toString is
            // called on both.
            WeloveLog.i("notification", String.format("Send local notification. title: %s, content: %s, notifyId: %s, ", title.toString(), content.toString(), notifyId));
        }
    }

    /**
     * Builds the legacy defaults mask and, as a side effect, may set a custom sound URI on the
     * builder. Example: with sound allowed, user index 2 and vibration on, it sets the index-2
     * resource URI as the sound and returns only DEFAULT_VIBRATE.
     */
    private static int resolveDefaults(Context context, NotificationParams params, NotificationCompat.Builder notification) {
        int defaults = 0;
        // 声音
        if ( params.isSoundEnabled() && SettingsPrefs.getInstance().isNotificationSound() ) {
            //无自定义声音，使用默认声音
            if (getNotificationSoundResId() == 0) {
                // DEFAULT_SOUND is set only when no custom sound is chosen, because that bit makes
                // the system play its default sound instead of a custom one.
                defaults |= Notification.DEFAULT_SOUND;
            } else {
                //设置声音
                notification.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + getNotificationSoundResId()));

            }
        }
        // 振动
        if ( SettingsPrefs.getInstance().isNotificationVibrate() ) {
            // Vibration follows only the global setting and ignores params.isSoundEnabled.
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        return defaults;
    }

    /**
     * 创建新的Intent对象
     *
     * @param context
     * @param params
     * @return
     */
    private static Intent createIntent(Context context, NotificationParams params) {
        // There are three cases. No target activity gives the default launch intent. A tab index
        // of 0 or more opens that tab. Otherwise the activity and fragment are opened, with the
        // fragment index and object extras attached.
        Intent resultIntent;
        String targetActivity = params.getTargetActivity();
        if ( targetActivity == null ) {
            resultIntent = LaunchIntentHelper.buildLaunchIntent(context, true);
        } else {
            int targetTabIndex = params.getTargetTabIndex();
            if ( targetTabIndex >= 0 ) {
                resultIntent = LaunchIntentHelper.buildIntentWithFragment(context, targetActivity, targetTabIndex);
            } else {
                String targetFragment = params.getTargetFragment();
                resultIntent = LaunchIntentHelper.buildIntent(context, targetActivity, targetFragment);

                // These extras are attached only on this branch; the tab path drops fragmentIndex,
                // objectId and objectContent.
                resultIntent.putExtra("lau3frag", params.getFragmentIndex());

                //附加
                resultIntent.putExtra("push_object_id", params.getObjectId());
                resultIntent.putExtra("push_object_content", params.getObjectContent());
            }
        }
        return resultIntent;
    }

    /**
     * Maps setting 30004 to a raw resource id; 0, negative and out-of-range indexes all give 0,
     * which means the system default. Example: index 4 gives the last entry, and index 5 gives 0.
     */
    public static int getNotificationSoundResId() {
        // 30004: 消息提示音设置
        int index = UserLocalSettings.getInstance().getUserSettingConfig(30004);
        int soundId = 0;
        if ( index > 0 && index < soundResIds.length ) {
            soundId = soundResIds[index];
        }
        return soundId;
    }

    /**
     * cancel notification
     * @param context
     * @param notifyId id=0, cancel all notifications
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: 101 removes only the notification posted for type 101, while 0 or any negative
        // id removes every notification of the app.
        if ( notifyId > 0 ) {
            notificationManager.cancel(notifyId);
        } else {
            notificationManager.cancelAll();
        }
    }

    public static void cancelAllNotifications(Context context) {
        cancelNotification(context, 0);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The notification a service shows when it goes to the foreground. From Android O on it needs a
     * channel, so it is posted on the app's "other" channel (90005), created as the main screen
     * creates it.
     */
    public static Notification createForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again leaves an existing channel's importance as it is.
            getNotificationManager(context).createNotificationChannel(new NotificationChannel("90005", "其他通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, "90005").build();
    }

    /**
     * Posts, as well as returns, the ongoing id-1 notification with the count put into the content
     * text. No timestamp is given, and showDialogActivity is false, so there is no sound or
     * vibration.
     */
    public static Notification createCountNotification(Context context, int count) {
        return createNotification(
                context,
                R.drawable.push,
                context.getResources().getString(R.string.str_notification_title),
                String.format(context.getResources().getString(R.string.str_notification_content), String.valueOf(count)),
                null,
                false, false
        );
    }

    @SuppressWarnings("deprecation")
    public static Notification createNotification(Context context, int iconResId,
                                                  String title, String content, String timeLinePostId, boolean showDialogActivity, boolean withSound) {
        // The title is used as the channel id; from Android O on that channel must exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW plays no sound, so from Android O on the sound applied in the dialog
            // branch has no effect.
            getNotificationManager(context).createNotificationChannel(new NotificationChannel(title, title, NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, title);
        notifyBuilder.setWhen(System.currentTimeMillis())
                .setSmallIcon(iconResId);

        // LED values and flags are written onto the built object directly; FLAG_ONGOING_EVENT and
        // FLAG_NO_CLEAR keep the user from dismissing it.
        Notification notification = notifyBuilder.build();
        notification.ledARGB = 0x00ff00;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        Intent resultIntent;
        // Example: createCountNotification passes false, so a tap opens only the main cover
        // activity, with no lights, sound or vibration added.
        if (!showDialogActivity) {
            resultIntent = LaunchIntentHelper.buildIntent(context,
                    "com.talvotro.welove.mvp.maincover.MainCoverActivity",
                    (String) null);
        } else {
            // Lights, sound and vibration are added only on this branch, and sound also needs the
            // global setting.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            if ( withSound && SettingsPrefs.getInstance().isNotificationSound() ) {
                applySound(notification, context);
            }

            if ( SettingsPrefs.getInstance().isNotificationVibrate() ) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }

            resultIntent = LaunchIntentHelper.buildIntent(context,
                    "com.talvotro.welove.mvp.maincover.MainCoverActivity",
                    "com.talvotro.welove.mvp.mainchat.ChatActivity");
        }


        // Request code 0 is used on every call, so calls whose intents match share one pending
        // intent, and FLAG_UPDATE_CURRENT updates its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        notification.contentIntent = resultPendingIntent;

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_hooked_layout);
        remoteViews.setTextViewText(R.id.notification_title, title);
        remoteViews.setTextViewText(R.id.notification_content, content);
        // The timestamp view shows timeLinePostId's text when one is given; otherwise the view is
        // hidden.
        if (timeLinePostId != null) {
            remoteViews.setTextViewText(R.id.notification_timestamp, timeLinePostId);
        } else {
            remoteViews.setViewVisibility(R.id.notification_timestamp, View.GONE);
        }
        notification.contentView = remoteViews;

        NotificationManager mNotifyMgr = getNotificationManager(context);
        // The fixed id 1 means each call replaces the previous notification posted by this method.
        mNotifyMgr.notify(1, notification);

        return notification;
    }

    /**
     * Same sound choice as resolveDefaults, but written straight onto a built Notification's
     * fields.
     */
    private static void applySound(Notification notification, Context context) {
        //无自定义声音，使用默认声音
        if ( getNotificationSoundResId() == 0 ) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        } else {
            //设置声音
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + getNotificationSoundResId());
        }
    }

    /**
     * 显示用户发送消息失败的通知
     */
    public static void showSendFailedNotification() {
        // Any Throwable, from resource lookup or from posting, is logged and not rethrown, so
        // callers never see a failure.
        try {
            NotificationParams params = new NotificationParams();
            // Type 201 uses the timeline channel from Android O on, and notify id 201.
            params.setType(201);
            String msg = ResourceUtil.getStr(R.string.tl_msg_send_failed);
            params.setTicker(msg);
            params.setSoundEnabled(true);
            params.setTitle(ResourceUtil.getStr(R.string.app_name));
            params.setContent(msg);
            params.setTargetActivity("com.talvotro.welove.mvp.maincover.MainCoverActivity");
            // A tab index of 0 or more makes createIntent open a tab rather than a fragment, so no
            // object extras are sent.
            params.setTargetTabIndex(1);

            NotificationHelper.sendNotification(AppContextHolder.getInstance().getContext(), params);
        } catch (Throwable e) {
            WeloveLog.e(TAG, "", e);
        }
    }

}
