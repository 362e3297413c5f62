package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.games.house.HouseGameLoadingActivity;
import com.talvotro.welove.games.tree.TreeMagicHouseActivity;
import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.windows.HistoryDialog;
import com.talvotro.welove.games.tree.windows.LoadingDialog;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.OpenWindowAction;
import com.talvotro.welove.games.tree.windows.DrainConfirmWindow;
import com.talvotro.welove.games.tree.windows.HelpWindow;
import com.talvotro.welove.games.tree.windows.MagicHouseDialog;
import com.talvotro.welove.games.tree.windows.LockedWordDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.OldTreeWindow;
import com.talvotro.welove.games.tree.windows.QuitConfirmDialog;
import com.talvotro.welove.games.tree.windows.SignCalendarWindow;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveXlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener,
        TipDialog.TreeWindowEventsEListener, ConfirmDialog.TreeWindowEventsFListener,
        CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener,
        TPAuthCallback {
    private TreeGame treeGame;
    private Activity activity;

    private boolean flagLoaded = false;
    private TreeAccessoryInfo accessoryInfo = null;

    private HistoryDialog accessoryWindow;
    private QuitConfirmDialog accessoryWindow2;
    private LockedWordDialog helpWindow;
    private HelpWindow helperSpriteA;
    private SignCalendarWindow dialogWindowB;
    private MagicHouseDialog activityWindow;
    private OldTreeWindow bonusWindow;

    public static float scaleX;
    public static float scaleY;

    private long lastTickTime = 0L;
    private int actionCooldownMs = 3000;
    private boolean flagPending = false;

    //<分享类型key, 文案>
    private Map<Integer, String> below6ShareTexts;
    private Map<Integer, String> above6ShareTexts;
    private TreeInfo treeInfo;
    private int levelIndex;
    private int treeX;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog2;
    private DialogManager popupManager;
    private ActorLayerManager effectLayer;

    public static boolean DEBUG_FLAG_A;
    public static boolean DEBUG_FLAG_B;
    public static boolean isActive = false;

    private int energyCount;

    private String clickTime = "";
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    private float treeScale;

    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundActor;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMiddleImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudSmallImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudMarker;
    private com.badlogic.gdx.scenes.scene2d.ui.Image skyImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image groundImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudLargeImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image sunImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image moonImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image rainImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image starImage;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable panelDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable frameDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunlightDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable levelDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable progressDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable backgroundDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable buttonDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable pressedDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable disabledDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable badgeDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable arrowDrawable;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable dotDrawable;

    private DrainConfirmWindow.ConfirmListener accessoryListener = new DrainConfirmWindow.ConfirmListener() {
        @Override
        public void onResult(int level, boolean notCheck) {
            // The game is started before the choice is saved, so the "do not ask again" flag
            // applies from the next time onward.
            startFarmOrHouse(level);
            //记录本次选择  不再提示
            GameCachePrefs.getInstance().setGetOutTreeConfirm(level, notCheck);
        }
    };

    class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long millisInWhat, long countDownInterval) {
            super(millisInWhat, countDownInterval);
        }

        @Override
        public void onTick(long millisInWhat) {
            // Whole seconds remaining; the remainder below one second is dropped, so 65,900 ms
            // shows as 65.
            int amount = (int) (millisInWhat / 1000);
            // swap the two tips every five seconds
            if (amount % 10 == 5) {
                erlangWaterTip.setLocked(false);
                erlangWaterendTip.setLocked(true);
                countdownLabel.a(true);
            } else if (amount % 10 == 0) {
                erlangWaterTip.setLocked(true);
                erlangWaterendTip.setLocked(false);
                countdownLabel.a(false);
            }

            // Minutes and seconds are each zero-padded to two digits: 65 seconds gives "01:05".
            // Minutes above 99 print with three digits.
            int v1 = amount / 60;
            int v2 = amount % 60;
            String resultStr1;
            String resultStrV1 = v1 + "";
            if (v1 < 10) {
                resultStr1 = "0" + resultStrV1;
            } else {
                resultStr1 = resultStrV1;
            }
            String resultStr2;
            String resultStrV2 = v2 + "";
            if (v2 < 10) {
                resultStr2 = "0" + resultStrV2;
            } else {
                resultStr2 = resultStrV2;
            }
            countdownLabel.a(resultStr1 + ":" + resultStr2);
        }

        @Override
        public void onFinish() {
            onCooldownFinished();
        }
    }

    public void onMenuAction(int index) {
        switch (index) {
            case 1:
                // The animation callback is queued to the game thread, while the tree refresh runs
                // right away on the current thread.
                treeGame.postRunnable(new Runnable() {
                    public void run() {
                        onWaterAnimationDone();
                    }
                });
                refreshTree2();
                break;
            case 2:
                // Cases 2 and 3 also mark the screen as loaded and reset the stored last-notify
                // operation to 0.
                flagLoaded = true;
                refreshTree2();
                UserLocalSettings.getInstance().setTreeLastNotifyOp(0);
                break;
            case 3:
                flagLoaded = true;
                refreshTree2();
                UserLocalSettings.getInstance().setTreeLastNotifyOp(0);
                break;
            case 4:
                refreshTree2();
                break;
            case 5:
                refreshTree2();
                break;
            case 6:
                refreshTree2();
                break;

            default:
                break;
        }

    }

    // 从当前等级往下找，返回第一个大于0的树id
    public int findDefaultTreeId(int level) {

        // Searches from the given level downward but stops at 5, so levels below 5 are never
        // queried and return 0 at once.
        while (level >= 5) {
            int treeId = treeGame.getScreenListener().getLevelInfo(level).getCount();
            if (treeId > 0) {
                return treeId;
            }
            level--;
        }

        // 0 means no level from the start down to 5 had a positive count.
        return 0;
    }

    private void showLoadingDialog() {
        // Dialogs must be touched on the Android main thread, while callers may run on the game's
        // render thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already open is reused, so repeated calls do not stack dialogs.
                if (loadingDialog2 == null) {
                    loadingDialog2 = LoadingDialog.show(treeGame.getActivity(), true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the loading dialog closes the whole activity, not just
                            // the dialog.
                            treeGame.getActivity().finish();
                        }
                    });
                }
            }
        });
    }

    private void hideLoadingDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 != null) {
                    LoadingDialog.dismiss(loadingDialog2);
                    // Cleared so the next show call creates a fresh dialog.
                    loadingDialog2 = null;
                }
            }
        });
    }

    @Override
    public void onToggle(com.badlogic.gdx.scenes.scene2d.InputEvent targetButton, float actorX, float actorY, int pointer, int button, int what) {
        switch (what) {
            case 1:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                handleBackPressed();
                break;
            case 2:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                if (!this.accessoryWindow.isShowing()) {
                    this.accessoryWindow.buildUi();
                } else {
                    this.accessoryWindow.dismiss();
                }
                break;
            case 3:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                if (!this.helperSpriteA.getActive()) {
                    this.helperSpriteA.open();
                } else {
                    this.helperSpriteA.close();
                }
                break;
            case 4:
                // 浇水
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1000, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                    } else if (treeInfo.getLackWater() == 0) {
                        showTip("\u60a8\u4eca\u5929\u5df2\u7ecf\u6d47\u8fc7\u6c34\u4e86,\u660e\u5929\u518d\u6765\u5427", true, 0);
                    } else {
                        // A repeat click inside the cooldown does nothing at all: no sound, no
                        // loading dialog, no request.
                        if (!getCountDown()) {
                            //上次点击浇水的时间，单位ms
                            lastTickTime = System.currentTimeMillis();
                            startWaterAnimation();
                            treeGame.getAudioResManager().playSound("button_click.mp3");
                            showLoadingDialog();
                        }
                    }
                }
                break;
            case 5:
                // 晒阳光
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_shine , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (!NetworkUtil.isConnectionAvailable()) {
                    showRequestError(1001, true);
                } else {
                    if (treeInfo.getStage() == 5) {
                        showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                    } else if (treeInfo.getLackSunlight() == 0) {
                        showTip("\u60a8\u4eca\u5929\u5df2\u7ecf\u6652\u8fc7\u9633\u5149\u4e86, \u660e\u5929\u518d\u6765\u5427", true, 0);
                    } else {
                        if (!getCountDown()) {
                            lastTickTime = System.currentTimeMillis();
                            shineTree();
                            treeGame.getAudioResManager().playSound("button_click.mp3");
                            showLoadingDialog();
                        }
                    }
                }
                break;
            case 6:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                if (treeInfo.getLevel() >= 6) {
                    Intent intent = new Intent(treeGame.getContext(), TreeMagicHouseActivity.class);
                    intent.putExtra("level", treeInfo.getLevel());
                    intent.putExtra("default_tree_id", findDefaultTreeId(treeInfo.getLevel()));
                    treeGame.getContext().startActivity(intent);
                } else {
                    if (!helpWindow.isShowing()) {
                        helpWindow.buildUi();
                    } else {
                        helpWindow.dismiss();
                    }
                }
                break;
            // Unlike case 4, this path checks neither the network nor whether water is still
            // lacking; only the ripe-fruit stage and the cooldown stop it.
            case 7:
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (treeInfo.getStage() == 5) {
                    showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                } else {
                    if (!getCountDown()) {
                        lastTickTime = System.currentTimeMillis();
                        startWaterAnimation();
                        treeGame.getAudioResManager().playSound("button_click.mp3");
                        showLoadingDialog();
                    }
                }
                break;
            // Like case 7, this skips the network and lack-of-sunlight checks that case 5 makes.
            case 8:
                clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i("game_qos", "param_tree_shine , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
                if (treeInfo.getStage() == 5) {
                    showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
                } else {
                    if (!getCountDown()) {
                        lastTickTime = System.currentTimeMillis();
                        shineTree();
                        treeGame.getAudioResManager().playSound("button_click.mp3");
                        showLoadingDialog();
                    }
                }
                break;
            case 9:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                showLoading(ResourceUtil.getStr(R.string.str_screenshoting));
                // The flag only marks a screenshot as pending; the capture itself happens
                // elsewhere while the loading text is on screen.
                flagPending = true;
                break;
            case 11:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                onShineAnimationDone();
                if (!dialogWindowB.isVisible()) {
                    dialogWindowB.layoutWindow();
                }
                break;
            case 12:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                showHelpWindow();
                break;
            case 13:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                break;
            case 14:
                // The stored preference decides whether to ask first; when no confirm is needed
                // the target screen opens at once.
                if (GameCachePrefs.getInstance().isGetOutTreeConfirm(energyCount)) {
                    DrainConfirmWindow accessoryWindow = new DrainConfirmWindow(this, energyCount);
                    accessoryWindow.setListener(accessoryListener);
                    // The window may already carry a saved answer, in which case it is not laid
                    // out again.
                    if (!accessoryWindow.getAnswered()) {
                        accessoryWindow.buildLayout(energyCount);
                    }
                } else {
                    startFarmOrHouse(energyCount);
                }
                break;
            case 15:
                treeGame.getAudioResManager().playSound("button_click.mp3");
                hideAllWindows();
                TreeLog.logClick();
                break;
            case 16:
                reportPlayClick("", "15301");
                onCooldownFinished();
                break;
            default:
                break;
        }
    }

    private void handleBackPressed() {
        // While this window is shown, back is ignored entirely.
        if (bonusWindow != null && bonusWindow.isShown()) {
            return;
        }
        // Exits straight away unless both water and sunlight are still lacking (both equal 1);
        // only then is the quit confirmation shown, and only if it is not already open.
        if (treeInfo != null && (treeInfo.getLackWater() != 1 || treeInfo.getLackSunlight() != 1)) {
            Gdx.app.exit();
        } else {
            if (accessoryWindow2 != null && !accessoryWindow2.isShowing()) {
                accessoryWindow2.build();
            }
        }

    }

    public void onWaterClicked() {
        clickTime = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
        WeloveXlog.i("game_qos", "param_tree_water , click =====> UserId : " + UserSpaceData.getInstance().getCurUserId() + " ,time : " + clickTime + "。");
        if (treeInfo.getStage() == 5) {
            showTip("\u679c\u5b9e\u5df2\u7ecf\u6210\u719f\uff0c\u8bf7\u5148\u6536\u83b7", true, 0);
            return;
        }
        if (!getCountDown()) {
            lastTickTime = System.currentTimeMillis();
            startWaterAnimation();
            treeGame.getAudioResManager().playSound("button_click.mp3");
            showLoadingDialog();
        }
    }

    private void startFarmOrHouse(int index) {
        // Index 0 opens the farm and 1 the house; any other value opens nothing.
        if (index == 0) {
            //from farm
            Intent intent = new Intent(activity, FarmGameLoadingActivity.class);
            intent.putExtra("isFromLoveTree", true);
            activity.startActivity(intent);
        } else if (index == 1) {
            //from home
            Intent intent = new Intent(activity, HouseGameLoadingActivity.class);
            activity.startActivity(intent);
        }
    }

    // true while the last water/sunlight click is still within the cooldown
    private boolean getCountDown() {
        // Returns false until the first click sets lastTickTime; with the 3000 ms cooldown, a
        // click at t=1000 blocks further clicks through t=4000 inclusive.
        return lastTickTime > 0 && System.currentTimeMillis() - lastTickTime <= actionCooldownMs;
    }

    public void showActivityWindow() {
        // Activity popups are shown only from level 6 on.
        if (treeInfo.getLevel() < 6) {
            return;
        }

        // Any open activity window is closed first so that two are never stacked.
        if (this.activityWindow != null && this.activityWindow.isShowing()) {
            this.activityWindow.dismiss();
            this.activityWindow = null;
        }

        UserLocalSettings localSettings = UserLocalSettings.getInstance();
        TreeAccessoryManager treeAccessoryManager = TreeAccessoryManager.getInstance();
        final Map<String, ActivityInfo> activities = treeAccessoryManager.getActivities();
        if (activities == null || activities.size() <= 0) return;
        // only the first valid activity that has not been shown yet
        for (ActivityInfo info : activities.values()) {
            String type = info.getActivityName();
            if (!info.isActivityValid() || localSettings.getBooleanByKey(type)) continue;
            popupManager = DialogManager.create();
            OpenWindowAction action = new OpenWindowAction(this, 240, atlas, info);
            popupManager.show(action);
            localSettings.setBooleanByKey(type, true);
            break;
        }

    }

    private void showUpgradeWindow(TreeResVersionInfo versionInfo) {
        popupManager = DialogManager.create();
        ConfirmDialog action = new ConfirmDialog(280, versionInfo);
        popupManager.show(action);
        action.setListener(this);
    }

    public void refreshActivityWindow() {
        showActivityWindow();
    }

    private void resetAccessoryAnimators() {
        // All four actors go onto layer 6.
        effectLayer.addToLayer(backgroundActor, 6);
        effectLayer.addToLayer(cloudMiddleImage, 6);
        effectLayer.addToLayer(cloudSmallImage, 6);
        effectLayer.addToLayer(cloudMarker, 6);
    }

    public void takeScreenshot(int type) {
        FileHandle screenPixmap = new FileHandle(getScreenshotFile());
        renderScreenshot(screenPixmap, type);
    }

    /** Writes the current frame to the given file, then converts it to JPEG and opens the share dialog. */
    public void renderScreenshot(FileHandle pixmap, int type) {
        // Captures the full back buffer at its current width and height, flipped upright.
        Pixmap pixelMap = readScreenPixels(0, 0, Gdx.b.a(), Gdx.b.b(), true);
        PixmapIO.a(pixmap, pixelMap);
        // The pixmap holds native memory and is released once the PNG has been written.
        pixelMap.b();
        saveScreenshotAndShare(type);
    }

    public void saveScreenshotAndShare(int type) {
        // Reads back the PNG just written and re-encodes it as a JPEG at quality 50 for sharing.
        Bitmap adVideoPicUrl = BitmapFactory.decodeFile(getScreenshotFile().getAbsolutePath());
        File jpgFile = getScreenshotJpgFile();
        FileOutputStream out = null;
        try {
            jpgFile.createNewFile();
            out = new FileOutputStream(jpgFile);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        adVideoPicUrl.compress(Bitmap.CompressFormat.JPEG, 50, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //弹出分享界面
        final ShareDialog shareProxy = new ShareDialog(this, type, getScreenshotJpgFile().getAbsolutePath());
        shareProxy.setListener(this);
        shareProxy.buildUI();
        // The intermediate files are deleted as soon as the dialog is built, so the dialog gets
        // the JPEG path while the file is removed.
        deleteScreenshotFiles();
    }

    /** @return the pixels for the glFrameBuffer **/
    public Pixmap readScreenPixels(int x, int y, int w, int h, boolean flipY) {
        // Pack alignment 1 keeps rows tightly packed, so every row is exactly w*4 bytes as the
        // copy loop assumes.
        Gdx.g.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.h();
        Gdx.g.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        // Each RGBA8888 pixel is 4 bytes, so a 720x1280 capture needs 720*1280*4 = 3,686,400 bytes
        // in this scratch array.
        final int numBytes = w * h * 4;
        byte[] lines = new byte[numBytes];
        if (flipY) {
            final int numBytesPerLine = w * 4;
            for (int i = 0; i < h; i++) {
                // OpenGL returns rows bottom-up; row i of the result is read from source row
                // h-i-1, so with h=3 rows 2,1,0 become rows 0,1,2.
                pixels.position((h - i - 1) * numBytesPerLine);
                pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
            }
            // The flipped rows are written back over the pixmap's own buffer, so the returned
            // pixmap already holds the upright image.
            pixels.clear();
            pixels.put(lines);
        } else {
            // Without flipping, the buffer is only copied into the scratch array; the pixmap keeps
            // the rows in OpenGL order.
            pixels.clear();
            pixels.get(lines);
        }

        return pixmap;
    }

    public void shareToFriends() {
        // The share request is sent only when levelIndex is 2; other values do nothing.
        if (levelIndex == 2) {
            ApiClient request = new ApiClient();
            request.setListener(this);
            request.setRequestCode(1);
            request.screenShotTree(1);
        }
    }

    private void initBelow6ShareTexts() {
        // Built once on first use and kept for later calls; the keys 0 to 2 are share types.
        if (below6ShareTexts == null) {
            below6ShareTexts = new HashMap<Integer, String>();
            below6ShareTexts.put(0, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_0));
            below6ShareTexts.put(1, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_1));
            below6ShareTexts.put(2, activity.getResources().getString(R.string.str_lovetree_below6_share_edit_content_2));
        }
    }

    private void initAbove6ShareTexts() {
        if (above6ShareTexts == null) {
            above6ShareTexts = new HashMap<Integer, String>();
            above6ShareTexts.put(0, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_0));
            above6ShareTexts.put(1, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_1));
            above6ShareTexts.put(2, activity.getResources().getString(R.string.str_lovetree_above6_share_edit_content_2));
        }
    }

    private String buildShareText(int type) {
        // Type 2 always uses the level-up text, before any accessory text is considered.
        if (type == 2) {
            // Every "N" in the string resource is replaced with the level number, so a level-7
            // tree gives "7" wherever N appears.
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }

        // A share text supplied by the current accessory takes priority over every stage-based
        // text.
        if (accessoryInfo != null && accessoryInfo.getShareText() != null) {
            return accessoryInfo.getShareText();
        }

        // >=6级后，按阶段使用不同的分享文案
        if(treeGame.getTreeInfo().getLevel() < 6){
            // <6级分享的文案
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }

        // At level 6 and above, stages 2 and 3 use the flower text and stages 4 and 5 the fruit
        // text; any other stage falls back to the level-up text.
        if(treeInfo.getStage() == 2 || treeInfo.getStage() == 3){
            return ResourceUtil.getStr(R.string.share_v2_game_tree_flower);
        }else if(treeInfo.getStage() == 4 || treeInfo.getStage() == 5){
            return ResourceUtil.getStr(R.string.share_v2_game_tree_fruit);
        }else {
            return ResourceUtil.getStr(R.string.share_v2_game_tree_levelup).replace("N", String.valueOf(treeInfo.getLevel()));
        }
    }

    public File getScreenshotFile() {
        // A fixed file name, so each capture overwrites the previous one.
        return ScreenShotUtil.getImageFileStoreDir(this.activity, "screenshot_lovertree.png");
    }

    public File getScreenshotJpgFile() {
        return ScreenShotUtil.getImageFileStoreDir(this.activity, "screenshot_lovertree.jpg");
    }
}
