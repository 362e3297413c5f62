/*
 * Runs as an Android service that holds the push connection open, passes incoming packets to
 * registered listeners and turns them into system notifications. onCreate registers the service
 * with PushDownstreamManager for five packet commands and as a connection-state attachment, then
 * connects. onStartCommand reacts to action intents: connect, auth request, heartbeat, a debounced
 * network change, and notification setup. messagesReceived routes each batch by its first packet's
 * command to a listener chain and, depending on each listener's TypeFilter, to
 * dispatchNotifications; audio feed packets also start a download service. Foreground notification
 * id 1 shows either a consecutive-day count kept in UserLocalSettings by computeStreakCount, or
 * the last chat text with an online or offline icon that is redrawn when the connection state
 * changes.
 */
package com.talvotro.welove.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmNotifySoundService;
import com.talvotro.welove.chat.fetch.service.ChatAudioFetchQueueService;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.notification.NotificationParams;
import com.talvotro.welove.pair.feed.PacketToFeedConverter;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.push.alarm.PushAlarmScheduler;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.connection.PushDownstreamManager.MessageListener;
import com.talvotro.welove.push.message.builder.PushPacketBuilder;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.push.notification.PushNotifier;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.user.UserSpaceData.SpaceUser;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.HeartbeatPacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.tools.DateTimeUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements ConnectionListener, MessageListener {
    /**
     * Static, so it outlives any one service instance. Filled by queuePendingMessage with command
     * 21013 packets that arrive when no listener is registered for that command; null until the
     * first such packet.
     */
    private static List<ClientMessageQuery> pendingMessages;

    /**
     * Hands over the whole list and clears the field, so each queued message is returned by one
     * call only; returns null when nothing has been queued since the last take.
     */
    public static List<ClientMessageQuery> takePendingMessages() {
        List<ClientMessageQuery> messages = pendingMessages;
        pendingMessages = null; // clean up
        return messages;
    }

    /**
     * Returned from onBind, so a component bound in the same process can call the service's public
     * methods directly and reach the push channel.
     */
    public class LocalBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }

        /**
         * Reads connectionManager at call time; that field is only set when onCreate found a
         * nonzero user id, and onDestroy sets it back to null.
         */
        public PushChannel getSender() {
            return connectionManager.getConnection();
        }
    }

    /**
     * One registration in a per-command chain: the listener to call, plus the filter that decides
     * whether messagesReceived also raises notifications after calling it.
     */
    private static class ListenerEntry {
        private MessageListener listener;
        private TypeFilter filter;

        public MessageListener getListener() {
            return listener;
        }

        public void setListener(MessageListener listener) {
            this.listener = listener;
        }

        public TypeFilter getFilter() {
            return filter;
        }

        public void setFilter(TypeFilter filter) {
            this.filter = filter;
        }
    }

    /**
     * Holds integer type codes. messagesReceived treats -1 as a wildcard meaning notify for every
     * packet; otherwise it checks the feed type (command 20994) or the notification type (command
     * 20995) of the first packet. An empty filter allows nothing.
     */
    public static class TypeFilter {
        private Set<Integer> allowedTypes = new HashSet<>();

        public void allow(int type) {
            allowedTypes.add(type);
        }

        public boolean isAllowed(int type) {
            return allowedTypes.contains(type);
        }
    }

    /**
     * Set in onCreate when there is no current user; once true, onStartCommand only promotes the
     * service to the foreground and returns.
     */
    private boolean stopped; // if stopped, nothing can be done
    /**
     * Last value taken from a network-change intent, read by the debounced runnable one second
     * later.
     */
    private boolean networkConnected;
    /**
     * Pending debounced network-change task. A newer intent cancels it, and the main-thread
     * runnable clears it before acting, so a burst of intents leads to one reaction.
     */
    private ScheduledFuture<?> networkChangeTask;

    /**
     * onStartCommand cancels alarm slot 0 on connect, slot 1 on auth request and slot 2 on
     * keep-alive, and schedules slot 0 after the network is lost.
     */
    private PushAlarmScheduler reconnectTracker = new PushAlarmScheduler();
    private PushDownstreamManager connectionManager;

    private LocalBinder binder = new LocalBinder();

    /**
     * Keys are Short: the short msgType and packetType values autobox to Short, so they match. An
     * Integer key with the same number would not match.
     */
    private Map<Short, List<ListenerEntry>> listenersByType = new HashMap<>();

    /**
     * Shared by every entry registered without its own filter. No types are ever added to it here,
     * so isAllowed returns false for all of them.
     */
    private final TypeFilter defaultFilter = new TypeFilter();

    /**
     * A single background thread used only to delay the network-change reaction; the actual work
     * is posted back to mainHandler, so the connection calls and field updates run on the main
     * thread.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True once showNewsfeedNotification has drawn the hooked chat notification. While true,
     * updateHookedNotification redraws the saved chat text instead of the day count;
     * resetChatNotificationState clears it.
     */
    private boolean chatNotificationShown = false;
    private String lastChatTitle = null;
    private String lastChatText = null;
    private String lastChatTime = null;
    /**
     * Null until the first updateHookedNotification call in chat mode, so that first call only
     * records the state and never redraws.
     */
    private Boolean lastOnlineState = null;

    @Override
    public void onCreate() {
        // With a zero user id, connectionManager stays null: onStartCommand is guarded by stopped,
        // and onDestroy returns early.
        if (UserSpaceData.getInstance().getCurUserId() == 0) {
            WeloveLog.w("PushService", "stop service in onCreate, due to userId = 0");
            RemoteLog.traceCritical("stop service in onCreate, due to userId = 0", false, false);
            stopSelf();
            stopped = true;
            return;
        } else {
            stopped = false;
        }

        connectionManager = new PushDownstreamManager();
        // The same five commands accepted by registerListenerWithFilter; the service receives them
        // itself and fans them out in messagesReceived.
        connectionManager.registerListener((short) 20994, this);
        connectionManager.registerListener((short) 20995, this);
        connectionManager.registerListener((short) 20997, this);
        connectionManager.registerListener((short) 21012, this);
        connectionManager.registerListener((short) 21013, this);
        // listen for connection state changes
        connectionManager.getConnection().sendAttachment(this);

        // A failure while building or posting the notification is only logged, so the connect call
        // below still runs.
        try {
            // Shows the saved day count without calling computeStreakCount, so creating the
            // service does not change the stored streak.
            if (canShowNotification()) {
                refreshForegroundNotification();
            } else {
                stopForeground(true);
            }
        } catch (Exception e) {
            WeloveLog.e("PushService", "", e);
        }
        // start connecting
        connectionManager.getConnection().connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every path returns this default value from Service.
        int ret = super.onStartCommand(intent, flags, startId);

        // Runs before the stopped check, so every start promotes the service to the foreground,
        // even if it already stopped itself. This uses a plain notification with id 1 on the "other"
        // channel, the same id the hooked notification replaces later.
        startForeground(1, NotificationHelper.createForegroundNotification(this));

        if (stopped) {
            return ret;
        }

        // A null intent reaches a started service when the system restarts it; in that case the
        // service only reconnects.
        if (intent == null) {
            connectionManager.getConnection().connect();
            return ret;
        }

        // Each action has a plain and an enhanced variant, and both are handled the same way.
        if ("com.talvotro.welove.push.service.connect".equals(intent.getAction())
                || "com.talvotro.welove.push.service.connect.enhanced".equals(intent.getAction())) {
            // Cancels the pending connect alarm first, so the same request is not fired again by
            // the alarm.
            reconnectTracker.cancelAlarm(0);
            connectionManager.getConnection().connect();

        } else if ("com.talvotro.welove.push.service.send.auth.request".equals(intent.getAction())
                || "com.talvotro.welove.push.service.send.auth.request.enhanced".equals(intent.getAction())) {
            reconnectTracker.cancelAlarm(1);
            // The auth request is the device-info packet built by PushPacketBuilder.
            connectionManager.getConnection().send(PushPacketBuilder.buildDeviceInfo());

        } else if ("com.talvotro.welove.push.service.send.keep.alive".equals(intent.getAction())
                || "com.talvotro.welove.push.service.send.keep.alive.enhanced".equals(intent.getAction())) {
            reconnectTracker.cancelAlarm(2);
            connectionManager.getConnection().send(new HeartbeatPacket());
            // Each heartbeat also refreshes the hooked notification. The connected flag passed is
            // true only when getRetryCount() returns exactly 2.
            updateHookedNotification(connectionManager.getConnection().getRetryCount() == 2);

        } else if ("com.talvotro.welove.push.service.network.change".equals(intent.getAction())) {
            // A missing extra counts as disconnected, which leads to the reset and the five-minute
            // alarm below.
            networkConnected = intent.getBooleanExtra("network_connected", false);
            // cancel(false) does not stop a runnable that was already posted. That runnable then
            // finds the new future, clears it and acts on the latest networkConnected, and the new
            // runnable sees null and skips, so there is still one action per burst.
            if (networkChangeTask != null) {
                networkChangeTask.cancel(false);
            }

            // avoid network change event happens continuously
            networkChangeTask = scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // Hops to the main thread before touching the connection or networkChangeTask.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null value means another runnable from the same burst has already
                            // acted.
                            if (networkChangeTask != null) {
                                networkChangeTask = null;
                                // When connected, the current connection is disconnected. When
                                // disconnected, it is reset and alarm slot 0 is scheduled for 300
                                // * 1000 ms, which is five minutes.
                                if (networkConnected) {
                                    connectionManager.getConnection().disconnect();
                                } else {
                                    connectionManager.getConnection().reset();
                                    reconnectTracker.scheduleAlarm(0, 300 * 1000);
                                }
                            }
                        }
                    });
                }
            }, 1000, TimeUnit.MILLISECONDS);
        } else if ("com.talvotro.welove.push.service.setup.notification.hooked".equals(intent.getAction())) {
            // 创建通知
            if (canShowNotification()) {
                // computeStreakCount also stores now as the last-online time, and may increment or
                // reset the stored day count.
                int count = computeStreakCount();
                Notification notification = NotificationHelper.createCountNotification(getApplicationContext(),
                        count);
                // Replaces the plain notification posted with the same id 1 at the top of this
                // method.
                startForeground(1, notification);
            } else {
                stopForeground(true);
            }
        }

        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same LocalBinder instance.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Null when onCreate returned early for a missing user, or after an earlier onDestroy.
        if (connectionManager == null) {
            return;
        }

        // Mirrors the registrations made in onCreate, command for command.
        connectionManager.unregisterListener((short) 20994, this);
        connectionManager.unregisterListener((short) 20995, this);
        connectionManager.unregisterListener((short) 20997, this);
        connectionManager.unregisterListener((short) 21012, this);
        connectionManager.unregisterListener((short) 21013, this);

        // stop listening for connection state changes
        connectionManager.getConnection().cancelAttachment(this);

        // destroy connection manager
        connectionManager.destroy();
        connectionManager = null;

        // clean up
        if (networkChangeTask != null) {
            networkChangeTask.cancel(false);
            networkChangeTask = null;
        }
        // Resets the PushCache whose counts dispatchNotifications queries.
        PushCache.reset();

        // true also removes the foreground notification.
        stopForeground(true);
    }

    public void registerListener(short msgType, MessageListener listener) {
        // A null filter gives the entry defaultFilter, which allows no type, so this listener
        // receives packets but never triggers notifications through its chain.
        registerListenerWithFilter(msgType, listener, null);
    }

    public void registerListenerWithFilter(short msgType, MessageListener listener, TypeFilter filter) {
        // Other commands are rejected because connectionManager only delivers these five to the
        // service.
        if (msgType != 20994 && msgType != 20995 && msgType != 20997 && msgType != 21012 && msgType != 21013) {
            WeloveLog.w("PushService", "register message listener failed. Invalid packet type: " + msgType);
            return;
        }

        // The chain is created on first use. Listeners are called in registration order, and
        // duplicates are kept: a listener registered twice is called twice.
        List<ListenerEntry> chain = listenersByType.get(msgType);
        if (chain == null) {
            chain = new LinkedList<>();
            listenersByType.put(msgType, chain);
        }

        ListenerEntry entry = new ListenerEntry();
        entry.setListener(listener);
        entry.setFilter(filter != null ? filter : defaultFilter);

        chain.add(entry);
    }

    /**
     * Removes only the first entry whose listener is the same object; a listener registered twice
     * needs two calls. An emptied chain is removed, so messagesReceived then takes its no-listener
     * path.
     */
    public void unregisterListener(short msgType, MessageListener listener) {
        List<ListenerEntry> chain = listenersByType.get(msgType);
        if (chain != null) {
            for (Iterator<ListenerEntry> it = chain.iterator(); it.hasNext(); ) {
                ListenerEntry e = it.next();
                if (e.getListener() == listener) {
                    it.remove();
                    break;
                }
            }

            if (chain.size() <= 0) {
                listenersByType.remove(msgType);
            }
        }
    }

    @Override
    public void messagesReceived(List<BasePacket> packets) {
        // A null or empty batch is only logged.
        if (packets != null && packets.size() > 0) {

            // Only the first packet's command selects the chain, and the whole batch is routed by
            // it.
            short packetType = packets.get(0).getCommand();
            WeloveLog.debug("PushService", "notification messages ==> 13 packetType: " + packetType);
            List<ListenerEntry> chain = listenersByType.get(packetType);
            if (chain != null) {
                // Each listener gets the whole batch. A thrown exception is logged, so later
                // listeners and the notification step still run.
                for (ListenerEntry entry : chain) {
                    try {
                        entry.getListener().messagesReceived(packets);
                    } catch (Throwable e) {
                        WeloveLog.e("PushService", "message listener exception", e);
                    }

                    WeloveLog.debug("PushService", "notification messages ==> 11 ");
                    TypeFilter filter = entry.getFilter();
                    // The wildcard dispatches for any command. dispatchNotifications runs once per
                    // matching entry, so two wildcard listeners on one command produce two
                    // dispatches for the same batch.
                    if (filter.isAllowed(-1)) {

                        dispatchNotifications(packets);

                    } else {
                        WeloveLog.debug("PushService", "notification messages ==> 12 packetType: " + packetType);
                        // private/group chat message
                        if (packetType == 20994) {
                            // Type filtering exists only for commands 20994 and 20995, using the
                            // first packet's type. For other commands a filter without -1 never
                            // dispatches.
                            FeedPacket fp = (FeedPacket) packets.get(0);
                            int chatType = fp.getType();
                            WeloveLog.debug("PushService", "notification messages ==> 14 packetType: " + packetType +
                                    " , chatType : " + chatType);
                            if (filter.isAllowed(chatType)) {
                                WeloveLog.debug("PushService", "notification messages ==> 15 packetType: " + packetType +
                                        " , chatType : " + chatType);
                                dispatchNotifications(packets);
                            }
                        }
                        // notifications
                        else if (packetType == 20995) {
                            // The cast relies on command 20995 packets being NotificationPacket
                            // instances, as dispatchNotifications also assumes.
                            NotificationPacket np = (NotificationPacket) packets.get(0);
                            int pushType = np.getType();
                            WeloveLog.debug("PushService", "notification messages ==> 16 packetType: " + packetType +
                                    " , pushType : " + pushType);
                            if (filter.isAllowed(pushType)) {
                                WeloveLog.debug("PushService", "notification messages ==> 17 packetType: " + packetType +
                                        " , pushType : " + pushType);
                                dispatchNotifications(packets);
                            }
                        }
                    }
                }
            } else {
                // With no listener: command 21012 is dropped, 21013 is queued, and the other
                // registered commands (20994, 20995, 20997) go straight to notifications.
                if (packetType == 21012) {
                    // do nothing
                } else if (packetType == 21013) {
                    // keep in memory until taken by takePendingMessages()
                    for (BasePacket packet : packets) {
                        // The cast relies on command 21013 packets being ClientMessageQuery
                        // instances.
                        queuePendingMessage((ClientMessageQuery) packet);
                    }
                } else {
                    dispatchNotifications(packets);
                }
            }

            // Runs for every packet whatever the listeners or filters decided, so audio downloads
            // start even when notifications are filtered out.
            for (BasePacket packet : packets) {
                // if remote received message is a audio type, request for download
                if (packet.getCommand() == 20994) {
                    FeedPacket fp = (FeedPacket) packet;

                    // audio message
                    if (fp.getType() == 18) {
                        // Feed type 18 queues a download in ChatAudioFetchQueueService with the id
                        // parsed from the message id plus the sender and receiver.
                        Intent chatAudioFetchIntent = new Intent(this, ChatAudioFetchQueueService.class);
                        chatAudioFetchIntent.setAction("com.talvotro.welove.chat.fetch.service.fetch.audio");
                        chatAudioFetchIntent.putExtra("INTENT_EXTRA_KEY_FETCH_AUDIO_ID", PacketToFeedConverter
                                .parsePacketId(fp.getMessageId()));
                        chatAudioFetchIntent.putExtra("INTENT_EXTRA_KEY_FETCH_AUDIO_FROM", fp
                                .getFromUser());
                        chatAudioFetchIntent.putExtra("INTENT_EXTRA_KEY_FETCH_AUDIO_TO", fp.getToUser
                                ());

                        startService(chatAudioFetchIntent);
                    }
                }
            }
        } else {
            WeloveLog.e("PushService", "received empty/null  messages: " + packets);
        }
    }

    private void dispatchNotifications(List<BasePacket> packets) {
        // Routes by the first packet's command, the same as messagesReceived.
        short packetType = packets.get(0).getCommand();
        SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();
        final Context context = getApplicationContext();
        // If the peer has a non-empty name, it is both the title and the name in the text.
        // Otherwise both fall back to the default name and title strings.
        String peerName = peerUser != null ? peerUser.getUserName() : null;
        final String title;
        if (peerName != null && peerName.length() > 0) {
            title = peerName;
        } else {
            peerName = context.getResources().getString(R.string.str_xmpp_notification_default_name);
            title = context.getResources().getString(R.string.str_xmpp_notification_default_title);
        }

        // newsfeed
        if (packetType == 20994 || packetType == 20997) {
            // A final copy so the anonymous callback can use it.
            final String name = peerName;
            PushCache pm = PushCache.getInstance();
            // The callback receives an Integer count. Null or a value at or below zero suppresses
            // the notification, and one newsfeed notification is shown per batch.
            pm.queryRange(0, 0, new ResultCallback() {
                @Override
                public void returnResult(Object o) {
                    handleCount((Integer) o);
                }

                public void handleCount(Integer cnt) {
                    if (cnt != null && cnt > 0) {
                        showNewsfeedNotification(title, name, cnt);
                    }
                }
            });
        }
        // system notification & pair notification
        else if (packetType == 20995) {
            // Each packet is handled on its own, unlike the newsfeed branch above.
            for (BasePacket packet : packets) {
                final NotificationPacket np = (NotificationPacket) packet;
                // Only packets with the lowest bit of the flag set can produce a notification.
                if ((np.getFlag() & 1) == 1) {
                    final int type = np.getType();
                    String extension = np.getExtension();
                    boolean shouldPopNotification = true;
                    // Defaults: open the main cover activity with no follow-up activity, tab -1,
                    // fragment index -1 and object id -1. Each type range below overrides some of
                    // these; the id helpers return 0 when they find no id, hence the objectId > 0
                    // checks.
                    String activityName = "com.talvotro.welove.mvp.maincover.MainCoverActivity";
                    String postActivityName = null;
                    String animId = null;
                    int targetTabIndex = -1;
                    int animResId = -1;
                    long objectId = -1L;

                    // Maps the notification type to the activity, follow-up activity, tab or
                    // object that the notification opens.
                    if (type >= 10001 && type <= 10003) {
                        animResId = 0;

                        postActivityName =
                                "com.talvotro.welove.mvp.maintimeline.MainTimelineActivity";
                    } else if (type >= 26001 && type <= 26005) {
                        // Album types set shouldPopNotification to false, so no notification is
                        // shown for them here. getAlbumId reads an id only for 26002 to 26005.
                        shouldPopNotification = false;
                        objectId = getAlbumId(type, extension);
                        if (objectId > 0) {
                            // has album id, open related album detail
                            postActivityName = "com.talvotro.welove.album.AlbumImageListActivity";
                        } else {
                            animResId = 1;
                            postActivityName = "com.talvotro.welove.mvp.maintimeline.MainTimelineActivity";
                        }

                    } else if (type >= 11001 && type <= 11005) {
                        // Only type 11005 can carry an anniversary id; the other anniversary types
                        // go to the list.
                        objectId = getAnniversaryId(type, extension);
                        if (objectId > 0) {
                            // has anni id, open related anniversary detail
                            postActivityName = "com.talvotro.welove.anni.AnniversaryDetailActivity";
                        } else {
                            // has no anni id, open related anniversary list
                            postActivityName = "com.talvotro.welove.anni.AnniversaryActivity";
                        }
                    } else if (type >= 12001 && type <= 12003) {
                        objectId = getWishId(type, extension);
                        if (objectId > 0) {
                            // has wish id, open related wish detail
                            postActivityName = "com.talvotro.welove.wish.WishDetailActivity";
                        } else {
                            // has no wish id, open related wish list
                            postActivityName = "com.talvotro.welove.wish.WishListActivity";
                        }
                    } else if (type >= 13008 && type <= 13010) {
                        // notification of tree
                        postActivityName = "com.talvotro.welove.games.tree.TreeActivity";
                    } else if (type >= 14005 && type <= 14006 || type >= 14400 && type <= 14999) {
                        // notification of house game
                        postActivityName = "com.talvotro.welove.games.house.HouseGameLoadingActivity";
                    } else if (type >= 23001 && type <= 23002) {
                        // notification of sugar
                        postActivityName = "com.talvotro.welove.games.sugar.SugarGameLoadingActivity";
                    } else if (type >= 27014 && type <= 27015) {
                        // notification of farm game
                        postActivityName = "com.talvotro.welove.games.farm.FarmGameLoadingActivity";
                    } else if (type >= 21001 && type <= 21004 || type >= 21006 && type <= 21007) {
                        // Opens the main cover activity on tab index 2.
                        targetTabIndex = 2;
                    } else if (type >= 16001 && type <= 16002) {
                        // chat request
                        activityName = null;
                        shouldPopNotification = UserSpaceData.getInstance().getLoveSpaceId() == 0L;
                    } else if (type >= 17001 && type <= 17002) {
                        // invite friend request
                        if (type == 17002) {
                            targetTabIndex = 0;
                        } else {
                            activityName = null;
                        }
                        shouldPopNotification = UserSpaceData.getInstance().getLoveSpaceId() != 0L;

                    } else if (type >= 18001 && type <= 18002) {
                        postActivityName = "com.talvotro.welove.settings.HelpCenterActivity";
                    } else if (type >= 19001 && type <= 19001) {
                        activityName = null;
                    } else if (type >= 20001 && type <= 20001) {
                        targetTabIndex = 0;
                    } else if (type >= 24001 && type <= 24004) {
                        // alarm notification
                        if (type == 24003) {
                            // start the alarm notification music player
                            Intent alarmNotifySoundIntent = new Intent(this, AlarmNotifySoundService
                                    .class);
                            // Type 24003 also starts the alarm sound service before the
                            // notification is considered.
                            alarmNotifySoundIntent.setAction("com.talvotro.welove.alarm.AlarmNotifySoundService.start");
                            startService(alarmNotifySoundIntent);
                        }
                        postActivityName = "com.talvotro.welove.alarm.AlarmActivity";
                    } else if (type >= 25001 && type <= 25005) {
                        // checkin notification
                        animResId = (type == 25001 || type != 25003) ? 1 : 0;
                        postActivityName = "com.talvotro.welove.checkin.CheckInHomeActivity";
                    } else if (type == 22002) {
                        targetTabIndex = 0;
                    } else if (type == 20003) {
                        postActivityName = "com.talvotro.welove.views.activity.CommonWebviewActivity";
                        animId = PushNotifier.parseLink(type, extension);
                    } else if (type == 20004) {
                        targetTabIndex = 12;
                    } else {
                        // Unknown types neither pop nor name an activity.
                        activityName = null;
                        shouldPopNotification = false;
                    }

                    // A popup also needs a non-null description, which becomes the notification
                    // text.
                    if (shouldPopNotification && np.getDescription() != null) {
                        final String pairTitle;
                        // Packets with fromUser 0 use the default title instead of the peer name.
                        if (np.getFromUser() == 0) {
                            pairTitle = context.getResources().getString(R.string
                                    .str_xmpp_notification_default_title);
                        } else {
                            pairTitle = title;
                        }

                        // Final copies for use in the anonymous callback below.
                        final String targetActivityName = activityName;
                        final String targetFragmentClassName = postActivityName;
                        final int targetTab = targetTabIndex;
                        final int targetFragmentIndex = animResId;
                        final long targetObjectId = objectId;
                        final String objectContent = animId;

                        PushCache pm = PushCache.getInstance();
                        // Counts are queried per type; a positive count is shown as the badge
                        // number.
                        pm.queryRange(1, type, new ResultCallback() {
                            @Override
                            public void returnResult(Object o) {
                                handleCount((Integer) o);
                            }

                            public void handleCount(Integer cnt) {
                                if (cnt != null && cnt > 0) {
                                    showNotification(type, pairTitle, np.getDescription(), cnt, targetActivityName,
                                            targetFragmentClassName, targetTab, targetFragmentIndex, targetObjectId,
                                            objectContent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void queuePendingMessage(ClientMessageQuery message) {
        // Created on demand. After takePendingMessages clears the field, the next message starts a
        // new list.
        if (pendingMessages == null) {
            pendingMessages = new ArrayList<>();
        }
        pendingMessages.add(message);
    }

    private void showNewsfeedNotification(String title, String name, int cnt) {
        Context context = getApplicationContext();
        // The format string receives the name first and then the count.
        String content = String.format(ResourceUtil.getStr(R.string
                .str_xmpp_notification_newsfeed), name, cnt);

        // In hooked mode the hooked notification shows the chat text, and title, text and time are
        // saved so updateHookedNotification can redraw it with another icon. Otherwise a regular
        // notification of type 101 opens the chat screen.
        if (canShowNotification()) {
            chatNotificationShown = true;
            this.lastChatTitle = title;
            this.lastChatText = content;
            this.lastChatTime = DateTimeUtils.format(new Date(), "kk:mm");
            NotificationHelper.createNotification(context,
                    R.drawable.icon_notification_online,
                    title, content, this.lastChatTime,
                    true, shouldNotify());
        } else {
            String activityName = "com.talvotro.welove.mvp.maincover.MainCoverActivity";
            String postActivityName = "com.talvotro.welove.mvp.mainchat.ChatActivity";
            // Tab -1, fragment index -1, object id -1 and a null extension add no target beyond
            // the two activities.
            showNotification(101, title, content, cnt, activityName, postActivityName, -1, -1, -1, null);
        }
    }

    private void showNotification(int type, String title, String content, int cnt, final String activityName, final
    String
            fragmentClassName,
                                  int targetTabIndex, int animResId, long objectId, String extension) {
        Context context = getApplicationContext();

        // The ticker repeats the content text.
        NotificationParams params = new NotificationParams();
        params.setType(type);
        params.setTitle(title);
        params.setContent(content);
        params.setTicker(content);
        params.setBadgeNumber(cnt);
        params.setTargetActivity(activityName);
        params.setTargetFragment(fragmentClassName);
        params.setTargetTabIndex(targetTabIndex);
        params.setFragmentIndex(animResId);
        // shouldNotify also records the current time when it returns true, so each sounding
        // notification starts a new quiet window.
        params.setSoundEnabled(shouldNotify());
        params.setObjectId(objectId);
        // objectContent is left unset when the extension is null or empty.
        if (!WeloveStringUtil.isEmpty(extension)) {
            params.setObjectContent(extension);
        }
        NotificationHelper.sendNotification(context, params);
    }

    private boolean shouldNotify() {
        UserLocalSettings
                localSettings = UserLocalSettings.getInstance();
        // Read from UserLocalSettings, so the quiet window applies to every caller that uses it.
        long lastNotifyMusicTime = localSettings.getLastNotifyMusicTime();
        long current = System.currentTimeMillis();

        final int MUSIC_SWITCH_MIN_INTERVAL = 3000;
        // Example: the last sound at 10000 ms and now at 12500 gives 2500, which is within 3000,
        // so the result is false. Because the stored time stays 10000, a call at 13001 returns
        // true.
        if ((current - lastNotifyMusicTime) <= MUSIC_SWITCH_MIN_INTERVAL) {
            return false;
        }

        localSettings.setLastNotifyMusicTime(current);

        return true;
    }

    public void updateHookedNotification(boolean connected) {
        try {
            if (!canShowNotification()) {
                return;
            }

            Resources res = getApplication().getResources();
            // In chat mode the saved chat notification is redrawn only when the connection state
            // flips. Outside chat mode, the day count is shown when connected and the offline text
            // otherwise.
            if (chatNotificationShown) {
                // 如果在聊天状态，则在变更时更新离线提醒
                if (lastOnlineState != null && lastOnlineState.booleanValue() != connected) {
                    if (null != lastChatTitle && null != lastChatText) {
                        String title = lastChatTitle;
                        String text = lastChatText;
                        String time = lastChatTime;
                        int icon = connected ? R.drawable.icon_notification_online : R.drawable
                                .icon_notification_offline;
                        NotificationHelper.createNotification(getApplicationContext(), icon, title, text, time, false, false);
                    } else {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.e("PushService", "lastChatNotificationTitle or lastChatNotificationText is " +
                                    "NULL.");
                        }
                    }
                }

                // The result is discarded; the call only updates the stored streak and last-online
                // time.
                if (connected) {
                    computeStreakCount();
                }

                // Updated only in chat mode, so the first call after entering chat mode never
                // redraws.
                lastOnlineState = connected;
            } else {
                final String title = res.getString(R.string.str_notification_title);
                final String text;
                final int icon;
                // computeStreakCount runs only when connected, so going offline does not touch the
                // stored streak.
                if (connected) {
                    int days = computeStreakCount();
                    text = String.format(res.getString(R.string.str_notification_content), Integer.toString(days));
                    icon = R.drawable.push;
                } else {
                    text = res.getString(R.string.str_notification_content_offline);
                    icon = R.drawable.icon_notification_offline;
                }

                // A null time, and both flags false, for this status notification.
                NotificationHelper.createNotification(getApplicationContext(), icon, title, text, null, false, false);
            }
        } catch (Exception e) {
            WeloveLog.e("PushService", "processNotificationHooked Exception", e);
        }
    }

    private void refreshForegroundNotification() {
        long userId = UserSpaceData.getInstance().getCurUserId();
        // Shows the stored count without recalculating it.
        int lastOnlineDays = UserLocalSettings.getInstance().getLastNotifyOnlineDate(userId);
        startForeground(1, NotificationHelper
                .createCountNotification(getApplicationContext(), lastOnlineDays));
    }

    public void resetChatNotificationState() {
        // The next updateHookedNotification call will show the day-count text again.
        chatNotificationShown = false;

        if (canShowNotification()) {
            refreshForegroundNotification();
        }
    }

    /**
     * Example: with a saved count of 3 and a last-online time yesterday, the count becomes 4 and
     * is stored. If the last-online time was earlier today it stays 3; if it was two days ago, it
     * becomes 1. If no time was stored (0), the saved count is returned unchanged. Each call
     * stores now as the last-online time, so a second call on the same day does not increment
     * again.
     */
    public int computeStreakCount() {
        UserLocalSettings
                localSettings = UserLocalSettings.getInstance();
        long userId = UserSpaceData.getInstance().getCurUserId();
        int lastSavedOnlineDays = localSettings.getLastNotifyOnlineDate(userId);
        long currentTime = System.currentTimeMillis();
        long lastOnlineTime = localSettings.getLastNotifyOnlineTime(userId);
        if (lastOnlineTime > 0) {
            Calendar lastOnlineCalendar = Calendar.getInstance();
            lastOnlineCalendar.setTimeInMillis(lastOnlineTime);

            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTimeInMillis(currentTime);

            Calendar yesterdayCalendar = Calendar.getInstance();
            // Yesterday means the calendar date of now minus 24 hours in the default time zone.
            yesterdayCalendar.setTimeInMillis(currentTime - 24 * 60 * 60 * 1000L);

            if (isSameDay(lastOnlineCalendar, yesterdayCalendar)) {
                // 如果上次登录时间比当前日历少一天，则登录天数+1
                ++lastSavedOnlineDays;
                localSettings.setLastNotifyOnlineDate(userId, lastSavedOnlineDays);
            } else if (!isSameDay(lastOnlineCalendar, currentCalendar)) {
                // 如果上次登录时间比当前日历少一天以上，则登录天数重置为1
                lastSavedOnlineDays = 1;
                localSettings.setLastNotifyOnlineDate(userId, lastSavedOnlineDays);
            }
        }

        // 设置此次登录时间为登录时间
        localSettings.setLastNotifyOnlineTime(userId, currentTime);

        return lastSavedOnlineDays;
    }

    /**
     * Compares only the day-of-month, month and year fields, so the time of day is ignored.
     */
    private boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) && c1.get(Calendar.MONTH) == c2.get
                (Calendar.MONTH) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    private boolean canShowNotification() {
        long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();
        long userId = UserSpaceData.getInstance().getCurUserId();
        // All three are required: a love space, a current user, and the hooked-notification
        // setting.
        return loveSpaceId != 0 && userId != 0 && SettingsPrefs.getInstance().isNotificationHooked();
    }

    /**
     * ConnectionListener
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
        // State 2 is passed as connected and state 0 as disconnected; other states leave the
        // notification unchanged.
        if (state == 2 || state == 0) {
            updateHookedNotification(state == 2);
        }
    }

    /**
     * Returns 0 for every type except 11005. optLong yields 0 when the key is missing, and invalid
     * JSON is logged and also gives 0.
     */
    private long getAnniversaryId(int type, String extension) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("extension : " + extension);
        }
        long anniversaryId = 0;
        if (type == 11005) {
            if (!WeloveStringUtil.isEmpty(extension)) {
                try {
                    JSONObject json = new JSONObject(extension);
                    anniversaryId = json.optLong("anniversaryId", 0);
                } catch (JSONException e) {
                    WeloveLog.e("", e);
                }
            }
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("anniversaryId : " + anniversaryId);
        }
        return anniversaryId;
    }

    private long getWishId(int type, String extension) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("extension : " + extension);
        }
        long wishId = 0;
        // Only type 12002 can carry a wish id; the other types return 0.
        if (type == 12002) {
            if (!WeloveStringUtil.isEmpty(extension)) {
                try {
                    JSONObject json = new JSONObject(extension);
                    // getLong throws JSONException when the key is missing; the catch logs it and
                    // leaves 0.
                    wishId = json.getLong("wishId");
                } catch (JSONException e) {
                    WeloveLog.e("", e);
                }
            }
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("wishId : " + wishId);
        }
        return wishId;
    }

    private long getAlbumId(int type, String extension) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("extension : " + extension);
        }
        long albumId = 0;

        // Only these four album types are read. As in getWishId, a missing key throws and falls
        // back to 0.
        if (type == 26002 || type == 26003 || type == 26004 || type == 26005) {
            if (!WeloveStringUtil.isEmpty(extension)) {
                try {
                    JSONObject json = new JSONObject(extension);
                    albumId = json.getLong("albumId");
                } catch (JSONException e) {
                    WeloveLog.e("", e);
                }
            }
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("albumId : " + albumId);
        }
        return albumId;
    }
}
