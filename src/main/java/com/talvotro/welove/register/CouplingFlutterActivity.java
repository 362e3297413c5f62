/*
 * Flutter screen where two users link into a shared space. While resumed it binds the push service
 * and listens on one channel for notification packets that trigger a space refresh or a
 * closed-space check; onPause removes the listener and unbinds. Dart code on the coupling method
 * channel can exit, ask for a refresh once linking succeeds, or request an invite share as text to
 * WeChat or a web page to QQ. A refresh that finds a linked space saves it, stops the push service
 * and reopens the launch activity; otherwise it updates the stored current user.
 */
package com.talvotro.welove.register;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.flutter.FlutterBaseActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class CouplingFlutterActivity extends FlutterBaseActivity implements PushDownstreamManager.MessageListener{
    /**
     * Non-null only from a connection while resumed until onPause or a disconnect; null means no
     * listener is registered.
     */
    private PushService pushService;
    /**
     * True from onResume until onPause; a connection that arrives while false registers nothing,
     * so a paused screen never starts listening.
     */
    private boolean serviceBound;
    /**
     * Invite link used by both share paths.
     */
    private String shareUrl;

    public CouplingFlutterActivity() {
        shareUrl = "http://link.app.example/invite";
    }

    /**
     * Registers this activity for packet channel 20995 when connected and removes it on
     * disconnect; both calls must use the same id.
     */
    private ServiceConnection pushServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
            }
            // onPause may already have cleared pushService before a disconnect arrives, hence the
            // null check.
            if (pushService != null) {
                pushService.unregisterListener((short) 20995, CouplingFlutterActivity.this);
                pushService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The connection callback comes later than bindService, so the screen may have
                // paused in between.
                if (serviceBound) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, init listeners");
                    }
                    // The cast holds only for the in-process binder PushService returns; any
                    // failure is caught and logged below.
                    PushService.LocalBinder pushServiceBinder = (PushService.LocalBinder) service;
                    pushService = pushServiceBinder.getService();
                    pushService.registerListener((short) 20995, CouplingFlutterActivity.this);
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Set before bindService so the later connection callback sees the screen as active.
        serviceBound = true;

        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, PushService.class), pushServiceConnection, Context.BIND_AUTO_CREATE);
        // Clears shown notifications each time the screen comes to the front.
        NotificationHelper.cancelAllNotifications(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        // The listener is removed before unbinding so no packets reach a paused activity.
        if (pushService != null) {
            pushService.unregisterListener((short) 20995, this);
            pushService = null;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from pushService when onPause");
        }
        // Each resume binds once and each pause unbinds once; an unbind without a matching bind
        // would throw.
        this.unbindService(pushServiceConnection);
        serviceBound = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 全屏布局，状态栏透明
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getInitialRoute() {
        // Route the Dart side opens first.
        return "/couplingPage";
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        setupSettingChannel(flutterEngine);
        final MethodChannel baseMethodChannel =
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.talvotro/coupling");
        baseMethodChannel.setMethodCallHandler((call, result) -> onBaseMethodCall(call, result));
    }

    private void onBaseMethodCall(MethodCall call, MethodChannel.Result result) {
        // coupling_back finishes with the same result code the back button sets.
        if(call.method.equals("coupling_back")) {
            this.setResult(LaunchActivity.RESULT_BACK_EXIT);
            finish();
        } else if(call.method.equals("coupling_success")) {
            refreshSpaceInfo();
        } else if(call.method.equals("coupling_share")) {
            // Arguments must be a list with the share text first and a numeric type string second;
            // for example [code, "1"] shares text to WeChat.
            final ArrayList<String> params = (ArrayList<String>) call.arguments;
            String shareText = params.get(0);
            String shareType = params.get(1);
            dispatchShare(shareText, shareType);
        }
    }

    @Override
    public void messagesReceived(List<BasePacket> messages) {
        for (BasePacket basePacket : messages) {
            // Every packet is cast to NotificationPacket; only types 16001, 16002 and 17001 lead
            // to a call, others are skipped.
            final int messageType = ((NotificationPacket) basePacket).getType();
            if (messageType == 16001) {
                refreshSpaceInfo();
            } else if (messageType == 16002) {
                handleSpaceUnlinked();
            } else if (messageType == 17001) {
                watchSpaceClosed();
            }
        }
    }

    private void handleSpaceUnlinked() {}

    /**
     * Sends an asynchronous space-info request tied to this activity; onNext handles the reply and
     * onError shows a failure toast.
     */
    public void refreshSpaceInfo() {

        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
            @Override
            public void onNext(SpaceInfoResult spaceInfoResult) {
                handleSpaceInfo(spaceInfoResult);
            }

            public void handleSpaceInfo(SpaceInfoResult responseData) {
                // Stores a cache entry under (1, 16001) for every reply, whatever it contains.
                PushCache.getInstance().addMessage(1, 16001, null);

                Space space = responseData.getSpace();
                if (space != null) {
                    // A positive space id means the pair is linked: save it, stop the push service
                    // and open the launch activity; zero or below leaves the user on this screen.
                    if (space.getLoveSpaceId() > 0) {
                        SpaceInfoSaver.saveSpaceInfo(responseData);
                        Intent intent = new Intent(CouplingFlutterActivity.this, PushService.class);
                        CouplingFlutterActivity.this.stopService(intent);
                        LaunchIntentHelper.startLaunchActivity(CouplingFlutterActivity.this, true);
                    } else {
                        // Only the entry whose id equals the current user's updates the stored
                        // profile; a null user list changes nothing.
                        List<Users> users = responseData.getUsers();
                        UserSpaceData userSpaceData = UserSpaceData.getInstance();
                        if (users != null) {

                            UserSpaceData.SpaceUser curUser = userSpaceData.getCurUser();

                            for (Users user : users) {
                                if (user.getUserId() == curUser.getUserId()) {
                                    curUser.setUserName(user.getUserName());
                                    curUser.setHeadUrl(user.getHeadurl());
                                    curUser.setHeadPhotoId(user.getPhotoId());
                                    curUser.setGender(user.getGender());
                                    int coverType = user.getCoverType();
                                    // The user's cover type is also saved as the chat background
                                    // type.
                                    SettingsPrefs.getInstance().setChatBackgroundType(coverType);
                                    curUser.setPhoneNumber(user.getPhoneNumber());
                                    curUser.setCoverUrl(user.getCoverUrl());
                                    userSpaceData.setCurUser(curUser);
                                    if (WeloveLog.isLogEnabled()) {
                                        WeloveLog.d("refresh space info: save current user: user name: " +
                                                user.getUserName() + ", gender: " + user.getGender() +
                                                ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                ResourceUtil.showMsg(R.string.space_getinfo_failed);
            }
        }, this);

        RequestExecutor.getInstance().submit(spaceInfoReq);

    }

    private void watchSpaceClosed() {
        // Counts cache entries under (1, 17001); only a positive count leads to a fresh space
        // request, and a null or zero count does nothing.
        PushCache.getInstance().queryRange(1, 17001, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                handleCount((Integer) result);
            }

            public void handleCount(Integer count) {
                if (count != null && count > 0) {
                    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
                        @Override
                        public void onNext(SpaceInfoResult spaceInfoResult) {
                            checkSpaceClosed(spaceInfoResult);
                        }

                        public void checkSpaceClosed(SpaceInfoResult spaceInfoResult) {
                            // Adds another (1, 17001) entry for each reply.
                            PushCache.getInstance().addMessage(1, 17001, null);
                            Space space = spaceInfoResult.getSpace();
                            if (space != null) {
                                // A space id of exactly 0 shows the closed-space message; any
                                // other id shows nothing.
                                if (space.getLoveSpaceId() == 0) {
                                    ResourceUtil.showMsg(R.string.str_space_closed_msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (t instanceof ApiException2) {
                                ApiException2 exception = (ApiException2) t;
                            }
                        }
                    }, CouplingFlutterActivity.this);
                    RequestExecutor.getInstance().submit(spaceInfoReq);
                }
            }
        });

    }


    private void dispatchShare(String inviteCode, String shareType) {
        // A non-numeric type throws NumberFormatException; only 1 (WeChat text) and 5 (QQ web
        // page) act, other codes are ignored.
        int shareTypeCode = Integer.valueOf(shareType);
        switch (shareTypeCode) {
            case 1:
                shareTextInvite(inviteCode);
                break;
            case 5:
                openWebPage(inviteCode);
                break;
        }
    }

    /**
     * 分享网页，(qq flutter 分享web)
     */
    private void openWebPage(String inviteCode){
        String title = "亲爱的，跟我一起玩心语吧！";
        String type = "500";
        // The invite code fills the summary template while the link stays shareUrl.
        String summary = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2), inviteCode);
        String img = "https://img.app.example/static/images/share/group.png";
        ShareManager.getInstance().shareWebToQQ(this, title, summary, shareUrl, img,type, WeloveShareResultManager.ShareResult.APP_INVITE);
    }

    /**
     * 分享文字
     * @param inviteCode 邀请码
     */
    private void shareTextInvite(String inviteCode){
        // The first template takes the link and the second the code; the two are joined with no
        // separator.
        String wechatMessage = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new1), shareUrl);
        String wechatDesc = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2), inviteCode);
        ShareManager.getInstance().shareTextToWechat(wechatMessage + wechatDesc, "100", WeloveShareResultManager.ShareResult.APP_INVITE);
    }

    @Override
    public void onBackPressed() {
        // Sets the exit result before finishing, then replaces the default transition with a fade.
        this.setResult(LaunchActivity.RESULT_BACK_EXIT);
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }
}
