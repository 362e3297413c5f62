package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.layers.LayerManager;
import com.talvotro.welove.games.tree.windows.GameWindow;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.actions.ToggleWindowAction;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener,
        TipDialog.TipListener, ConfirmDialog.ConfirmListener, CallbackAction.OnRetryListener,
        CancelCallbackAction.OnCancelListener, ShareDialog.OnShareChosenListener, TPAuthCallback {
    private static String TAG = "MainGameScreen";

    private static final int WATER_TONG_LAYER = 1520;
    private static final int WATER_DROP_LAYER = 1530;
    private static final int SUNSHINE_LAYER = 1540;
    private static final int SUN_LAYER = 1550;

    //flags
    public static boolean fromFertilizer = false;
    public static boolean fromCompensateNotify = false;
    public static boolean debugMode;
    public static boolean testMode;

    private static String sunRegion = "sun";
    private static String sunshineRegion = "sunshine-1";
    private static String waterTongRegion = "water-tong";
    private static String tipsWaterRegion = "tips-water";

    public static float scaleX;
    public static float scaleY;

    private TreeGame treeGame;
    private Activity activity;
    private LayerManager effectLayer;

    private int levelIndex;
    private int treeX;
    private int treeY;
    private boolean flagReady = false;

    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String currentText = "";
    private com.badlogic.gdx.scenes.scene2d.ui.Image levelImageGroup;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable cloudImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable heartImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable barImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable leafImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image cloudActor;
    private SimpleProgressDialog loadingDialog;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable bottomImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable fertilizerImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shopImage;
    private com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable shareImage;
    private GameWindow gameWindow;

    private DialogManager popupManager;

    class CountdownTimer extends CountDownTimer {

        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is truncated to whole seconds, so 59999 ms shows as 59 and the
            // label lags the real remaining time by up to one second.
            int totalSeconds = (int) (millisUntilFinished / 1000);
            // Only the last digit of the second count matters here: a total of 45 or 40 gives 5 or
            // 0, so the swap fires twice in every ten-second span.
            int secondsUnit = totalSeconds % 10;

            // swap the two buttons every five seconds
            if (secondsUnit == 5) {
                adVideoButton.a(false);
                adDoubleButton.a(true);
                countdownLabel.a(true);
            } else if (secondsUnit == 0) {
                adVideoButton.a(true);
                adDoubleButton.a(false);
                countdownLabel.a(false);
            }

            // Minutes are not capped at 59 or wrapped into hours: 3725 seconds shows as "62:05".
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;

            // Both parts are padded to two digits by hand, so 65 seconds becomes "01:05".
            String minutesStr = "" + minutes;
            if (minutes < 10) {
                minutesStr = "0" + minutesStr;
            }

            String secondsStr = "" + seconds;
            if (seconds < 10) {
                secondsStr = "0" + secondsStr;
            }

            countdownLabel.a(minutesStr + ":" + secondsStr);
        }

        @Override
        public void onFinish() {
            onCooldownFinished();
        }
    }

    @Override
    public void onShareChosen(final int level, final int channel) {
        levelIndex = level;

        // Reading the screenshot size and calling the share manager are posted to the Android main
        // thread instead of running on the thread that delivered the choice.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String screenshotPath = ScreenShotUtil.getAbsolutePath(activity, "screenshot_lovertree.jpg");
                // The screenshot must already exist at this path; its measured size drives the
                // thumbnail size.
                BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(screenshotPath);
                switch (channel) {
                    case 100:
                        // The thumbnail is a quarter of the screenshot on each side, so a
                        // 1080x1920 image gives 270x480.
                        ShareManager.getInstance().shareImageToWechat(screenshotPath, bitmapSize.getWidth() / 4, bitmapSize.getHeight() / 4, "100", 3, Bitmap.CompressFormat.JPEG);
                        break;
                    case 200:
                        ShareManager.getInstance().shareImageToWechatFriend(screenshotPath, bitmapSize.getWidth() / 4, bitmapSize.getHeight() / 4, "200", 3, Bitmap.CompressFormat.JPEG);
                        break;
                    // Only this channel builds a text for the chosen level; the other two channels
                    // share the image alone.
                    case 300:

                        String text = buildShareText(level);
                        ShareManager.getInstance().shareTextToWeibo(activity, text, screenshotPath, "300", 3);
                        break;
                    // An unknown channel code shares nothing and fails silently.
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The payment context stored under this channel key is removed first, so it is cleared whether
     * the payment succeeded, failed, or the server query that follows fails.
     */
    public void handlePayResult(String payResult, String payChannel, String context) {

        UserLocalSettings.getInstance().removeUserString(3, payChannel);

        int resultStatus = PayOrderGenerator.parseResultStatus(payResult);
        String resultMemo = PayOrderGenerator.parseMemo(payResult);
        String value = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
        // A missing out_trade_no becomes -1, and that value is still sent to the order query; a
        // value that is not a whole number makes Integer.valueOf throw NumberFormatException.
        int orderId = value != null ? Integer.valueOf(value) : -1;
        String value2 = PayOrderGenerator.parseValueFromPayResult(payResult, "context");
        // A context carried inside the result string takes priority over the one passed in.
        context = value2 != null ? value2 : context;
        final String subject = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");
        WeloveLog.d(TAG, "resultStatus: " + resultStatus + ", memo is " + resultMemo + ", out_trade_no is " + orderId + ", context is " + context);

        // Only status 9000 leads to a server check of the order; any other status is shown to the
        // user straight away with the memo taken from the result.
        if (resultStatus == 9000) {

            showLoading("正在加载...");

            ApiClient apiClient = new ApiClient();
            apiClient.setListener(new RequestCallback() {
                @Override
                public void onRequestSucceed(BaseReceive receiveObj, int sequence, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive receive = (PayOrderQueryReceive) receiveObj;
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    // These values come back from the cookie attached before the request, not from
                    // the response, so all three callbacks can rely on them.
                    int resultStatus = orderCookie.getResultStatus();
                    final String context = orderCookie.getContext();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();

                    WeloveLog.d(TAG, "fromFertilizer:" + fromFertilizer + "  fromCompensateNotify:" + fromCompensateNotify);
                    // Status 2 from the server means the goods were delivered; in any other case
                    // the message depends on what the payment platform reported locally.
                    if (receive.getStatus() == 2) {
                        WeloveLog.d(TAG, "call buyGoodsComplete : goods_id is " + receive.getGoodsId() + ", price is " + receive.getPrice() + ", stuff_inc is " + receive.getStuffInc() + ", stuff_balance is " + receive.getStuffBalance() + ", context is " + context);

                        onBuyGoodsSucceeded(receive.getGoodsId());
                    } else {
                        // The platform reported success but the server has not confirmed the
                        // order, so the user is told the item will arrive later rather than being
                        // shown an error.
                        if (resultStatus == 9000) {
                            WeloveLog.d(TAG, "onRequestSucceed, query order error, Alipay succeed, but welove server haven't done yet");
                            // Here the goods id is passed in that slot, so goods 1002 reopens the
                            // fertilizer window.
                            showPayMessage(69, String.format(getGameHost().getContext().getResources().getString(R.string.game_house_pay_increase_later), subject), receive.getGoodsId());
                        } else {
                            WeloveLog.d(TAG, "onRequestSucceed, query order error, call buyGoodsError : status is " + receive.getStatus() + ", goods_id is " + receive.getGoodsId() + ", price is " + receive.getPrice() + ", context is " + context);
                            // The third argument is the platform id (0 or 1), while showPayMessage
                            // compares it with the goods id 1002, so the fertilizer window does
                            // not reopen after this error.
                            showPayMessage(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
                        }
                    }
                }

                @Override
                public void onRequestFailed(BaseReceive receive, int sequence, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();
                    handlePayQueryError(resultStatus, subject, "onRequestFailed", payPlatformId);

                }

                @Override
                public void onNetworkUnavailable(int sequence, int status, Object cookie) {
                    hideLoading();
                    QueryOrderCookie orderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = orderCookie.getResultStatus();
                    String subject = orderCookie.getSubject();
                    int payPlatformId = orderCookie.getPayPlatformId();
                    handlePayQueryError(resultStatus, subject, "onNetworkUnavailable", payPlatformId);

                }
            });
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subject);
            queryOrderCookie.setContext(context);
            // Any channel other than "ALIPAY_RESULT" is recorded as platform 1.
            queryOrderCookie.setPayPlatformId(payChannel.equals("ALIPAY_RESULT") ? 0 : 1);
            // The cookie must be set before the query, because every callback casts it back to
            // QueryOrderCookie.
            apiClient.setRequestTag(queryOrderCookie);
            apiClient.queryPayOrder(orderId);
        } else {
            showPayMessage(resultStatus, resultMemo, payChannel.equals("ALIPAY_RESULT") ? 0 : 1);
        }
    }

    private void onBuyGoodsSucceeded(int goodsId) {
        // Goods 1002 is the fertilizer; any other goods id is treated as the make-up card.
        if (goodsId == 1002) {

            showToast("购买成功，获得加速小化肥");
            showFertilizerWindow();

        } else {

            showToast("购买成功，获得一张补签卡");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The window action is only shown if the game window is not already open, so a
                    // second window is not stacked on top.
                    if (!gameWindow.isShowing()) {
                        popupManager = DialogManager.getInstance();
                        ToggleWindowAction action = new ToggleWindowAction(TreeGameScreen.this, 310);
                        action.setEnabled(false);
                        popupManager.show(action);
                    }
                }
            });

        }

    }

    /**
     * resultStatus is accepted but never read; only the memo and the id decide what happens.
     */
    private void showPayMessage(int resultStatus, String resultMemo, int payPlatformId) {
        showToast(resultMemo);
        if (payPlatformId == 1002) {
            showFertilizerWindow();
        }
    }

    private void handlePayQueryError(int resultStatus, final String subject, String exceptionName, int payPlatformId) {
        if (resultStatus == 9000) {
            WeloveLog.d(TAG, exceptionName + ", query order error, Alipay succeed, but welove server haven't done yet");
            showPayMessage(69, "购买成功，补签卡稍后到账", payPlatformId);
        } else {
            WeloveLog.d(TAG, exceptionName + ", query order error, call buyGoodsError");
            showPayMessage(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
        }
    }

    @Override
    public void tpAuthFailed(String errorMsg) {
        showToast(ResourceUtil.getStr(R.string.auth_failed));
    }

    /**
     * The dialog is created lazily on the main thread and reused on later calls; nothing is shown
     * while treeGame is null.
     */
    public void showLoading(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception from building or showing the dialog is only printed, so a failed
                // loading dialog never interrupts the payment flow.
                try {
                    if (treeGame != null) {

                        if (loadingDialog == null) {
                            loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(
                                    treeGame.getActivity()).setCancelable(true).build();
                        }

                        loadingDialog.setMessage(message);
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted to the same handler as showLoading, so a show posted earlier is dismissed in order
     * and not left on screen.
     */
    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

            }
        });
    }

    @Override
    public void onSunshine() {
        treeGame.getAudioResManager().playSound("sunshine.mp3");
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable sunshineImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(sunshineRegion));
        com.badlogic.gdx.scenes.scene2d.ui.Image sunshineActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(sunshineImage);
        // The actor is scaled by the screen factors before its size is used to work out positions.
        sunshineActor.d(sunshineActor.k() * scaleX);
        sunshineActor.e(sunshineActor.l() * scaleY);
        float sunshineX = treeX + levelImageGroup.k() - sunshineActor.k() / 2f;
        // The vertical offset divides the width (k) by four, not the height.
        float sunshineY = treeY + levelImageGroup.l() - sunshineActor.k() / 4f;
        sunshineActor.a(sunshineX, sunshineY);
        effectLayer.addToLayer(sunshineActor, SUNSHINE_LAYER);
        // The origin is set to the centre so the 360-degree turn spins the image in place.
        sunshineActor.f(sunshineActor.k() / 2f);
        sunshineActor.g(sunshineActor.l() / 2f);

        // the sun sits in the middle of the rotating sunshine
        com.badlogic.gdx.scenes.scene2d.ui.Image sunActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(sunRegion)));
        sunActor.d(sunActor.k() * scaleX);
        sunActor.e(sunActor.l() * scaleY);
        // The sun is centred on the sunshine image, with the coordinates cut to whole pixels.
        sunActor.a((int) (sunshineX + sunshineActor.k() / 2f - sunActor.k() / 2f),
                (int) (sunshineY + sunshineActor.l() / 2f - sunActor.l() / 2f));
        effectLayer.addToLayer(sunActor, SUN_LAYER);
        // This runs right after the actor is added to the same layer, so whether the new actor is
        // affected depends on how removeActorsByLayer is implemented.
        removeActorsByLayer(SUNSHINE_LAYER);
        // The sequence is a two-second full turn, then a half-second step, then cleanup that
        // removes both layers and lifts dialog blocking.
        sunshineActor.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(360f, 2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0.5f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeLayer(SUN_LAYER);
                        effectLayer.removeLayer(SUNSHINE_LAYER);
                        DialogManager.getInstance().setBlocking(false);
                        // The follow-up callback runs only once the screen has flagged itself
                        // ready; otherwise the effect ends with nothing further.
                        if (flagReady) {
                            onSunshineDone();
                        }
                    }
                })));
    }

    @Override
    public void onWater() {
        com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable waterTongImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(waterTongRegion));
        com.badlogic.gdx.scenes.scene2d.ui.Image waterTongActor = new com.badlogic.gdx.scenes.scene2d.ui.Image(waterTongImage);
        waterTongActor.d(waterTongActor.k() * scaleX);
        waterTongActor.e(waterTongActor.l() * scaleY);
        // The can is placed a fifth of the way across the tree and half its own height above the
        // top of the tree.
        final float tongX = treeX + levelImageGroup.k() / 5f;
        final float tongY = treeY + levelImageGroup.l() + waterTongActor.l() / 2f;
        waterTongActor.a(tongX, tongY);

        String dropRegion = tipsWaterRegion;
        final com.badlogic.gdx.scenes.scene2d.ui.Image tipA = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(dropRegion)));
        final float tipW = tipA.k();
        final float tipH = tipA.l();
        tipA.d(tipW * scaleX);
        tipA.e(tipH * scaleY);

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipB = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(dropRegion)));
        // The other drops copy A's already scaled size, so all five are the same.
        tipB.d(tipA.k());
        tipB.e(tipA.l());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipC = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(dropRegion)));
        tipC.d(tipA.k());
        tipC.e(tipA.l());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipD = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(dropRegion)));
        tipD.d(tipA.k());
        tipD.e(tipA.l());

        final com.badlogic.gdx.scenes.scene2d.ui.Image tipE = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.a(dropRegion)));
        tipE.d(tipA.k());
        tipE.e(tipA.l());

        // The five drops start at the can's height, spread at 0, 1/4, 1/2, 3/4 and 4/5 of the tree
        // width.
        tipA.a(treeX, tongY);
        tipB.a(treeX + levelImageGroup.k() / 4f, tongY);
        tipC.a(treeX + levelImageGroup.k() / 2f, tongY);
        tipD.a(treeX + levelImageGroup.k() / 4f * 3f, tongY);
        tipE.a(treeX + levelImageGroup.k() / 5f * 4f, tongY);

        final com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeIn = com.badlogic.gdx.scenes.scene2d.actions.Actions.c(0.5f);
        final com.badlogic.gdx.scenes.scene2d.actions.AlphaAction fadeOut = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0.5f);

        // The can tips by -90 degrees over half a second to pour.
        final com.badlogic.gdx.scenes.scene2d.actions.RotateByAction rotateBy90 = com.badlogic.gdx.scenes.scene2d.actions.Actions.a(-90f, 0.5f, com.badlogic.gdx.math.Interpolation.x);

        // The origin is set to the centre so the tip turns around the middle of the can.
        waterTongActor.f(waterTongActor.k() / 2f);
        waterTongActor.g(waterTongActor.l() / 2f);
        final com.badlogic.gdx.scenes.scene2d.actions.RotateByAction duration0 = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0f, 0.5f);
        effectLayer.addToLayer(waterTongActor, WATER_TONG_LAYER);
        removeActorsByLayer(WATER_TONG_LAYER);
        // The drops are added to the stage only after the can has faded in and tipped, and the
        // blocking lifts at that same moment.
        waterTongActor.a(com.badlogic.gdx.scenes.scene2d.actions.Actions.a(
                fadeIn,
                rotateBy90,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
                    @Override
                    public void run() {

                            effectLayer.addToLayer(tipA, WATER_DROP_LAYER);
                            effectLayer.addToLayer(tipB, WATER_DROP_LAYER);
                            effectLayer.addToLayer(tipC, WATER_DROP_LAYER);
                            effectLayer.addToLayer(tipD, WATER_DROP_LAYER);
                            effectLayer.addToLayer(tipE, WATER_DROP_LAYER);

                            // The can layer is cleared in the same step that adds the drops, so
                            // the can's own fade-out comes after it has been cleared from the
                            // layer.
                            clearLayer(WATER_TONG_LAYER);
                            DialogManager.getInstance().setBlocking(false);
                    }
                }),
                duration0,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        treeGame.getAudioResManager().playSound("waterdrop.mp3");
                    }
                }),
                fadeOut,
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(new Runnable() {
                    @Override
                    public void run() {
                        effectLayer.removeLayer(WATER_TONG_LAYER);
                    }
                })
        ));

        // each drop falls to a random height below the can
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4A = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(com.badlogic.gdx.scenes.scene2d.actions.Actions.d(0.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(treeX, tongY - pickMax((int) levelImageGroup.l() / 2, (int) levelImageGroup.l()), 0.6f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0.6f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4B = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(com.badlogic.gdx.scenes.scene2d.actions.Actions.d(0f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(treeX + levelImageGroup.k() / 4f, tongY - pickMax((int) levelImageGroup.l() / 2, (int) levelImageGroup.l()), 0.4f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0.4f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4C = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(com.badlogic.gdx.scenes.scene2d.actions.Actions.d(0.3f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(treeX + levelImageGroup.k() / 2f, tongY - pickMax((int) levelImageGroup.l() / 2, (int) levelImageGroup.l()), 1f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(1f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4D = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(com.badlogic.gdx.scenes.scene2d.actions.Actions.d(0.6f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(treeX + levelImageGroup.k() / 4f * 3f, tongY - pickMax((int) levelImageGroup.l() / 2, (int) levelImageGroup.l()), 0.8f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(0.8f));
        final com.badlogic.gdx.scenes.scene2d.actions.ParallelAction move4E = com.badlogic.gdx.scenes.scene2d.actions.Actions.b(com.badlogic.gdx.scenes.scene2d.actions.Actions.d(0.8f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.a(treeX + levelImageGroup.k() / 5f * 4f, tongY - pickMax((int) levelImageGroup.l() / 2, (int) levelImageGroup.l()), 1.2f),
                com.badlogic.gdx.scenes.scene2d.actions.Actions.b(1.2f));
        tipA.a(move4A);
        tipB.a(move4B);
        tipC.a(move4C);
        tipD.a(move4D);
        tipE.a(move4E);

        // This runs straight after the drop actions are attached, before the delayed callback adds
        // the drops, so it only affects actors already in that layer at this point.
        effectLayer.removeLayer(WATER_DROP_LAYER);
    }
}
