/*
 * Confirms a fertilizer speed-up purchase or extension in a small centered panel. The constructor
 * stores whether it was an extension and the expiry date. show() lays out the background, a
 * two-part message and a confirm button, registers the group at layer 2090 and sets showing. The
 * confirm button calls hide(), which removes the parts and clears that same layer.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.talvotro.welove.games.tree.TreeGame;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class SpeedUpWindow extends WidgetGroup {
    private TouchButton confirmButton;
    private Image background;
    private Label messageLabel;
    private TreeGameScreen treeGame;
    private TextureAtlas atlas;
    private int screenHeight;
    private int screenWidth;
    private boolean showing;
    /**
     * Selects the message wording: true for an extension, false for a new purchase.
     */
    private boolean extended = false;
    private String expireDate;

    public SpeedUpWindow(TreeGameScreen treeGame, boolean extended, String expireDate) {
        this.treeGame = treeGame;
        this.atlas = treeGame.getAtlas();
        this.expireDate = expireDate;
        this.extended = extended;
        setStage(treeGame.getStage());
        this.screenHeight = (int) treeGame.getStage().getHeight();
        this.screenWidth = (int) treeGame.getStage().getWidth();
        this.showing = false;
    }

    public void show() {
        background = new Image(new TextureRegionDrawable(atlas.findRegion("table-show-message")));
        background.setWidth(background.getWidth() * TreeGameScreen.scaleX);
        background.setHeight(background.getHeight() * TreeGameScreen.scaleY);
        float bgX = (screenWidth - background.getWidth()) / 2.0f;
        float bgY = (screenHeight - background.getHeight()) / 2.0f;
        // Positions the group so that the scaled background, sitting at the group's origin, is
        // centered on the stage.
        setPosition(bgX, bgY);

        float messageScale = 1.2f;
        if (TreeGame.isHighDensity()) {
            // Text scale is 1.8 on high-density screens and 1.2 otherwise, multiplied by scaleX;
            // e.g. 2.7 at scaleX 1.5. The label box is scaled by the same factors, so the
            // horizontal centering below uses the drawn size.
            messageScale = 1.8f;
        }
        BitmapFont font = this.treeGame.getTreeGame().getFont();
        String message = (extended ? "已成功延长小化肥加速" : "已成功购买小化肥加速");
        message += "\n\n";
        message += "你们的加速有效期至" + this.expireDate;
        messageLabel = new Label(message, new Label.LabelStyle(font, font.getColor()));
        messageLabel.setAlignment(Align.left, Align.center);
        messageLabel.setFontScale(messageScale * TreeGameScreen.scaleX);
        messageLabel.setWidth(messageLabel.getWidth() * messageScale * TreeGameScreen.scaleX);
        messageLabel.setHeight(messageLabel.getHeight() * messageScale * TreeGameScreen.scaleY);
        float messageX = (background.getWidth() - messageLabel.getWidth()) / 2.0f;
        // The message's bottom sits at 55 percent of the panel height. The button sits lower, at
        // one fifteenth of the height.
        float messageY = background.getHeight() * 0.55f;
        messageLabel.setPosition(messageX, messageY);

        confirmButton = new TouchButton(this.treeGame.createImage("buttons-confirm"), this.treeGame.createImage("selected-buttons-confirm"));
        float buttonX = (background.getWidth() - confirmButton.getWidth()) / 2.0f;
        float buttonY = background.getHeight() / 15.0f;
        confirmButton.setPosition(buttonX, buttonY);
        confirmButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent event, float x, float y, int pointer, int button) {
                // The showing check makes taps after hiding do nothing.
                if (showing) {
                    hide();
                }
            }
        });

        // Children are added only after layout, background first so it is drawn beneath the text
        // and button.
        addActor(background);
        addActor(messageLabel);
        addActor(confirmButton);

        this.treeGame.getTreeData().addActor(this, 2090);
        this.treeGame.removeActorsByLayer(2090);
        this.showing = true;
    }

    /**
     * Uses the parts created by show(), so show() must run first.
     */
    public void hide() {
        background.remove();
        messageLabel.remove();
        confirmButton.remove();
        remove();
        this.showing = false;
        this.treeGame.getTreeData().removeLayer(2090);
    }
}
