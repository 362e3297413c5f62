/*
 * Shows a full-screen prompt over the tree game that offers to switch from the old tree to the new
 * one. show() builds two sets of actors inside this WidgetGroup: the prompt (black backdrop,
 * title, upgrade and cancel buttons) and a hidden reason panel with three radio-style rows and a
 * confirm button. Upgrade reports the choice, saves tree version 1 through the API and in
 * GameCachePrefs, and restarts TreeActivity. Cancel swaps the prompt for the reason panel. The
 * picked row is kept in reasonIndex, which confirm reports before hide() takes everything down.
 * show() must run before hide(), because hide() dereferences the actors that show() builds.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.games.tree.actors.ClickButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.app.AppContextHolder;

public class OldTreeWindow extends WidgetGroup
{
    /**
     * These are names of regions in the atlas taken from treeGame. findRegion looks each one up
     * again every time show() builds the actors.
     */
    private static String blackRegionName = "otn-black";
    private static String cancelRegionName = "otn-bt-cancel";
    private static String selectRegionName = "otn-bt-select";
    private static String unselectRegionName = "otn-bt-unselect";
    private static String upgradeRegionName = "otn-bt-upgrade";
    private static String qaRegionName = "otn-tb-qa";
    private static String titleRegionName = "otn-title";
    
    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundImage;
    private com.badlogic.gdx.scenes.scene2d.ui.Image titleImage;
    
    private ClickButton upgradeButton;
    private ClickButton cancelButton;
    private com.badlogic.gdx.scenes.scene2d.ui.Image panelImage;
    /**
     * These are the highlighted overlays for the three reason rows. Each one sits at the same
     * position as its row's button, and after a pick only one of them is visible.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Image reason1Selected;
    private com.badlogic.gdx.scenes.scene2d.ui.Image reason2Selected;
    private com.badlogic.gdx.scenes.scene2d.ui.Image reason3Selected;
    private ClickButton confirmButton;
    
    private ClickButton reason1Button;
    private ClickButton reason2Button;
    private ClickButton reason3Button;
    
    private TextureAtlas atlas;
    
    private int reasonIndex = 0; //0:没选 1：原因1 2：原因2 3：bug
    
    private TreeGameScreen treeGame;
    
    /**
     * The stage size is read once, in the constructor, and every layout step uses these values. A
     * later stage resize is not reflected in this window.
     */
    private float screenHeight;
    private float screenWidth;
    
    /**
     * show() sets this flag and hide() clears it. It does not check whether the actor is still
     * attached to the stage.
     */
    private boolean shown = false;
    public OldTreeWindow(TreeGameScreen treeGame){
        atlas = treeGame.getAtlas();
        this.treeGame = treeGame;
        this.screenHeight = treeGame.getStage().getHeight();
        this.screenWidth = treeGame.getStage().getWidth();
    }
    /**
     * The prompt is built first and the dialog second, so the dialog's actors are added later and
     * draw above the prompt. Each call creates fresh actors and overwrites the references held in
     * the fields.
     */
    public void show(){
        shown = true;
        buildMainButtons();
        buildDialog();
        
        // The window is added under layer 3080 before removeActorsByLayer is called for that same
        // layer. hide() later releases the layer with removeLayer(3080).
        treeGame.getTreeData().addActor(this, 3080);
        treeGame.removeActorsByLayer(3080);
    }
    private void buildDialog() {
        
        // Both dimensions are multiplied by scaleX, which keeps the atlas aspect ratio.
        panelImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion(qaRegionName)));
        float panelImageWidth = panelImage.getWidth() * TreeGameScreen.scaleX;
        float panelImageHeight = panelImage.getHeight() * TreeGameScreen.scaleX;
        panelImage.setWidth(panelImageWidth);
        panelImage.setHeight(panelImageHeight);
        
        // Centering uses getWidth() and getHeight() read after setWidth() and setHeight(), so it
        // centers the scaled size, not the atlas size.
        final float beginX = screenWidth / 2 - panelImage.getWidth() / 2;
        final float beginY = screenHeight / 2 - panelImage.getHeight() / 2;
        
        panelImage.setPosition(beginX, beginY);    
        panelImage.setVisible(false);
        addActor(panelImage);
        
        // Each reason button gets the unselected drawable for both of its drawables. The selected
        // look comes from the separate overlay images built below.
        final TextureRegionDrawable unselectDrawable = new TextureRegionDrawable(atlas.findRegion(unselectRegionName));
        final TextureRegionDrawable selectDrawable = new TextureRegionDrawable(atlas.findRegion(selectRegionName));
        
        // positions are fractions of the panel size
        reason1Button = new ClickButton(unselectDrawable, unselectDrawable);
        // All three rows share this x. The y fractions step down by about 0.0954 of the panel
        // height. For example, with beginY 400 and a panel 1000 high, the rows sit at 901.8, 806.3
        // and 710.9.
        float reason1ButtonX = beginX + panelImageWidth * 0.12012987f;
        float reason1ButtonY = beginY + panelImageHeight * 0.5017513f;
        reason1Button.setPosition(reason1ButtonX, reason1ButtonY);
        // The listener is attached now, but the buttons stay hidden until showReasonPanel reveals
        // them. Invisible scene2d actors are skipped by hit detection and receive no touches.
        reason1Button.setListener((actor, v, v1, pointer, button) -> selectReasonOne(actor,
                                                                                     v,
                                                                                     v1,
                                                                                     pointer,
                                                                                     button));
        reason1Button.setVisible(false);
        addActor(reason1Button);
        

        reason2Button = new ClickButton(unselectDrawable, unselectDrawable);
        final float reason2ButtonY = beginY + panelImageHeight * 0.40630472f;
        reason2Button.setPosition(reason1ButtonX, reason2ButtonY);
        reason2Button.setListener((actor, v, v1, pointer, button) -> selectReasonTwo(actor,
            v,
            v1,
            pointer,
            button));
        reason2Button.setVisible(false);
        addActor(reason2Button);
        
        reason3Button = new ClickButton(unselectDrawable, unselectDrawable);
        final float reason3ButtonY = beginY + panelImageHeight * 0.31085813f;
        reason3Button.setPosition(reason1ButtonX, reason3ButtonY);
        reason3Button.setListener((actor, v, v1, pointer, button) -> selectReasonThree(actor,
            v,
            v1,
            pointer,
            button));
        reason3Button.setVisible(false);
        addActor(reason3Button);
        
        // The overlays are Images, not buttons, and they are added after the reason buttons so
        // they draw on top. The button under a visible overlay is hidden, so tapping an
        // already-picked row does nothing.
        reason1Selected = new com.badlogic.gdx.scenes.scene2d.ui.Image(selectDrawable);
        // The overlays are scaled by scaleX, unlike the reason buttons they cover.
        float reason1SelectedWidth = reason1Selected.getWidth() * TreeGameScreen.scaleX;
        float reason1SelectedHeight = reason1Selected.getHeight() * TreeGameScreen.scaleX;
        reason1Selected.setWidth(reason1SelectedWidth);
        reason1Selected.setHeight(reason1SelectedHeight);
        reason1Selected.setPosition(reason1ButtonX, reason1ButtonY);
        reason1Selected.setVisible(false);
        addActor(reason1Selected);
        
        reason2Selected = new com.badlogic.gdx.scenes.scene2d.ui.Image(selectDrawable);
        float reason2SelectedWidth = reason2Selected.getWidth() * TreeGameScreen.scaleX;
        float reason2SelectedHeight = reason2Selected.getHeight() * TreeGameScreen.scaleX;
        reason2Selected.setWidth(reason2SelectedWidth);
        reason2Selected.setHeight(reason2SelectedHeight);
        reason2Selected.setPosition(reason1ButtonX, reason2ButtonY);
        reason2Selected.setVisible(false);
        addActor(reason2Selected);
        
        reason3Selected = new com.badlogic.gdx.scenes.scene2d.ui.Image(selectDrawable);
        float reason3SelectedWidth = reason3Selected.getWidth() * TreeGameScreen.scaleX;
        float reason3SelectedHeight = reason3Selected.getHeight() * TreeGameScreen.scaleX;
        reason3Selected.setWidth(reason3SelectedWidth);
        reason3Selected.setHeight(reason3SelectedHeight);
        reason3Selected.setPosition(reason1ButtonX, reason3ButtonY);
        reason3Selected.setVisible(false);
        addActor(reason3Selected);
        
        confirmButton = new ClickButton(new TextureRegionDrawable(atlas.findRegion("rewards-confirm")),
                                        new TextureRegionDrawable(atlas.findRegion("rewards-confirm-select")));
        // The button is centred on the screen, which is also the panel's centre because the panel
        // is screen-centred. Its y is 0.087565675 of the panel height above the panel's bottom
        // edge.
        confirmButton.setPosition(screenWidth / 2 - confirmButton.getWidth() / 2, beginY + panelImageHeight * 0.087565675f);
        confirmButton.setListener(new ClickButton.ClickListener()
        {
            @Override
            public void click(InputEvent actor,
                              float v,
                              float v1,
                              int pointer,
                              int button)
            {
                // Confirming with no row picked leaves the panel open. The message is posted to
                // the Android activity's UI thread because this callback runs on the libGDX render
                // thread.
                if(reasonIndex == 0){
                    treeGame.getTreeGame().getActivity().runOnUiThread(
                        ()-> showPickReasonWarning());
                }else{
                    // The initial value already matches case 1, so the switch only changes it for
                    // 2 and 3. reasonIndex holds nothing beyond 0 to 3, since only the select
                    // methods assign it.
                    String reason = "used_the_old_version";
                    switch (reasonIndex){
                        case 1:
                            reason = "used_the_old_version";
                            break;
                        case 2:
                            reason = "old_good_looking";
                            break;
                        case 3:
                            reason = "bug";
                            break;
                    }
                    // The reason is reported under the same tree/old_tree_reason key that
                    // switchToNewTree uses for to_new_tree. After that the window closes with no
                    // server call, and no version is saved.
                    KibanaUtil.reportData("tree","old_tree_reason",reason,"");
                    hide();
                }
            }

            private void showPickReasonWarning()
            {
                ResourceUtil.showMsg("请选择一个理由");
            }
        });
        confirmButton.setVisible(false);
        addActor(confirmButton);
    }
    /**
     * Makes row 1 the choice by swapping its button for its overlay, while the other two rows go
     * back to their unselected buttons.
     */
    private void selectReasonOne(InputEvent actor,
                                 float v,
                                 float v1,
                                 int pointer,
                                 int button)
    {
        reasonIndex = 1;
        reason1Button.setVisible(false);
        reason2Button.setVisible(true);
        reason3Button.setVisible(true);
        reason1Selected.setVisible(true);
        reason2Selected.setVisible(false);
        reason3Selected.setVisible(false);
    }
    /**
     * Applies the same swap as selectReasonOne, for row 2.
     */
    private void selectReasonTwo(InputEvent actor,
                                 float v,
                                 float v1,
                                 int pointer,
                                 int button)
    {
        reasonIndex = 2;
        reason2Button.setVisible(false);
        reason1Button.setVisible(true);
        reason3Button.setVisible(true);
        reason2Selected.setVisible(true);
        reason1Selected.setVisible(false);
        reason3Selected.setVisible(false);
    }
    /**
     * Applies the same swap as selectReasonOne, for row 3.
     */
    private void selectReasonThree(InputEvent actor,
                                 float v,
                                 float v1,
                                 int pointer,
                                 int button)
    {
        reasonIndex = 3;
        reason3Button.setVisible(false);
        reason1Button.setVisible(true);
        reason2Button.setVisible(true);
        reason3Selected.setVisible(true);
        reason1Selected.setVisible(false);
        reason2Selected.setVisible(false);
    }
    
    private void buildMainButtons() {
        // The black backdrop is stretched to the full stage size, and the group is given the same
        // size.
        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion(blackRegionName)));
        backgroundImage.setWidth(screenWidth);
        backgroundImage.setHeight(screenHeight);
        
        setWidth(screenWidth);
        setHeight(screenHeight);
        backgroundImage.setPosition(0, 0);
        
        addActor(backgroundImage);
        
        titleImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion(titleRegionName)));
        float titleImageWidth = titleImage.getWidth() * TreeGameScreen.scaleX;
        float titleImageHeight = titleImage.getHeight() * TreeGameScreen.scaleX;
        titleImage.setWidth(titleImageWidth);
        titleImage.setHeight(titleImageHeight);
        
        final float titleImageX = screenWidth / 2 - titleImage.getWidth() / 2;
        // The title's bottom sits 0.4 of its height below the screen's middle. For example, a
        // stage 1920 high and a title 300 high give y = 960 - 120 = 840, with the top at 1140.
        final float titleImageY = screenHeight / 2 - titleImage.getHeight() * 0.4f;
        
        titleImage.setPosition(titleImageX, titleImageY);
        addActor(titleImage);
        upgradeButton = new ClickButton(new TextureRegionDrawable(atlas.findRegion(upgradeRegionName)),
                                                new TextureRegionDrawable(atlas.findRegion(upgradeRegionName)));
        final float upgradeButtonX = screenWidth / 2 - upgradeButton.getWidth() / 2;
        // The buttons are stacked downward from the title: upgrade ends 60·scaleX below the
        // title's bottom, and cancel ends 40·scaleX below upgrade. The buttons' own sizes are not
        // multiplied by the scale here.
        final float upgradeButtonY = titleImageY - upgradeButton.getHeight() - 60 * TreeGameScreen.scaleX;
        
        upgradeButton.setPosition(upgradeButtonX, upgradeButtonY);
        upgradeButton.setListener((actor, v, v1, pointer, button) -> switchToNewTree(actor,
            v,
            v1,
            pointer,
            button));
        addActor(upgradeButton);
        
        cancelButton = new ClickButton(new TextureRegionDrawable(atlas.findRegion(cancelRegionName)),
                                                new TextureRegionDrawable(atlas.findRegion(cancelRegionName)));
        final float cancelButtonX = screenWidth / 2 - cancelButton.getWidth() / 2;
        final float cancelButtonY = upgradeButtonY - cancelButton.getHeight() - (40 * TreeGameScreen.scaleX);
        cancelButton.setPosition(cancelButtonX, cancelButtonY);
        // Cancel does not close the window. It opens the reason panel, and only confirm closes the
        // window, once a row has been picked.
        cancelButton.setListener((actor, v, v1, pointer, button) -> showReasonPanel(actor,
            v,
            v1,
            pointer,
            button));
        addActor(cancelButton);
        
    }
    /**
     * The steps run in this order: report the choice, send the server save, store version 1
     * locally, take down the window, finish this activity, then start TreeActivity from the
     * application context. The empty callbacks in requestUpgrade mean the restart goes ahead
     * whatever the server answers.
     */
    private void switchToNewTree(InputEvent actor,
                                 float v,
                                 float v1,
                                 int pointer,
                                 int button)
    {
        KibanaUtil.reportData("tree","old_tree_reason","to_new_tree","");
        requestUpgrade(1);
        GameCachePrefs.getInstance().setTreeVersionStatus(1);
        hide();
        treeGame.getTreeGame().getActivity().finish();
        TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
    }
    
    
    /**
     * Keeps the black backdrop and replaces the prompt with the panel. The overlays stay hidden
     * and reasonIndex keeps its value, which is 0 on first opening, so confirm shows the warning
     * until a row is picked.
     */
    private void showReasonPanel(InputEvent actor,
                                 float v,
                                 float v1,
                                 int pointer,
                                 int button)
    {
        titleImage.setVisible(false);
        upgradeButton.setVisible(false);
        cancelButton.setVisible(false);
        reason1Button.setVisible(true);
        reason2Button.setVisible(true);
        reason3Button.setVisible(true);
        panelImage.setVisible(true);
        confirmButton.setVisible(true);
    }
    /**
     * A new ApiClient is created on each call. All three callbacks are empty, so success, failure
     * and no network lead to the same outcome.
     */
    private void requestUpgrade(int status) {
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback()
        {
            @Override
            public void onRequestSucceed(BaseReceive response,
                                         int requestType,
                                         Object object)
            {
            
            }
        
            @Override
            public void onRequestFailed(BaseReceive response,
                                        int requestType,
                                        Object object)
            {
            
            }
        
            @Override
            public void onNetworkUnavailable(int requestType,
                                             int errorCode,
                                             Object object)
            {
            
            }
        });
        apiClient.saveTreeVersion(status);
        
    }
    
    /**
     * Returns only the flag that show() and hide() set.
     */
    public boolean isShown(){
        return shown;
    }
    
    /**
     * Each actor is removed from its parent, then the window itself, and finally layer 3080 is
     * released; calling remove() twice on the title and buttons has no further effect.
     */
    public void hide(){
        shown = false;
        
        backgroundImage.remove();
        titleImage.remove();
        upgradeButton.remove();
        cancelButton.remove();
        
        titleImage.remove();
        upgradeButton.remove();
        cancelButton.remove();
        
        reason1Selected.remove();
        reason2Selected.remove();
        reason3Selected.remove();
    
        reason1Button.remove();
        reason2Button.remove();
        reason3Button.remove();
        
        panelImage.remove();
        confirmButton.remove();
    
        remove();
        treeGame.getTreeData().removeLayer(3080);
    }
}
