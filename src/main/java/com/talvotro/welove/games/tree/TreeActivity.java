/*
 * Hosts the libGDX tree game and connects it to Android. The launcher chooses between this native
 * activity and a web page; onCreate starts the resource download service and lowers the music
 * volume; onResume and onPause bind and unbind the push and download services. Push notifications
 * and download results arrive on this activity and are passed into TreeGame, which forwards them
 * to its current screen. The isResumed flag guards the service callbacks so that a connection
 * completing after onPause does not register listeners.
 */
package com.talvotro.welove.games.tree;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.download.TreeGameResDownloadService;
import com.talvotro.welove.games.tree.TreeGameFolder;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebViewForTreeActivity;

import java.io.File;
import java.util.List;

public class TreeActivity extends AndroidApplication implements TreeGameResDownloadService.GameResTaskListener, PushDownstreamManager.MessageListener {

    private String tag = "TreeActivity";
    private TreeGame game;

    /**
     * True between onResume and onPause. Both service connections read it before attaching this
     * activity as a listener.
     */
    private boolean isResumed;

    /**
     * Lets the stored version status choose between the native game and the web game.
     */
    public static void launchActivity(Context context) {
        launchActivity(context, false);
    }

    /**
     * 启动游戏，根据本地游戏资源版本号选择并进入原生游戏或h5游戏
     */
    public static void launchActivity(Context context, boolean forceEnterNative) {
        // A tree version status of zero or less, or forceEnterNative, opens the native game. Any
        // other positive status opens the web version instead.
        if (GameCachePrefs.getInstance().getTreeVersionStatus() <= 0 || forceEnterNative) {
            Intent intent = new Intent(context, TreeActivity.class);
            // NEW_TASK is needed because the context may not be an activity, for example an
            // application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // The web page receives the access token, the current time in milliseconds and a fixed
            // version tag as query parameters. WEB_TYPE 6 is passed unchanged to the web view
            // activity.
            StringBuilder url = new StringBuilder();
            url.append("?token=").append(UserSpaceData.getInstance().getAccessToken()).append("&time=")
                    .append(System.currentTimeMillis()).append("&ver=v2");
            String finalUrl = "https://tree.service.example/v1/game/tree/cocos/index" + url.toString();
            Intent jumpIntent = new Intent(context, CommonWebViewForTreeActivity.class);
            jumpIntent.putExtra("WEB_TYPE", 6);
            jumpIntent.putExtra("WEB_URL", finalUrl);
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(jumpIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_white);
        game = new TreeGame(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // initialize hands the game to libGDX, which later calls TreeGame.create. game.getContext
        // below returns this activity.
        initialize(game, config);

        int localResVersion = UserLocalSettings.getInstance().getTreeGameResVersion();
        File targetFolder = TreeGameFolder.getFolder(game.getContext());

        if (targetFolder != null) {
            // Only a local resource version of 13 or more starts the service, with task type 0;
            // lower versions start nothing here. The stored size and MD5 for that version go
            // along, and the MD5 only when one is saved.
            if (localResVersion >= 13) {
                Intent resIntent = new Intent(game.getContext(), TreeGameResDownloadService.class);
                resIntent.putExtra("version", localResVersion);
                resIntent.putExtra("folderPath", targetFolder.getAbsolutePath());
                resIntent.putExtra("taskType", 0);

                resIntent.putExtra("resCfgFileSize", UserLocalSettings.getInstance().getGameTreeResFileSize(localResVersion));
                String resCfgFileMd5 = UserLocalSettings.getInstance().getGameTreeResFileMd5(localResVersion);
                if(resCfgFileMd5 != null){
                    resIntent.putExtra("resCfgFileMd5", resCfgFileMd5);
                }
                // From Android 8.0 on, a service started while the app may be in the background
                // must use startForegroundService. That call requires the service to call
                // startForeground soon afterwards.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    startForegroundService(resIntent);
                }else {
                    startService(resIntent);
                }
            }

        } else {
            // Without a storage folder the game cannot run. finish does not return, so the badge
            // and volume steps below still execute.
            ResourceUtil.showMsg(R.string.sdcard_not_exist_unable_tree_game);
            finish();
        }

        BadgeDisplayManager.getInstance().clearTabFlag(2);

        // Caps music at half the maximum while the game runs, saving the old level first. With a
        // maximum of 15 the target is 7, so a current volume of 10 is saved and lowered to 7. A
        // volume of 7 or less is left as it is, and nothing is saved.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int targetVolume = maxStreamVolume / 2;
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > targetVolume) {
            UserLocalSettings.getInstance().setTreeMusicVolume(currentVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        // Makes the back key reach the libGDX input handling instead of closing the activity
        // directly.
        Gdx.input.setCatchBackKey(true);
    }
    
    /**
     * Registers this activity for push messages under key 20995, but only while the activity is
     * still resumed. The listener is removed again on disconnect.
     */
    private ServiceConnection pushConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (pushService != null) {
                pushService.unregisterListener((short) 20995, TreeActivity.this);
            }
            pushService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    PushService.LocalBinder binder = (PushService.LocalBinder) service;
                    pushService = binder.getService();
                    // listen for tree game push messages
                    pushService.registerListener((short) 20995, TreeActivity.this);
                }
            } catch (Exception ex) {
                Log.e(tag, "", ex);
            }
        }
    };
    
    private PushService pushService;
    
    private TreeGameResDownloadService resDownloadService;
    /**
     * Attaches this activity as the download listener, then applies any pending result the service
     * hands over at that moment.
     */
    private final ServiceConnection resConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (resDownloadService != null) {
                resDownloadService.setListener(null);
                resDownloadService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                if (isResumed) {
                    TreeGameResDownloadService.LocalBinder binder = (TreeGameResDownloadService.LocalBinder) service;
                    resDownloadService = binder.getService();
                    resDownloadService.setListener(TreeActivity.this);
                    TreeGameResDownloadService.GameResResult pendingResult = TreeGameResDownloadService.takePendingResult();
                    if(pendingResult != null){
                        applyResTaskResult(pendingResult);
                    }
                }
            } catch (Exception ex) {
                Log.e(tag, "", ex);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        DialogManager.getInstance().setEnabled(true);
        // Binds both services on every resume. The matching unbind calls are in onPause, so the
        // two must stay balanced.
        bindService(new Intent(TreeActivity.this, PushService.class), pushConnection, Context.BIND_AUTO_CREATE);

        bindService(new Intent( TreeActivity.this, TreeGameResDownloadService.class), resConnection, Context.BIND_AUTO_CREATE);
        // Also checks for a pending result right away, because binding is asynchronous and the
        // connection callback may arrive later.
        TreeGameResDownloadService.GameResResult pendingResult = TreeGameResDownloadService.takePendingResult();
        if(pendingResult != null){
            applyResTaskResult(pendingResult);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Listeners are removed before unbinding, so the services stop calling into a paused
        // activity.
        if (pushService != null) {
            pushService.unregisterListener((short) 20995, TreeActivity.this);
            pushService = null;
        }
        
        unbindService(pushConnection);
        
        if (resDownloadService != null) {
            resDownloadService.setListener(null);
            resDownloadService = null;
        }
        unbindService(resConnection);

        isResumed = false;
        DialogManager.getInstance().setEnabled(false);

        // Restores the volume saved in onCreate only if the stream is still at the half-maximum
        // target. If the user changed the volume in the meantime, the user's level is kept. The
        // saved value is cleared either way.
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = UserLocalSettings.getInstance().getTreeMusicVolume();
        int maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int targetVolume = maxStreamVolume / 2;
        if (currentVolume > 0 && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == targetVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        UserLocalSettings.getInstance().clearTreeMusicVolume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Screen currentScreen = game.getScreen();
        if (currentScreen instanceof TreeGameScreen) {
            TreeGameScreen screen = (TreeGameScreen) currentScreen;

            TPAuthProcesser authProcessor = screen.getAuthProcesser();
            if(authProcessor!=null){
                authProcessor.onActivityResult(requestCode, resultCode, data);
            }
            // Auth results are passed on first, for any request code. Only a confirmed sync from
            // SyncDataActivity refreshes the tree and hides the shine panel.
            if (requestCode == SyncDataActivity.REQUEST_CODE && resultCode == RESULT_OK) {
                screen.refreshTreeInfo();
                screen.hideShinePanel();
            }
        } else {
            Log.w(tag, "onActivityResult game.getScreen() is not MainGameScreen: " + currentScreen);
        }
    }

    /**
     * Each packet is cast to NotificationPacket. Types 13001 to 13007 are cached in PushCache.
     * 13001 and 13002 both map to game action 1, 13003 to 13006 map to actions 2 to 5, and 13007
     * is only cached.
     */
    @Override
    public void messagesReceived(List<BasePacket> messages) {
        for (BasePacket basePacket : messages) {
            NotificationPacket packet = (NotificationPacket) basePacket;
            final int type = packet.getType();
            if(type>=13001 && type<=13007){
                switch (type){
                    case 13001:
                    case 13002:
                        game.handleNotification(1);
                        break;
                    case 13003:
                        game.handleNotification(2);
                        break;
                    case 13004:
                        game.handleNotification(3);
                        break;
                    case 13005:
                        game.handleNotification(4);
                        break;
                    case 13006:
                        game.handleNotification(5);
                        break;
                }
                PushCache.getInstance().addMessage(1, type, null);

            }
        }
    }

    @Override
    public void gameResTaskSuccess(final int taskType, final String[] callbackData) {
        TreeGameResDownloadService.GameResResult taskResult = new TreeGameResDownloadService.GameResResult();
        taskResult.resultCode = 0;
        taskResult.taskType = taskType;
        taskResult.callbackData = callbackData;
        applyResTaskResult(taskResult);
    }

    @Override
    public void gameResTaskFailed(final int taskType, final int resultCode, final String[] callbackData) {
        TreeGameResDownloadService.GameResResult taskResult = new TreeGameResDownloadService.GameResResult();
        taskResult.resultCode = resultCode;
        taskResult.taskType = taskType;
        taskResult.callbackData = callbackData;
        applyResTaskResult(taskResult);
    }

    @Override
    public void gameResTaskProgress(final int taskType, final int fileCount, final String currentDownloadResName, final long totalDownloadedBytes, final long totalToDownloadBytes, final String[] callbackData) {
        // Progress skips the wrapper and goes straight to the game.
        game.onGameResTaskProgress(taskType, fileCount, currentDownloadResName, totalDownloadedBytes, totalToDownloadBytes, callbackData);
    }

    /**
     * resultCode 0 selects success. Any other code, including a negative one, is reported as a
     * failure carrying that code.
     */
    private void applyResTaskResult(TreeGameResDownloadService.GameResResult taskResult){
        if(taskResult.resultCode == 0){
            game.onGameResTaskSuccess(taskResult.taskType, taskResult.callbackData);
        }else{
            game.onGameResTaskFailed(taskResult.taskType, taskResult.resultCode, taskResult.callbackData);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_transition_in_from_left, R.anim.activity_transition_out_to_right);
    }
}
