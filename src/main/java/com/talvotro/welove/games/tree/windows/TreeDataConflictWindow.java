/*
 * Builds a modal panel shown when the server reports two copies of the user's tree data, listing
 * merged values next to the originals. The screen calls show with the conflict response, which
 * lays out a centered panel, a title, a message chosen by status, an accessory thumbnail and six
 * rows of merged-versus-original values, then registers the panel under layer 2006. Touching the
 * button dismisses the panel, clears the stored conflict flag and sends merge request 1065 with
 * the status as its tag. The class is its own request callback, and on success with status 1 it
 * applies the returned tree info and rebuilds the level.
 */
package com.talvotro.welove.games.tree.windows;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.data.TreeAccessoryManager;
import com.talvotro.welove.games.tree.model.TreeAccessoryInfo;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.model.receive.game.tree.GameTreeDataConflictReceive;
import com.talvotro.welove.model.receive.game.tree.GameTreeGetInfoReceive;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import com.badlogic.gdx.utils.Align;

/**
 * As a WidgetGroup it positions children in its own coordinates, so every child offset below is
 * measured from the panel's lower-left corner, not from the stage.
 */
public class TreeDataConflictWindow extends com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup implements RequestCallback {

    private TreeGameScreen treeScreen;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    /**
     * The stage size is captured once at construction and used only to center the panel.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set by show and cleared by dismissWindow.
     */
    private boolean showing;

    /**
     * Null until buildContent runs; dismissWindow checks it to tell whether there are children to
     * remove.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image panelImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image titleImage;
    private TouchButton okButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Label messageLabel;
    /**
     * Each stat has an "after" label in light gray with the merged value, and a "before" label in
     * gray with the original value placed directly to its right.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterLevelLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeLevelLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterLastingDaysLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeLastingDaysLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterLoverLastingDaysLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeLoverLastingDaysLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterGoodsCountLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeGoodsCountLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterGoldLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeGoldLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label afterCardCountLabel;
    private com.badlogic.gdx.scenes.scene2d.ui.Label beforeCardCountLabel;

    private com.badlogic.gdx.scenes.scene2d.ui.Image accessoryImage;

    /**
     * Reads the atlas and stage size from the screen but creates no actors; nothing is laid out
     * until show.
     */
    public TreeDataConflictWindow(TreeGameScreen treeScreen) {
        this.treeScreen = treeScreen;
        this.atlas = treeScreen.getAtlas();
        this.screenWidth = (int) treeScreen.getStage().getWidth();
        this.screenHeight = (int) treeScreen.getStage().getHeight();
        this.showing = false;
    }

    /**
     * Builds the whole layout from the response before marking the window as showing.
     */
    public void show(GameTreeDataConflictReceive receive){
        buildContent(receive);
        showing = true;
    }

    private void buildContent(final GameTreeDataConflictReceive receive){
        panelImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(treeScreen.getTreeGame().getTreeImageDir("table-large"))));
        // The group takes the background texture's natural size times the screen scale factors,
        // then stretches the background to fill it, so the panel art sets the dialog size: a
        // 600x400 texture with scaleX 1.5 and scaleY 1.2 gives a 900x480 group.
        setWidth(panelImage.getWidth() * TreeGameScreen.scaleX);
        setHeight(panelImage.getHeight() * TreeGameScreen.scaleY);
        panelImage.setWidth(getWidth());
        panelImage.setHeight(getHeight());
        // Centers the group on the stage, truncated to whole units: a 900x480 group on a 1280x720
        // stage sits at (190, 120).
        setPosition((int)((screenWidth-getWidth())/2.0F), (int)((screenHeight-getHeight())/2.0F));
        panelImage.setPosition(0.0F, 0.0F);
        addActor(panelImage);


        titleImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("word20")));
        applyScale(titleImage);
        // The y value puts the title's vertical center on the panel's top edge, so half the title
        // rises above the panel: with a 480-high panel and a 60-high title it spans 450 to 510.
        titleImage.setPosition((panelImage.getWidth() - titleImage.getWidth()) / 2.0F,(panelImage.getHeight() - titleImage.getHeight() / 2.0F));
        addActor(titleImage);

        // Status 1 means this user performs the merge and gets the ok art for both states; any
        // other status uses the get-it pair, which has a separate pressed image.
        if(receive.getStatus() == 1){
            okButton = new TouchButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("buttons-ok")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("buttons-ok")));
        }else{
            okButton = new TouchButton(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("get-it")), new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(atlas.findRegion("get-it-select")));
        }

        float okBtnX = (getWidth() - okButton.getWidth()) / 2.0F;
        // The button is centered horizontally and raised one fifteenth of the panel height, 32
        // units for a 480-high panel.
        float okBtnY = getHeight() / 15.0F;
        okButton.setPosition(okBtnX, okBtnY);

        okButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(com.badlogic.gdx.scenes.scene2d.InputEvent actor, float x, float y, int realPointer, int pressButton) {

                // The window is removed and the stored conflict flag set to false before the
                // request is sent; the failure callbacks below only hide the loading indicator and
                // show a message.
                dismissWindow();
                SettingsPrefs.getInstance().setTreeDataConflictQuery(false);
                treeScreen.showLoading(ResourceUtil.getStr(R.string.str_loading));
                ApiClient apiClient = new ApiClient();
                apiClient.setListener(TreeDataConflictWindow.this);
                // 1065: merge the two copies of the tree data
                apiClient.setRequestCode(1065);
                // The status travels as the request tag so onRequestSucceed can tell which case it
                // is answering after this window is gone.
                apiClient.setRequestTag(Integer.valueOf(receive.getStatus()));
                apiClient.mergeTreeData();
            }
        });

        addActor(okButton);

        // Text is enlarged 1.6 times on high-density screens, on top of the horizontal scale
        // factor.
        float fontScale = 1.0f;
        if (TreeGame.isHighDensity()) {
            fontScale = 1.6f;
        }
        com.badlogic.gdx.graphics.g2d.BitmapFont font = treeScreen.getTreeGame().getFont();

        // Status 1 text tells the user they can merge the two copies, with each value taken as the
        // higher of the two; other statuses tell them their partner has already merged. Line
        // breaks are fixed inside the strings.
        messageLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(receive.getStatus()==1?"我们发现您爱情树的数据有两份,现在您\n可以将这两份数据合并升级,所有数据(\n等级 / 经验 / 双方连续天数等等)都从\n两个爱情树中选最高的一个,升级后的数\n据如下:":"我们发现您爱情树的数据有两份,现在您\n的另一半已将这两份数据合并升级,所有\n数据(等级 / 经验 / 双方连续天数等等)\n都从两个爱情树中选最高的一个,升级后\n的数据如下:",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        messageLabel.setAlignment(Align.center, Align.left);
        messageLabel.setFontScale(TreeGameScreen.scaleX*fontScale);
        // The box size is multiplied by the same factor as the font so it matches the enlarged
        // text, letting the centering below use the scaled width.
        messageLabel.setWidth(messageLabel.getWidth()*fontScale*TreeGameScreen.scaleX);
        messageLabel.setHeight(messageLabel.getHeight()*fontScale*TreeGameScreen.scaleY);
        float messageX = (getWidth() - messageLabel.getWidth())/2.0F;
        // The message's bottom edge sits at 60 percent of the panel height, and the thumbnail and
        // stat rows below are placed relative to this y.
        float messageY = getHeight() * 0.6f;
        messageLabel.setPosition(messageX,messageY);
        addActor(messageLabel);

        //----------右边的装饰物
        int decoTreeGoodsId = receive.getDecoTreeGoodsId();//最新的装饰图片(两个爱情树升级后的当前装饰id)
        // Thumbnails are read from a tree folder under the external data directory, with the file
        // named after the thumb image plus "_png".
        String imgPath = DiskUtil.getExternalDataDir(treeScreen.getTreeGame().getContext()).getAbsolutePath();
        TreeAccessoryInfo thumbnailAccessory = null;
        for (TreeAccessoryInfo accessoryInfo : treeScreen.getTreeGame().getAccessoryLoader().getAccessories()) {
            // With no decoration id, the first loaded accessory whose level equals the merged
            // level is used; otherwise the one whose accId matches. The loop stops at the first
            // hit, so list order decides between duplicates.
            if(decoTreeGoodsId == 0){
                if(accessoryInfo.getLevel() == receive.getAfterLevel()){
                    thumbnailAccessory = accessoryInfo;
                    break;
                }
            }else{
                if(accessoryInfo.getAccId() != decoTreeGoodsId){
                    continue;
                }else{
                    thumbnailAccessory = accessoryInfo;
                    break;
                }
            }
        }
        // If the loop found nothing, the manager is asked for the accessory by decoTreeGoodsId
        // instead.
        if(thumbnailAccessory == null){
            imgPath+= String.format("/tree/%1$s_png", TreeAccessoryManager.getInstance().getAccessoryById(decoTreeGoodsId).getThumbImg());
        }else{
            imgPath+= String.format("/tree/%1$s_png", thumbnailAccessory.getThumbImg());
        }
        accessoryImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.files.FileHandle(new File(imgPath))));
        // The thumbnail is drawn at 1.3 times its texture size times the scale factors, at the
        // message's x and 45 percent of the message's y.
        accessoryImage.setWidth(accessoryImage.getWidth()*1.3F*TreeGameScreen.scaleX);
        accessoryImage.setHeight(accessoryImage.getHeight()*1.3F*TreeGameScreen.scaleY);
        accessoryImage.setPosition(messageX,messageY*0.45F);
        addActor(accessoryImage);


       //-------------等级
        float labelScale = 0.9f;
        // Stat rows use a 0.9 scale, or 1.4 on high-density screens, a little smaller than the
        // message text.
        if (TreeGame.isHighDensity()) {
            labelScale = 1.4f;
        }

        // The gap scales only with scaleX, yet it is used both as horizontal spacing and as
        // vertical spacing between rows.
        float gap = 10*TreeGameScreen.scaleX;
        afterLevelLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("等级:"+receive.getAfterLevel()+"级",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterLevelLabel.setAlignment(Align.left);
        afterLevelLabel.setFontScale(TreeGameScreen.scaleX*labelScale);
        afterLevelLabel.setWidth(afterLevelLabel.getWidth()*labelScale*TreeGameScreen.scaleX);
        afterLevelLabel.setHeight(afterLevelLabel.getHeight()*labelScale*TreeGameScreen.scaleY);
        // Rows start to the right of the thumbnail: with messageX 50, a 130-wide thumbnail and
        // scaleX 1, afterLevelX is 190.
        float afterLevelX = messageX + accessoryImage.getWidth()+gap;
        // The first row's y adds the thumbnail height to 40 percent of the message y, slightly
        // below the thumbnail's own 45 percent base, so the level row sits near the thumbnail's
        // top.
        float afterLevelY = messageY * 0.4F + accessoryImage.getHeight();
        afterLevelLabel.setPosition(afterLevelX,afterLevelY);
        addActor(afterLevelLabel);

        beforeLevelLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原等级"+receive.getBeforeLevel()+"级)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeLevelLabel.setAlignment(Align.left);
        beforeLevelLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeLevelLabel.setWidth(beforeLevelLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeLevelLabel.setHeight(beforeLevelLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        // Each before label starts where its after label ends, using the width already scaled
        // above, on the same y.
        beforeLevelLabel.setPosition(afterLevelX + afterLevelLabel.getWidth(), afterLevelY);
        addActor(beforeLevelLabel);

        //------------我的连续签到天数
        afterLastingDaysLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("你连续签到:"+receive.getAfterLastingDays()+"天",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterLastingDaysLabel.setAlignment(Align.left);
        afterLastingDaysLabel.setFontScale(TreeGameScreen.scaleX*labelScale);
        afterLastingDaysLabel.setWidth(afterLastingDaysLabel.getWidth()*labelScale*TreeGameScreen.scaleX);
        afterLastingDaysLabel.setHeight(afterLastingDaysLabel.getHeight()*labelScale*TreeGameScreen.scaleY);
        // Each later row sits one after-label height plus the gap below the row above it: a
        // 30-high level row at y 300 with a gap of 10 puts this row at 260.
        float afterLastingDaysY = afterLevelY - afterLevelLabel.getHeight()-gap;
        afterLastingDaysLabel.setPosition(afterLevelX,afterLastingDaysY);
        addActor(afterLastingDaysLabel);

        beforeLastingDaysLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原"+receive.getBeforeLastingDays()+"天)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeLastingDaysLabel.setAlignment(Align.left);
        beforeLastingDaysLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeLastingDaysLabel.setWidth(beforeLastingDaysLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeLastingDaysLabel.setHeight(beforeLastingDaysLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        beforeLastingDaysLabel.setPosition(afterLevelX + afterLastingDaysLabel.getWidth(), afterLastingDaysY);
        addActor(beforeLastingDaysLabel);

        //------------另一半的连续签到天数
        String api = "她";
        if(UserSpaceData.getInstance().getPeerUser().isMale()){
            api = "他";
        }
        afterLoverLastingDaysLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label(api+"连续签到:"+receive.getAfterLoverLastingDays()+"天",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterLoverLastingDaysLabel.setAlignment(Align.left);
        afterLoverLastingDaysLabel.setFontScale(TreeGameScreen.scaleX*labelScale);
        afterLoverLastingDaysLabel.setWidth(afterLoverLastingDaysLabel.getWidth()*labelScale*TreeGameScreen.scaleX);
        afterLoverLastingDaysLabel.setHeight(afterLoverLastingDaysLabel.getHeight()*labelScale*TreeGameScreen.scaleY);
        float afterLoverLastingDaysY = afterLastingDaysY - afterLastingDaysLabel.getHeight()-gap;
        afterLoverLastingDaysLabel.setPosition(afterLevelX,afterLoverLastingDaysY);
        addActor(afterLoverLastingDaysLabel);

        beforeLoverLastingDaysLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原"+receive.getBeforeLoverLastingDays()+"天)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeLoverLastingDaysLabel.setAlignment(Align.left);
        beforeLoverLastingDaysLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeLoverLastingDaysLabel.setWidth(beforeLoverLastingDaysLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeLoverLastingDaysLabel.setHeight(beforeLoverLastingDaysLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        beforeLoverLastingDaysLabel.setPosition(afterLevelX + afterLoverLastingDaysLabel.getWidth(), afterLoverLastingDaysY);
        addActor(beforeLoverLastingDaysLabel);

        //-------------装扮
        afterGoodsCountLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("装扮:"+receive.getAfterGoodsCount()+"个",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterGoodsCountLabel.setAlignment(Align.left);
        afterGoodsCountLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        afterGoodsCountLabel.setWidth(afterGoodsCountLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        afterGoodsCountLabel.setHeight(afterGoodsCountLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        float afterGoodsCountY = afterLoverLastingDaysY - afterLoverLastingDaysLabel.getHeight()-gap;
        afterGoodsCountLabel.setPosition(afterLevelX,afterGoodsCountY);
        addActor(afterGoodsCountLabel);

        beforeGoodsCountLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原"+receive.getBeforeGoodsCount()+"个)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeGoodsCountLabel.setAlignment(Align.left);
        beforeGoodsCountLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeGoodsCountLabel.setWidth(beforeGoodsCountLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeGoodsCountLabel.setHeight(beforeGoodsCountLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        beforeGoodsCountLabel.setPosition(afterLevelX + afterGoodsCountLabel.getWidth(), afterGoodsCountY);
        addActor(beforeGoodsCountLabel);

        //------------魔法果
        afterGoldLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("魔法果:"+receive.getAfterGold()+"个",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterGoldLabel.setAlignment(Align.left);
        afterGoldLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        afterGoldLabel.setWidth(afterGoldLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        afterGoldLabel.setHeight(afterGoldLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        float afterGoldY = afterGoodsCountY - afterGoodsCountLabel.getHeight()-gap;
        afterGoldLabel.setPosition(afterLevelX,afterGoldY);
        addActor(afterGoldLabel);

        beforeGoldLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原"+receive.getBeforeGold()+"个)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeGoldLabel.setAlignment(Align.left);
        beforeGoldLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeGoldLabel.setWidth(beforeGoldLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeGoldLabel.setHeight(beforeGoldLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        beforeGoldLabel.setPosition(afterLevelX + afterGoldLabel.getWidth(), afterGoldY);
        addActor(beforeGoldLabel);

        //------------补签卡
        afterCardCountLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("补签卡:"+receive.getAfterCardCount()+"张",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.LIGHT_GRAY));
        afterCardCountLabel.setAlignment(Align.left);
        afterCardCountLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        afterCardCountLabel.setWidth(afterCardCountLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        afterCardCountLabel.setHeight(afterCardCountLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        float afterCardCountY = afterGoldY - afterGoldLabel.getHeight()-gap;
        afterCardCountLabel.setPosition(afterLevelX,afterCardCountY);
        addActor(afterCardCountLabel);

        beforeCardCountLabel = new com.badlogic.gdx.scenes.scene2d.ui.Label("(原"+receive.getBeforeCardCount()+"张)",new com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.GRAY));
        beforeCardCountLabel.setAlignment(Align.left);
        beforeCardCountLabel.setFontScale(TreeGameScreen.scaleX * labelScale);
        beforeCardCountLabel.setWidth(beforeCardCountLabel.getWidth() * labelScale * TreeGameScreen.scaleX);
        beforeCardCountLabel.setHeight(beforeCardCountLabel.getHeight() * labelScale * TreeGameScreen.scaleY);
        beforeCardCountLabel.setPosition(afterLevelX + afterCardCountLabel.getWidth(), afterCardCountY);
        addActor(beforeCardCountLabel);

        // 2006: id of this dialog on the tree screen
        treeScreen.getTreeData().addActor(this, 2006);
        // The window is registered under layer 2006 in the tree data, then actors in that layer
        // are removed through the screen; dismissWindow clears the same layer later.
        treeScreen.removeActorsByLayer(2006);
    }




    /**
     * Removes the children built by buildContent, then the group itself, marks the window hidden
     * and clears layer 2006. The null check on panelImage lets it run before show has built
     * anything.
     */
    public void dismissWindow(){


        if (panelImage != null){
            panelImage.remove();
            titleImage.remove();
            okButton.remove();
            messageLabel.remove();
            accessoryImage.remove();
            beforeLevelLabel.remove();
            afterLastingDaysLabel.remove();
            beforeLastingDaysLabel.remove();
            afterLoverLastingDaysLabel.remove();
            beforeLoverLastingDaysLabel.remove();
            afterGoodsCountLabel.remove();
            beforeGoodsCountLabel.remove();
            afterGoldLabel.remove();
            beforeGoldLabel.remove();
            afterCardCountLabel.remove();
            beforeCardCountLabel.remove();
        }

        remove();
        showing = false;

        treeScreen.getTreeData().removeLayer(2006);
    }

    /**
     * Multiplies the actor's current size by the screen factors, so each call compounds on the
     * last; here it is applied only to the title.
     */
    private void applyScale(com.badlogic.gdx.scenes.scene2d.Actor actor){
        actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
        actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
    }

    @Override
    public void onRequestSucceed(final BaseReceive baseReceive, int requestCode, Object requestTag) {
        // Only the merge request is handled; any other code is ignored without hiding the loading
        // indicator.
        if (requestCode == 1065){
            treeScreen.hideLoading();
            //合并(确定)
            if(((Integer)requestTag).intValue() == 1){
                final TreeGame treeGame = treeScreen.getTreeGame();
                treeGame.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        treeGame.applyTreeInfo((GameTreeGetInfoReceive)baseReceive);
                    }
                });
                treeScreen.buildLevel();
            }


        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object requestTag) {
        // Falls back to the network-disconnect string when no response object came back.
        treeScreen.hideLoading();
        ResourceUtil.showMsg(baseReceive != null ? baseReceive.getErrorMsg() : ResourceUtil.getStr(R.string.network_disconnect));
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int timeoutId, Object requestTag) {
        // Gives the same feedback as a failure with no response, whatever the request code.
        treeScreen.hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect);
    }

}
