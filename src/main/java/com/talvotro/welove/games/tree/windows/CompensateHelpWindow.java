/*
 * Shows a centered help panel over the tree game. show() builds a background read from an image
 * file, a title, a close button and a help image, hands the group to the screen's tree data at
 * layer 2050, and sets showing. The close button runs hide(), which detaches the parts, clears
 * layer 2050 and disposes the background texture, and then lays out a sign calendar window. show()
 * and hide() are meant to alternate, because each show() creates a new texture and hide() disposes
 * only the current one.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class CompensateHelpWindow extends WidgetGroup {

    private Image helpLabel;
    private ToggleTouchButton closeButton;
    private Image titleLabel;
    private Image background;
    private TreeGameScreen treeGame;
    private TextureAtlas atlas;
    private int screenHeight;
    private int screenWidth;

    public boolean isShowing() {
        return showing;
    }

    /**
     * Set true at the end of show() and false in hide(). The close listener checks it, so a tap
     * after hiding does nothing.
     */
    private boolean showing;

    public CompensateHelpWindow(TreeGameScreen treeGame) {
        this.treeGame = treeGame;
        this.atlas = treeGame.getAtlas();
        setStage(treeGame.getStage());
        this.screenHeight = (int) treeGame.getStage().getHeight();
        this.screenWidth = (int) treeGame.getStage().getWidth();
        this.showing = false;
    }

    public void show() {
        // The background is a new Texture read from a file path, not an atlas region, which is why
        // hide() must dispose it.
        background = new Image(new Texture(new FileHandle(this.treeGame.getTreeGame().getTreeImageDir("table-large"))));
        setWidth(background.getWidth() * TreeGameScreen.scaleX);
        setHeight(background.getHeight() * TreeGameScreen.scaleY);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        // Centers the group on the stage. For example, a 720-wide stage and a 600-wide group give
        // x = 60; the int casts drop fractional pixels.
        setPosition((int) (this.screenWidth - getWidth()) / 2, (int) (this.screenHeight - getHeight()) / 2);
        addActor(background);

        titleLabel = new Image(new TextureRegionDrawable(this.atlas.findRegion("word13")));
        titleLabel.setWidth(titleLabel.getWidth() * TreeGameScreen.scaleX);
        titleLabel.setHeight(titleLabel.getHeight() * TreeGameScreen.scaleY);
        int x = (int) ((background.getWidth() - titleLabel.getWidth()) / 2.0f);
        // The title's y is the background height minus half the title height, so the title
        // straddles the top edge. A 500-high background and an 80-high title put it at 460,
        // reaching 40 units above the panel.
        int y = (int) (background.getHeight() - titleLabel.getHeight() / 2.0f);
        titleLabel.setPosition(x, y);
        addActor(titleLabel);

        closeButton = new ToggleTouchButton(new TextureRegionDrawable(this.atlas.findRegion("buttons-exit")), new TextureRegionDrawable(this.atlas.findRegion("selected-buttons-exit")));
        // Three quarters of the button sits inside the top-right corner. With an 80-wide button, x
        // is the width minus 60, so 20 units overhang the edge.
        closeButton.setPosition((this.background.getWidth() - (closeButton.getWidth() / 4.0f * 3.0f)), this.background.getHeight() - (closeButton.getHeight() / 4.0f * 3.0f));
        // The calendar window is created once per show() and captured by the listener. Closing
        // lays it out only when it is not already visible.
        final SignCalendarWindow calendarWindow = new SignCalendarWindow(this.treeGame);
        closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent event, float x, float y, int pointer, int button, int toggle) {
                if (CompensateHelpWindow.this.showing) {
                    hide();
                    if (!calendarWindow.isVisible()) {
                        calendarWindow.layoutWindow();
                    }

                }
            }
        });
        addActor(closeButton);

        helpLabel = new Image(new TextureRegionDrawable(this.atlas.findRegion("compensate-help-content")));
        helpLabel.setWidth(helpLabel.getWidth() * TreeGameScreen.scaleX);
        helpLabel.setHeight(helpLabel.getHeight() * TreeGameScreen.scaleY);
        float helpX = (background.getWidth() - helpLabel.getWidth()) / 2.0f;
        float helpY = (background.getHeight() - helpLabel.getHeight()) / 2.0f;
        helpLabel.setPosition(helpX, helpY);
        addActor(helpLabel);

        this.treeGame.getTreeData().addActor(this, 2050);
        this.treeGame.removeActorsByLayer(2050);
        this.showing = true;
    }

    /**
     * Removes each child and then the group before clearing layer 2050. The final line casts the
     * background drawable to TextureRegionDrawable to reach and dispose the texture made in
     * show(). That cast works because the Image built from a Texture wraps it in that drawable
     * type. The fields are null until show() runs, so show() must come first.
     */
    public void hide() {
        background.remove();
        titleLabel.remove();
        closeButton.remove();
        helpLabel.remove();
        remove();
        this.showing = false;
        this.treeGame.getTreeData().removeLayer(2050);
        ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
    }
}
