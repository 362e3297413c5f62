package com.talvotro.welove.games.tree.scene;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.layer.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.NetworkErrorDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpReq;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpResult;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveXlog;
import java.util.Date;

// This part of the class holds the water and shine requests with their responses, the countdown
// timer, and the layout of the accessory, plane and harvest buttons with the marker and progress
// helpers. It uses these members declared in the other parts:
//   void showGrowthHint()
//   void buildLevel()
//   void showPushReminder()
//   void showInfoWindow(int)
//   void clearTips()
//   void playExpEffect()
//   void playExpEffect2()
//   void onCooldownFinished()
//   void hideLoadingDialog()
//   void showGrowthResult(GameTreeOpResult)
//   void updateTreeData(GameTreeOpResult, int)
//   void showToast(String)
//   void showRequestError(int, boolean)
//   void removeActorsByLayer(int)
public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, TipDialog.TipListener, ConfirmDialog.ConfirmListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener, TPAuthCallback {

    public static float scaleX;
    public static float scaleY;
    private static float barHeight = 65;

    private static String levelFontPath = "lovetree/love-tree-level.fnt";

    private Stage stage = new Stage();
    private com.badlogic.gdx.scenes.scene2d.ui.Image background;

    private TreeGame treeGame;
    private ActorLayerManager effectLayer;

    private com.badlogic.gdx.scenes.scene2d.ui.Image progressBarBg;
    private com.badlogic.gdx.scenes.scene2d.ui.Image progressBar2;

    private com.badlogic.gdx.scenes.scene2d.ui.Image levelImageGroup;
    private ToggleTouchButton accessoryActor;

    private Label countdownLabel;

    private com.badlogic.gdx.scenes.scene2d.ui.Image axisMarkerX;
    private com.badlogic.gdx.scenes.scene2d.ui.Image axisMarkerY;

    private TreeInfo treeInfo;

    private ToggleTouchButton navigationBarButton;
    private ToggleTouchButton cloudSmallestImage;

    private ToggleTouchButton adPopButton;
    private ToggleTouchButton adVideoButton;
    private ToggleTouchButton adDoubleButton;
    private Label countdownLabel2;
    private float harvestLeftX;
    private float harvestLeftY;
    private float harvestRightX;
    private float harvestRightY;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable rightTopper;

    private int screenHeight;

    private int treeX;
    private int treeY;
    private int baseX;
    private int baseY;

    private float posJ;
    private float posK;

    private float posL;

    private float posM;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartImage2;
    private ToggleTouchButton waterButton;
    private ToggleTouchButton shineIcon;
    private ToggleTouchButton planeButton;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable tipsWaterImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudImage;
    private ToggleTouchButton cloudButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image leftLeafLayout;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adPopIcon;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adVideoIcon;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adDoubleIcon;

    private ToggleTouchButton planeButton2;
    private ToggleTouchButton accessoryActor2;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adVideoImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable adDoubleImage;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable rightCloudBg;

    private ToggleTouchButton bottomSprite;
    private float cloudSpeedY;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable levelImage;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable barImage;
    private NetworkErrorDialog fruitWindow;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable harvestImage;

    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudImage2;

    private String currentText = "";

    private DialogManager popupManager;

    public static boolean DEBUG_FLAG_B;
    public static boolean DEBUG_FLAG_A;
    public static boolean DEBUG_FLAG_C = false;


    private void startWaterAnimation() {
        GameTreeOpReq req = new GameTreeOpReq(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((GameTreeOpResult) object);
            }

            public void handleResult(final GameTreeOpResult result) {
                // This timestamp only feeds the log line below and uses the server time zone, not
                // the device zone.
                currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i(
                        "game_qos",
                        "param_" + "tree_water" + " , succeed =====> UserId : "
                                + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
                // The tree data is updated on the network callback thread before the UI work is
                // posted. The argument 1 tags this as a water result, matching setOp(1).
                updateTreeData(result, 1);

                // Actor and dialog changes are posted with postRunnable so they run on the game
                // thread.
                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        // After watering, the shine prompt is offered next; shineTree does the
                        // reverse and offers the water prompt.
                        showShineWindow();

                        buildLevel();
                        showGrowthResult(result);
                        // This sets the tree as no longer lacking water before the button is
                        // unlocked, so the level rebuilt by later calls does not show the water
                        // prompt again.
                        treeInfo.setLackWater(0);
                        if (treeInfo.getCompleteToday() == 1) {
                            showPushReminder();
                        }
                        if (result.getCard() == 1) {
                            showInfoWindow(result.getLastingDays());
                        }

                        // The level dialog is shown only up to level 5. Reaching level 5 keeps the
                        // growth hint instead of clearing tips.
                        if (result.getLevelUp() == 1) {
                            if (treeInfo.getLevel() <= 5) {
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.show(showLevelDialogAction);
                            }
                            if (treeInfo.getLevel() == 5) {
                                showGrowthHint();
                            } else {
                                clearTips();
                            }
                        } else {
                            // Without a level-up, a result at stage 5 clears the tips and any
                            // other stage shows the growth hint.
                            if (result.getStage() == 5) {
                                clearTips();
                            } else {
                                showGrowthHint();
                            }
                        }
                        waterButton.setLocked(false);
                        playExpEffect();
                        // The second effect plays only when extra growth is exactly 5.
                        if (result.getExtraGrowth() == 5) {
                            playExpEffect2();
                        }
                        hideWaterPanel();
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                // Only ApiException gets handling here; any other Throwable stops after the
                // superclass handler and the loading dialog stays up.
                super.onError(t);
                if (t instanceof ApiException) {
                    ApiException exception = (ApiException) t;
                    final int code = exception.getCode();
                    // The loading dialog is hidden for every API error code, and this happens
                    // before the code-specific branches.
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                    // For code 10 the server message is shown only when it is not empty, and
                    // showRequestError receives true.
                    if (code == 10) {
                        String message = exception.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                        showRequestError(code, true);
                    } else {
                        // Codes 1001 and 1002 mean today's water or sunlight was already given.
                        // Local state is marked done, as on success, so the prompt goes away.
                        // These branches run on the callback thread, not through postRunnable.
                        if (code == 1001) {
                            treeInfo.setLackWater(0);
                            buildLevel();
                            showToast("您今天已经浇过水了,明天再来吧");
                        } else if (code == 1002) {
                            treeInfo.setLackSunlight(0);
                            buildLevel();
                            showToast("您今天已经晒过阳光了, 明天再来吧");
                        } else if (code == 1004) {
                            showToast("果实已经成熟，请先收获");
                        } else {
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The error window is built only if it is not already open, so
                                    // repeated failures do not stack windows.
                                    if (!fruitWindow.isShowing()) {
                                        fruitWindow.buildUi();
                                    }
                                }
                            });
                            showRequestError(code, false);
                        }

                    }
                }
            }
        }, AppContextHolder.getInstance().getContext());
        // Op 1 selects watering; shineTree uses op 2 with the same handlers.
        req.setOp(1);
        RequestExecutor.getInstance().submitAsync(req);
    }

    private void shineTree() {
        GameTreeOpReq req = new GameTreeOpReq(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleResult((GameTreeOpResult) object);
            }

            public void handleResult(final GameTreeOpResult result) {
                currentText = DateUtil.formatTime(new Date(System.currentTimeMillis()), 5, TimeZoneUtil.getServerTimeZone());
                WeloveXlog.i(
                        "game_qos",
                        "param_" + "tree_shine" + " , succeed =====> UserId : "
                                + UserSpaceData.getInstance().getCurUserId() + " ,time : " + currentText + "。");
                // Argument 2 tags this result as sunlight, matching setOp(2).
                updateTreeData(result, 2);

                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();

                        showWaterWindow();

                        buildLevel();
                        showGrowthResult(result);

                        treeInfo.setLackSunlight(0);

                        if (treeInfo.getCompleteToday() == 1) {
                            showPushReminder();
                        }

                        if (result.getCard() == 1) {
                            showInfoWindow(result.getLastingDays());
                        }

                        if (result.getLevelUp() == 1) {
                            if (treeInfo.getLevel() <= 5) {
                                popupManager = DialogManager.getInstance();
                                ShowLevelDialogAction showLevelDialogAction = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                popupManager.show(showLevelDialogAction);
                            }
                            if (treeInfo.getLevel() == 5) {
                                showGrowthHint();
                            } else {
                                clearTips();
                            }
                        } else {
                            if (result.getStage() == 5) {
                                clearTips();
                            } else {
                                showGrowthHint();
                            }
                        }
                        shineIcon.setLocked(false);
                        playExpEffect();
                        if (result.getExtraGrowth() == 5) {
                            playExpEffect2();
                        }
                        hideShinePanel();
                    }
                });
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (t instanceof ApiException) {
                    ApiException exception = (ApiException) t;
                    final int code = exception.getCode();
                    treeGame.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                        }
                    });
                    if (code == 10) {
                        String message = exception.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                        showRequestError(code, true);
                    } else {
                        if (code == 1001) {
                            treeInfo.setLackWater(0);
                            buildLevel();
                            showToast("您今天已经浇过水了,明天再来吧");
                        } else if (code == 1002) {
                            treeInfo.setLackSunlight(0);
                            buildLevel();
                            showToast("您今天已经晒过阳光了, 明天再来吧");
                        } else if (code == 1004) {
                            showToast("果实已经成熟，请先收获");
                        } else {
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (!fruitWindow.isShowing()) {
                                        fruitWindow.buildUi();
                                    }
                                }
                            });
                            showRequestError(code, false);
                        }

                    }
                }
            }
        }, AppContextHolder.getInstance().getContext());
        req.setOp(2);
        RequestExecutor.getInstance().submitAsync(req);
    }

    private void updateProgress(final int waterCount, final int sunlightCount, final int sundial, int curProgress) {
        float maxProgress = progressBarBg.k();

        // progressMax is the growth span of the current level; a level whose upper and lower
        // growth are equal would make the division below divide by zero.
        int progressMax = treeGame.getScreenListener().getLevelInfo(treeInfo.getLevel()).getUpperGrowth() - treeGame.getScreenListener().getLevelInfo(treeInfo.getLevel()).getLowerGrowth();

        // The label and its font are created once, on the first call, and are only updated after
        // that; its position is fixed from the background size at creation time.
        if (countdownLabel == null) {
            com.badlogic.gdx.graphics.g2d.BitmapFont bitmapFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(Gdx.e.b(levelFontPath), false);
            Label.LabelStyle labelStyle = new Label.LabelStyle(bitmapFont, com.badlogic.gdx.graphics.Color.b);
            countdownLabel = new Label(curProgress + "/" + progressMax, labelStyle);
            effectLayer.addActor(countdownLabel, 5);

            float labelX = baseX + progressBarBg.k() / 3;
            float labelY = baseY + (progressBarBg.l() - countdownLabel.l()) / 2;

            countdownLabel.a(labelX, labelY);
        }

        // At stage 5 the label shows curProgress over itself and the bar is drawn at its cap, so
        // progressMax is not used as a divisor there.
        if (treeInfo.getStage() == 5) {
            countdownLabel.a(curProgress + "/" + curProgress);
            progressBar2.d(maxProgress - 15 * scaleX);
        } else {
            countdownLabel.a(curProgress + "/" + progressMax);
            // Bar fill is the level's span plus today's water and sunlight counts, each scaled by
            // width/span. Example: width 300, span 100, curProgress 40, one water, one sunlight
            // gives 300*40/100 + 300/100 + 300/100 = 126. The operands are ints until they meet
            // the float width, so each term is computed in float.
            float progressX = maxProgress * curProgress / progressMax + waterCount * maxProgress / progressMax + sunlightCount * maxProgress / progressMax;
            // The fill stops 15 scaled pixels short of the background width, so a full or
            // overflowing value draws the same capped length.
            if (progressX >= maxProgress - 15 * scaleX) {
                progressBar2.d(maxProgress - 15 * scaleX);
            } else {
                progressBar2.d(progressX);
            }
        }
        countdownLabel.i(1.0F * scaleX);

        // Second guard: whatever width was set above, the bar never reaches the full background
        // width.
        if (progressBar2.k() >= maxProgress) {
            progressBar2.d(maxProgress - 15 * scaleX);
        }

        countdownLabel.C();
        progressBar2.C();

        // Layer 5 is the layer the label was added to; clearing it runs after the label and bar
        // have been refreshed.
        removeActorsByLayer(5);
    }

    private void showTopMarker(float x, float y) {
        if (!axisMarkerX.h()) {
            axisMarkerX.a(true);
        }
        axisMarkerX.a(x, y);
        stage.b(axisMarkerX);
    }

    private void showBottomMarker(float x, float y) {
        if (!axisMarkerY.h()) {
            axisMarkerY.a(true);
        }
        axisMarkerY.a(x, y);
        stage.b(axisMarkerY);
    }

    public static int pickMax(int min, int max) {
        // A negative bound or min greater than max returns -1 rather than throwing, so callers
        // must check for it.
        if (min <= max && min >= 0 && max >= 0) {
            // Gives a uniform integer from min to max, both included. For example, 2..4 picks 2, 3
            // or 4.
            return (int) (min + (Math.random() * (max - min + 1)));
        } else {
            return -1;
        }
    }

    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are truncated, so 9999 ms left counts as 9.
            int timeSeconds = (int) (millisUntilFinished / 1000L);

            // Only the last digit of the seconds is checked, so the swap happens whenever that
            // digit reaches 5 or 0. Other ticks leave the current visibility alone, which means a
            // tick interval that skips those digits never swaps.
            int singleSec = timeSeconds % 10;

            // Every five seconds, swap between the video button and the countdown text.
            if (singleSec == 5) {
                adVideoButton.a(false);
                adDoubleButton.a(true);

                countdownLabel2.a(true);
            } else if (singleSec == 0) {
                adVideoButton.a(true);
                adDoubleButton.a(false);
                countdownLabel2.a(false);
            }

            // Minutes are not capped at 59 and hours are never shown, so 3725 s renders as
            // "62:05".
            int minutes = (timeSeconds / 60);
            int seconds = timeSeconds % 60;
            String timeSetText1 = "";

            timeSetText1 += minutes;

            // Pads to two digits: 5 becomes "05", while 123 stays "123".
            if (minutes < 10) {
                timeSetText1 = "0" + timeSetText1;
            }

            String timeSetText2 = "";
            timeSetText2 += seconds;
            if (seconds < 10) {
                timeSetText2 = "0" + timeSetText2;
            }

            countdownLabel2.a(timeSetText1 + ":" + timeSetText2);

        }

        @Override
        public void onFinish() {
            onCooldownFinished();

        }
    }

    private void hideWaterPanel() {
        // Both actors are checked for null because the panel may not have been built yet; b() also
        // stops their running actions.
        if (accessoryActor != null && planeButton != null) {
            accessoryActor.a(false);
            planeButton.a(false);
            accessoryActor.b();
            planeButton.b();
        }
    }

    private void showWaterPanel() {
        if (accessoryActor != null && planeButton != null) {
            accessoryActor.a(true);
            planeButton.a(true);

            float posXX = treeX - planeButton.k() + levelImageGroup.k() / 20;
            float posYY = treeY + levelImageGroup.l() - levelImageGroup.l() / 20;

            // When the button would land within 200 scaled pixels of the left edge, only half its
            // width is offset so it stays further right.
            if (posXX <= 200 * scaleX) {
                posXX = treeX - planeButton.k() / 2 + levelImageGroup.k() / 20;
            }

            // Clamped so the button never goes above barHeight percent of the screen height (65%).
            if (posYY > screenHeight * barHeight / 100) {
                posYY = screenHeight * barHeight / 100;
            }

            planeButton.a(posXX, posYY);

            // The accessory is centred on the plane button, and posJ/posK keep that spot for later
            // use.
            posJ = posXX + (planeButton.k() - accessoryActor.k()) / 2;
            posK = posYY + (planeButton.l() - accessoryActor.l()) / 2;
            accessoryActor.a(posJ, posK);

            // Actions still running are cleared first so a new bob does not pile onto an old one.
            accessoryActor.b();
            planeButton.b();

            float firstY = posK - 10 * scaleY;
            // Bob animation: over 2 s the accessory moves 10 px down, then over 2 s it moves back.
            accessoryActor.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posJ, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posJ, posK, 2.0f))));


            // The accessory bob is scaled by scaleY, but this one is scaled by scaleX.
            float secondY = posYY - 10 * scaleX;
            planeButton.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posXX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posXX, posYY, 2.0F))));
        }
    }

    private void showWaterWindow() {
        CallbackAction callbackAction = new CallbackAction(390);
        popupManager = DialogManager.getInstance();
        popupManager.show(callbackAction);
        // The listener is attached after show(), so the action must not report back during show().
        callbackAction.setListener(this);
    }

    private void showShineWindow() {
        CancelCallbackAction callbackAction = new CancelCallbackAction(390);
        popupManager = DialogManager.getInstance();
        popupManager.show(callbackAction);
        callbackAction.setListener(this);
    }

    private void hideShinePanel() {
        if (cloudSmallestImage != null && navigationBarButton != null) {
            cloudSmallestImage.a(false);
            navigationBarButton.a(false);
            cloudSmallestImage.b();
            navigationBarButton.b();
        }
    }

    private void showShinePanel() {
        if (cloudSmallestImage != null && navigationBarButton != null) {
            cloudSmallestImage.a(true);
            navigationBarButton.a(true);

            // This places the button at 17/20 of the group width and 19/20 of its height;
            // layoutHarvestButtons uses the same anchor.
            float posXX = treeX + levelImageGroup.k() * 17 / 20;
            float posYY = treeY + levelImageGroup.l() * 19 / 20;

            if (posYY > screenHeight * barHeight / 100) {
                posYY = screenHeight * barHeight / 100;
            }

            navigationBarButton.a(posXX, posYY);

            posL = posXX + (navigationBarButton.k() - cloudSmallestImage.k()) / 2;
            posM = posYY + (navigationBarButton.l() - cloudSmallestImage.l()) / 2;
            cloudSmallestImage.a(posL, posM);

            cloudSmallestImage.b();
            navigationBarButton.b();

            float firstY = posM - 10 * scaleY;
            cloudSmallestImage.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posL, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posL, posM, 2.0f))));

            float secondY = posYY - 10 * scaleY;
            navigationBarButton.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posXX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posXX, posYY, 2.0F))));
        }
    }

    private void layoutHarvestButtons() {
        float posX = treeX + levelImageGroup.k() * 17 / 20;
        float posY = treeY + levelImageGroup.l() * 19 / 20;

        if (posY > screenHeight * barHeight / 100) {
            posY = screenHeight * barHeight / 100;
        }

        adPopButton.a(posX, posY);
        harvestLeftX = posX + (adPopButton.k() - adVideoButton.k()) / 2;
        harvestLeftY = posY + (adPopButton.l() - adVideoButton.l()) / 2;

        float multiple = 1;
        // On high-density screens the label's width is treated as 1.5 times larger when centring
        // it.
        if (TreeGame.isHighDensity()) {
            multiple = 1.5f;
        }

        harvestRightX = posX + (adPopButton.k() - adDoubleButton.k()) / 2;
        // The right harvest button starts at half the pop button's height, so it sits in the upper
        // half instead of being centred.
        harvestRightY = posY + adPopButton.l() / 2;

        adVideoButton.a(harvestLeftX, harvestLeftY);
        adDoubleButton.a(harvestRightX, harvestRightY);

        adVideoButton.b();
        adDoubleButton.b();
        adPopButton.b();

        float firstY = harvestLeftY - 10 * scaleY;
        adVideoButton.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(harvestLeftX, firstY, 2.0f), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(harvestLeftX, harvestLeftY, 2.0f))));

        float secondY = harvestRightY - 10 * scaleY;
        adDoubleButton.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(harvestRightX, secondY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(harvestRightX, harvestRightY, 2.0F))));

        float thirdY = posY - 10 * scaleY;
        adPopButton.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posX, thirdY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(posX, posY, 2.0F))));

        // The countdown label may not exist yet; in that case only the buttons are placed.
        if (countdownLabel2 != null) {
            float xPos = posX + (adPopButton.k() - countdownLabel2.k() * multiple) / 2;
            float yPos = posY + adPopButton.l() / 2 - countdownLabel2.l();
            countdownLabel2.a(xPos, yPos);

            float tmpY = yPos - 10 * scaleY;

            countdownLabel2.b();
            countdownLabel2.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(xPos, tmpY, 2.0F), com.badlogic.gdx.scenes.scene2d.actions.Actions.a(xPos, yPos, 2.0F))));
        }

    }

}
