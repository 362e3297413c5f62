/*
 * Base class for the guide steps. showGuide lays out a full-screen guide backdrop, a text image
 * and one button below it, then registers the group at layer 2130. Subclasses call showGuide and
 * then attach their own listener to actionButton, which showGuide assigns. hideGuide releases the
 * layer. The screen size comes from Gdx.graphics and is read once, in the constructor.
 */
package com.talvotro.welove.games.tree.windows.guide;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public abstract class GuideWindow extends WidgetGroup
{

    private com.badlogic.gdx.scenes.scene2d.ui.Image backgroundImage;
    
    protected com.badlogic.gdx.scenes.scene2d.ui.Image textImage;
    protected TouchButton actionButton;
    /**
     * showGuide and hideGuide set this flag. It is separate from the Actor's own visibility, which
     * is left unchanged.
     */
    protected boolean visible;
    
    protected TextureAtlas atlas;
    
    protected TreeGameScreen treeGame;
    
    protected float screenHeight;
    protected float screenWidth;
    
    public GuideWindow(TreeGameScreen treeGame){
        this.treeGame = treeGame;
        atlas = treeGame.getAtlas();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
    }
    public void showGuide(String textRegion, String buttonRegionName, String buttonSelectedRegionName){
        
        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion("guide-background")));
        backgroundImage.setWidth(screenWidth);
        backgroundImage.setHeight(screenHeight);
        
        setPosition(0, 0);
        
        addActor(backgroundImage);
        
        textImage = new com.badlogic.gdx.scenes.scene2d.ui.Image(new TextureRegionDrawable(atlas.findRegion(textRegion)));
        textImage.setWidth(textImage.getWidth() * TreeGameScreen.scaleX);
        textImage.setHeight(textImage.getHeight() * TreeGameScreen.scaleY);
        
        float textImageX = (backgroundImage.getWidth() - textImage.getWidth())/2;
        // Dividing by 1.5 leaves twice as much space below the text as above it. For example, a
        // screen 1920 high and a text image 420 high give y = 1000, with 500 above and 1000 below.
        float textImageY = (backgroundImage.getHeight() - textImage.getHeight())/1.5f;
        textImage.setPosition(textImageX,textImageY);
        addActor(textImage);
        
        TouchButton openButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion(buttonRegionName)),
                                                 new TextureRegionDrawable(atlas.findRegion(buttonSelectedRegionName)));
        float openButtonX = (backgroundImage.getWidth() - openButton.getWidth())/2;
        // The button is centred horizontally and ends 5·scaleY below the text. Its own size is not
        // multiplied by the scale.
        float openButtonY = textImage.getY() - openButton.getHeight() - 5 * TreeGameScreen.scaleY;
        openButton.setPosition(openButtonX, openButtonY);
        addActor(openButton);
        
        actionButton = openButton;
    
        treeGame.getTreeData().addActor(this, 2130);
        treeGame.removeActorsByLayer(2130);
        visible = true;
        
    }
    
    /**
     * showGuide must run first. pack() resizes the widgets without detaching them, so the children
     * stay in the group and only removeLayer(2130) follows.
     */
    public void hideGuide(){
        backgroundImage.pack();
        textImage.pack();
        actionButton.pack();
        pack();
        visible = false;
        treeGame.getTreeData().removeLayer(2130);
    }
}
