/*
 * Wraps many server endpoints behind one client object. Each public instance method fills a
 * request model, usually with the current access token from UserSpaceData, and launches an inner
 * AsyncTask that sends it off the main thread. ApiTask runs the subclass's fetch in
 * doInBackground, then hands the body to its onResponse on the main thread, which parses it and
 * reports through onRequestSucceed, onRequestFailed or onNetworkUnavailable. The listener,
 * requestCode and requestTag fields are read when each task reports, not when it starts. HttpTask
 * does the same for raw JSON calls with a ResultListener, and the static methods call
 * synchronously on the caller's thread, returning the model or null.
 */
package com.talvotro.welove.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.model.TreeVersionSaveSend;
import com.talvotro.welove.model.receive.CheckVersionReceive;
import com.talvotro.welove.model.receive.GameBannerReceive;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.model.receive.emotion.SingleEmotionReceive;
import com.talvotro.welove.model.receive.feeds.UgcPhoto;
import com.talvotro.welove.model.receive.game.GameResourceReceive;
import com.talvotro.welove.model.receive.game.ball.GameBallGetScoresReceive;
import com.talvotro.welove.model.receive.game.ball.GameBallRankReceive;
import com.talvotro.welove.model.receive.game.ball.GameBallScoreReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeCardGetOpListReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetCareTreeRecordsReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetOpListReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeHarvestReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeMagicHouseGoodsListReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeMagicHouseShoppingListReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeScreenShotReceive;
import com.talvotro.welove.model.receive.game.tree.TreeVersionReceive;
import com.talvotro.welove.model.receive.invitelist.CommitInvitationReceive;
import com.talvotro.welove.model.receive.invitelist.InvitationSenderReceive;
import com.talvotro.welove.model.receive.invitelist.InviteCodeReceive;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.push.PushDnsReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.timeline.AddNewCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.DeleteFeedReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.send.AnalystSendV1;
import com.talvotro.welove.model.send.CheckVersionSend;
import com.talvotro.welove.model.send.SimpleSend;
import com.talvotro.welove.model.send.UploadLogSend;
import com.talvotro.welove.model.send.WeixinAccessTokenSend;
import com.talvotro.welove.model.send.WeixinRefreshTokenSend;
import com.talvotro.welove.model.send.emotion.SingleEmotionSend;
import com.talvotro.welove.model.send.feeds.UGCGetPhotoSend;
import com.talvotro.welove.model.send.game.GameResourceSend;
import com.talvotro.welove.model.send.game.ball.GameBallRankSend;
import com.talvotro.welove.model.send.game.ball.GameBallScoreSend;
import com.talvotro.welove.model.send.game.tree.GameTreeCompensateSend;
import com.talvotro.welove.model.send.game.tree.GameTreeGetInfoSend;
import com.talvotro.welove.model.send.game.tree.GameTreeGetOpListSend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseGoodsBuySend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseGoodsDecorateSend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseGoodsListSend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseGoodsUnuseSend;
import com.talvotro.welove.model.send.game.tree.GameTreeMagicHouseShoppingListSend;
import com.talvotro.welove.model.send.game.tree.GameTreeNameSend;
import com.talvotro.welove.model.send.game.tree.GameTreeScreenShotSend;
import com.talvotro.welove.model.send.invite.InvitationSenderSend;
import com.talvotro.welove.model.send.pay.PayOrderQuerySend;
import com.talvotro.welove.model.send.spaceinfo.LoveSpaceInfoSend;
import com.talvotro.welove.model.send.timeline.AddNewCommentSend;
import com.talvotro.welove.model.send.timeline.DeleteCoverSend;
import com.talvotro.welove.model.send.timeline.DeleteFeedCommentSend;
import com.talvotro.welove.model.send.timeline.DeleteFeedSend;
import com.talvotro.welove.model.send.timeline.FeedCommentsSend;
import com.talvotro.welove.model.send.timeline.FeedEarlyCommentsSend;
import com.talvotro.welove.model.send.userinfo.SaveLoverPhoneNumberSend;
import com.talvotro.welove.model.send.userinfo.UserInfoPortraitSend;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentRankReceive;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentUserReceive;
import com.talvotro.welove.life.v3.api.model.send.LifeTalentRankSend;
import com.talvotro.welove.life.v3.api.model.send.LifeTalentUserFeedsSend;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.rxapi.newLife.request.NewlifePublishSend;
import com.talvotro.welove.rxapi.newLife.response.NewlifePostReceive;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;

public class ApiClient {
    /**
     * Receives the outcome of every ApiTask, and must be set before a call is started. Many
     * onResponse bodies call it without a null check; deliverResponse then catches the exception
     * and, finding no listener, only logs it, so results of calls started without a listener are
     * lost.
     */
    private RequestCallback listener;
    /**
     * Handed back unchanged in every callback so one listener can tell its calls apart. Tasks read
     * this field when they report, not when they start, so changing it while a call is in flight
     * relabels that call's result. For example, start call A with code 1, set code 2, start call
     * B: if A finishes after the change, both report code 2.
     */
    private int requestCode;
    /**
     * Opaque object passed back beside requestCode in every callback, including the ResultListener
     * calls made by HttpTask. Like requestCode it is read when a task reports, not captured at
     * launch, so it follows the same relabelling rule.
     */
    private Object requestTag;

    /**
     * Replaces the receiver for tasks already running as well as for later ones, because every
     * inner task reads this field at report time rather than keeping its own reference.
     */
    public void setListener(RequestCallback callback) {
        this.listener = callback;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setRequestTag(Object tag) {
        this.requestTag = tag;
    }

    /**
     * Identifies the app by key instead of an access token and sends the given version name;
     * CheckVersionTask posts it and reports a CheckVersionReceive.
     */
    public void checkVersion(String versionName) {
        CheckVersionSend request = new CheckVersionSend();
        request.setAppKey("YOUR_APP_KEY");
        request.setVersionName(versionName);
        // The explicit ApiRequest[] matters: ApiTask.doInBackground casts its raw Object[] params
        // to ApiRequest[], which succeeds only because the array handed to execute is itself an
        // ApiRequest[]. Each fetch then reads only element 0. Every launcher below follows this
        // same pattern.
        new CheckVersionTask().execute(new ApiRequest[]{request});
    }

    /**
     * photoFile is a local file path, not the photo content; UserInfoPortraitTask moves it out of
     * the model and uploads the file itself as a multipart part.
     */
    public void uploadPortrait(String photoFile) {
        UserInfoPortraitSend request = new UserInfoPortraitSend();
        // The access token is copied into the request at call time, so a token change after this
        // method returns does not affect the request already queued; every launcher below reads
        // the token the same way.
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setPhotoPath(photoFile);
        new UserInfoPortraitTask().execute(new ApiRequest[]{request});
    }

    /**
     * DeleteCoverTask reports a SimpleReceive, judged successful only when getResult() is 1.
     */
    public void deleteCover(long photoId) {
        DeleteCoverSend request = new DeleteCoverSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setPhotoId(photoId);
        new DeleteCoverTask().execute(new ApiRequest[]{request});
    }

    /**
     * DeleteTimelineFeedTask never reports onNetworkUnavailable: a parse exception is logged and
     * then becomes onRequestFailed with a null model.
     */
    public void deleteFeed(long feedId) {
        DeleteFeedSend request = new DeleteFeedSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setFeedId(feedId);
        new DeleteTimelineFeedTask().execute(new ApiRequest[]{request});
    }

    /**
     * A non-positive start or count is simply not set, so the request keeps whatever default
     * FeedEarlyCommentsSend has for that field. For example getEarlyComments(0, 20) sets only
     * count 20, and getEarlyComments(-1, 0) sets neither value.
     */
    public void getEarlyComments(int start, int count) {
        FeedEarlyCommentsSend request = new FeedEarlyCommentsSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        if (start > 0) {
            request.setStart(start);
        }
        if (count > 0) {
            request.setCount(count);
        }
        new EarlyCommentsTask().execute(new ApiRequest[]{request});
    }

    /**
     * Both the subject id and the text are sent as given, with no length or empty check here;
     * AddNewCommentTask reports an AddNewCommentReceive.
     */
    public void addComment(long subjectId, String subjectText) {
        AddNewCommentSend request = new AddNewCommentSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setSubjectId(subjectId);
        request.setText(subjectText);
        new AddNewCommentTask().execute(new ApiRequest[]{request});
    }

    /**
     * Reports a FeedCommentReceive (singular), while getEarlyComments reports a
     * FeedCommentsReceive (plural); a listener that shares one requestCode between the two must
     * tell them apart by type.
     */
    public void getComments(long subjectId) {
        FeedCommentsSend request = new FeedCommentsSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setSubjectId(subjectId);
        new FeedCommentsTask().execute(new ApiRequest[]{request});
    }

    /**
     * Both ids go into the request; DeleteFeedCommentTask reports a DeleteFeedCommentReceive.
     */
    public void deleteComment(long subjectId, long commentId) {
        DeleteFeedCommentSend request = new DeleteFeedCommentSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setSubjectId(subjectId);
        request.setCommentId(commentId);
        new DeleteFeedCommentTask().execute(new ApiRequest[]{request});
    }

    /**
     * The reply is parsed straight into UgcPhoto, which carries the result code itself, so on
     * success the listener receives the photo model directly.
     */
    public void getUgcPhoto(long photoId) {
        UGCGetPhotoSend request = new UGCGetPhotoSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setPhotoId(photoId);
        new UgcGetPhotoTask().execute(new ApiRequest[]{request});
    }

    /**
     * Runs on the caller's thread and returns null when no connection is available or parsing
     * throws. A parsed model is returned whatever its getResult() value, so callers must check the
     * result code themselves.
     */
    public static SingleEmotionReceive getSingleEmotion(int subType) {
        if (!NetworkUtil.isConnectionAvailable()) {
            return null;
        }

        Context context = AppContextHolder.getInstance().getContext();
        SingleEmotionSend request = new SingleEmotionSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setSubType(subType);
        // Width, height and the DPI type are read from DensityUtil on every call and sent with the
        // subtype, so the request always reflects the current screen.
        int width = DensityUtil.getScreenWidth();
        int height = DensityUtil.getScreenHeight();
        request.setScreenType(DensityUtil.getScreenDpiType(context));
        request.setWidth(width);
        request.setHeight(height);
        String receive = HttpApi.requestWithModel(false, "/v1/market/emotion/getBySubType", request);
        // The raw reply is logged at debug level before it is parsed.
        WeloveLog.d("ApiClient", receive);
        try {
            return JSONHandler.parse(receive, SingleEmotionReceive.class);
        } catch (Exception e) {
            // A parse failure ends as null, the same value returned when offline, so a caller
            // cannot tell the two cases apart from the return value.
            WeloveLog.e("doSyncGetSingleEmotion", "", e);
            return null;
        }
    }

    /**
     * Like checkVersion it sends the app key rather than a token; UploadLogTask checks for a
     * missing listener before reporting.
     */
    public void uploadLog(String log, String logType) {
        UploadLogSend request = new UploadLogSend();
        request.setAppKey("YOUR_APP_KEY");
        request.setLog(log);
        request.setLogType(logType);
        new UploadLogTask().execute(new ApiRequest[]{request});
    }

    /**
     * Synchronous like getSingleEmotion: null when offline or when parsing throws, otherwise the
     * parsed model whatever its result code.
     */
    public static PushDnsReceive getPushDns() {
        if (!NetworkUtil.isConnectionAvailable()) {
            return null;
        }

        SimpleSend request = new SimpleSend();
        request.setAppKey("YOUR_APP_KEY");

        String receive = HttpApi.requestWithModel(true, "/v1/app/pushdns", request);
        try {
            PushDnsReceive pushDns = JSONHandler.parse(receive, PushDnsReceive.class);
            if (pushDns != null) {
                // The raw body is attached only when parsing produced an object; it lets a caller
                // keep the exact reply alongside the parsed fields.
                pushDns.setOriginalResponseString(receive);
            }
            return pushDns;
        } catch (Exception e) {
            WeloveLog.e("doSyncGetAppPushDns", String.valueOf(e.toString()), e);
        }

        return null;
    }

    /**
     * Game id, mode and score are sent exactly as given; BallScoreTask reports a
     * GameBallScoreReceive.
     */
    public void postBallScore(int gameId, int mode, int score) {
        GameBallScoreSend request = new GameBallScoreSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setGameId(gameId);
        request.setMode(mode);
        request.setScore(score);
        new BallScoreTask().execute(new ApiRequest[]{request});
    }

    /**
     * Needs only the token; BallScoresTask reports a GameBallGetScoresReceive.
     */
    public void getBallScores() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new BallScoresTask().execute(new ApiRequest[]{request});
    }

    /**
     * BallRankTask reports a GameBallRankReceive for the given game and mode.
     */
    public void getBallRank(int gameId, int mode) {
        GameBallRankSend request = new GameBallRankSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setGameId(gameId);
        request.setMode(mode);
        new BallRankTask().execute(new ApiRequest[]{request});
    }

    /**
     * Life talent ranking of one type (1 month, 2 all time), a page from start.
     */
    public void getTalentRank(int type, int start, int count) {
        LifeTalentRankSend request = new LifeTalentRankSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setType(type);
        request.setStart(start);
        request.setCount(count);
        // Unlike getEarlyComments, start and count are always set here, even when zero or
        // negative.
        new TalentRankTask().execute(new ApiRequest[]{request});
    }

    /**
     * One talent's profile with a page of their life feeds from start.
     */
    public void getTalentUserFeeds(long userId, long loveSpaceId, int start, int count) {
        LifeTalentUserFeedsSend request = new LifeTalentUserFeedsSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setUserId(userId);
        request.setLoveSpaceId(loveSpaceId);
        request.setStart(start);
        request.setCount(count);
        // TalentUserFeedsTask reports a LifeTalentUserReceive; start and count are sent unchecked,
        // as in getTalentRank.
        new TalentUserFeedsTask().execute(new ApiRequest[]{request});
    }

    /**
     * Saves the partner's phone number (the chat's call button dials it).
     */
    public void saveLoverNumber(String phoneNumber) {
        SaveLoverPhoneNumberSend request = new SaveLoverPhoneNumberSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setLoverPhoneNumber(phoneNumber);
        // The number is sent as given with no format check here; LoverNumberSaveTask reports a
        // SimpleReceive.
        new LoverNumberSaveTask().execute(new ApiRequest[]{request});
    }

    /**
     * Async counterpart of getTreeInfoSync: the tree version comes from UserLocalSettings instead
     * of a parameter, and TreeInfoTask calls the same endpoint and reports a
     * GameTreeGetInfoReceive.
     */
    public void getTreeInfo(int isManual) {
        GameTreeGetInfoSend request = new GameTreeGetInfoSend();
        request.setIsManual(isManual);
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setTreeVersion(UserLocalSettings.getInstance().getTreeGameResVersion());
        // The screen type is a fixed value here, whereas getTreeInfoSync computes it with
        // TreeGame.getScreenDensityLevel().
        request.setScreenType(102);
        new TreeInfoTask().execute(new ApiRequest[]{request});
    }

    /**
     * Synchronous variant: the caller supplies the resource version, and the result is null
     * offline or on a parse failure, otherwise the parsed model regardless of getResult().
     */
    public static GameTreeGetInfoReceive getTreeInfoSync(int version, int isManual) {
        if (!NetworkUtil.isConnectionAvailable()) {
            return null;
        }

        GameTreeGetInfoSend request = new GameTreeGetInfoSend();
        request.setIsManual(isManual);
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setTreeVersion(version);
        request.setScreenType(TreeGame.getScreenDensityLevel());
        String receive = HttpApi.requestWithModel(false, "/v1/game/tree/getInfo", request);
        try {
            return JSONHandler.parse(receive, GameTreeGetInfoReceive.class);
        } catch (Exception e) {
            WeloveLog.e("doSyncGetGameTreeInfo", String.valueOf(e.toString()), e);
            return null;
        }
    }

    public void renameTree(String treeName) {
        GameTreeNameSend request = new GameTreeNameSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setName(treeName);
        new TreeNameTask().execute(new ApiRequest[]{request});
    }

    /**
     * Builds the same GameTreeGetOpListSend as getCardRecords; only the task differs, and with it
     * the endpoint and the receive type, GameTreeGetOpListReceive.
     */
    public void getTreeOpList(int start, int count) {
        GameTreeGetOpListSend request = new GameTreeGetOpListSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setCount(count);
        request.setStart(start);
        new TreeOpListTask().execute(new ApiRequest[]{request});
    }

    /**
     * Shares its request type with getTreeOpList, but TreeCardOpListTask reports a
     * GameTreeCardGetOpListReceive and stays silent when no listener is set.
     */
    public void getCardRecords(int start, int count) {
        GameTreeGetOpListSend request = new GameTreeGetOpListSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setCount(count);
        request.setStart(start);
        new TreeCardOpListTask().execute(new ApiRequest[]{request});
    }

    /**
     * Takes no paging parameters; TreeCareRecordsTask reports a GameTreeGetCareTreeRecordsReceive.
     */
    public void getCareTreeRecords() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeCareRecordsTask().execute(new ApiRequest[]{request});
    }

    /**
     * date is passed through as a string without parsing or validation, and forLover is an int
     * sent as given; TreeCompensateTask reports a SimpleReceive.
     */
    public void compensateTree(String date, int forLover) {
        GameTreeCompensateSend request = new GameTreeCompensateSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setDate(date);
        request.setForLover(forLover);
        new TreeCompensateTask().execute(new ApiRequest[]{request});
    }

    /**
     * TreeScreenShotTask posts to the tree reward path and reports a GameTreeScreenShotReceive for
     * the given shot type.
     */
    public void screenShotTree(int shotType) {
        GameTreeScreenShotSend request = new GameTreeScreenShotSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setType(shotType);
        new TreeScreenShotTask().execute(new ApiRequest[]{request});
    }

    /**
     * TreeHarvestTask reports a GameTreeHarvestReceive.
     */
    public void harvestTree() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeHarvestTask().execute(new ApiRequest[]{request});
    }

    /**
     * TreeDataMergeTask reports a GameTreeGetInfoReceive, the same model type getTreeInfo reports,
     * so one handler can process both results.
     */
    public void mergeTreeData() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeDataMergeTask().execute(new ApiRequest[]{request});
    }

    /**
     * completeTreeGuide, completeFertilizer and remindTreeOp each send only the token, and each of
     * their tasks reports a SimpleReceive.
     */
    public void completeTreeGuide() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeGuideCompleteTask().execute(new ApiRequest[]{request});
    }

    public void completeFertilizer() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeFertilizerCompleteTask().execute(new ApiRequest[]{request});
    }

    public void remindTreeOp() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeOpRemindTask().execute(new ApiRequest[]{request});
    }

    /**
     * TreeVersionQueryTask reports a TreeVersionReceive; saveTreeVersion below writes a version
     * back and reports a SimpleReceive.
     */
    public void queryTreeVersion() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new TreeVersionQueryTask().execute(new ApiRequest[]{request});
    }

    public void saveTreeVersion(int version) {
        TreeVersionSaveSend request = new TreeVersionSaveSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setVersion(version);
        new TreeVersionSaveTask().execute(new ApiRequest[]{request});
    }

    /**
     * type is sent as given; MagicHouseGoodsListTask reports a GameTreeMagicHouseGoodsListReceive.
     */
    public void getMagicHouseGoods(int type) {
        GameTreeMagicHouseGoodsListSend request = new GameTreeMagicHouseGoodsListSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setType(type);
        new MagicHouseGoodsListTask().execute(new ApiRequest[]{request});
    }

    /**
     * Buy and decorate build different request classes with the same two fields, goods id and
     * position, and both tasks report a SimpleReceive.
     */
    public void buyMagicHouseGoods(int goodsId, int position) {
        GameTreeMagicHouseGoodsBuySend request = new GameTreeMagicHouseGoodsBuySend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setGoodsId(goodsId);
        request.setPosition(position);
        new MagicHouseGoodsBuyTask().execute(new ApiRequest[]{request});
    }

    public void decorateMagicHouseGoods(int goodsId, int position) {
        GameTreeMagicHouseGoodsDecorateSend request = new GameTreeMagicHouseGoodsDecorateSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setGoodsId(goodsId);
        request.setPosition(position);
        new MagicHouseGoodsDecorateTask().execute(new ApiRequest[]{request});
    }

    /**
     * Sends only the goods id; MagicHouseGoodsUnuseTask reports a SimpleReceive.
     */
    public void unuseMagicHouseGoods(int goodsId) {
        GameTreeMagicHouseGoodsUnuseSend request = new GameTreeMagicHouseGoodsUnuseSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setGoodsId(goodsId);
        new MagicHouseGoodsUnuseTask().execute(new ApiRequest[]{request});
    }

    /**
     * MagicHouseShoppingListTask reports a GameTreeMagicHouseShoppingListReceive.
     */
    public void getMagicHouseShoppingList(){
        GameTreeMagicHouseShoppingListSend request = new GameTreeMagicHouseShoppingListSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new MagicHouseShoppingListTask().execute(new ApiRequest[]{request});
    }

    /**
     * Sends only the token; CreateInviteCodeTask reports an InviteCodeReceive.
     */
    public void createInviteCode() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new CreateInviteCodeTask().execute(new ApiRequest[]{request});
    }

    /**
     * getInvitationSender and commitInvitationCode build identical InvitationSenderSend requests;
     * only the task decides the endpoint and whether an InvitationSenderReceive or a
     * CommitInvitationReceive comes back.
     */
    public void getInvitationSender(String inviteCode) {
        InvitationSenderSend request = new InvitationSenderSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setInvitationCode(inviteCode);
        new InvitationSenderTask().execute(new ApiRequest[]{request});
    }

    public void commitInvitationCode(String inviteCode) {
        InvitationSenderSend request = new InvitationSenderSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setInvitationCode(inviteCode);
        new CommitInvitationCodeTask().execute(new ApiRequest[]{request});
    }

    /**
     * Maps gameId to a resource path: 1 and 5 share the house path, while 2, 6 and 9 each have
     * their own. For example gameId 5 is sent to the house path, while gameId 3 logs an error and
     * returns null without any request. Runs on the caller's thread; null also means offline or a
     * parse failure.
     */
    public static GameResourceReceive getGameResource(int resVersion, int gameId, int isManual) {
        if (!NetworkUtil.isConnectionAvailable()) {
            return null;
        }

        GameResourceSend request = new GameResourceSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setIsManual(isManual);
        // A zero resVersion leaves the screen type unset, so the request keeps GameResourceSend's
        // default; any other value is stored as the screen type.
        if (resVersion != 0) {
            request.setScreenType(resVersion);
        }

        String api = null;
        if (gameId == 1 || gameId == 5) {
            api = "/v1/game/resource/house";
        } else if (gameId == 2) {
            api = "/v1/game/resource/sugar";
        } else if (gameId == 6) {
            api = "/v1/game/resource/farm";
        } else if (gameId == 9) {
            api = "/v1/game/resource/hero";
        } else {
            // An unknown id only logs here; api stays null, so the request below is skipped and
            // the method returns null.
            WeloveLog.e("doSyncGetGameResource", "invalid game code: " + gameId);
        }

        if (api != null) {
            String receive = HttpApi.requestWithModel(false, api, request);
            try {
                return JSONHandler.parse(receive, GameResourceReceive.class);
            } catch (Exception e) {
                WeloveLog.e("doSyncGetGameResource", String.valueOf(e.toString()), e);
                return null;
            }
        }
        return null;
    }

    /**
     * Async counterpart of getGameResource. The gameId-to-path mapping is repeated inside
     * GameResourceTask.fetch, so the two copies of that mapping have to be changed together.
     */
    public void fetchGameResource(int resVersion, int gameId, int isManual) {
        GameResourceSend request = new GameResourceSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setIsManual(isManual);
        if (resVersion != 0) {
            request.setScreenType(resVersion);
        }
        // gameId is handed to the task rather than the request, because only the task uses it to
        // choose the path.
        new GameResourceTask(gameId).execute(new ApiRequest[]{request});
    }

    /**
     * PayOrderQueryTask reports a PayOrderQueryReceive; a parse failure becomes onRequestFailed
     * with null, never onNetworkUnavailable.
     */
    public void queryPayOrder(int orderId) {
        PayOrderQuerySend request = new PayOrderQuerySend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setOrderId(orderId);
        new PayOrderQueryTask().execute(new ApiRequest[]{request});
    }

    /**
     * Loads the couple space and its two users for the current token; the result is a
     * LoveSpaceInfoReceive.
     */
    public void getSpaceInfo() {
        LoveSpaceInfoSend request = new LoveSpaceInfoSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        // Both the token and the love space id are read from UserSpaceData at call time.
        request.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        new SpaceInfoTask().execute(new ApiRequest[]{request});
    }

    /**
     * GameBannerTask calls onRequestSucceed only when the reply differs from the cached banner
     * JSON, so a repeated identical reply produces no callback at all.
     */
    public void getGameBanner() {
        SimpleSend request = new SimpleSend();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new GameBannerTask().execute(new ApiRequest[]{request});
    }

    /**
     * Sends raw JSON to an arbitrary url. The method and JSON travel as execute params in that
     * order, index 0 the method and index 1 the JSON. Results go to the given ResultListener
     * rather than the shared listener, though requestCode and requestTag are still read from this
     * client.
     */
    public void sendHttpRequest(String url, String method, String jsonParams, ResultListener listener) {
        new HouseHttpTask(url, listener).execute(new String[]{method, jsonParams});
    }

    /**
     * Exchanges an authorization code through the external OAuth endpoint used by
     * WeixinAccessTokenTask; success there is judged by an errcode of 0, not by a result field.
     */
    public void weixinGetAccessToken(String code) {
        WeixinAccessTokenSend request = new WeixinAccessTokenSend();
        request.setAppid("YOUR_WEIXIN_APP_ID");
        request.setCode(code);
        request.setSecret("YOUR_WEIXIN_APP_SECRET");
        request.setGrantType("authorization_code");
        new WeixinAccessTokenTask().execute(new ApiRequest[]{request});
    }

    /**
     * Same flow as weixinGetAccessToken but with the refresh grant and the given refresh token;
     * WeixinRefreshTokenTask reports the same WeixinAccessTokenReceive type.
     */
    public void weixinRefreshToken(Context context, String refreshToken) {
        WeixinRefreshTokenSend request = new WeixinRefreshTokenSend();
        request.setAppid("YOUR_WEIXIN_APP_ID");
        request.setGrantType("refresh_token");
        request.setRefreshToken(refreshToken);
        new WeixinRefreshTokenTask(context).execute(new ApiRequest[]{request});
    }

    /**
     * sid is sent as the tab id and communityId through setTell. The parameter names do not
     * match the request fields.
     */
    public void publishNewlife(String title, String content, String imageResourceIds, int communityId,
                               int sid) {
        NewlifePublishSend request = new NewlifePublishSend();
        request.setTabId(sid);
        request.setContent(content);
        request.setTitle(title);
        request.setPhotoIds(imageResourceIds);
        request.setTell(communityId);
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        // GroupPublishTask reports a NewlifePostReceive and turns any exception into
        // onRequestFailed, never onNetworkUnavailable.
        new GroupPublishTask().execute(new ApiRequest[]{request});
    }

    /**
     * AnalystTask ignores any non-empty reply, but a failed send or an empty body still reaches
     * onRequestFailed(null) on the shared listener through ApiTask.
     */
    public void reportAnalyst(int module, int position) {
        AnalystSendV1 request = new AnalystSendV1();
        request.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        request.setModule(module);
        request.setPosition(position);
        new AnalystTask().execute(new ApiRequest[]{request});
    }

    /**
     * Pattern for most tasks below: fetch sends requests[0] to one fixed server path on the worker
     * thread, and onResponse parses the body on the main thread and picks a listener callback.
     */
    class CheckVersionTask extends ApiTask {
        public CheckVersionTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/version/check", request);
        }

        @Override
        protected void onResponse(String receive) {
            // This empty instance is replaced by the parse result, which may be null; if parsing
            // throws, the catch reports without passing any model, so the listener never sees this
            // instance.
            CheckVersionReceive checkVersionReceive = new CheckVersionReceive();
            try {
                checkVersionReceive = JSONHandler.parse(receive, CheckVersionReceive.class);
                // Success means a parsed model whose getResult() is 1. A null model, from unusable
                // JSON, or any other result code goes to onRequestFailed with whatever was parsed.
                // An exception from parsing or from the listener call is reported as
                // onNetworkUnavailable(2).
                if (checkVersionReceive != null && checkVersionReceive.getResult() == 1) {
                    listener.onRequestSucceed(checkVersionReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(checkVersionReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                // Code 2 is what the tasks here use when parsing or a listener call throws; code 1
                // comes only from ApiTask.onPreExecute when there is no connection.
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("CheckVersionTask#onPostExecute", "", e);
            }
        }
    }

    /**
     * Parses before checking the listener, so with no listener the reply is parsed and then
     * dropped without any callback.
     */
    public class UploadLogTask extends ApiTask {
        public UploadLogTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/app/log/upload", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive uploadReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (listener == null)
                    return;

                if (uploadReceive != null && uploadReceive.getResult() == 1) {
                    listener.onRequestSucceed(uploadReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(uploadReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                // The catch repeats the null check because a parse exception can occur before the
                // listener check above is reached.
                if (listener != null) {
                    listener.onNetworkUnavailable(2, requestCode, requestTag);
                }
                WeloveLog.e("UploadLogTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Like UploadLogTask it parses first and returns quietly when no listener is set.
     */
    public class TreeCardOpListTask extends ApiTask {

        public TreeCardOpListTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/card/records", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeCardGetOpListReceive gameTreeCardGetOpListReceive = JSONHandler.parse(receive, GameTreeCardGetOpListReceive.class);
                if (listener == null) {
                    return;
                }
                if (gameTreeCardGetOpListReceive != null && gameTreeCardGetOpListReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeCardGetOpListReceive, requestCode,
                            requestTag);
                } else {
                    listener.onRequestFailed(gameTreeCardGetOpListReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onNetworkUnavailable(2, requestCode, requestTag);
                }
                WeloveLog.e("GameTreeCardOpTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeScreenShotTask extends ApiTask {
        public TreeScreenShotTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/reward", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeScreenShotReceive gameTreeScreenReceive = JSONHandler.parse(receive, GameTreeScreenShotReceive.class);
                if (gameTreeScreenReceive != null && gameTreeScreenReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeScreenReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameTreeScreenReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeScreenShotTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeCompensateTask extends ApiTask {
        public TreeCompensateTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/compensate", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeCompensateTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeCareRecordsTask extends ApiTask {
        public TreeCareRecordsTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/tree/records", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeGetCareTreeRecordsReceive gameTreeGetCareTreeRecordsReceive = JSONHandler.parse(receive, GameTreeGetCareTreeRecordsReceive.class);
                if (gameTreeGetCareTreeRecordsReceive != null && gameTreeGetCareTreeRecordsReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeGetCareTreeRecordsReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameTreeGetCareTreeRecordsReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeGetCareTreeRecordsTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Both callbacks sit under one listener check, so with no listener the parsed merge result is
     * discarded.
     */
    public class TreeDataMergeTask extends ApiTask {
        public TreeDataMergeTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/data/conflict/merge", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeGetInfoReceive gameTreeGetInfoReceive = JSONHandler.parse(receive, GameTreeGetInfoReceive.class);
                if (listener != null) {
                    if (gameTreeGetInfoReceive != null && gameTreeGetInfoReceive.getResult() == 1) {
                        listener.onRequestSucceed(gameTreeGetInfoReceive, requestCode, requestTag);
                    } else {
                        listener.onRequestFailed(gameTreeGetInfoReceive, requestCode, requestTag);
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onNetworkUnavailable(2, requestCode, requestTag);
                }
                WeloveLog.e("GameTreeDataMergeTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeHarvestTask extends ApiTask {
        public TreeHarvestTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/harvest", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeHarvestReceive gameTreeHarvestReceive = JSONHandler.parse(receive, GameTreeHarvestReceive.class);
                if (gameTreeHarvestReceive != null && gameTreeHarvestReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeHarvestReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameTreeHarvestReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeHarvestTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeOpListTask extends ApiTask {
        public TreeOpListTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/getOpList", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeGetOpListReceive gameTreeGetOpListReceive = JSONHandler.parse(receive, GameTreeGetOpListReceive.class);
                if (gameTreeGetOpListReceive != null && gameTreeGetOpListReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeGetOpListReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameTreeGetOpListReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeOpTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeNameTask extends ApiTask {
        public TreeNameTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/name", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeNameTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Calls the same endpoint as getTreeInfoSync, so the async and sync paths reach one server
     * call and parse the same model.
     */
    public class TreeInfoTask extends ApiTask {
        public TreeInfoTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/tree/getInfo", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeGetInfoReceive gameTreeGetInfoReceive = JSONHandler.parse(receive, GameTreeGetInfoReceive.class);
                if (gameTreeGetInfoReceive != null && gameTreeGetInfoReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameTreeGetInfoReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameTreeGetInfoReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeGetInfoTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Sends caller-built JSON to the url given at construction and reports to a ResultListener. It
     * keeps its own reference to that listener because HttpTask's field is private.
     */
    class HouseHttpTask extends HttpTask {
        private String url;
        private ResultListener callback;

        public HouseHttpTask(String u, ResultListener c) {
            super(c);
            url = u;
            callback = c;
        }

        @Override
        protected String fetch(String... params) {
            // Only the exact string POST selects the post flag: POST gives true, while post or GET
            // give false.
            boolean postMethod = "POST".equals(params[0]);
            // The url is used exactly as passed, and params[1] is the JSON body as the caller
            // supplied it.
            return HttpApi.requestWithJsonParams(postMethod, url, params[1]);
        }

        @Override
        protected void onResponse(String receive) {
            // Callback exceptions in this branch are caught so they are only logged.
            if (receive == null || receive.isEmpty()) {
                try {
                    callback.onRetry(receive, requestCode, requestTag);
                } catch (Exception e1) {
                    WeloveLog.e("HouseHttpRequestTask#onPostExecute#onRequestFailed"
                            , String.valueOf(e1.toString()));
                }
                return;
            }

            // A non-empty body is handed to callback.onFailure; exceptions thrown by that callback
            // are logged and swallowed here, so deliverResponse's onRetry fallback is not
            // triggered.
            try {
                callback.onFailure(receive, requestCode, requestTag);
            } catch (Exception e1) {
                WeloveLog.e("HouseHttpRequestTask#onPostExecute#onRequestSucceed", String.valueOf(e1.toString()));
            }
        }
    }

    /**
     * Carries the game id that fetch needs to choose the path; the mapping repeats
     * getGameResource's, for example ids 1 and 5 both resolve to the house path.
     */
    public class GameResourceTask extends ApiTask {
        private int gameId;

        public GameResourceTask(int gameId) {
            this.gameId = gameId;
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            String api = null;
            if (gameId == 1 || gameId == 5) {
                api = "/v1/game/resource/house";
            } else if (gameId == 2) {
                api = "/v1/game/resource/sugar";
            } else if (gameId == 6) {
                api = "/v1/game/resource/farm";
            } else if (gameId == 9) {
                api = "/v1/game/resource/hero";
            } else {
                WeloveLog.e("GameResourceTask", "invalid game code: " + gameId);
            }

            return HttpApi.requestWithModel(false, api, request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameResourceReceive pinTuResourceReceive = JSONHandler.parse(receive, GameResourceReceive.class);
                if (pinTuResourceReceive != null && pinTuResourceReceive.getResult() == 1) {
                    listener.onRequestSucceed(pinTuResourceReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(pinTuResourceReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameResourceTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Reports the LoveSpaceInfoReceive requested by getSpaceInfo.
     */
    public class SpaceInfoTask extends ApiTask {
        public SpaceInfoTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v5/space/getInfo", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                LoveSpaceInfoReceive spaceInfoReceive = JSONHandler.parse(receive, LoveSpaceInfoReceive.class);
                if (spaceInfoReceive != null && spaceInfoReceive.getResult() == 1) {
                    listener.onRequestSucceed(spaceInfoReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(spaceInfoReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("SpaceInfoTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class PayOrderQueryTask extends ApiTask {
        public PayOrderQueryTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/pay/order/query", request);
        }

        @Override
        protected void onResponse(String receive) {
            // Parsing and each listener call sit in separate try blocks: a listener exception is
            // only logged, and a parse exception leaves the model null, which falls through to
            // onRequestFailed with null.
            PayOrderQueryReceive payOrderQueryReceive = null;
            try {
                payOrderQueryReceive = JSONHandler.parse(receive, PayOrderQueryReceive.class);
            } catch (Exception e) {
                WeloveLog.e("QueryOrderTask", String.valueOf(e.toString()), e);
            }

            if (payOrderQueryReceive != null && payOrderQueryReceive.getResult() == 1) {
                try {
                    listener.onRequestSucceed(payOrderQueryReceive, requestCode, requestTag);
                } catch (Exception e) {
                    WeloveLog.e("QueryOrderTask", String.valueOf(e.toString()));
                }
            } else {
                try {
                    listener.onRequestFailed(payOrderQueryReceive, requestCode, requestTag);
                } catch (Exception e) {
                    WeloveLog.e("QueryOrderTask", String.valueOf(e.toString()));
                }
            }
        }
    }

    public class InvitationSenderTask extends ApiTask {
        public InvitationSenderTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/invitation/getInvitationSender", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                InvitationSenderReceive inviteCodeReceive = JSONHandler.parse(receive, InvitationSenderReceive.class);
                if (inviteCodeReceive != null && inviteCodeReceive.getResult() == 1) {
                    listener.onRequestSucceed(inviteCodeReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(inviteCodeReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                WeloveLog.e("GetInvitationSenderTask#onPostExecute", String.valueOf(e.toString()), e);
                listener.onNetworkUnavailable(2, requestCode, requestTag);
            }
        }
    }

    /**
     * Posts the code to a v5 commit path and reports a CommitInvitationReceive.
     */
    public class CommitInvitationCodeTask extends ApiTask {
        public CommitInvitationCodeTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v5/invitation/sweet/commitInvitationCode", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                CommitInvitationReceive commitInvitationReceive = JSONHandler.parse(receive, CommitInvitationReceive.class);
                if (commitInvitationReceive != null && commitInvitationReceive.getResult() == 1) {
                    listener.onRequestSucceed(commitInvitationReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(commitInvitationReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("CommitInvitationCodeTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class CreateInviteCodeTask extends ApiTask {
        public CreateInviteCodeTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/invitation/createInvitationCode", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                InviteCodeReceive inviteCodeReceive = JSONHandler.parse(receive, InviteCodeReceive.class);
                if (inviteCodeReceive != null && inviteCodeReceive.getResult() == 1) {
                    listener.onRequestSucceed(inviteCodeReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(inviteCodeReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("CreateInviteCodeTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class MagicHouseShoppingListTask extends ApiTask{
        public MagicHouseShoppingListTask(){}

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/tree/goods/getShoppingList", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeMagicHouseShoppingListReceive shoppingListReceive = JSONHandler.parse(receive, GameTreeMagicHouseShoppingListReceive.class);
                if (shoppingListReceive != null && shoppingListReceive.getResult() == 1) {
                    listener.onRequestSucceed(shoppingListReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(shoppingListReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeMagicHouseShoppingListTask", String.valueOf(e.toString()), e);
            }
        }
    }

    public class MagicHouseGoodsListTask extends ApiTask {
        public MagicHouseGoodsListTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/tree/goods/getList", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameTreeMagicHouseGoodsListReceive magicHouseGoodsListReceive = JSONHandler.parse(receive, GameTreeMagicHouseGoodsListReceive.class);
                if (magicHouseGoodsListReceive != null && magicHouseGoodsListReceive.getResult() == 1) {
                    listener.onRequestSucceed(magicHouseGoodsListReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(magicHouseGoodsListReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeMagicHouseGoodsListTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class MagicHouseGoodsBuyTask extends ApiTask {
        public MagicHouseGoodsBuyTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/goods/buy", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive buyReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (buyReceive != null && buyReceive.getResult() == 1) {
                    listener.onRequestSucceed(buyReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(buyReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeMagicHouseGoodsBuyTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class MagicHouseGoodsDecorateTask extends ApiTask {
        public MagicHouseGoodsDecorateTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/goods/use", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive decorateReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (decorateReceive != null && decorateReceive.getResult() == 1) {
                    listener.onRequestSucceed(decorateReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(decorateReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeMagicHouseGoodsDecorateTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class MagicHouseGoodsUnuseTask extends ApiTask {
        public MagicHouseGoodsUnuseTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/goods/unuse", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive unuseReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (unuseReceive != null && unuseReceive.getResult() == 1) {
                    listener.onRequestSucceed(unuseReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(unuseReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeMagicHouseGoodsUnuseTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Reports a TreeVersionReceive; the save task below posts to the matching save path.
     */
    public class TreeVersionQueryTask extends ApiTask {
        public TreeVersionQueryTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/cocos/version/query", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                TreeVersionReceive versionReceive = JSONHandler.parse(receive, TreeVersionReceive.class);
                if (versionReceive != null && versionReceive.getResult() == 1) {
                    listener.onRequestSucceed(versionReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(versionReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeVersionQueryTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeVersionSaveTask extends ApiTask {
        public TreeVersionSaveTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/cocos/version/save", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeVersionTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeFertilizerCompleteTask extends ApiTask {
        public TreeFertilizerCompleteTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/fertilizer/confirm", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeFertilizerCompleteTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeGuideCompleteTask extends ApiTask {
        public TreeGuideCompleteTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/tree/guide/complete", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeGuideCompleteTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TreeOpRemindTask extends ApiTask {
        public TreeOpRemindTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v5/game/tree/op/remind", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameTreeOpRemindTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Stores the banner reply in UserCachePrefs and notifies the listener only when that reply
     * changes.
     */
    public class GameBannerTask extends ApiTask {

        public GameBannerTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v5/game/banner", request);
        }

        @Override
        protected void onResponse(String receive) {
            // Declared outside the try so the success check below still runs after a parse
            // exception.
            GameBannerReceive groupBannerReceive = null;
            try {
                groupBannerReceive = JSONHandler.parse(receive, GameBannerReceive.class);
            } catch (Exception e) {
                // A parse exception reports onRequestFailed(null) here and, since the model stays
                // null, the else branch below reports it again, so the listener sees two failures
                // for that reply.
                listener.onRequestFailed(null, requestCode, requestTag);
                WeloveLog.e("GetGameBannerTask#receive#parse", String.valueOf(e.toString()));
            }

            // Success needs result 1 and a body different from the cached one. The cache is
            // written before the listener is told, so if the listener throws, the new body is
            // already cached and the same reply later will not notify again.
            if (groupBannerReceive != null && groupBannerReceive.getResult() == 1) {
                //保存banner显示结果
                try {
                    // receive is non-null here because deliverResponse calls onResponse only with
                    // a non-empty body.
                    if (!receive.equals(UserCachePrefs.getInstance().getGameBannerJson())) {
                        UserCachePrefs.getInstance().setGameBannerJson(receive);
                        listener.onRequestSucceed(groupBannerReceive, requestCode, requestTag);
                    }
                } catch (Exception e) {
                    WeloveLog.e("", e);
                }
            } else {
                try {
                    listener.onRequestFailed(groupBannerReceive, requestCode, requestTag);
                } catch (Exception e) {
                    WeloveLog.e("", e);
                }
            }
        }

    }

    /**
     * Calls an absolute URL on the external OAuth service instead of a path on the app's server,
     * and judges success by an errcode of 0 rather than a result field.
     */
    public class WeixinAccessTokenTask extends ApiTask {
        public WeixinAccessTokenTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "https://api.weixin.qq.com/sns/oauth2/access_token", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                WeixinAccessTokenReceive weixinReceive = JSONHandler.parse(receive, WeixinAccessTokenReceive.class);
                // A null parse result throws here and lands in the catch, which reports
                // onRequestFailed(null) when a listener is set.
                if (weixinReceive.getErrcode() == 0) {
                    listener.onRequestSucceed(weixinReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(weixinReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                WeloveLog.e("WXGetAccessTokenTask", "", e);
                if (listener != null) {
                    listener.onRequestFailed(null, requestCode, requestTag);
                }
            }
        }
    }

    /**
     * Same parsing and errcode rule as WeixinAccessTokenTask, against the refresh-token endpoint.
     */
    public class WeixinRefreshTokenTask extends ApiTask {
        public WeixinRefreshTokenTask(Context context) {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "https://api.weixin.qq.com/sns/oauth2/refresh_token", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                WeixinAccessTokenReceive weixinReceive = JSONHandler.parse(receive, WeixinAccessTokenReceive.class);
                if (weixinReceive.getErrcode() == 0) {
                    listener.onRequestSucceed(weixinReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(weixinReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                WeloveLog.e("WXRefreshTokenTask", "", e);
                if (listener != null) {
                    listener.onRequestFailed(null, requestCode, requestTag);
                }
            }
        }
    }

    /**
     * Any exception, including one thrown by the listener, becomes onRequestFailed with whatever
     * was parsed, so the listener can receive onRequestSucceed and then onRequestFailed for one
     * reply when its success handler throws.
     */
    public class GroupPublishTask extends ApiTask {
        public GroupPublishTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v5/bbs/feed/publish", request);
        }

        @Override
        protected void onResponse(String receive) {
            NewlifePostReceive newlifePostReceive = null;
            try {
                newlifePostReceive = JSONHandler.parse(receive, NewlifePostReceive.class);
                if (newlifePostReceive != null && newlifePostReceive.getResult() == 1) {
                    listener.onRequestSucceed(newlifePostReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(newlifePostReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                WeloveLog.e("GroupPublishItemTask", "", e);
                listener.onRequestFailed(newlifePostReceive, requestCode, requestTag);
            }
        }
    }

    /**
     * onResponse is empty, so a non-empty reply produces no callback; only ApiTask's own failure
     * paths reach the listener.
     */
    public class AnalystTask extends ApiTask {
        public AnalystTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/app/click/analyst", request);
        }

        @Override
        protected void onResponse(String receive) {
        }
    }

    /**
     * fetch expects the request to be a UserInfoPortraitSend; any other ApiRequest throws
     * ClassCastException inside runRequest and is reported as a send failure.
     */
    public class UserInfoPortraitTask extends ApiTask {
        public UserInfoPortraitTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            UserInfoPortraitSend portraitRequest = (UserInfoPortraitSend) request;
            // The photo goes up as a file part, so its path is cleared from the model fields.
            String photoPath = portraitRequest.getPhotoPath();
            // The request object is changed in place, so executing the same request again would
            // find a null path and fail when the File is built.
            portraitRequest.setPhotoPath(null);
            // Uploads the remaining model fields plus the file under the part name portrait.
            return HttpApi.uploadFileWithModel("/v1/user/info/portrait/update", portraitRequest, "portrait", new File(photoPath));
        }

        @Override
        protected void onResponse(String receive) {
            try {
                UserInfoPortraitReceive portraitReceive = JSONHandler.parse(receive, UserInfoPortraitReceive.class);
                if (portraitReceive != null && portraitReceive.getResult() == 1) {
                    listener.onRequestSucceed(portraitReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(portraitReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("", e);
            }
        }
    }

    public class DeleteCoverTask extends ApiTask {
        public DeleteCoverTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/timeline/cover/delete", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                JSONHandler jsonHandler = new JSONHandler();
                SimpleReceive simpleReceive = jsonHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("TimelineDeleteCoverTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class DeleteTimelineFeedTask extends ApiTask {
        public DeleteTimelineFeedTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/timeline/feed/delete", request);
        }

        @Override
        protected void onResponse(String receive) {
            // Parsing and the listener calls are guarded separately, as in PayOrderQueryTask, so
            // no path here reports onNetworkUnavailable.
            DeleteFeedReceive deleteFeedReceive = null;

            try {
                deleteFeedReceive = JSONHandler.parse(receive, DeleteFeedReceive.class);
            } catch (Exception e) {
                WeloveLog.e("DeleteTimelineFeedTask#onPostExecute#parse", "", e);
            }

            if (deleteFeedReceive != null && deleteFeedReceive.getResult() == 1) {
                try {
                    listener.onRequestSucceed(deleteFeedReceive, requestCode, requestTag);
                } catch (Exception e) {
                    WeloveLog.e("DeleteTimelineFeedTask#onPostExecute#onRequestSucceed", "", e);
                }
            } else {
                try {
                    listener.onRequestFailed(deleteFeedReceive, requestCode, requestTag);
                } catch (Exception e) {
                    WeloveLog.e("DeleteTimelineFeedTask#onPostExecute#onRequestFailed", "", e);
                }
            }
        }
    }

    /**
     * Posts the early-comments request, whose start and count are present only when
     * getEarlyComments received positive values.
     */
    public class EarlyCommentsTask extends ApiTask {
        public EarlyCommentsTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/timeline/comment/getEarly", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                FeedCommentsReceive feedCommentsReceive = JSONHandler.parse(receive, FeedCommentsReceive.class);
                if (feedCommentsReceive != null && feedCommentsReceive.getResult() == 1) {
                    listener.onRequestSucceed(feedCommentsReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(feedCommentsReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GetNewCommentsTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class AddNewCommentTask extends ApiTask {
        public AddNewCommentTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/comment/add", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                AddNewCommentReceive addNewCommentReceive = JSONHandler.parse(receive, AddNewCommentReceive.class);
                if (addNewCommentReceive != null && addNewCommentReceive.getResult() == 1) {
                    listener.onRequestSucceed(addNewCommentReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(addNewCommentReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("AddNewCommentTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class FeedCommentsTask extends ApiTask {
        public FeedCommentsTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/comment/gets", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                FeedCommentReceive feedCommentReceive = JSONHandler.parse(receive, FeedCommentReceive.class);
                if (feedCommentReceive != null && feedCommentReceive.getResult() == 1) {
                    listener.onRequestSucceed(feedCommentReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(feedCommentReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GetFeedCommentsTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class DeleteFeedCommentTask extends ApiTask {
        public DeleteFeedCommentTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/comment/delete", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                DeleteFeedCommentReceive deleteFeedCommentReceive = JSONHandler.parse(receive, DeleteFeedCommentReceive.class);
                if (deleteFeedCommentReceive != null && deleteFeedCommentReceive.getResult() == 1) {
                    listener.onRequestSucceed(deleteFeedCommentReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(deleteFeedCommentReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("DeleteFeedCommentTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class UgcGetPhotoTask extends ApiTask {
        public UgcGetPhotoTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/ugc/photo/get", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                UgcPhoto ugcPhoto = JSONHandler.parse(receive, UgcPhoto.class);
                if (ugcPhoto != null && ugcPhoto.getResult() == 1) {
                    listener.onRequestSucceed(ugcPhoto, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(ugcPhoto, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("UgcGetPhotoTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class BallScoreTask extends ApiTask {
        public BallScoreTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/game/ball/score", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameBallScoreReceive gameBallSendReceive = JSONHandler.parse(receive, GameBallScoreReceive.class);
                if (gameBallSendReceive != null && gameBallSendReceive.getResult() == 1) {
                    listener.onRequestSucceed(gameBallSendReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(gameBallSendReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameBallScoreTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class BallScoresTask extends ApiTask {
        public BallScoresTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/ball/getScores", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameBallGetScoresReceive scoresReceive = JSONHandler.parse(receive, GameBallGetScoresReceive.class);
                if (scoresReceive != null && scoresReceive.getResult() == 1) {
                    listener.onRequestSucceed(scoresReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(scoresReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameBallGetScoresTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class BallRankTask extends ApiTask {
        public BallRankTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(false, "/v1/game/ball/rank", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                GameBallRankReceive ballRankReceive = JSONHandler.parse(receive, GameBallRankReceive.class);
                if (ballRankReceive != null && ballRankReceive.getResult() == 1) {
                    listener.onRequestSucceed(ballRankReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(ballRankReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("GameBallRankTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * The talent ranking and talent feeds tasks use v4 paths, and each reports its own LifeTalent
     * receive type.
     */
    public class TalentRankTask extends ApiTask {
        public TalentRankTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v4/life/talent/rank", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                LifeTalentRankReceive rankReceive = JSONHandler.parse(receive, LifeTalentRankReceive.class);
                if (rankReceive != null && rankReceive.getResult() == 1) {
                    listener.onRequestSucceed(rankReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(rankReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("TalentRankTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    public class TalentUserFeedsTask extends ApiTask {
        public TalentUserFeedsTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v4/life/talent/feeds", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                LifeTalentUserReceive userReceive = JSONHandler.parse(receive, LifeTalentUserReceive.class);
                if (userReceive != null && userReceive.getResult() == 1) {
                    listener.onRequestSucceed(userReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(userReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("TalentUserFeedsTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Reports a SimpleReceive for saveLoverNumber.
     */
    public class LoverNumberSaveTask extends ApiTask {
        public LoverNumberSaveTask() {
        }

        @Override
        protected String fetch(ApiRequest... requests) {
            ApiRequest request = requests[0];
            return HttpApi.requestWithModel(true, "/v1/user/lover/phone/save", request);
        }

        @Override
        protected void onResponse(String receive) {
            try {
                SimpleReceive simpleReceive = JSONHandler.parse(receive, SimpleReceive.class);
                if (simpleReceive != null && simpleReceive.getResult() == 1) {
                    listener.onRequestSucceed(simpleReceive, requestCode, requestTag);
                } else {
                    listener.onRequestFailed(simpleReceive, requestCode, requestTag);
                }
            } catch (Exception e) {
                listener.onNetworkUnavailable(2, requestCode, requestTag);
                WeloveLog.e("LoverNumberSaveTask#onPostExecute", String.valueOf(e.toString()), e);
            }
        }
    }

    /**
     * Base for every request task here: built on the calling thread, it checks connectivity in
     * onPreExecute, runs fetch on a worker thread and delivers the body to onResponse on the main
     * thread. Subclasses supply only fetch and onResponse and report through the outer client's
     * listener, requestCode and requestTag. It extends the raw AsyncTask type, so params and
     * result pass as Object and are cast here.
     */
    abstract class ApiTask extends AsyncTask {
        /**
         * Bound to the main looper so a send failure caught on the worker thread is reported on
         * the main thread.
         */
        private Handler handler;

        abstract protected String fetch(ApiRequest... params);

        abstract protected void onResponse(String receive);

        public ApiTask() {
            // Needs AppContextHolder to hold a context when the task is constructed, because the
            // handler below is built from its main looper.
            Context context = AppContextHolder.getInstance().getContext();
            // Reports a failed send on the main thread.
            handler = new Handler(context.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    // Any message triggers the failure; its content is never read, and the model
                    // passed is always null.
                    if (listener != null) {
                        listener.onRequestFailed(null, requestCode, requestTag);
                    }
                }
            };
        }

        /**
         * Runs on the thread that called execute, before any work is queued. With no connection
         * the task cancels itself and reports code 1; AsyncTask then calls onCancelled instead of
         * onPostExecute, so deliverResponse adds no second failure.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (NetworkUtil.isConnectionAvailable()) {
                return;
            }

            cancel(true);
            if (listener != null) {
                listener.onNetworkUnavailable(1, requestCode, requestTag);
            }
        }

        /**
         * Wraps fetch so an exception on the worker thread becomes a null result instead of
         * crashing the task.
         */
        protected String runRequest(ApiRequest... params) {
            String receive = null;
            try {
                receive = fetch(params);
            } catch (Exception e) {
                // The failure is posted rather than called directly because this runs on the
                // worker thread. runRequest then returns null, so deliverResponse also reports
                // onRequestFailed(null), giving two failure callbacks for one failed send.
                handler.sendMessage(new Message());
                WeloveLog.e("ApiClient#send", "", e);
            }
            return receive;
        }

        /**
         * Null or empty bodies become onRequestFailed(null) without reaching onResponse, so
         * onResponse implementations may assume a non-empty string.
         */
        protected void deliverResponse(String receive) {
            if (receive != null && !"".equals(receive)) {
                try {
                    onResponse(receive);
                } catch (Exception e) {
                    // Reached when onResponse, or a callback inside its own catch block, throws;
                    // the listener then gets a null-model failure.
                    if (listener != null) {
                        listener.onRequestFailed(null, requestCode, requestTag);
                    }
                    WeloveLog.e("ApiClient#receive", "", e);
                }
            } else {
                if (listener != null) {
                    listener.onRequestFailed(null, requestCode, requestTag);
                }
            }
        }

        /**
         * Returns the raw body, or null after a failed send, as the Object result that
         * onPostExecute casts back to String.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return runRequest((ApiRequest[]) params);
        }

        /**
         * Runs on the main thread once doInBackground finishes, and only for a task that was not
         * cancelled.
         */
        @Override
        protected void onPostExecute(Object result) {
            deliverResponse((String) result);
        }
    }

    /**
     * Same lifecycle as ApiTask for raw JSON calls, but reports to a ResultListener: offline gives
     * onResult(1), a failed send onRetry with "failed", and an empty body or an exception from
     * onResponse onRetry with null. A failed send therefore yields two onRetry calls, one with
     * "failed" and one with null.
     */
    abstract class HttpTask extends AsyncTask {
        private ResultListener callback;
        private Handler handler;

        abstract protected String fetch(String... params);

        abstract protected void onResponse(String receive);

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast mirrors ApiTask's: sendHttpRequest passes a String[] holding the method and
            // then the JSON.
            return runRequest((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResponse((String)result);
        }

        /**
         * The listener is held here for the failure paths only; subclasses that need it in
         * onResponse keep their own copy.
         */
        public HttpTask(ResultListener c) {
            Context context = AppContextHolder.getInstance().getContext();
            callback = c;
            // Reports a failed send on the main thread.
            handler = new Handler(context.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (callback != null) {
                        callback.onRetry("failed", requestCode, requestTag);
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (NetworkUtil.isConnectionAvailable()) {
                return;
            }

            cancel(true);
            if (callback != null) {
                // Code 1 matches ApiTask's offline code, but arrives through onResult rather than
                // onNetworkUnavailable.
                callback.onResult(1, requestCode, requestTag);
            }
        }

        protected String runRequest(String... params) {
            String receive = null;
            try {
                receive = fetch(params);
            } catch (Exception e) {
                // Posted to the main looper for the same reason as in ApiTask.runRequest; the null
                // return that follows then triggers a second onRetry from deliverResponse.
                handler.sendMessage(new Message());
                WeloveLog.e("ApiClient#send", "", e);
            }
            return receive;
        }

        protected void deliverResponse(String receive) {
            if (receive != null && !"".equals(receive)) {
                try {
                    onResponse(receive);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onRetry(null, requestCode, requestTag);
                    }
                    WeloveLog.e("ApiClient#receive", "", e);
                }
            } else {
                if (callback != null) {
                    callback.onRetry(null, requestCode, requestTag);
                }
            }
        }
    }
}
