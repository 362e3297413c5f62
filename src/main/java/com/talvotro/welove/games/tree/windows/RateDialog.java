/*
 * Shows a centred panel asking the player to give five stars in the app store, with a title, store
 * prompt, star picture, a rate button and a close button. buildUi sizes the group to the scaled
 * table image, stacks the pictures from the middle downward and registers the group under layer
 * key 2020; dismiss removes every actor and that layer. It keeps no showing flag, so nothing here
 * records whether it is open.
 */
package com.talvotro.welove.games.tree.windows;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

public class RateDialog extends WidgetGroup {
    protected TreeGameScreen game;
    protected TextureAtlas atlas;
    protected float screenHeight;
    protected float screenWidth;
    private Image titleImage;
    private Image tableImage;
    protected Image goStoreImage;
    protected Image starsImage;
    protected TouchButton rateButton;
    private ToggleTouchButton closeButton;

    public RateDialog(TreeGameScreen game) {
        this.game = game;
        this.atlas = game.getAtlas();
        this.screenHeight = game.getStage().getHeight();
        this.screenWidth = game.getStage().getWidth();
    }

    public void buildUi() {
        tableImage = new Image(game.createImage("table-small"));
        setWidth(tableImage.getWidth() * TreeGameScreen.scaleX);
        setHeight(tableImage.getHeight() * TreeGameScreen.scaleY);
        tableImage.setWidth(getWidth());
        tableImage.setHeight(getHeight());
        float tableX = screenWidth / 2 - getWidth() / 2;
        float tableY = screenHeight / 2 - getHeight() / 2;
        setPosition(tableX, tableY);
        addActor(tableImage);

        titleImage = new Image(new TextureRegionDrawable(atlas.findRegion("five-stars-title")));
        titleImage.setWidth(titleImage.getWidth() * TreeGameScreen.scaleX);
        titleImage.setHeight(titleImage.getHeight() * TreeGameScreen.scaleY);
        float actorX = (tableImage.getWidth() - titleImage.getWidth()) / 2;
        // Half the title's height rises above the table's top edge.
        float actorY = tableImage.getHeight() - titleImage.getHeight() / 2;
        titleImage.setPosition(actorX, actorY);
        addActor(titleImage);

        closeButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));
        // Three quarters of the close button sits inside the table and the rest overhangs the
        // top-right corner.
        closeButton.setPosition(tableImage.getWidth() - (closeButton.getWidth() / 4) * 3, tableImage.getHeight() - (closeButton.getHeight() / 4) * 3);
        closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent arg0, float arg1, float arg2, int arg3, int arg4, int arg5) {
                // Dismisses directly, since the class has no showing flag to check.
                dismiss();
            }
        });
        addActor(closeButton);

        goStoreImage = new Image(new TextureRegionDrawable(atlas.findRegion("go-store-give-five-stars")));
        goStoreImage.setWidth(goStoreImage.getWidth() * TreeGameScreen.scaleX);
        goStoreImage.setHeight(goStoreImage.getHeight() * TreeGameScreen.scaleY);
        actorX = (tableImage.getWidth() - goStoreImage.getWidth()) / 2;
        // Dividing the free height by 1.5 places the prompt two thirds of the way up.
        actorY = (tableImage.getHeight() - goStoreImage.getHeight()) / 1.5f;
        goStoreImage.setPosition(actorX, actorY);
        addActor(goStoreImage);

        starsImage = new Image(new TextureRegionDrawable(atlas.findRegion("five-stars-image")));
        starsImage.setWidth(starsImage.getWidth() * TreeGameScreen.scaleX);
        starsImage.setHeight(starsImage.getHeight() * TreeGameScreen.scaleY);
        actorX = (tableImage.getWidth() - starsImage.getWidth()) / 2;
        // actorY still holds the prompt's y, so the stars go below it with a 20 scaled unit gap: a
        // prompt at 160, stars 50 high and scaleY 1 give 160 - 70 = 90.
        actorY = actorY - (starsImage.getHeight() + (20) * TreeGameScreen.scaleY);
        starsImage.setPosition(actorX, actorY);
        addActor(starsImage);

        rateButton = new TouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-five-stars")), new TextureRegionDrawable(atlas.findRegion("selected-buttons-five-stars")));
        actorX = (tableImage.getWidth() - rateButton.getWidth()) / 2;
        actorY = (20) * TreeGameScreen.scaleY;
        rateButton.setPosition(actorX, actorY);
        rateButton.setListener(new TouchButton.TouchListener() {

            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.lovetree"));
                // FLAG_ACTIVITY_NEW_TASK starts the store in its own task, and this dialog stays
                // open behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                game.getTreeGame().getActivity().startActivity(intent);
            }
        });
        addActor(rateButton);
        
        // Key 2020 must match removeLayer in dismiss.
        game.getTreeData().addActor(this, 2020);
        game.removeActorsByLayer(2020);
    }

    public void dismiss() {
        tableImage.remove();
        titleImage.remove();
        closeButton.remove();
        goStoreImage.remove();
        starsImage.remove();
        // Each child is removed, then the group from its parent, before layer 2020 is cleared.
        rateButton.remove();
        remove();
        game.getTreeData().removeLayer(2020);
    }
}
