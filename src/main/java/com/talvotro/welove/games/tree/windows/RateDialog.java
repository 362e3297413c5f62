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

/**
 * Popup that asks the player to rate the app in the store; the dialog itself is the group that
 * owns every child actor built in buildUi.
 */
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
        this.screenHeight = game.getStage().j();
        this.screenWidth = game.getStage().i();
    }

    /**
     * Builds all children and registers the dialog under layer 2020; calling it twice adds a
     * second set of actors without removing the first.
     */
    public void buildUi() {
        tableImage = new Image(game.createImage("table-small"));
        // The dialog takes the scaled size of the table image, so every child below is positioned
        // relative to that size.
        d(tableImage.k() * TreeGameScreen.scaleX);
        e(tableImage.l() * TreeGameScreen.scaleY);
        tableImage.d(k());
        tableImage.e(l());
        // Centres the dialog on the stage; for a 720-wide stage and a 600-wide table, x is 360 -
        // 300 = 60.
        float tableX = screenWidth / 2 - k() / 2;
        float tableY = screenHeight / 2 - l() / 2;
        a(tableX, tableY);
        b(tableImage);

        titleImage = new Image(new TextureRegionDrawable(atlas.a("five-stars-title")));
        titleImage.d(titleImage.k() * TreeGameScreen.scaleX);
        titleImage.e(titleImage.l() * TreeGameScreen.scaleY);
        float actorX = (tableImage.k() - titleImage.k()) / 2;
        // Places the title half above the table's top edge, so half of it sticks out of the frame.
        float actorY = tableImage.l() - titleImage.l() / 2;
        titleImage.a(actorX, actorY);
        b(titleImage);

        closeButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.a("buttons-exit")), new TextureRegionDrawable(atlas.a("selected-buttons-exit")));
        // Sets the close button in from the top-right corner by three quarters of its size,
        // leaving a quarter hanging outside the frame.
        closeButton.a(tableImage.k() - (closeButton.k() / 4) * 3, tableImage.l() - (closeButton.l() / 4) * 3);
        closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent arg0, float arg1, float arg2, int arg3, int arg4, int arg5) {
                dismiss();
            }
        });
        b(closeButton);

        goStoreImage = new Image(new TextureRegionDrawable(atlas.a("go-store-give-five-stars")));
        goStoreImage.d(goStoreImage.k() * TreeGameScreen.scaleX);
        goStoreImage.e(goStoreImage.l() * TreeGameScreen.scaleY);
        actorX = (tableImage.k() - goStoreImage.k()) / 2;
        // Dividing by 1.5 puts the text in the upper part of the table; the star image below is
        // placed from this value.
        actorY = (tableImage.l() - goStoreImage.l()) / 1.5f;
        goStoreImage.a(actorX, actorY);
        b(goStoreImage);

        starsImage = new Image(new TextureRegionDrawable(atlas.a("five-stars-image")));
        starsImage.d(starsImage.k() * TreeGameScreen.scaleX);
        starsImage.e(starsImage.l() * TreeGameScreen.scaleY);
        actorX = (tableImage.k() - starsImage.k()) / 2;
        // Stacks the stars under the text with a 20-unit gap, scaled like every other offset.
        actorY = actorY - (starsImage.l() + (20) * TreeGameScreen.scaleY);
        starsImage.a(actorX, actorY);
        b(starsImage);

        rateButton = new TouchButton(new TextureRegionDrawable(atlas.a("buttons-five-stars")), new TextureRegionDrawable(atlas.a("selected-buttons-five-stars")));
        actorX = (tableImage.k() - rateButton.k()) / 2;
        actorY = (20) * TreeGameScreen.scaleY;
        rateButton.a(actorX, actorY);
        rateButton.setListener(new TouchButton.TouchListener() {

            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.lovetree"));
                // NEW_TASK lets the store open as its own task apart from the game activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                game.getGameHost().getActivity().startActivity(intent);
            }
        });
        b(rateButton);
        
        // The window is registered before the actors on the same layer are cleared; dismiss
        // removes it with the same 2020 key.
        game.getTreeData().addWindow(this, 2020);
        game.removeActorsByLayer(2020);
    }

    /**
     * Removes every child and then the dialog itself; it must only run after buildUi, otherwise
     * the fields are null.
     */
    public void dismiss() {
        tableImage.a();
        titleImage.a();
        closeButton.a();
        goStoreImage.a();
        starsImage.a();
        rateButton.a();
        a();
        game.getTreeData().removeWindow(2020);
    }
}
