/*
 * Shows a small centered confirmation dialog with a count and confirm and cancel buttons.
 * openDialog builds the actors, registers the group in layer 2050 and marks it shown. Confirm
 * reports the date, type and count given to openDialog to the ConfirmListener and then closes the
 * dialog, while cancel only closes it. closeDialog detaches the actors, removes layer 2050 and
 * clears shown.
 */
package com.talvotro.welove.games.tree.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class ResignConfirmWindow extends WidgetGroup {
    private TextureAtlas atlas;
    private TreeGameScreen game;
    private float screenHeight;
    private float screenWidth;
    private Image background;
    private TouchButton confirmButton;
    private TouchButton cancelButton;
    private Image afterResignLabel;
    /**
     * Must be set before confirm is tapped, because the confirm handler calls it without a null
     * check.
     */
    private ConfirmListener listener;
    private boolean shown;

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public ResignConfirmWindow(TreeGameScreen game) {
        this.atlas = game.getAtlas();
        this.game = game;
        this.screenHeight = game.getStage().getHeight();
        this.screenWidth = game.getStage().getWidth();
    }

    /**
     * date and type are not displayed; they are only handed back through onConfirm together with
     * count.
     */
    public void openDialog(final String date, final int type, final int count) {
        this.background = new Image(game.createImage("table-small"));
        this.applyScale(this.background);
        float backgroundX = (screenWidth - background.getWidth()) / 2;
        float backgroundY = (screenHeight - background.getHeight()) / 2;
        this.setPosition(backgroundX, backgroundY);
        this.addActor(background);

        afterResignLabel = new Image(new TextureRegionDrawable(atlas.findRegion("word-after-resign")));
        this.applyScale(afterResignLabel);
        float afterResignLabelX = (background.getWidth() - afterResignLabel.getWidth()) / 2;
        float afterResignLabelY = background.getHeight() / 2;
        afterResignLabel.setPosition(afterResignLabelX, afterResignLabelY);
        this.addActor(afterResignLabel);

        Label countLabel = new Label(String.valueOf(count), new Label.LabelStyle(game.getTreeGame().getFont(), game.getTreeGame().getFont().getColor()));
        countLabel.setWidth(countLabel.getWidth() * TreeGameScreen.scaleX);
        countLabel.setHeight(countLabel.getHeight() * TreeGameScreen.scaleY);
        // Counts of 100 and above move 25 scaled units left to make room for the extra digit: with
        // a 500-wide background and scale 1, 99 sits at x 200 and 120 sits at x 175.
        float countLabelX = count >= 100 ? background.getWidth() / 5 * 2 - 25 * TreeGameScreen.scaleX : background.getWidth() / 5 * 2;
        float countLabelY = background.getHeight() / 1.9f;
        countLabel.setPosition(countLabelX, countLabelY);
        countLabel.setFontScale(2 * TreeGameScreen.scaleX);
        this.addActor(countLabel);

        confirmButton = new TouchButton(game.createImage("buttons-confirm"), game.createImage("selected-buttons-confirm"));
        // Confirm's right edge and cancel's left edge each sit 15 scaled units from the center,
        // leaving a 30-unit gap between the buttons.
        float confirmButtonX = background.getWidth() / 2 - confirmButton.getWidth() - 15 * TreeGameScreen.scaleX;
        float confirmButtonY = 10 * TreeGameScreen.scaleY;
        confirmButton.setPosition(confirmButtonX, confirmButtonY);
        confirmButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent f, float x, float y, int i, int i1) {
                // Notifies the listener before closing, so it runs while the dialog is still on
                // stage.
                listener.onConfirm(date, type, count);
                closeDialog();
            }
        });
        this.addActor(confirmButton);

        cancelButton = new TouchButton(game.createImage("buttons-cancel"), game.createImage("selected-buttons-cancel"));
        float cancelButtonX = background.getWidth() / 2 + 15 * TreeGameScreen.scaleX;
        float cancelButtonY = 10 * TreeGameScreen.scaleY;
        cancelButton.setPosition(cancelButtonX, cancelButtonY);
        cancelButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent f, float x, float y, int i, int i1) {
                closeDialog();
            }
        });
        this.addActor(cancelButton);

        // Registers the dialog in layer 2050, the layer that closeDialog removes.
        game.getTreeData().addActor(this, 2050);
        game.removeActorsByLayer(2050);
        this.setShown(true);
    }

    private void closeDialog() {
        background.remove();
        afterResignLabel.remove();
        cancelButton.remove();
        confirmButton.remove();
        this.remove();

        game.getTreeData().removeLayer(2050);
        this.setShown(false);
    }

    public boolean isShown() {
        return shown;
    }
    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Multiplies the actor's current size, so applying it twice to one actor scales it twice.
     */
    private void applyScale (Actor actor) {
        actor.setWidth(actor.getWidth() * TreeGameScreen.scaleX);
        actor.setHeight(actor.getHeight() * TreeGameScreen.scaleY);
    }

    public interface ConfirmListener{
        void onConfirm(String date, int type, int count);
    }
}
