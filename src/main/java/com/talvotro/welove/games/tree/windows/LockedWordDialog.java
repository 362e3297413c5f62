/*
 * Shows a centred panel saying a word is locked, built from atlas images scaled by
 * TreeGameScreen.scaleX and scaleY. buildUi lays out the frame, title, close button, a lock-word
 * banner, a lock icon and a hint picture chosen by tree level, then registers the group under
 * layer key 2030 and sets showing. dismiss tears the same actors down and removes layer 2030, so
 * buildUi must run first and both must keep the same key.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class LockedWordDialog extends WidgetGroup {
    private TextureAtlas atlas;
    private Image frame;
    private TreeGameScreen game;
    private Image wordLabel;
    private float screenHeight;
    private float screenWidth;
    private ToggleTouchButton closeButton;
    private Image lockImage;
    private Image hintImage;
    private Image lockWordImage;
    /**
     * False until buildUi finishes and false again after dismiss; the close button checks it so a
     * second tap cannot dismiss twice.
     */
    private boolean showing;

    public LockedWordDialog(TreeGameScreen game) {
        atlas = game.getAtlas();
        this.game = game;
        this.screenHeight = game.getStage().getHeight();
        this.screenWidth = game.getStage().getWidth();
        this.showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Vertical centre of the panel in its own coordinates, set while placing the lock icon and
     * reused to place the hint image.
     */
    float centerY;
    public void buildUi() {
        frame = new Image(game.createImage("table-small"));
        // The group takes the frame's scaled size and the frame is then stretched to fill it, so
        // getWidth() and frame.getWidth() agree from here on.
        setWidth(frame.getWidth() * TreeGameScreen.scaleX);
        setHeight(frame.getHeight() * TreeGameScreen.scaleY);
        frame.setWidth(getWidth());
        frame.setHeight(getHeight());
        float x = screenWidth / 2 - getWidth() / 2;
        float y = (int) (screenHeight / 2 - getHeight() / 2);
        setPosition(x, y);
        addActor(frame);
        
        wordLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word5")));
        wordLabel.setWidth(wordLabel.getWidth() * TreeGameScreen.scaleX);
        wordLabel.setHeight(wordLabel.getHeight() * TreeGameScreen.scaleY);
        int labelX = (int) ((frame.getWidth() - wordLabel.getWidth()) / 2);
        // The label's centre sits 10 scaled units below the frame's top, so part of it overhangs:
        // a 300 high frame, a 40 high label and scaleY 1 give y = 300 - 20 - 10 = 270, spanning
        // 270 to 310.
        int labelY = (int) ((frame.getHeight() - wordLabel.getHeight() / 2) - (10) * TreeGameScreen.scaleY);
        wordLabel.setPosition(labelX, labelY);
        addActor(wordLabel);
        
        
        int level = game.getTreeGame().getTreeInfo().getLevel();
        
        closeButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
        // Three quarters of the button lies inside the frame and one quarter overhangs the
        // top-right corner.
        closeButton.setPosition(frame.getWidth() - (closeButton.getWidth() / 4) * 3, frame.getHeight() - (closeButton.getHeight() / 4) * 3);
        closeButton.setListener(new ToggleTouchButton.ToggleListener()
        {
            @Override
            public void onToggle(InputEvent arg0, float arg1, float arg2, int arg3, int arg4, int arg5)
            {
                if(showing) {
                    dismiss();
                }
            }
        });
        addActor(closeButton);

       
        lockWordImage = new Image(new TextureRegionDrawable(atlas.findRegion("lockwords2")));
        lockWordImage.setWidth(lockWordImage.getWidth() * TreeGameScreen.scaleX);
        lockWordImage.setHeight(lockWordImage.getHeight() * TreeGameScreen.scaleY);
        x = (getWidth() - lockWordImage.getWidth()) / 2;
        // The banner's height above the panel bottom comes from the frame width divided by 6.5.
        y = frame.getWidth() / 6.5f;
        lockWordImage.setPosition(x, y);
        addActor(lockWordImage);

        

        lockImage = new Image(new TextureRegionDrawable(atlas.findRegion("lock")));
        lockImage.setWidth(lockImage.getWidth() * TreeGameScreen.scaleX);
        lockImage.setHeight(lockImage.getHeight() * TreeGameScreen.scaleY);
        x = (getWidth() - lockImage.getWidth()) / 2;
        y = centerY = getHeight() / 2;
        lockImage.setPosition(x, y);
        addActor(lockImage);
        
        // setVisible(true/false) is set by the same level < 6 check that picks the hint image below.
        if(level < 6) {
            lockImage.setVisible(true);
        } else {
            lockImage.setVisible(false);
        }

        if (level < 6) {
            hintImage = new Image(new TextureRegionDrawable(atlas.findRegion("lockwords")));
        } else {
            hintImage = new Image(new TextureRegionDrawable(atlas.findRegion("guide-gain")));
        }
        hintImage.setWidth(hintImage.getWidth() * TreeGameScreen.scaleX);
        hintImage.setHeight(hintImage.getHeight() * TreeGameScreen.scaleY);
        x = (getWidth() - hintImage.getWidth()) / 2;
        // Below level 6 the hint is lowered by half the lock icon's height to sit beneath it, e.g.
        // centerY 150 and a 60 high lock give y = 120; from level 6 on, with the lock hidden, it
        // starts at the centre.
        y = level<6?centerY - lockImage.getHeight()/2:centerY;
        hintImage.setPosition(x, y);
        addActor(hintImage);
        
        
        // Registers the dialog under layer key 2030 and then passes that key to
        // removeActorsByLayer; dismiss calls removeLayer with the same key, so all three must
        // change together.
        game.getTreeData().addActor(this, 2030);
        game.removeActorsByLayer(2030);
        
        showing = true;
    }

    public void dismiss() {
        frame.remove();
        wordLabel.remove();
        // lockImage, closeButton and lockWordImage are null-checked but frame, wordLabel and
        // hintImage are not, so calling dismiss before buildUi throws.
        if(lockImage != null) {
            lockImage.remove();
        }
        hintImage.remove();
        if(closeButton != null) {
            closeButton.remove();
        }
        if(lockWordImage != null) {
            lockWordImage.remove();
        }
        remove();
        showing = false;
        game.getTreeData().removeLayer(2030);
    }
}
