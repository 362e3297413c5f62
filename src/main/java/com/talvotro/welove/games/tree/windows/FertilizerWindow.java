/*
 * Shows the fertilizer status window in the tree game and runs its "buy again" purchase through
 * the Midas pay SDK. show() builds the window's actors from the texture atlas and avatar files,
 * and close() removes and releases them. The buy path runs buy(), then a WeChat token refresh when
 * the platform is "wechat", then createOrder() on the app server, then launchPay() into the SDK,
 * which calls back into MidasPayCallBack. initPayParams() fills the platform fields on each
 * show(); the WeChat branch later overwrites openKey with a fresh token. The result string is
 * stored in user settings only when payment succeeds.
 */
package com.talvotro.welove.games.tree.windows;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.ImageFileUtil;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.pay.api.model.MidasOrderReceive;
import com.talvotro.welove.pay.api.model.MidasOrderSend;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.EncryUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import com.badlogic.gdx.utils.Align;

/**
 * 小化肥状态窗口
 */
public class FertilizerWindow extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup implements IAPMidasPayCallBack {

    /**
     * True from the end of show() until close(). The buy button's listener reads it to ignore
     * touches once the window has closed.
     */
    private boolean showing;

    /**
     * Owning game screen; it supplies the atlas, stage, fonts, tree data, toasts and loading
     * indicator.
     */
    private TreeGameScreen stage;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;

    /**
     * View size is read once in the constructor, so show() centres the window on the stage size at
     * construction time.
     */
    private int viewHeight;
    private int viewWidth;

    private com.badlogic.gdx.scenes.scene2d.ui.Image background;
    private com.badlogic.gdx.scenes.scene2d.ui.Image titleImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image myAvatar;
    private com.badlogic.gdx.scenes.scene2d.ui.Image peerAvatar;
    private com.badlogic.gdx.scenes.scene2d.ui.Image buyAgainButton;

    private ToggleTouchButton exitButton;

    /**
     * Display text only: both expire labels print it after the same fixed prefix, and null would
     * print as "null".
     */
    private String expireDate; //有效期至
    /**
     * Chooses title and texts: 0 is the accelerating state, -1 is expired, and a positive value is
     * the days left.
     */
    private int remainingDays; //剩余天数

    private com.badlogic.gdx.scenes.scene2d.ui.Label myNameLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label peerNameLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label myStatusLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label peerStatusLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label myExpireLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label peerExpireLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label statusLabel;
    /**
     * Label font multiplier, set in show(): 1.8 on high-density screens, otherwise 1.2. Layout
     * multiplies it by the screen's scaleX/scaleY.
     */
    private float scale;
    private com.badlogic.gdx.graphics.g2d.BitmapFont font;

    public boolean isShowing() {
        return showing;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    /**
     * Only captures references and sizes; no actors exist until show(), so close() must not run
     * before show().
     */
    public FertilizerWindow(TreeGameScreen stage) {
        this.stage = stage;
        this.atlas = this.stage.getAtlas();
        // Attaches the group to the screen's scene2d Stage so the widgets it adds belong to that
        // stage.
        this.setStage(this.stage.getStage());

        this.viewHeight = (int)stage.getStage().getHeight();
        this.viewWidth = (int)stage.getStage().getWidth();

        this.showing = false;
    }

    /**
     * The pay fields are refreshed first, so a platform switch between showings is picked up
     * before any purchase.
     */
    public void show() {
        //初始化支付参数
        initPayParams();

        // A new Texture is created on every show(); close() disposes it, so each show/close pair
        // loads and frees one background.
        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(
                        this.stage.getTreeGame().getTreeImageDir("table-large"))));
        // Window size is the background image size scaled by the screen factors, and the
        // background is stretched to fill it.
        this.setWidth(background.getWidth() * TreeGameScreen.scaleX);
        this.setHeight(background.getHeight() * TreeGameScreen.scaleY);
        this.background.setWidth(this.getWidth());
        this.background.setHeight(this.getHeight());
        // Centres the window; the cast happens before the integer halving, e.g. view width 720 and
        // window width 600.4 give (int)119.6 = 119, then 119 / 2 = 59.
        this.setPosition((int)(viewWidth - this.getWidth()) / 2, (int)(viewHeight - this.getHeight()) / 2);
        this.addActor(this.background);

        // Atlas region chosen by remainingDays: 0 uses the record title, and any other value
        // (including -1) uses the end-date title.
        titleImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(
                        atlas.findRegion(this.remainingDays==0?"fertilizer_record_title":"fertilizer_end_date_title")));
        titleImage.setWidth(titleImage.getWidth() * TreeGameScreen.scaleX);
        titleImage.setHeight(titleImage.getHeight() * TreeGameScreen.scaleY);

        int x = (int)((background.getWidth() - titleImage.getWidth()) / 2);
        // The title's bottom sits half its height below the top edge, so it straddles the edge;
        // e.g. background 500 tall and title 80 gives y = 460.
        int y = (int)(background.getHeight() - (titleImage.getHeight() / 2));
        this.titleImage.setPosition(x, y);
        this.addActor(titleImage);

        this.exitButton = new ToggleTouchButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("buttons-exit")),
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
        // Puts the exit button's left/bottom at three quarters of its size in from the top-right
        // corner, so a quarter of it hangs outside the background.
        this.exitButton.setPosition(background.getWidth() - exitButton.getWidth() / 4 * 3, background.getHeight() - exitButton.getHeight() / 4 * 3);
        // The toggle callback only closes; no purchase or data change happens on exit.
        this.exitButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y, int pointer, int button, int activeCount) {
                close();
            }
        });
        this.addActor(this.exitButton);

        //调整缩放比例
        scale = TreeGame.isHighDensity() ? 1.8F: 1.2F;
        font = this.stage.getTreeGame().getFont();
        // Three texts keyed on remainingDays: 0, -1, or any other value with the day count
        // inserted, e.g. 5 puts "5" into the third sentence.
        String text = remainingDays==0 ? "恭喜你们现在的爱情树正处在小化肥的加速状态!一份小化肥有效期30天,你们目前的状态是:" :
                (remainingDays == -1 ? "你们的小化肥已经到期了,一份小化肥的有效期是30天,你们目前的状态是:"
                        : "你们的小化肥还有"+remainingDays+"天就要到期了,一份小化肥的有效期是30天,你们目前的状态是:");
        statusLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(text, new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, font.getColor()));
        // Wrapping plus a fixed width of 80% of the window lets the long sentence break across
        // lines; the box is centred horizontally.
        statusLabel.setAlignment(Align.left, Align.left);
        statusLabel.setWrap(true); //设置自动换行
        statusLabel.setFontScale(scale * TreeGameScreen.scaleX);
        statusLabel.setWidth(getWidth() * 0.8f); //设置文字的宽度
        // Height is scaled by the same factors as the font so the label box grows with the text.
        statusLabel.setHeight(statusLabel.getHeight() * scale * TreeGameScreen.scaleY);

        float statusLabelX = (getWidth() - statusLabel.getWidth()) / 2;
        // Bottom of the status text sits at three quarters of the background height, above the
        // avatar rows that start at half height.
        float statusLabelY = background.getHeight() * 0.75f;
        statusLabel.setPosition(statusLabelX, statusLabelY);
        this.addActor(statusLabel);

        buyAgainButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(
                new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(
                        atlas.findRegion("fertilizer_buy_again")));
        buyAgainButton.setWidth(buyAgainButton.getWidth() * TreeGameScreen.scaleX);
        buyAgainButton.setHeight(buyAgainButton.getHeight() * TreeGameScreen.scaleY);

        float buyAgainX = (getWidth() - buyAgainButton.getWidth()) / 2;
        // The buy button sits one fifteenth of the background height above the bottom, centred
        // horizontally.
        float buyAgainY = background.getHeight() / 15;
        this.buyAgainButton.setPosition(buyAgainX, buyAgainY);
        // touchDown must return true, or scene2d delivers no touchUp to this listener and the
        // purchase never starts.
        buyAgainButton.addListener(new com.badlogic.gdx.scenes.scene2d.InputListener() {

            @Override
            public void touchUp(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y, int pointer, int button) {
                // The window closes before buying, so the loading indicator and any error toast
                // show on the bare screen; 1002 is the goods id sent to the order server.
                if(showing) {
                    close();
                    buy(1002, "");
                }
            }

            @Override
            public boolean touchDown(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y, int pointer, int button) {
                return true;
            }
        });
        this.addActor(buyAgainButton);

        // Runs after the background is sized because the avatar and label positions are fractions
        // of background width and height.
        layoutContent();

        //订阅相关数据通知
        this.stage.getTreeData().addActor(this, 2050);
        // Layer 2050 here must match the removeLayer(2050) call in close(), which undoes this
        // registration.
        this.stage.removeActorsByLayer(2050);

        // Set last, so the buy listener accepts touches only after every actor exists.
        this.showing = true;
    }

    /**
     * Lays out two rows, the current user above the peer; each row has an avatar, a name, a status
     * and an expiry line. The status and expiry texts are the same for both rows.
     */
    private void layoutContent() {
        // Avatars are created on first use only; a later show() reuses the same Image actors and
        // just resizes and re-adds them.
        ensureAvatars();
        //头像
        int w = TreeGame.isHighDensity() ? 100: 70;

        // Both dimensions use scaleX, so avatars stay square: 100 on high-density screens, else
        // 70, times scaleX.
        myAvatar.setWidth(w * TreeGameScreen.scaleX);
        myAvatar.setHeight(w * TreeGameScreen.scaleX);

        peerAvatar.setWidth(w * TreeGameScreen.scaleX);
        peerAvatar.setHeight(w * TreeGameScreen.scaleX);

        // The first avatar starts one seventh across and halfway up the background.
        float startPosX = background.getWidth() / 7;
        float startPosY = background.getHeight() * 0.5f;
        myAvatar.setPosition(startPosX, startPosY);
        float spanSpace = 50;
        // The peer row sits below the first: its top is 50 scaled units under the first avatar's
        // bottom, e.g. 250 - 70 - 50 = 130 with scale 1.
        startPosY = myAvatar.getY() - peerAvatar.getHeight() - spanSpace * TreeGameScreen.scaleY;
        peerAvatar.setPosition(startPosX, startPosY);

        this.addActor(myAvatar);
        this.addActor(peerAvatar);

        //文字描述

        myNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(UserSpaceData.getInstance().getCurUser().getUserName(), new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, font.getColor()));

        // The name does not wrap and is cut with an ellipsis when wider than 33% of the window
        // width.
        myNameLabel.setAlignment(Align.left, Align.left);
        myNameLabel.setWrap(false); //设置自动换行
        myNameLabel.setEllipsis(true);
        float xSpaceGap = 20;
        myNameLabel.setFontScale(scale * TreeGameScreen.scaleX);
        myNameLabel.setWidth(getWidth() * 0.33f); //设置文字的宽度
        myNameLabel.setHeight(myNameLabel.getHeight() * scale * TreeGameScreen.scaleY);

        // The name's baseline area starts at the avatar's vertical middle plus twice scaleY,
        // leaving the lower half of the row for the expiry line.
        float nameLabelY = myAvatar.getY() + myAvatar.getHeight() / 2 + TreeGameScreen.scaleY * 2;
        float nameLabelX = myAvatar.getX() + myAvatar.getWidth() + xSpaceGap * TreeGameScreen.scaleX;

        myNameLabel.setPosition(nameLabelX , nameLabelY);

        this.addActor(myNameLabel);

        // Status colour follows the user's gender flag: blue for male, red otherwise.
        com.badlogic.gdx.graphics.Color blueColor = new com.badlogic.gdx.graphics.Color(0.62f, 0.92f, 1f, 1f);
        com.badlogic.gdx.graphics.Color redColor = new com.badlogic.gdx.graphics.Color(1f, 0.63f, 0.65f, 1f);

        // Shared by both rows: -1 gives the expired text, a positive count gives the days-left
        // text, and 0 (or any other negative) gives the accelerating text.
        String statusText = remainingDays==-1?"已到期":(remainingDays>0?"剩余"+remainingDays+"天" : "已加速");

        myStatusLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(statusText, new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font,
                (UserSpaceData.getInstance().getCurUser().isMale()? blueColor : redColor)));
        myStatusLabel.setAlignment(Align.left, Align.left);
        myStatusLabel.setWrap(false); //设置自动换行
        myStatusLabel.setFontScale(scale * TreeGameScreen.scaleX);
        // Without wrapping, the label's initial width is its text width; multiplying it by the
        // font scale matches the enlarged glyphs.
        myStatusLabel.setWidth(myStatusLabel.getWidth() * scale * TreeGameScreen.scaleX); //设置文字的宽度
        myStatusLabel.setHeight(myStatusLabel.getHeight() * scale * TreeGameScreen.scaleY);

        xSpaceGap = 30;
        // Status is placed to the right of the name box's full fixed width plus a 30-unit gap, not
        // after the name's actual text length.
        nameLabelX = nameLabelX + myNameLabel.getWidth() + xSpaceGap * TreeGameScreen.scaleX;
        myStatusLabel.setPosition(nameLabelX, nameLabelY);
        this.addActor(myStatusLabel);

        myExpireLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("有效期至" + expireDate, new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, font.getColor()));
        myExpireLabel.setAlignment(Align.left, Align.left);
        myExpireLabel.setWrap(false); //设置自动换行
        myExpireLabel.setFontScale(scale * TreeGameScreen.scaleX);
        myExpireLabel.setWidth(myExpireLabel.getWidth() * scale * TreeGameScreen.scaleX); //设置文字的宽度
        myExpireLabel.setHeight(myExpireLabel.getHeight() * scale * TreeGameScreen.scaleY);

        xSpaceGap = 20;
        float expireLabelY = myAvatar.getY();
        // The expiry line starts back at the avatar's right edge plus 20 units, level with the
        // avatar's bottom.
        nameLabelX = myAvatar.getX() + myAvatar.getWidth() + xSpaceGap * TreeGameScreen.scaleX;

        myExpireLabel.setPosition(nameLabelX, expireLabelY);
        this.addActor(myExpireLabel);


        // Same layout as the first row, but with a 30-unit gap after the avatar and a name box of
        // 35% of the window width.
        peerNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(UserSpaceData.getInstance().getPeerUser().getUserName(), new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, font.getColor()));
        peerNameLabel.setAlignment(Align.left, Align.left);
        peerNameLabel.setWrap(false); //设置自动换行
        peerNameLabel.setEllipsis(true);
        xSpaceGap = 30;
        peerNameLabel.setFontScale(scale * TreeGameScreen.scaleX);
        peerNameLabel.setWidth(getWidth() * 0.35f); //设置文字的宽度
        peerNameLabel.setHeight(peerNameLabel.getHeight() * scale * TreeGameScreen.scaleY);

        nameLabelY = peerAvatar.getY() + peerAvatar.getHeight() / 2 + TreeGameScreen.scaleY * 2;
        nameLabelX = peerAvatar.getX() + peerAvatar.getWidth() + xSpaceGap * TreeGameScreen.scaleX;

        peerNameLabel.setPosition(nameLabelX , nameLabelY);

        this.addActor(peerNameLabel);

        // Written with a negated test, but it gives the same colour rule as the first row: red
        // unless the peer is male.
        peerStatusLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(statusText, new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font,
                (!UserSpaceData.getInstance().getPeerUser().isMale()? redColor : blueColor)));

        peerStatusLabel.setAlignment(Align.left, Align.left);
        peerStatusLabel.setWrap(false); //设置自动换行
        peerStatusLabel.setFontScale(scale * TreeGameScreen.scaleX);
        peerStatusLabel.setWidth(peerStatusLabel.getWidth() * scale * TreeGameScreen.scaleX); //设置文字的宽度
        peerStatusLabel.setHeight(peerStatusLabel.getHeight() * scale * TreeGameScreen.scaleY);

        xSpaceGap = 10;
        // Only a 10-unit gap here, versus 30 in the first row, because the peer name box is
        // already wider.
        nameLabelX = nameLabelX + peerNameLabel.getWidth() + xSpaceGap * TreeGameScreen.scaleX;
        peerStatusLabel.setPosition(nameLabelX, nameLabelY);
        this.addActor(peerStatusLabel);

        peerExpireLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("有效期至" + expireDate, new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, font.getColor()));
        peerExpireLabel.setAlignment(Align.left, Align.left);
        peerExpireLabel.setWrap(false); //设置自动换行
        peerExpireLabel.setFontScale(scale * TreeGameScreen.scaleX);
        peerExpireLabel.setWidth(peerExpireLabel.getWidth() * scale * TreeGameScreen.scaleX); //设置文字的宽度
        peerExpireLabel.setHeight(peerExpireLabel.getHeight() * scale * TreeGameScreen.scaleY);

        xSpaceGap = 20;
        expireLabelY = peerAvatar.getY();
        // Expiry line for the peer row, placed like the first row's: at the avatar's bottom with a
        // 20-unit gap.
        nameLabelX = peerAvatar.getX() + peerAvatar.getWidth() + xSpaceGap * TreeGameScreen.scaleX;

        peerExpireLabel.setPosition(nameLabelX, expireLabelY);
        this.addActor(peerExpireLabel);
    }
    /**
     * Both files are looked up on every call, but they are only read when the matching avatar is
     * still null.
     */
    private void ensureAvatars() {
        File myAvatarFile = ImageFileUtil.getImageFile(this.stage.getTreeGame().getContext(), "my_avatar_full", 4, true);
        File peerAvatarFile = ImageFileUtil.getImageFile(this.stage.getTreeGame().getContext(), "peer_avatar_full", 4, true);

        // The avatar is created once per window instance; close() removes it from the group
        // without clearing the field.
        if(myAvatar == null) {
            myAvatar = createAvatar(UserSpaceData.getInstance().getCurUser(), myAvatarFile);
        }

        if(peerAvatar == null) {
            peerAvatar = createAvatar(UserSpaceData.getInstance().getPeerUser(), peerAvatarFile);
        }
    }

    /**
     * Builds an avatar from the given image file. If loading throws for any reason, such as a
     * missing or unreadable file, it falls back to the gender-matched "head_loading" image from
     * the stage.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image createAvatar(UserSpaceData.SpaceUser user, File avatarFile) {
        com.badlogic.gdx.scenes.scene2d.ui.Image avatar = null;

        try {
            avatar = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(avatarFile)));
        } catch (Exception e) {
            avatar = user.isMale() ? new com.badlogic.gdx.scenes.scene2d.ui.Image(this.stage.createImage("male_head_loading")) : new com.badlogic.gdx.scenes.scene2d.ui.Image(this.stage.createImage("female_head_loading"));
        }

        return avatar;
    }

    /**
     * Removes every actor built by show() and then the group itself. Each field except the avatars
     * is dereferenced without a check, so this requires show() to have run.
     */
    public void close() {
        this.background.remove();
        this.titleImage.remove();
        this.exitButton.remove();
        this.statusLabel.remove();
        this.buyAgainButton.remove();
        this.myNameLabel.remove();
        this.myStatusLabel.remove();
        this.myExpireLabel.remove();
        this.peerNameLabel.remove();
        this.peerStatusLabel.remove();
        this.peerExpireLabel.remove();
        if(this.myAvatar != null) {
            this.myAvatar.remove();
        }
        if(this.peerAvatar != null) {
            this.peerAvatar.remove();
        }

        // Detaches the group from its parent; the avatar and label fields stay set for the next
        // show().
        this.remove();

        // Cleared before the layer and texture are released, so a touchUp arriving afterwards is
        // ignored by the buy listener.
        this.showing = false;

        this.stage.getTreeData().removeLayer(2050);
        // show loads the background's texture anew each time
        ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) this.background.getDrawable()).getRegion().getTexture().dispose();
    }

    // 支付环境，正式环境用release
    private String env = "release";

    // 米大师的offerID
    public String offerId = "";

    // 平台：手Q登录为1，微信登录为7
    private int platform = 0;

    // 手Q登录：手Q的payToken
    // 微信登录：微信AccessToken
    private String openKey = "";

    // 手Q联运以openid 微信联运以hy_gameid
    public String sessionId = "";

    //手Q会话类型 kp_actoken
    //微信支付 wc_actoken
    public String sessionType = "";

    /**
     * Platform fields sent with the order and SDK requests; initPayParams() sets them from the
     * login platform.
     */
    public String pf = "";
    public String pfKey = "";

    /**
     * Fills the pay fields for the "qq" or "wechat" login platform. For any other platform each
     * field keeps its earlier value: 0 and empty strings on first use, or the values from a
     * previous call. The same platform test is repeated per field, so a branch added for one field
     * must be added to all.
     */
    private void initPayParams() {
        offerId = "YOUR_MIDAS_OFFER_ID";

        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            platform = 1;
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            platform = 7;
        }

        // 微信登录时在下单前另行获取
        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            // QQ uses the stored pay token directly; WeChat leaves openKey as it is here, and
            // requestWeixinToken() replaces it before the order.
            openKey = TPTokenStore.getInstance().getPayToken("qq");
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
        }

        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "openid";
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionId = "hy_gameid";
        }

        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionType = "kp_actoken";
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            sessionType = "wc_actoken";
        }

        // WeChat uses fixed pf and pfKey strings, while QQ reads both from the token store.
        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pf = TPTokenStore.getInstance().getPf("qq");
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pf = "wechat_wx-2001-android-2011-";
        }

        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pfKey = TPTokenStore.getInstance().getPfKey("qq");
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            pfKey = "pfkey";
        }
    }

    /**
     * Configures the SDK with the environment and the openId/openKey the order server returned.
     * launchPay() calls it once per window instance.
     */
    private void initMidas(String openId, String openKey) {
        APMidasGameRequest initRequest = new APMidasGameRequest();
        initRequest.offerId = offerId;
        initRequest.openId = openId;
        initRequest.openKey = openKey;
        initRequest.sessionId = sessionId;
        initRequest.sessionType = sessionType;
        initRequest.pf = pf;
        initRequest.pfKey = pfKey;
        // The env must be set before init; launchPay() sets it again before each payment.
        APMidasPayAPI.setEnv(env);
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.init(this.stage.getTreeGame().getContext(), initRequest);
    }

    /**
     * Starts the loading indicator, then branches on the platform. QQ orders at once with the
     * stored token, and WeChat fetches an access token first. Any other platform starts no
     * request.
     */
    private void buy(final int productId, final String subject) {
        this.stage.showLoading("正在加载...");

        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            createOrder(platform, openKey, sessionId, sessionType, pf, pfKey, String.valueOf(productId), subject);
        } else if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            requestWeixinToken(productId, subject);
        }
    }

    /**
     * Asks the app API to turn the stored WeChat refresh token into an access token. On success
     * the callback saves it in openKey and places the order; on failure it shows an error toast.
     */
    private void requestWeixinToken(final int productId, final String subject) {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive rcv, int statusCode, Object userData) {
                // The cast assumes this client only returns a WeixinAccessTokenReceive for this
                // request.
                WeixinAccessTokenReceive weixinAccessTokenReceive = (WeixinAccessTokenReceive) rcv;
                openKey = weixinAccessTokenReceive.getAccessToken();
                createOrder(platform, openKey, sessionId, sessionType, pf, pfKey, String.valueOf(productId), subject);
            }

            @Override
            public void onRequestFailed(BaseReceive rcv, int errorCode, Object userData) {
                // Both failure paths clear screenshot files and show the same message; the first
                // argument (0 or 1) is the only difference between them.
                stage.deleteScreenshotFiles();
                showError(0, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
            }

            @Override
            public void onNetworkUnavailable(int requestId, int statusCode, Object userData) {
                stage.deleteScreenshotFiles();
                showError(1, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
            }
        });

        String refreshToken = null;
        // The refresh token is kept as a hex string of encrypted bytes: it is decoded from hex,
        // then decrypted.
        byte[] encryptRefreshToken = EncryUtils.decrypt(EncryUtils.parseHexStr2Byte(TPTokenStore.getInstance().getRefreshToken("wechat")));
        if(encryptRefreshToken != null) {
            refreshToken = new String(encryptRefreshToken);
        }

        // A null refreshToken (when decryption yields null) is still passed on; the outcome then
        // depends on the API client's callbacks.
        apiClient.weixinRefreshToken(this.stage.getTreeGame().getContext(), refreshToken);
    }

    /**
     * Despite its name, false means the SDK has not been initialised yet; launchPay() sets it true
     * after the first init.
     */
    private boolean isFirstLaunch = false;

    /**
     * Sends the platform credentials and goods id to the app server's Midas order endpoint. Only
     * the server's reply supplies the openId, openKey, URL params and order id that launchPay()
     * needs.
     */
    private void createOrder(int platform, String openKey, String sessionId, String sessionType, String pf, String pfKey, String productId, final String subject) {
        MidasOrderSend orderSend = new MidasOrderSend("/v1/midas/pay/order");
        orderSend.setPlatform(platform);
        orderSend.setPayToken(openKey);
        orderSend.setSessionId(sessionId);
        orderSend.setSessionType(sessionType);

        orderSend.setPf(pf);
        orderSend.setPfkey(pfKey);

        orderSend.setGoodsId(productId);

        NetworkClient.getInstance(this.stage.getTreeGame().getContext()).sendRequest(orderSend, MidasOrderReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive httpRsp) {
                MidasOrderReceive orderReceive = (MidasOrderReceive) httpRsp;

                // The server's openId/openKey, not the local ones, go to the SDK, together with
                // its goods token URL and order id.
                launchPay(orderReceive.getOpenId(), orderReceive.getOpenKey(), orderReceive.getUrlParams(), orderReceive.getOrderId(), subject);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                stage.deleteScreenshotFiles();

                // The failure message depends on the request: null gives a fixed text, code -10
                // gives the network-unavailable text, and any other code gives the generic error
                // followed by the code and tag.
                if (requestInfo == null) {
                    showError(0, "inconceivable error", 2);
                } else if (requestInfo.getCode() == -10) {
                    showError(1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 2);
                } else {
                    // E.g. code 500 and tag "pay" add " [500 pay]" to the request_error string.
                    String display = ResourceUtil.getStr(R.string.request_error) + " [" + requestInfo.getCode() + " " + requestInfo.getTag() + "]";

                    showError(0, display, 2);
                }
            }
        });
    }

    /**
     * Initialises the SDK on first use, then builds a goods purchase request and hands it to the
     * SDK with this window as the callback. From then on, the result arrives only through
     * MidasPayCallBack or MidasPayNeedLogin.
     */
    private void launchPay(final String openId, final String openKey, final String urlParams, long orderId, String subject) {
        // The flag is per instance, so each new FertilizerWindow initialises the SDK again before
        // its first payment.
        if (isFirstLaunch == false) {
            initMidas(openId, openKey);
            isFirstLaunch = true;
        }
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        request.offerId = offerId;
        request.openId = openId;
        request.openKey = openKey;
        request.sessionId = sessionId; //手Q联运以openid 微信联运以hy_gameid
        request.sessionType = sessionType;
        // Zone "1" and token type 1 are constant for every purchase; goodsTokenUrl carries the
        // server's urlParams unchanged.
        request.zoneId = "1";
        request.pf = pf;
        request.pfKey = pfKey;
        request.tokenType = 1;

        request.goodsTokenUrl = urlParams;

        request.saveValue = "1"; //设置预支付的数量
        request.isCanChange = false; //设置玩家是否可切换游戏支付账号

        request.extendInfo.isShowNum = false;

        // MidasPayCallBack expects payReserve1 to hold order_id and subject in this
        // key="value"&... form; e.g. order 42 with an empty subject gives
        // order_id="42"&context="3"&subject="".
        request.reserv = "order_id=\"" + orderId + "\"&context=\"3\"&subject=\"" + subject + "\"";
        // The first entry means no specific channel: a channel goes into mpInfo only when
        // payChannel differs from it.
        if(!payChannel.equals(payChannels[0]))
            request.mpInfo.payChannel = payChannel;
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.setEnv(env);
        APMidasPayAPI.launchPay(this.stage.getTreeGame().getActivity(), request, this);
    }

    /**
     * Index 0 is the no-specific-channel marker; the other three are the channels the request may
     * name.
     */
    String[] payChannels = new String[] { "指定渠道", "wechat", "qqwallet", "bank" };
    private String payChannel = payChannels[0];

    /**
     * SDK callback for an expired login: it clears screenshots, shows a raw "Need Login" message,
     * and then shows the generic pay error toast.
     */
    @Override
    public void MidasPayNeedLogin() {
        stage.deleteScreenshotFiles();
        ResourceUtil.showMsg("Need Login");
        showError(0, ResourceUtil.getStr(R.string.game_house_alipay_error), 2);
    }

    /**
     * Turns the SDK response into a result string, saves it under "MIDASPAY_RESULT", and removes
     * it again unless payment succeeded, so only a success stays stored. Screenshot files are
     * cleared first, whatever the outcome.
     */
    @Override
    public void MidasPayCallBack(APMidasResponse response) {
        stage.deleteScreenshotFiles();

        // Wrapping in "result={...}" gives parseValueFromPayResult the same shape that
        // buildResultString writes.
        String reserve = "result={" + response.payReserve1 + "}";
        String orderIdStr = PayOrderGenerator.parseValueFromPayResult(reserve, "order_id");
        String subject = PayOrderGenerator.parseValueFromPayResult(reserve, "subject");
        // If the order_id value is missing or not an int, orderId stays 0 and the callback
        // continues.
        int orderId = 0;
        try {
            orderId = Integer.valueOf(orderIdStr);
        } catch (NumberFormatException e) {
            APLog.i("MidasPayCallBack", "order_id not an int:" + orderIdStr);
        }

        // Result codes: payState 0 gives 9000, 2 gives 6001 with the cancel memo, -1 gives 4000
        // with the error memo, and any other value (such as 1) gives 4000 with an empty memo.
        int resultStatus;
        String memo = "";

        if (response.payState == 0) {
            //支付成功
            resultStatus = 9000;
        } else {
            resultStatus = 4000;
            if (response.payState == 2) {
                //支付取消
                resultStatus = 6001;
                memo = ResourceUtil.getStr(R.string.ab_pay_user_cancel);
            } else {
                if (response.payState == 2 || response.payState == -1) {
                    //支付失败或支付异常
                    memo = ResourceUtil.getStr(R.string.ab_pay_error);
                }
            }
        }

        String result = buildResultString(resultStatus, memo, orderId, subject);

        // Written before the payState check; a failed payment is written and then removed again
        // below.
        UserLocalSettings.getInstance().putUserString(3, result, "MIDASPAY_RESULT");

        if(0 != response.payState) {
            String display = ResourceUtil.getStr(R.string.game_house_alipay_error);

            // payState 1 shows the order-cancelled text; every other non-zero state shows the
            // generic pay error.
            showError(0, response.payState == 1 ? ResourceUtil.getStr(R.string.order_canceled) : display, 2);

            UserLocalSettings.getInstance().removeUserString(3, "MIDASPAY_RESULT");
        }

        // Logs the raw response fields and the values parsed from them, whatever the outcome.
        String logMessage = "MidasPayCallBack";
        APLog.i(logMessage, "resultCode:" + response.resultCode);
        APLog.i(logMessage, "resultMsg:" + response.resultMsg);
        APLog.i(logMessage, "realSaveNum:" + response.realSaveNum);
        APLog.i(logMessage, "payChannel:" + response.payChannel);
        APLog.i(logMessage, "payState:" + response.payState);
        APLog.i(logMessage, "provideState:" + response.provideState);
        APLog.i(logMessage, "extendInfo:" + response.extendInfo);
        APLog.i(logMessage, "reserv:" + reserve);
        APLog.i(logMessage, "orderId:" + orderId);
        APLog.i(logMessage, "subject:" + subject);
        APLog.i(logMessage, "memo:" + memo);
    }

    /**
     * Formats the stored result, e.g. status 9000, empty memo, order 42, subject "" gives
     * resultStatus={9000};memo={};result={out_trade_no="42"&subject=""}.
     */
    private String buildResultString(int resultStatus, String memo, int out_trade_no, String subject) {
        return "resultStatus={" + resultStatus + "};memo={" + memo
                + "};result={out_trade_no=\"" + out_trade_no + "\"&subject=\""
                + subject + "\"}";
    }

    /**
     * Only the message reaches the user: it is prefixed with the purchase-failed text and shown as
     * a toast, and code and duration are not read.
     */
    private void showError(int code, String message, int duration) {
        this.stage.showToast("购买失败：" + message);
    }
}
