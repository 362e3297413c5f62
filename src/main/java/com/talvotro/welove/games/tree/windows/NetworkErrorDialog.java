/*
 * Shows a centred panel saying the network is unavailable, with one acknowledge button that closes
 * it. buildUi sizes the group to the scaled frame, stacks the message and button inside it and
 * registers the group under layer key 2040; dismiss removes each actor and that layer.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class NetworkErrorDialog extends WidgetGroup {
    protected TreeGameScreen game;
    protected TextureAtlas atlas;
    protected float screenHeight;
    protected float screenWidth;
    private Image frame;
    protected Image messageImage;
    protected TouchButton getItButton;
    /**
     * Stays false from construction until buildUi completes, and returns to false in dismiss.
     */
    protected boolean showing;

    public NetworkErrorDialog(TreeGameScreen game) {
        this.game = game;
        this.atlas = game.getAtlas();
        this.screenHeight = game.getStage().getHeight();
        this.screenWidth = game.getStage().getWidth();
    }

    public void buildUi() {
        frame = new Image(new TextureRegionDrawable(atlas.findRegion("table-show-message")));
        setWidth(frame.getWidth() * TreeGameScreen.scaleX);
        setHeight(frame.getHeight() * TreeGameScreen.scaleY);
        frame.setWidth(getWidth());
        frame.setHeight(getHeight());
        float x = screenWidth / 2 - getWidth() / 2;
        float y = screenHeight / 2 - getHeight() / 2;
        setPosition(x, y);
        addActor(frame);
        
       
        messageImage = new Image(new TextureRegionDrawable(atlas.findRegion("network-unavailable-word")));
        messageImage.setWidth(messageImage.getWidth() * TreeGameScreen.scaleX);
        messageImage.setHeight(messageImage.getHeight() * TreeGameScreen.scaleY);
        x = (frame.getWidth() - messageImage.getWidth()) / 2;
        // Dividing the free height by 1.5 puts the message two thirds of the way up: a 300 high
        // frame and a 60 high image give y = 160.
        y = (frame.getHeight() - messageImage.getHeight()) / 1.5f;
        messageImage.setPosition(x, y);
        addActor(messageImage);

        getItButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("get-it")),
                new TextureRegionDrawable(atlas.findRegion("get-it-select")));
        x = (frame.getWidth() - getItButton.getWidth()) / 2;
        // The button stays 20 scaled units above the frame's bottom edge.
        y = (20) * TreeGameScreen.scaleY;
        getItButton.setPosition(x, y);
        getItButton.setListener(new TouchButton.TouchListener() {

      
            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // Dismisses without checking showing, so frame and messageImage must already exist
                // from buildUi.
                dismiss();
            }
        });
        addActor(getItButton);
        
        // Key 2040 must match removeLayer in dismiss.
        game.getTreeData().addActor(this, 2040);
        game.removeActorsByLayer(2040);
        showing = true;
    }


    public void dismiss() {
        frame.remove();
        messageImage.remove();
        getItButton.remove();
        remove();
        showing = false;
        game.getTreeData().removeLayer(2040);
    }

    public boolean isShowing() {
        return showing;
    }
}
