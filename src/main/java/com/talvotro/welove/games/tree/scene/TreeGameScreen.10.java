package com.talvotro.welove.games.tree.scene;

import android.app.Activity;
import android.os.CountDownTimer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Screen;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.ads.tt.TTRewardVideoAdPlayer;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.display.ActorLayerManager;
import com.talvotro.welove.games.tree.model.TreeInfo;
import com.talvotro.welove.games.tree.model.TreeResVersionInfo;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.windows.actions.CallbackAction;
import com.talvotro.welove.games.tree.windows.actions.CancelCallbackAction;
import com.talvotro.welove.games.tree.windows.actions.ConfirmDialog;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.games.tree.windows.actions.ShowLevelDialogAction;
import com.talvotro.welove.games.tree.windows.actions.TipDialog;
import com.talvotro.welove.games.tree.windows.TextDialog;
import com.talvotro.welove.games.tree.windows.ShareDialog;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.lovetree.GameTreeAdReq;
import com.talvotro.welove.rxapi.lovetree.GameTreeOpResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import java.util.List;

import org.json.JSONObject;

public class TreeGameScreen implements Screen, RequestCallback, ToggleTouchButton.ToggleListener, TipDialog.TreeWindowEventsEListener, ConfirmDialog.TreeWindowEventsFListener, CallbackAction.OnRetryListener, CancelCallbackAction.OnCancelListener, ShareDialog.ShareListener, TPAuthCallback{
    public static boolean DEBUG_FLAG_A;
    public static boolean DEBUG_FLAG_B;
    public static float scaleX;
    public static float scaleY;

    private static String adGrowUpIconRegion = "icon-ad-grow-up";

    private static String sunshineRegion = "sunshine-1";
    private static String animaResignRegion = "anima-resign";
    private static String animaLightRegion = "anima-light";

    public static boolean fromFertilizer = false;

    private Stage stage = new Stage();

    private Label countdownLabel2;
    private Image levelImageGroup;

    private TextureRegionDrawable levelLabel;

    private TextureRegionDrawable barImage,labelImage;
    private TextureRegionDrawable buttonImage;

    private Image buttonAB;

    private Image decorImage;

    private Image overlayImage;

    // buttons
    private ToggleTouchButton adVideoButton;
    private ToggleTouchButton adDoubleButton;
    private ToggleTouchButton bottomSprite;
    private ToggleTouchButton extraButton;


    private int treeY;

    private TreeGame treeGame;

    private DialogManager popupManager;

    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;

    private Image cloudLargestImage,frameImage;
    private TextureRegionDrawable frameImage3,cloudImage2,heartImage2,heartImage3;

    private float cloudSpeedX;
    private float cloudSpeedY;

    private ActorLayerManager effectLayer;

    private int adPlacementType;
    private RateLimitedDispatcher dataManager;

    private boolean flagReady = false;

    private CountdownTimer countdownTimer;
    private int treeX;

    private float cloudOffsetY;

    private TreeInfo treeInfo;

    private Activity activity;

    /**
     * 补签提示
     */
    @Override
    public void showSignRemedyHint(int days) {

        //添加补签动画
        frameImage = new Image(new TextureRegionDrawable(atlas.findRegion(animaLightRegion)));
        frameImage.setWidth(frameImage.getWidth() * scaleX);
        frameImage.setHeight(frameImage.getHeight() * scaleY);

        // Centred horizontally on the level image group and placed two thirds of the remaining
        // height up. For example, a group 300 high and a frame 60 high gives treeY + 160.
        float x = treeX + (levelImageGroup.getWidth() - frameImage.getWidth()) / 2 ;
        float y = treeY + (levelImageGroup.getHeight() - frameImage.getHeight()) / 3 * 2 ;

        frameImage.setPosition(x, y);
        effectLayer.addActor(frameImage, 1570);
        removeActorsByLayer(1570);
        // Sets the origin to the frame's centre so the 360-degree rotation below spins in place
        // rather than around a corner.
        frameImage.setOriginX(frameImage.getWidth() / 2);
        frameImage.setOriginY(frameImage.getHeight() / 2);

        cloudLargestImage = new Image(new TextureRegionDrawable(atlas.findRegion(animaResignRegion)));
        cloudLargestImage.setWidth(cloudLargestImage.getWidth() * scaleX);
        cloudLargestImage.setHeight(cloudLargestImage.getHeight() * scaleY);
        // Centred on the frame image, using the frame size after scaling.
        cloudLargestImage.setPosition(x + frameImage.getWidth() / 2 - cloudLargestImage.getWidth() / 2, y + frameImage.getHeight() / 2 - cloudLargestImage.getHeight() / 2);

        float totalDegrees = 360f;
        float gravityTime = 2.5f;
        float fadeTime = 0.5f;

        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction gravity = Actions.delay(gravityTime);

        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show3 = Actions.scaleTo(0.4f, 0.4f, 1f);
        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show4 = Actions.fadeOut(1f);

        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show5 = Actions.parallel(show3, show4);

        com.badlogic.gdx.scenes.scene2d.actions.ParallelAction show2 = Actions.parallel(Actions.moveTo(cloudSpeedX, cloudSpeedY, 1f), show5);
        effectLayer.addActor(cloudLargestImage, 1580);
        removeActorsByLayer(1580);
        // This ActorLayerManager is newly created here, not effectLayer, so the removeLayer calls
        // in the end runnables act on it rather than on the layers the actors were added to.
        final ActorLayerManager layer = new ActorLayerManager();
        //整合动画
        frameImage.addAction(Actions.sequence(Actions.rotateBy(totalDegrees, gravityTime),
                Actions.fadeOut(fadeTime),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeLayer(1570);
                    }
                })));

        cloudLargestImage.addAction(Actions.sequence(
                gravity,
                show2,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        layer.removeLayer(1580);
                        // The busy flag is cleared only when the cloud sequence ends: 2.5 seconds
                        // of delay, a one-second move, then the scale and fade.
                        DialogManager.getInstance().setBusy(false);
                    }
                })));

        showTip(String.format("连续浇树%1$d天，获得补签卡1张", days), true, 2);
    }


    @Override
    public void showUpdateNotice(TreeResVersionInfo versions) {
        // update notice
        int popDialogScale = TreeGame.getScaleLevel();
        final TextDialog dlg = new TextDialog(popDialogScale, stage, getGameHost().getAtlas());
        // getDataBytes is divided by 1024 using integer division when the data size is an integer
        // type, so sizes under 1 KB would show "0KB".
        dlg.setMessage(versions.getPopUpNote() + "\n" + ResourceUtil.getStr(R.string.game_love_tree_update) + ": " + versions.getDataBytes() / 1024 + "KB\n" + ResourceUtil.getStr(R.string.game_love_tree_whether_update_immidiate));
        if (!dlg.isShowing()) {
            dlg.show();
        }
        TouchButton actionSure = dlg.getConfirmButton();
        TouchButton actionCancel = dlg.getCancelButton();
        actionSure.setTouchListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent actor, float x, float y, int pointer, int button) {
                if (dlg.isShowing()) {
                    dlg.hide();
                }

                // The update is marked as confirmed before finishGame is called. Cancelling only
                // hides the dialog and releases the busy flag.
                treeGame.setUpdateConfirmed(true);
                treeGame.finishGame();
                DialogManager.getInstance().setBusy(false);
            }
        });
        actionCancel.setTouchListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent actor, float x, float y, int pointer, int button) {
                if (dlg.isShowing()) {
                    dlg.hide();
                }
                DialogManager.getInstance().setBusy(false);
            }
        });
        getTreeData().addActor(dlg, 2050);
        removeActorsByLayer(2050);
    }


    public TextureRegionDrawable createImage(String imageName) {
        StringBuilder sb = new StringBuilder();
        sb.append(imageName);
        // Only table, button and selected regions come in per-scale variants. For example,
        // "buttons-ok" at scale level 2 looks up "buttons-ok-2".
        if (imageName.startsWith("table") || imageName.startsWith("buttons") || imageName.startsWith("selected")) {
            sb.append("-");
            sb.append(TreeGame.getScaleLevel());
        }

        return new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(getGameHost().getAtlas().a(sb.toString())));
    }

    @Override
    public void pause() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void tpAuthDidFinished() {

    }

    @Override
    public void tpAuthDidCancel() {

    }

    private void loadAvatars() {
        //请求头像
        String myLevelFileName = "my_avatar_full";
        // Both avatars are cached under fixed file names, so each download overwrites the previous
        // file for that user.
        downloadImage(ImageFileUtil.getImageFile(getGameHost().getContext(), myLevelFileName, 4, true).getAbsolutePath(), UserSpaceData.getInstance().getCurUser().getHeadUrl());

        String peerLevelFileName = "peer_avatar_full";
        downloadImage(ImageFileUtil.getImageFile(getGameHost().getContext(), peerLevelFileName, 4, true).getAbsolutePath(), UserSpaceData.getInstance().getPeerUser().getHeadUrl());
    }

    private void downloadImage(String cacheFileName, String imageUrl){
        BinaryDataDownloader downloader = new BinaryDataDownloader(getGameHost().getContext(),null);
        downloader.execute(imageUrl,cacheFileName);
    }

    private void loadVideoAdConfig(){
        NewGameVideoAdReq req = new NewGameVideoAdReq(new ApiSubscriber() {
            @Override
            public void onNext(Object response) {
                handleVideoAdConfig((NewGameVideoAdResult) response);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            private void handleVideoAdConfig(NewGameVideoAdResult result) {
                if(result == null){
                    return;
                }

                int maxPriority = 0;
                String placeCode = "";

                // Keeps the entry with the strictly highest priority, so the first one wins on a
                // tie. If every priority is 0 or below, placeCode stays empty and the "13" check
                // below returns.
                for (List<NewGameVideoAdResult.ConfigList> list : result.getConfigList()){
                    for (NewGameVideoAdResult.ConfigList configList : list){
                        if(maxPriority < configList.getPriority()){
                            maxPriority = configList.getPriority();
                            placeCode = configList.getPlaceCode();
                            configList.getAdId();
                        }
                    }
                }

                if(!placeCode.startsWith("13")){
                    return;
                }

                // Wi-Fi is required unless the placement type is 2, which also accepts any
                // available connection.
                if(!NetworkUtil.isWifiConnected() && !(adPlacementType == 2 && NetworkUtil.isConnectionAvailable())){
                    return;
                }

                // The dispatcher is set only when every check passes. showRewardAd does nothing
                // while it is still null.
                dataManager = new RateLimitedDispatcher<>(new TTRewardVideoAdPlayer<>());
                flagReady = true;
            }
        }, AppContextHolder.getInstance().getContext());

        req.setGameCode(3);

        RequestExecutor.getInstance().submit(req);

    }

    private void reportPlayClick(final String spaceId, String aid) {
        // The ad id passed in is ignored. Both the report and the ad use the fixed code id.
        KibanaUtil.reportAdData("tree", "tt", "YOUR_TT_CODE_ID", "onPlayClick");
        showRewardAd("YOUR_TT_CODE_ID");

    }

    private void showRewardAd(String aid) {
        if(dataManager != null){
            dataManager.dispatch(new AdResultListener() {
                @Override
                public void onAdResult(boolean success, String responseCode, JSONObject jsonObject) {

                }

                @Override
                public void onAdFinished() {
                    // Stops the running countdown before the reward request goes out, so onFinish
                    // cannot fire the cooldown-finished step while the reward is being applied.
                    countdownTimer.cancel();
                    GameTreeAdReq req = new GameTreeAdReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object response) {
                            handleAdResult((GameTreeOpResult) response);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        private void handleAdResult(final GameTreeOpResult result) {
                            applyReceive(result, 0);

                            buildLevel();

                            showGrowthResult(result);

                            // buildLevel runs once directly and again inside the posted runnable.
                            // The level-up dialogs, tips and sunshine effect are all created
                            // inside the runnable, on the game's posted-task path.
                            treeGame.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    buildLevel();

                                    //等级提升
                                    if (result.getLevelUp() == 1) {

                                        // The level-up dialog is queued only up to level 5.
                                        // Reaching exactly level 5 shows the growth hint; any
                                        // other level clears the tips.
                                        if(treeInfo.getLevel()<=5) {
                                            //显示等级提升动画
                                            popupManager = DialogManager.getInstance();
                                            ShowLevelDialogAction act = new ShowLevelDialogAction(TreeGameScreen.this, "level-up-words", 250);
                                            popupManager.enqueue(act);
                                        }
                                        if (treeInfo.getLevel() == 5) {
                                            showGrowthHint();
                                        } else {
                                            clearTips();
                                        }
                                    } else {
                                        // When there is no level-up, stage 5 clears the tips and
                                        // every other stage shows the growth hint.
                                        if (result.getStage() == 5) {
                                            clearTips();
                                        } else {
                                            showGrowthHint();
                                        }
                                    }

                                    TextureRegionDrawable growth = new TextureRegionDrawable(atlas.findRegion(sunshineRegion));
                                    final Image sunshineImage = new Image(growth);
                                    sunshineImage.setWidth(sunshineImage.getWidth() * scaleX);
                                    sunshineImage.setHeight(sunshineImage.getHeight() * scaleY);
                                    // Centred horizontally on the level image group and placed a
                                    // quarter of the way up its height.
                                    float x = treeX + levelImageGroup.getWidth() / 2 - sunshineImage.getWidth()/ 2;
                                    float y = treeY + levelImageGroup.getHeight() / 4;
                                    sunshineImage.setPosition(x, y);
                                    effectLayer.addActor(sunshineImage, 1590);
                                    sunshineImage.setOriginX(sunshineImage.getWidth() / 2);
                                    sunshineImage.setOriginY(sunshineImage.getHeight() / 2);

                                    Image growthIcon = new Image(new TextureRegionDrawable(atlas.findRegion(TreeGameScreen.adGrowUpIconRegion)));
                                    growthIcon.setWidth(growthIcon.getWidth() * scaleX);
                                    growthIcon.setHeight(growthIcon.getHeight() * scaleY);
                                    // Centres the icon on the sunshine image and truncates the
                                    // position to whole pixels, unlike the sunshine image itself.
                                    growthIcon.setPosition((int)(x + sunshineImage.getWidth() / 2 - growthIcon.getWidth() / 2), (int)(y + sunshineImage.getHeight() / 2 - growthIcon.getHeight() / 2));
                                    effectLayer.addActor(growthIcon, 1591);

                                    // Called after both 1590 and 1591 are added. The
                                    // end-of-animation runnable removes both layers and releases
                                    // the dialog busy flag, so the busy state lasts until the
                                    // two-second rotation and the half-second fade have run.
                                    removeActorsByLayer(1590);

                                    com.badlogic.gdx.scenes.scene2d.actions.ParallelAction rotate = Actions.rotateBy(360.0f, 2.0f);
                                    com.badlogic.gdx.scenes.scene2d.actions.ParallelAction fadeInTime = Actions.fadeOut(0.5f);
                                    com.badlogic.gdx.scenes.scene2d.actions.ParallelAction removeGrowth = Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            effectLayer.removeLayer(1590);
                                            effectLayer.removeLayer(1591);
                                            DialogManager.getInstance().setBusy(false);
                                        }
                                    });
                                    //通知移除生长动画
                                    sunshineImage.addAction(Actions.sequence(rotate, fadeInTime, removeGrowth));

                                    //播放经验 特效
                                    playExpEffect();
                                    // The second experience effect plays only when the extra
                                    // growth equals exactly 5.
                                    if (result.getExtraGrowth() == 5) {
                                        playExpEffect2();
                                    }
                                    onCooldownFinished();

                                }
                            });

                        }
                    }, AppContextHolder.getInstance().getContext());
                    String playId = Cocos2dxGameBaseActivity.generateVideoPlayId();
                    req.setPlayId(playId);
                    req.setAdPlat(3);

                    RequestExecutor.getInstance().submit(req);
                }
            }, 3, adPlacementType, aid, "", "13301", activity);
        }
    }



    class CountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String strTime = null, strMin = null, strSec = null;

            // Truncating division, so 59999 ms left reads as 59 seconds. The last tick below one
            // second reads 0 and formats as "00:00".
            int time = (int) (millisUntilFinished / 1000);

            int _5 = time % 10;

            // Every ten seconds of the countdown the two ad buttons swap: when the remaining
            // seconds end in 5 the double button and the label show, and when they end in 0 the
            // video button returns. Remaining values ending in any other digit leave the current
            // state as it is.
            if (_5 == 5) {
                adVideoButton.setShowing(false);
                adDoubleButton.setShowing(true);
                countdownLabel2.setVisible(true);
            } else if (_5 == 0) {
                adVideoButton.setShowing(true);
                adDoubleButton.setShowing(false);
                countdownLabel2.setVisible(false);
            }

            // The minutes are not capped at 60. For example, 3725 seconds gives 62 minutes and 5
            // seconds, formatted "62:05".
            int min = time / 60;
            int sec = time % 60;
            strMin = "" + min;
            // Zero-pads to two digits. For example, 7 minutes and 3 seconds becomes "07:03".
            if (min < 10)
                strMin = "0" + strMin;

            strSec = "" + sec;
            if (sec < 10)
                strSec = "0" + strSec;

            strTime = "" + strMin + ":" + strSec;

            countdownLabel2.setText(strTime);
        }

        /**
         * Runs the same cooldown-finished step that the reward handler calls after a watched ad.
         * The reward path cancels this timer first, so that step does not run a second time from
         * here.
         */
        @Override
        public void onFinish() {
            onCooldownFinished();
        }
    }

}
