/*
 * Shows a centered popup offering a resign card and runs the purchase through Tencent Midas when
 * the price button is tapped. The card is either paid compensation or sold at a fixed price,
 * depending on cost. openWindow fills the platform-specific pay fields, builds and places the
 * actors, and marks the window shown; the price button closes the popup and hands a goods id to
 * startPayment. QQ orders go straight to submitOrder with the stored pay token, while WeChat
 * orders first refresh an access token; the server's order reply feeds launchPay, which starts
 * Midas payment with this object as the callback. MidasPayCallBack turns the outcome into a result
 * string that stays in local user settings only on success, and each failure path ends in a toast.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.pay.api.model.MidasOrderReceive;
import com.talvotro.welove.pay.api.model.MidasOrderSend;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.EncryUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.user.UserLocalSettings;

/**
 * Implements IAPMidasPayCallBack so that launchPay can pass this window to Midas as the receiver
 * of login requests and payment results.
 */
public class ResignCardWindow extends WidgetGroup implements IAPMidasPayCallBack {

    private TreeGameScreen game;
    /**
     * True when cost is above zero; it picks the price button art and the goods id, 1000 when true
     * and 1001 otherwise.
     */
    private boolean hasCompensation;
    private String tipText;
    private TextureAtlas atlas;
    /**
     * Stage size captured at construction and used only to center the window in openWindow.
     */
    private int height;
    private int width;
    private Image backgroundTable;
    private Image titleLabel;
    private ToggleTouchButton exitButton;
    private Image cardImage;
    private TouchButton priceButton;
    private Label tipLabel;
    private Image offDayLabel;
    /**
     * offerId and the session, pf and pfKey fields start empty and are filled by initPayParams on
     * each openWindow; an unrecognized platform leaves them and platform at their defaults.
     */
    public String offerId = "";
    private int platform = 0;
    /**
     * For QQ this holds the stored pay token; for WeChat it is overwritten with the refreshed
     * token before each order is submitted.
     */
    private String accessToken = "";
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfKey = "";
    /**
     * Passed to APMidasPayAPI.setEnv both before init and before every launch.
     */
    private String env = "release";
    /**
     * The first entry acts as the "no channel chosen" marker: launchPay sets mpInfo.payChannel
     * only when payChannel differs from it, so with the default no channel is forced.
     */
    String[] payChannels = {"指定渠道", "wechat", "qqwallet", "bank"};
    private String payChannel = this.payChannels[0];
    /**
     * Makes launchPay call initMidasPay only once per window instance, using the openId and
     * openKey of the first order.
     */
    private boolean midasInitialized = false;

    /**
     * Set true at the end of openWindow and false in closeWindow; both button handlers do nothing
     * while it is false, so a repeat tap after closing is ignored.
     */
    private boolean shown;

    public boolean isShown() {
        return shown;
    }

    /**
     * Builds only the tip text and the stage context; no actors exist until openWindow. With
     * offDayCount 3 and cost 5 the text is "3", tip 2, "5", tip 3; a cost of zero or less gives
     * "3" followed by tip 1.
     */
    public ResignCardWindow(TreeGameScreen game, int offDayCount, int cost, int originalCost) {
        this.game = game;

        this.hasCompensation = cost > 0;
        this.tipText = cost <= 0
                ? offDayCount + ResourceUtil.getStr(R.string.tree_compensate_tip_1)
                : offDayCount + ResourceUtil.getStr(R.string.tree_compensate_tip_2) + cost
                + ResourceUtil.getStr(R.string.tree_compensate_tip_3);

        this.atlas = game.getAtlas();
        this.setStage(game.getStage());
        this.height = (int) game.getStage().getHeight();
        this.width = (int) game.getStage().getWidth();
        this.shown = false;
    }

    /**
     * Reads the current platform from TPTokenStore and fills the pay fields. "qq" gives platform 1
     * with the pay token, pf and pfKey taken from the store; "wechat" gives platform 7 with fixed
     * session values. It must run before startPayment, because submitOrder and launchPay read
     * these fields.
     */
    private void initPayParams() {
        offerId = "MIDAS_OFFER_ID";
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            platform = 1;
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            platform = 7;
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            accessToken = TPTokenStore.getInstance().getPayToken("qq");
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            // the WeChat token is fetched for each order in fetchWeixinToken
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "openid";
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "hy_gameid";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionType = "kp_actoken";
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionType = "wc_actoken";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pf = TPTokenStore.getInstance().getPf("qq");
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pf = "wechat_wx-2001-android-2011-";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pfKey = TPTokenStore.getInstance().getPfKey("qq");
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pfKey = "pfkey";
        }
    }

    /**
     * Registers the offer, user and session with Midas against the app context; launchPay guards
     * the call so it runs once, before the first launch.
     */
    private void initMidasPay(String openid, String openkey) {
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId = offerId;
        request.openId = openid;
        request.openKey = openkey;
        request.sessionId = sessionId;
        request.sessionType = sessionType;
        request.pf = pf;
        request.pfKey = pfKey;
        APMidasPayAPI.setEnv(env);
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.init(game.getTreeGame().getContext(), request);
    }

    /**
     * Creates new actors on every call and keeps only the latest ones in the fields, so it should
     * not be called again before closeWindow.
     */
    public void openWindow() {
        initPayParams();
        backgroundTable = new Image(new com.badlogic.gdx.graphics.Texture(
                new com.badlogic.gdx.files.FileHandle(game.getTreeGame().getTreeImageDir("table-large"))));
        // The window takes the background texture's size scaled by the screen factors and is then
        // centered on the stage: a 600-wide window on a 720-wide stage sits at x 60.
        this.setWidth(backgroundTable.getWidth() * TreeGameScreen.scaleX);
        this.setHeight(backgroundTable.getHeight() * TreeGameScreen.scaleY);
        backgroundTable.setWidth(this.getWidth());
        backgroundTable.setHeight(this.getHeight());
        this.setPosition((int) (width - this.getWidth()) / 2, (int) (height - this.getHeight()) / 2);
        this.addActor(backgroundTable);

        titleLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word14")));
        titleLabel.setWidth(titleLabel.getWidth() * TreeGameScreen.scaleX);
        titleLabel.setHeight(titleLabel.getHeight() * TreeGameScreen.scaleY);
        int labelX = (int) ((backgroundTable.getWidth() - titleLabel.getWidth()) / 2.0F);
        // Places the title so that its vertical midpoint lies on the background's top edge, with
        // half of it sticking out above.
        int labelY = (int) (backgroundTable.getHeight() - titleLabel.getHeight() / 2.0F);
        titleLabel.setPosition(labelX, labelY);
        this.addActor(titleLabel);

        // After the window closes, the exit handler lays this calendar window out if it is not
        // visible.
        mainWindow = new SignCalendarWindow(game);

        exitButton =
                new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
        // Offsets the button by three quarters of its size so that a quarter overhangs the
        // top-right corner: with a 400-wide background and a 40-wide button, x is 370 and the
        // button reaches 410.
        exitButton.setPosition(backgroundTable.getWidth() - exitButton.getWidth() / 4 * 3,
                backgroundTable.getHeight() - exitButton.getHeight() / 4 * 3);
        exitButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent event, float x, float y, int pointer, int button, int state) {
                if (shown){
                    closeWindow();
                    if (!mainWindow.isVisible()){
                        mainWindow.layoutWindow();
                    }
                }
            }
        });
        this.addActor(exitButton);

        cardImage = new Image(new TextureRegionDrawable(atlas.findRegion("resign-card-image")));
        cardImage.setWidth(cardImage.getWidth() * TreeGameScreen.scaleX);
        cardImage.setHeight(cardImage.getHeight() * TreeGameScreen.scaleY);
        float cardX = (backgroundTable.getWidth() - cardImage.getWidth()) / 2;
        // The card's bottom edge sits 10 scaled units below the background's vertical midpoint.
        float cardY = backgroundTable.getHeight() / 2 - 10 * TreeGameScreen.scaleX;
        cardImage.setPosition(cardX, cardY);
        this.addActor(cardImage);

        if (hasCompensation){
            priceButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("resign-card-price-nor")), new TextureRegionDrawable(atlas.findRegion("resign-card-price-pre")));
        } else {
            priceButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("resign-card-price-30nor")), new TextureRegionDrawable(atlas.findRegion("resign-card-price-30pre")));
        }
        float priceX = (backgroundTable.getWidth() - priceButton.getWidth()) / 2;
        // The price button's bottom sits 30% of the way up the background, less 10 scaled units;
        // the tip and the off-day label are stacked below it starting from this value.
        float priceY = backgroundTable.getHeight() * 0.3f - 10 * TreeGameScreen.scaleY;
        priceButton.setPosition(priceX, priceY);
        priceButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
                // Closes the popup before paying, so it is gone while the order is made; the goods
                // id follows hasCompensation and the subject sent is empty.
                if (shown){
                    closeWindow();
                    int goodsId = hasCompensation ? 1000 : 1001;
                    startPayment(goodsId, "");
                }
            }
        });
        this.addActor(priceButton);

        tipLabel = new Label(tipText, new Label.LabelStyle(game.getTreeGame().getFont(), game.getTreeGame().getFont().getColor()));
        tipLabel.setWidth(tipLabel.getWidth() * TreeGameScreen.scaleX);
        tipLabel.setHeight(tipLabel.getHeight() * TreeGameScreen.scaleY);
        float labelWidth = tipLabel.getWidth();
        // Centers using 1.5 times the label width, matching the 1.5 factor in the font scale set
        // below.
        float tipX = (backgroundTable.getWidth() - labelWidth * 1.5f) / 2;
        float tipY = priceY - tipLabel.getHeight() - 5 * TreeGameScreen.scaleY;
        tipLabel.setPosition(tipX, tipY);
        tipLabel.setFontScale(1.5f * TreeGameScreen.scaleX);
        this.addActor(tipLabel);

        offDayLabel = new Image(new TextureRegionDrawable(atlas.findRegion("just0day-off-word")));
        offDayLabel.setWidth(offDayLabel.getWidth() * TreeGameScreen.scaleX);
        offDayLabel.setHeight(offDayLabel.getHeight() * TreeGameScreen.scaleY);
        float offDayLabelX = (backgroundTable.getWidth() - offDayLabel.getWidth()) / 2;
        // Stacked 40 scaled units below the tip label.
        float offDayLabelY = tipY - offDayLabel.getHeight() - 40 * TreeGameScreen.scaleY;
        offDayLabel.setPosition(offDayLabelX, offDayLabelY);
        this.addActor(offDayLabel);

        // Registers the window in layer 2060, the same layer that closeWindow removes.
        game.getTreeData().addActor(this, 2060);
        game.removeActorsByLayer(2060);
        this.shown = true;
    }


    private SignCalendarWindow mainWindow;

    /**
     * Detaches the child actors and the window itself, clears shown so both button handlers go
     * inert, and removes layer 2060 from the tree data.
     */
    public void closeWindow() {
        backgroundTable.remove();
        titleLabel.remove();
        exitButton.remove();
        cardImage.remove();
        offDayLabel.remove();
        tipLabel.remove();
        this.remove();

        this.shown = false;
        game.getTreeData().removeLayer(2060);
    }

    /**
     * Shows the loading indicator, then branches on platform: QQ submits at once with the pay
     * token read in initPayParams, and WeChat first refreshes its token; for any other platform
     * value no order is submitted.
     */
    private void startPayment(int goodsId, String subject) {
        game.showLoading("正在加载...");
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            submitOrder(platform, accessToken, sessionId, sessionType, pf, pfKey, String.valueOf(goodsId), subject);
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            fetchWeixinToken(goodsId, subject);
        }

    }

    /**
     * The stored refresh token is a hex string of encrypted bytes; it is parsed and decrypted
     * here, and if decryption returns null the refresh call is made with a null token. On success
     * the fresh token replaces accessToken and the order is submitted; either failure deletes the
     * screenshot files and shows the pay error toast.
     */
    private void fetchWeixinToken(final int goodsId, final String subject) {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback() {

            @Override
            public void onRequestSucceed(BaseReceive receive, int method, Object obj) {
                WeixinAccessTokenReceive retValue = (WeixinAccessTokenReceive) receive;
                accessToken = retValue.getAccessToken();
                submitOrder(platform, accessToken, sessionId, sessionType, pf, pfKey, String.valueOf(goodsId), subject);
            }


            @Override
            public void onRequestFailed(BaseReceive receive, int method, Object obj) {
                game.deleteScreenshotFiles();
                showPayError(PAY_ERROR_DIALOG, ResourceUtil.getStr(R.string.game_house_alipay_error), PAY_ERROR_TOAST_LENGTH);
            }

            @Override
            public void onNetworkUnavailable(int method, int errorCode, Object obj) {
                game.deleteScreenshotFiles();
                showPayError(PAY_ERROR_NETWORK, ResourceUtil.getStr(R.string.game_house_alipay_error), PAY_ERROR_TOAST_LENGTH);
            }
        });

        String hexStr = TPTokenStore.getInstance().getRefreshToken("wechat");
        byte[] bRefreshToken = EncryUtils.parseHexStr2Byte(hexStr);
        byte[] bDToken = EncryUtils.decrypt(bRefreshToken);
        String dToken = null;
        if(bDToken!=null){
            dToken = new String(bDToken);
        }

        apiClient.weixinRefreshToken(game.getTreeGame().getContext(), dToken);
    }

    private void submitOrder(int platform, String payToken, String sessionId, String sessionType, String pf, String pfKey, String goodsId, final String subject) {
        // Sends the platform, pay token, session, pf and goods id to the order endpoint; on
        // success the reply's openId, openKey, URL params and order id go to launchPay.
        MidasOrderSend midasOrderSend = new MidasOrderSend("/v1/midas/pay/order");
        midasOrderSend.setPlatform(platform);
        midasOrderSend.setPayToken(payToken);
        midasOrderSend.setSessionId(sessionId);
        midasOrderSend.setSessionType(sessionType);
        midasOrderSend.setPf(pf);
        midasOrderSend.setPfkey(pfKey);
        midasOrderSend.setGoodsId(goodsId);

        NetworkClient networkClient = NetworkClient.getInstance(game.getTreeGame().getContext());
        networkClient.sendRequest(midasOrderSend, MidasOrderReceive.class, new NetworkClient.HttpCallback(){
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                MidasOrderReceive midasOrderReceive = (MidasOrderReceive) baseReceive;
                String openId = midasOrderReceive.getOpenId();
                String openKey = midasOrderReceive.getOpenKey();
                String url = midasOrderReceive.getUrlParams();
                long orderId = midasOrderReceive.getOrderId();
                launchPay(openId, openKey, url, orderId, subject);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                game.deleteScreenshotFiles();
                // A null info gives a fixed message, code -10 gives the network-unavailable text,
                // and any other code gives the generic text followed by the code and tag: code 500
                // with tag x appends [500 x].
                if (requestInfo == null){
                    showPayError(PAY_ERROR_DIALOG, "inconceivable error", PAY_ERROR_TOAST_LENGTH);
                } else if (requestInfo.getCode() == -10){
                    showPayError(PAY_ERROR_NETWORK, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), PAY_ERROR_TOAST_LENGTH);
                } else {
                    String errorStr = ResourceUtil.getStr(R.string.request_error);
                    int errorCode = requestInfo.getCode();
                    String msg = requestInfo.getTag();
                    showPayError(PAY_ERROR_DIALOG, errorStr + " [" + errorCode + " " + msg + "]", PAY_ERROR_TOAST_LENGTH);
                }
            }
        });
    }

    /**
     * Builds the Midas goods request from the pay fields and the server's order reply, then starts
     * payment on the activity with this window as the receiver of the result.
     */
    private void launchPay(String openId, String openKey, String url, long orderId, String subject) {

        if (!midasInitialized) {
            initMidasPay(openId, openKey);
            midasInitialized = true;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.offerId = offerId;
        request.openId = openId;
        request.openKey = openKey;

        request.sessionId = sessionId;
        request.sessionType = sessionType;

        request.zoneId = "1";
        request.pf = pf;
        request.pfKey = pfKey;
        request.tokenType = 1;
        request.goodsTokenUrl = url;
        request.saveValue = "1";
        request.isCanChange = false;
        request.extendInfo.isShowNum = false;

        // The callback later parses order_id and subject out of payReserve1; order 123 with an
        // empty subject gives order_id="123"&context="3"&subject="".
        String reserv = "order_id=\"" + orderId + "\"&context=\"3\"&subject=\"" + subject + "\"";
        request.reserv = reserv;

        if (!payChannel.equals(payChannels[0])) {
            request.mpInfo.payChannel = payChannel;
        }
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.setEnv(env);
        APMidasPayAPI.launchPay(game.getTreeGame().getActivity(), request, this);
    }

    /**
     * When Midas asks for login, the purchase ends as a failure: screenshots are deleted, a "Need
     * Login" message is shown and the pay error toast follows.
     */
    @Override
    public void MidasPayNeedLogin() {
        game.deleteScreenshotFiles();
        ResourceUtil.showMsg("Need Login");
        showPayError(PAY_ERROR_DIALOG, ResourceUtil.getStr(R.string.game_house_alipay_error), PAY_ERROR_TOAST_LENGTH);
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        game.deleteScreenshotFiles();
        // The reserve text is wrapped as result={...} before order_id and subject are parsed from
        // it.
        String result = "result={" + response.payReserve1 + "}";
        String orderId = PayOrderGenerator.parseValueFromPayResult(result, "order_id");
        String productId = PayOrderGenerator.parseValueFromPayResult(result, "subject");

        // If order_id is missing or not an int, orderIdInt stays 0 and the callback continues.
        int orderIdInt = 0;
        try {
            orderIdInt = Integer.valueOf(orderId);
        } catch (NumberFormatException e) {
            APLog.i("MidasPayCallBack", "order_id not an int:" + orderId);
        }

        // Maps payState to a status: 0 gives 9000 with no memo, 2 gives 6001 with the cancel memo,
        // -1 keeps 4000 with the error memo, and any other state keeps 4000 with an empty memo.
        int resultStatus = 4000;
        String memo = "";
        if (response.payState == 0) {
            resultStatus = 9000;
        } else if (response.payState == 2) {
            resultStatus = 6001;
            memo = ResourceUtil.getStr(R.string.ab_pay_user_cancel);
        } else if (response.payState == 2 || response.payState == -1) {
            memo = ResourceUtil.getStr(R.string.ab_pay_error);
        }

        String ret = buildResultString(resultStatus, memo, orderIdInt, productId);

        // The result is always written first; for any non-zero payState it is removed again after
        // the toast, so only successful payments leave a MIDASPAY_RESULT entry. State 1 shows the
        // order-canceled text, and other failures show the generic pay error.
        UserLocalSettings.getInstance().putUserString(3, ret, "MIDASPAY_RESULT");
        if (response.payState != 0) {
            String msg = ResourceUtil.getStr(R.string.game_house_alipay_error);
            if (response.payState == 1) {
                msg = ResourceUtil.getStr(R.string.order_canceled);
            }
            showPayError(PAY_ERROR_DIALOG, msg, PAY_ERROR_TOAST_LENGTH);

            UserLocalSettings.getInstance().removeUserString(3, "MIDASPAY_RESULT");
        }
        APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
        APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
        APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
        APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
        APLog.i("MidasPayCallBack", "payState:" + response.payState);
        APLog.i("MidasPayCallBack", "provideState:" + response.provideState);
        APLog.i("MidasPayCallBack", "extendInfo:" + response.extendInfo);
        APLog.i("MidasPayCallBack", "reserv:" + result);
        APLog.i("MidasPayCallBack", "orderId:" + orderIdInt);
        APLog.i("MidasPayCallBack", "subject:" + productId);
        APLog.i("MidasPayCallBack", "memo:" + memo);
    }

    /**
     * Status 9000, an empty memo, order 123 and an empty subject give
     * resultStatus={9000};memo={};result={out_trade_no="123"&subject=""}.
     */
    private String buildResultString(int resultStatus, String memo, int orderId, String subject) {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"}";
    }

    private static final int PAY_ERROR_NETWORK = 1;

    private static final int PAY_ERROR_DIALOG = 0;

    private static final int PAY_ERROR_TOAST_LENGTH = 2;

    // type and length are not used; every failure is shown the same way
    private void showPayError(int type, String error, int length){
        game.showToast("购买失败：" + error);
    }

}
