/*
 * Shows a fertilizer offer dialog on the tree game's stage and runs a Midas goods purchase when
 * its buy button is released. showDialog first copies QQ or WeChat login values from TPTokenStore
 * into fields, then builds and centres the actors and registers the group in layer 2050. The buy
 * handler closes the dialog and calls requestPayOrder. For QQ that goes straight to
 * createMidasOrder; for WeChat it first swaps the stored refresh token for an access token. The
 * server's reply feeds launchGoodsPay, which sets up Midas once and starts the payment, and
 * MidasPayCallBack turns the result into a status string kept in UserLocalSettings.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.talvotro.welove.R;
import com.talvotro.welove.games.tree.TreeGame;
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
 * Implements the Midas callback itself, so launchGoodsPay passes this dialog to launchPay and the
 * results come back to MidasPayNeedLogin and MidasPayCallBack.
 */
public class FertilizerPayDialog extends WidgetGroup implements IAPMidasPayCallBack {

	private TreeGameScreen game;
	private int screenHeight;
	private int screenWidth;
	private Image background;
	private Image titleLabel;
	private ToggleTouchButton exitButton;
	private Label noticeLabel;
	private Image describeLabel;
	private Label speedLabel;
	private Image buyButton;
	/**
	 * The login fields from here down to pfKey are filled by loadLoginParams on each showDialog.
	 * initMidas, createMidasOrder and launchGoodsPay read them later, so showDialog must run
	 * before any purchase.
	 */
	public String offerId = "";
	private int  platform = 0;
	private String accessToken = "";
	public String sessionId = "";
	public String sessionType = "";
	public String pf = "";
	public String pfKey = "";

	private String  midasEnv = "release";

    /**
     * The first entry marks that no channel is forced. While payChannel equals it, launchGoodsPay
     * leaves mpInfo.payChannel unset.
     */
    String[] payChannels = {"指定渠道","wechat","qqwallet","bank"};

	private String payChannel = payChannels[0];
	/**
	 * Set after the first launchGoodsPay, so APMidasPayAPI.init runs at most once per dialog
	 * instance.
	 */
	private boolean midasInitialized = false;

	/**
	 * True only between the end of showDialog and closeDialog. The buy listener checks it before
	 * starting a purchase.
	 */
	private boolean showing = false;
	private TextureAtlas atlas;

	/**
	 * Only stores the stage size used for centring; no actors exist until showDialog, so
	 * closeDialog must not be called before it.
	 */
	public FertilizerPayDialog(TreeGameScreen game) {

		this.game = game;
		this.atlas = game.getAtlas();
		
		this.setStage(game.getStage());
		screenHeight = (int)game.getStage().getHeight();
		screenWidth = (int)game.getStage().getWidth();

		showing = false;
	}
	
	public boolean isShowing() {
		return showing;
	}

	/**
	 * Builds a new set of actors on every call. Each size is the asset's size times
	 * TreeGameScreen.scaleX or scaleY, and children are placed relative to the background.
	 */
	public void showDialog() {


		loadLoginParams();

		this.background = new Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(this.game.getTreeGame().getTreeImageDir("screenshot-shar"))));
		// The dialog group takes the scaled size of the background texture, and the background is
		// then stretched to fill the group.
		this.setWidth(this.background.getWidth() * TreeGameScreen.scaleX);
		this.setHeight(this.background.getHeight() * TreeGameScreen.scaleY);
		this.background.setWidth(this.getWidth());
		this.background.setHeight(this.getHeight());
		// Centres the group; for example, a 1080-wide stage and a 900-wide dialog give x = (1080 -
		// 900) / 2 = 90.
		this.setPosition((int) (this.screenWidth - this.getWidth()) / 2, (int) (this.screenHeight - this.getHeight()) / 2);
		this.addActor(this.background);

		this.titleLabel = new Image(new TextureRegionDrawable(atlas.findRegion("fertilizer_notify_title")));
		this.titleLabel.setWidth(this.titleLabel.getWidth() * TreeGameScreen.scaleX);
		this.titleLabel.setHeight(this.titleLabel.getHeight() * TreeGameScreen.scaleY);
		int x = (int) ((this.background.getWidth() - this.titleLabel.getWidth()) / 2);
		// The title's y is the background height minus half the title height, so the title
		// straddles the top edge.
		int y = (int) (this.background.getHeight() - this.titleLabel.getHeight() / 2);
		this.titleLabel.setPosition(x, y);
		this.addActor(this.titleLabel);
		
		this.exitButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(
				atlas.findRegion("selected-buttons-exit")));
		// Subtracting three quarters of the button size leaves a quarter outside the corner; a
		// 900-wide background and an 80-wide button give x = 900 - 60 = 840.
		this.exitButton.setPosition(this.background.getWidth() - this.exitButton.getWidth() / 4 * 3, this.background.getHeight() - this.exitButton.getHeight()
				/ 4 * 3);
		this.exitButton.setListener(new ToggleTouchButton.ToggleListener() {

			@Override
			public void onToggle(InputEvent actor, float x, float y, int toggle, int pointer, int button) {
				closeDialog();
			}
			
		});
		this.addActor(this.exitButton);
		//组织提示内容
		float scale = 1.2f;
		// High-density screens use a larger text scale (1.8 instead of 1.2), and that is
		// multiplied again by scaleX for the fonts.
		if (TreeGame.isHighDensity()) {
			scale = 1.8f;
		}
		
		com.badlogic.gdx.graphics.g2d.BitmapFont font = this.game.getTreeGame().getFont();
		this.noticeLabel = new Label("小化肥被研发出来啦!\n它可以给你们的爱情树提供加速作用。", new Label.LabelStyle(font, font.getColor()));
		this.noticeLabel.setAlignment(Align.left, Align.center);
		this.noticeLabel.setFontScale(scale * TreeGameScreen.scaleX);
		this.noticeLabel.setWidth(this.noticeLabel.getWidth() * scale * TreeGameScreen.scaleX);
		this.noticeLabel.setHeight(this.noticeLabel.getHeight() * scale * TreeGameScreen.scaleY);
		float labelX = (this.getWidth() - this.noticeLabel.getWidth()) / 2;
		// The notice text starts at 80% of the background height; the description and speed text
		// are stacked below it.
		float labelY = this.background.getHeight() * 0.8f;
		this.noticeLabel.setPosition(labelX, labelY);
		this.addActor(this.noticeLabel);

		this.describeLabel = new Image(new TextureRegionDrawable(atlas.findRegion("fertilizer_describe")));
		this.describeLabel.setWidth(this.describeLabel.getWidth() * TreeGameScreen.scaleX);
		this.describeLabel.setHeight(this.describeLabel.getHeight() * TreeGameScreen.scaleY);
		x = (int) ((this.getWidth() - this.describeLabel.getWidth()) / 2);
		// Sits 20 scaled units below the notice label's y, and y is reused below to place the
		// speed label.
		y = (int) (labelY - this.describeLabel.getHeight() - 20 * TreeGameScreen.scaleY);
		this.describeLabel.setPosition(x, y);
		this.addActor(this.describeLabel);



		this.speedLabel = new Label("加速50%:完成所有操作后+50%成长值,即每天完成浇水(+5)和阳光(+5)两个操作之后,成长值再次+5,有效期30天。", new Label.LabelStyle(font, font.getColor()));
		this.speedLabel.setAlignment(Align.left, Align.left);
		this.speedLabel.setFontScale(scale * TreeGameScreen.scaleX);
		this.speedLabel.setWrap(true);
		// Wrapping is on, so the long text breaks within 80% of the dialog width instead of
		// widening the label.
		this.speedLabel.setWidth(this.getWidth() * 0.8f);
		this.speedLabel.setHeight(this.speedLabel.getHeight() * scale * TreeGameScreen.scaleY);
		labelX = (this.getWidth() - this.speedLabel.getWidth()) / 2;
		// Placed 80 scaled units below the description image's bottom edge.
		labelY = y - this.speedLabel.getHeight() - 80 * TreeGameScreen.scaleY;
		this.speedLabel.setPosition(labelX, labelY);
		this.addActor(this.speedLabel);

		this.buyButton = new Image(new TextureRegionDrawable(atlas.findRegion("fertilizer_buy")));
		this.buyButton.setWidth(this.buyButton.getWidth() * TreeGameScreen.scaleX);
		this.buyButton.setHeight(this.buyButton.getHeight() * TreeGameScreen.scaleY);
		labelX = (this.getWidth() - this.buyButton.getWidth()) / 2;
		// The buy button sits one fifteenth of the background height above the bottom edge.
		labelY = this.background.getHeight() / 15;
		this.buyButton.setPosition(labelX, labelY);
		this.buyButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Releases after the dialog has closed do nothing. The dialog is closed before the
				// order is requested, and fromFertilizer is set first.
				if (showing) {
					closeDialog();
					TreeGameScreen.fromFertilizer = true;
					// Passes goods id 1002 with an empty description, so the subject in the reserv
					// string built later is empty.
					requestPayOrder(1002,"");

				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer,
                             int button) {


				// Returning true claims the touch, which scene2d requires before it sends the
				// matching touchUp to this listener.
				return true;
			}
		});
		this.addActor(this.buyButton);
		
		this.game.getTreeData().addActor(this, 2050);
		this.game.removeActorsByLayer(2050);
		this.showing = true;
		
	}
	
	/**
	 * Detaches every child and the group itself, clears showing and drops layer 2050. The actors
	 * are kept and are rebuilt by the next showDialog.
	 */
	public void closeDialog() {
		this.background.remove();
		this.titleLabel.remove();
		this.exitButton.remove();
		this.noticeLabel.remove();
		this.describeLabel.remove();
		this.speedLabel.remove();

		this.buyButton.remove();
		this.remove();
		
		this.showing = false;
		
		this.game.getTreeData().removeLayer(2050); 
	}


	/**
	 * Reads the current platform from TPTokenStore for each field. For a platform other than "qq"
	 * or "wechat" nothing changes, so the fields keep their earlier values or their defaults
	 * (platform 0, empty strings). For WeChat the accessToken is set later by
	 * fetchWeixinTokenAndPay.
	 */
	private void loadLoginParams() {
		offerId = "YOUR_MIDAS_OFFER_ID";
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            platform = 1;
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            platform = 7;
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            accessToken = TPTokenStore.getInstance().getPayToken("qq");

        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {

        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "openid";
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "hy_gameid";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            sessionType = "kp_actoken";
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            sessionType = "wc_actoken";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pf = TPTokenStore.getInstance().getPf("qq");
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            pf = "wechat_wx-2001-android-2011-";
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pfKey = TPTokenStore.getInstance().getPfKey("qq");
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            pfKey = "pfkey";
        }
	}

    /**
     * Combines the saved login fields with the openId and openKey returned by the order server.
     * Environment and logging are set before init.
     */
    private void initMidas(String openId, String openKey) {
        APMidasGameRequest gameApi = new APMidasGameRequest();
        gameApi.offerId = offerId;
        gameApi.openId = openId;
        gameApi.openKey = openKey;
        gameApi.sessionId = sessionId;
        gameApi.sessionType = sessionType;
        gameApi.pf = pf;
        gameApi.pfKey = pfKey;

        APMidasPayAPI.setEnv(midasEnv);
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.init(this.game.getTreeGame().getContext(), gameApi);

    }

    /**
     * Shows the loading message, then branches on the platform; for any other platform no request
     * is sent.
     */
    private void requestPayOrder(int goodsId, String desc) {

        game.showLoading("正在加载...");
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            createMidasOrder(platform, accessToken, sessionId, sessionType, pf, pfKey,
                    String.valueOf(goodsId), desc);
        }else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            fetchWeixinTokenAndPay(goodsId, desc);
        }
    }

    /**
     * On success the access token is stored in the field and reused by createMidasOrder. Both
     * failure paths delete screenshot files and show the pay error; type 1 marks the
     * network-unavailable case.
     */
    private void fetchWeixinTokenAndPay(final int goodsId, final String desc){
        ApiClient client = new ApiClient();
        client.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestId, Object requestTag) {
                WeixinAccessTokenReceive accessTokenReceive = (WeixinAccessTokenReceive)receive;
                accessToken = accessTokenReceive.getAccessToken();
                createMidasOrder(platform, accessToken, sessionId, sessionType, pf, pfKey,
                        String.valueOf(goodsId), desc);

            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestId, Object requestTag) {
                game.deleteScreenshotFiles();
                showErrorToast(0, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
            }

            @Override
            public void onNetworkUnavailable(int requestId, int requestType, Object requestTag) {
                game.deleteScreenshotFiles();
                showErrorToast(1, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
            }
        });

        // The refresh token is kept as an encrypted hex string, so it is parsed from hex and
        // decrypted. If decryption yields null, a null token is passed to weixinRefreshToken.
        byte[] bytes = EncryUtils.decrypt(EncryUtils.parseHexStr2Byte(TPTokenStore.getInstance().getRefreshToken("wechat")));
        String s = null;
        if ((bytes != null)) {
            s = new String(bytes);
        }
        String token = s;
        client.weixinRefreshToken(this.game.getTreeGame().getContext(), token);
    }





    /**
     * The parameters shadow the fields of the same names. On success the server's url params
     * become the goodsTokenUrl and its order id is embedded in reserv.
     */
    private void createMidasOrder(int platform, String payToken, String sessionId, String sessionType, String pf, String pfkey, String goodsId, final String desc){
        MidasOrderSend order = new MidasOrderSend("/v1/midas/pay/order");
        order.setPlatform(platform);
        order.setPayToken(payToken);
        order.setSessionId(sessionId);
        order.setSessionType(sessionType);
        order.setPf(pf);
        order.setPfkey(pfkey);
        order.setGoodsId(goodsId);
        NetworkClient.getInstance(this.game.getTreeGame().getContext()).sendRequest(order, MidasOrderReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                MidasOrderReceive orderReceive = (MidasOrderReceive)receive;
                launchGoodsPay(orderReceive.getOpenId(), orderReceive.getOpenKey(), orderReceive.getUrlParams(), orderReceive.getOrderId(), desc);

            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                game.deleteScreenshotFiles();
                // A null request info and code -10 get their own messages. Any other code shows
                // the generic request error with code and tag, e.g. "[500 tag]".
                if(requestInfo == null) {
                    showErrorToast(0, "inconceivable error", 2);
                }
                else if(requestInfo.getCode() == -10) {
                    showErrorToast(1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 2);
                }
                else {
                    String errorMsg = ResourceUtil.getStr(R.string.request_error);

                    int errorCode = requestInfo.getCode();
                    String tag = requestInfo.getTag();

                    showErrorToast(0,
                            errorMsg+" ["+errorCode+" "+tag+"]",2);
                }
            }
        });
    }



    /**
     * Midas is set up on the first call using that order's openId and openKey; later orders from
     * the same dialog skip init.
     */
    private void launchGoodsPay(final String openId, final String openKey, String payToken, long orderId, final String desc) {
        if (!this.midasInitialized) {
            this.initMidas(openId, openKey);
            this.midasInitialized = true;
        }



        APMidasGoodsRequest midasGoodsRequest = new APMidasGoodsRequest();

        midasGoodsRequest.offerId = offerId;
        midasGoodsRequest.openId = openId;
        midasGoodsRequest.openKey = openKey;
        midasGoodsRequest.sessionId = sessionId;
        midasGoodsRequest.sessionType = sessionType;
        midasGoodsRequest.zoneId = "1";
        midasGoodsRequest.pf = pf;
        midasGoodsRequest.pfKey = pfKey;
        midasGoodsRequest.tokenType = 1;
        midasGoodsRequest.goodsTokenUrl = payToken;
        midasGoodsRequest.saveValue = "1";
        midasGoodsRequest.isCanChange = false;
        midasGoodsRequest.extendInfo.isShowNum = false;


        // For order 42 and an empty desc this gives order_id="42"&context="3"&subject="".
        // MidasPayCallBack reads order_id and subject back from payReserve1.
        midasGoodsRequest.reserv = "order_id=\"" + orderId + "\"" + "&context=\"" + 3 + "\"" + "&subject=\"" + desc + "\"";


        // 如果用户指定了支付渠道，则使用之
        if (!this.payChannel.equals(payChannels[0])) {
            midasGoodsRequest.mpInfo.payChannel = this.payChannel;
        }





        // Logging and environment are set again just before launch, with the same values that
        // initMidas used.
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.setEnv(this.midasEnv);
        
        APMidasPayAPI.launchPay(this.game.getTreeGame().getActivity(), midasGoodsRequest, this);


    }



	@Override
	public void MidasPayNeedLogin() {
        game.deleteScreenshotFiles();
        ResourceUtil.showMsg("Need Login");
        showErrorToast(0, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
	}

	@Override
	public void MidasPayCallBack(APMidasResponse response) {

        game.deleteScreenshotFiles();



        // Stays 4000 when payState is 2, -1 or any other value not mapped below.
        int resultStatus = 4000;

        // 先构造result字符串
        String reserve = "result={" + response.payReserve1 + "}";


        String order_id = PayOrderGenerator.parseValueFromPayResult(reserve, "order_id");

        String out_trade_no = order_id;
        String subject = PayOrderGenerator.parseValueFromPayResult(reserve, "subject");


        // If the order_id value in payReserve1 is missing, non-numeric or larger than an int,
        // transId stays 0 and the callback continues.
        int transId = 0;
        try {
            transId = Integer.valueOf(out_trade_no);
        } catch (NumberFormatException e) {
            APLog.i("MidasPayCallBack", "order_id not an int:" + out_trade_no);
        }


        String resultInfo = "";
        // payState 0 gives 9000 with an empty memo and 1 gives 6001 with the cancel text. 2 and -1
        // keep 4000 with the error text.
        if (response.payState == 0) {
            resultStatus = 9000;
        } else if (response.payState == 1) {
            resultStatus = 6001;
            resultInfo = ResourceUtil.getStr(R.string.ab_pay_user_cancel);
        } else if (response.payState == 2
                || response.payState == -1) {
            resultInfo = ResourceUtil.getStr(R.string.ab_pay_error);
        }

        // For example, payState 0, transId 42 and an empty subject give
        // resultStatus={9000};memo={};result={out_trade_no="42"&subject=""}.
        String aliPayResult = buildResultString(resultStatus, resultInfo, transId, subject);
        int userId = 3;
        // The result is always stored under user id 3 and the key MIDASPAY_RESULT before the
        // outcome is checked.
        UserLocalSettings.getInstance().putUserString(userId, aliPayResult, "MIDASPAY_RESULT");



            // For any failure or cancel, a toast is shown and the just-stored result is removed,
            // so only a successful result stays saved.
            if (response.payState != 0) {
                String errMsg = ResourceUtil.getStr(R.string.game_house_alipay_error);
                if (response.payState == 1) {
                    errMsg = ResourceUtil.getStr(R.string.order_canceled);
                }
                showErrorToast(0, errMsg, 2);



                UserLocalSettings.getInstance().removeUserString(userId, "MIDASPAY_RESULT");
            }






        // These log lines come after the result is handled and have no effect on it.
        APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
        APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
        APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
        APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
        APLog.i("MidasPayCallBack", "payState:" + response.payState);
        APLog.i("MidasPayCallBack", "provideState:" + response.provideState);
        APLog.i("MidasPayCallBack", "extendInfo:" + response.extendInfo);
        //透传数据
        APLog.i("MidasPayCallBack", "reserv:" + reserve);
        APLog.i("MidasPayCallBack", "orderId:" + transId);
        APLog.i("MidasPayCallBack", "subject:" + subject);
        APLog.i("MidasPayCallBack", "memo:" + resultInfo);


	}

    /**
     * Each part is wrapped in braces and joined with semicolons, and out_trade_no and subject are
     * quoted inside result.
     */
    private String buildResultString(int resultStatus, String resultInfo, int transId, String subject) {

        StringBuilder aliPayResult = new StringBuilder();
        aliPayResult.append("resultStatus=")
                .append("{")
                .append(resultStatus)
                .append("}");
        aliPayResult.append(";")
                .append("memo=")
                .append("{")
                .append(resultInfo)
                .append("}");
        aliPayResult.append(";")
                .append("result=")
                .append("{")
                .append("out_trade_no=")
                .append("\"")
                .append(transId)
                .append("\"")
                .append("&")
                .append("subject=")
                .append("\"")
                .append(subject)
                .append("\"")
                .append("}");

        return aliPayResult.toString();
    }

    /**
     * <p>显示购买失败提示</p>
     * @param type
     * @param info
     * @param duration
     */
    private  void showErrorToast(int type, String info,int duration) {




        // Every message shown through this method starts with this fixed failure prefix.
        String errInfo = "购买失败：";
        game.showToast(errInfo+info);
    }



}
