/*
 * Points the guide at the toggle button passed to showAt. It draws a full-screen backdrop, a water
 * image centred on the button and a start image just above it. Touching either image updates the
 * user's tree-guide setting, triggers the game's water action, calls completeTreeGuide and hides
 * the window. It repeats GuideWindow's layout and layer handling rather than extending it, so it
 * has no actionButton.
 */
package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

public class GuideWaterWindow extends WidgetGroup
{

    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundImage;
    
    
    private com.badlogic.gdx.scenes.scene2d.ui.Image waterImage;
    
    private com.badlogic.gdx.scenes.scene2d.ui.Image startImage;
    
    protected boolean visible;
    
    protected TextureAtlas atlas;
    
    protected TreeGameScreen treeGame;
    
    protected float screenHeight;
    protected float screenWidth;
    
    public GuideWaterWindow(TreeGameScreen treeGame){
        this.treeGame = treeGame;
        atlas = treeGame.getAtlas();
        // The size comes from Gdx.graphics, the window's pixel size, not from the stage as in
        // OldTreeWindow.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }
    
    public void showAt(ToggleTouchButton toggleButton){
        
        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion("guide-background")));
        backgroundImage.setWidth(screenWidth);
        backgroundImage.setHeight(screenHeight);
        
        setPosition(0, 0);
        
        addActor(backgroundImage);
        
        waterImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion("guidewater")));
        waterImage.setWidth(waterImage.getWidth() * TreeGameScreen.scaleX);
        waterImage.setHeight(waterImage.getHeight() * TreeGameScreen.scaleY);
        
        // Centres the image on the button. For example, a button at x 100 and 80 wide with an
        // image 120 wide gives x = 100 - 20 = 80, so both centres are at 140. Width scales by
        // scaleX and height by scaleY.
        float waterImageX = toggleButton.getX() - (waterImage.getWidth() - toggleButton.getWidth())/2;
        float waterImageY = toggleButton.getY() - (waterImage.getHeight() - toggleButton.getHeight())/2;
        waterImage.setPosition(waterImageX,waterImageY);
        addActor(waterImage);
        
        startImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion("guidestart")));
        startImage.setWidth(startImage.getWidth() * TreeGameScreen.scaleX);
        startImage.setHeight(startImage.getHeight() * TreeGameScreen.scaleY);
        float startImageX = toggleButton.getX() - (startImage.getWidth() - toggleButton.getWidth())/2;
    
        // The start image's bottom sits 5·scaleY below the water image's top, so the two images
        // overlap slightly.
        float startImageY = waterImageY + waterImage.getHeight() - 5 * TreeGameScreen.scaleY;
        startImage.setPosition(startImageX, startImageY);
        addActor(startImage);
        

        // Only these two images listen, and they share one listener instance. Touches on the
        // backdrop do nothing here.
        waterImage.addListener(clickListener);
        startImage.addListener(clickListener);
        
        // Uses the same add-then-removeActorsByLayer order as the other windows, at layer 2130,
        // which hideGuide releases.
        treeGame.getTreeData().addActor(this, 2130);
        treeGame.removeActorsByLayer(2130);
        visible = true;
        
    }
    
    /**
     * The field initializer creates this listener before the constructor body runs, so it already
     * exists when showAt attaches it.
     */
    private InputListener clickListener = new InputListener()
    {
        @Override
        public boolean touchDown(InputEvent event,
                         float x,
                         float y,
                         int pointer,
                         int button)
        {
            // Writes false to the current user's tree-guide setting before the game handles the
            // water action.
            UserLocalSettings.getInstance().setTreeGuideShown(UserSpaceData.getInstance().getCurUserId(), false);
            treeGame.onWaterClicked();
            recordGuideSeen();
            hideGuide();
            // InputListener's default touchDown returns false, so this listener does not receive
            // the matching touchUp.
            return super.touchDown(event, x, y, pointer, button);
        }
    };
    
    private void recordGuideSeen() {
        // No listener is set on this client, so the request's result is not observed.
        ApiClient apiClient = new ApiClient();
        apiClient.completeTreeGuide();
    }
    
    /**
     * showAt must run first, because this method dereferences the images. pack() only resizes each
     * widget to its preferred size and does not detach it from the group, and removeLayer(2130)
     * comes last.
     */
    public void hideGuide(){
        backgroundImage.pack();
        waterImage.pack();
        startImage.pack();
        pack();
        visible = false;
        treeGame.getTreeData().removeLayer(2130);
    }
}
