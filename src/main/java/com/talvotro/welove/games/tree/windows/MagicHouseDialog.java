/*
 * Shows a popup for an activity whose background and action-button pictures are read from files on
 * device storage rather than the atlas. buildUi loads those files into textures it records, places
 * the close and action buttons by percentages of the scaled background, and registers the group
 * under layer key 2040. dismiss removes the actors and layer, disposes the recorded textures,
 * refreshes the activity window and clears the DialogManager showing flag. Tapping the action
 * button also opens TreeMagicHouseActivity with the current level and its default tree id.
 */
package com.talvotro.welove.games.tree.windows;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.TreeMagicHouseActivity;
import com.talvotro.welove.games.tree.actors.ToggleTouchButton;
import com.talvotro.welove.games.tree.actors.TouchButton;
import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.actions.DialogManager;
import com.talvotro.welove.tools.DiskUtil;

public class MagicHouseDialog extends WidgetGroup {
    private TreeGameScreen game;
    private TextureAtlas atlas;
    private Image backgroundImage;
    private ToggleTouchButton closeButton;
    private TouchButton actionButton;
    /**
     * Textures loaded from disk for this dialog, released when it is dismissed.
     */
    private List<com.badlogic.gdx.graphics.Texture> textures = new ArrayList<com.badlogic.gdx.graphics.Texture>();
    /**
     * Appended to every file name, so an image that activityInfo names X is read from the store
     * path followed by X_png.
     */
    private String imageSuffix = "_png";
    private float screenWidth;
    private float screenHeight;
    private ActivityInfo activityInfo;
    private boolean showing = false;

    public boolean isShowing() {
        return showing;
    }

    public MagicHouseDialog(TreeGameScreen game, TextureAtlas atlas, ActivityInfo activityInfo) {
        this.game = game;
        this.atlas = atlas;
        this.activityInfo = activityInfo;
        this.screenWidth = game.getStage().getWidth();
        this.screenHeight = game.getStage().getHeight();
    }

    public void buildUi() {
        String imageStorePath =
                DiskUtil.getImageDataFileStorePath(game.getTreeGame().getContext(), "tree", null, null);
        String imagePath = imageStorePath + activityInfo.getImage() + imageSuffix;
        com.badlogic.gdx.graphics.Texture backgroundTexture = new com.badlogic.gdx.graphics.Texture(Gdx.files.absolute(imagePath));
        // Recorded so dismiss can dispose it, since removing the Image actor does not free the
        // texture.
        textures.add(backgroundTexture);
        backgroundImage = new Image(backgroundTexture);

        float imageWidth = backgroundImage.getWidth() * TreeGameScreen.scaleX;
        float imageHeight = backgroundImage.getHeight() * TreeGameScreen.scaleY;
        backgroundImage.setWidth(imageWidth);
        backgroundImage.setHeight(imageHeight);

        float actorX = (screenWidth - imageWidth) / 2;
        float actorY = (screenHeight - imageHeight) / 2;
        // Only the position is set, not the group's size; children are placed from this corner
        // using imageWidth and imageHeight.
        setPosition(actorX, actorY);

        closeButton = new ToggleTouchButton(new TextureRegionDrawable(atlas.findRegion("buttons-exit")),
                new TextureRegionDrawable(atlas.findRegion("selected-buttons-exit")));

        // The close button's centre sits at 90% of the width and 86% of the height: for a 500 by
        // 400 image, at (450, 344).
        actorX = (90 * imageWidth / 100) - closeButton.getWidth() / 2;
        actorY = (86 * imageHeight / 100) - closeButton.getHeight() / 2;
        closeButton.setPosition(actorX, actorY);
        closeButton.setListener(new ToggleTouchButton.ToggleListener() {
            @Override
            public void onToggle(InputEvent arg0, float arg1, float arg2, int arg3, int arg4, int arg5) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        String notPressedPath = imageStorePath + activityInfo.getButton() + imageSuffix;
        // The pressed state comes from a second file with _pressed before the suffix, so both
        // files must exist.
        String pressedPath = imageStorePath + activityInfo.getButton() + "_pressed" + imageSuffix;
        actionButton = new TouchButton(loadImage(notPressedPath), loadImage(pressedPath));

        actorX = (imageWidth - actionButton.getWidth()) / 2;
        // Horizontally centred, with its centre at 17% of the image height.
        actorY = (17 * imageHeight / 100) - actionButton.getHeight() / 2;
        actionButton.setPosition(actorX, actorY);
        actionButton.setListener(new TouchButton.TouchListener() {
            @Override
            public void onTouch(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                if (isShowing()) {
                    // The dialog closes first, which disposes the loaded textures, before the
                    // activity starts; level is read from tree info for both extras.
                    dismiss();
                }
                Context context = game.getTreeGame().getContext();
                Intent intent = new Intent(context, TreeMagicHouseActivity.class);
                intent.putExtra("level", game.getTreeGame().getTreeInfo().getLevel());
                intent.putExtra("default_tree_id", game.findDefaultTreeId(game.getTreeGame().getTreeInfo().getLevel()));
                context.startActivity(intent);
                DialogManager.getInstance().setShowing(false);
            }
        });

        addActor(backgroundImage);
        addActor(closeButton);
        addActor(actionButton);
        // Layer key 2040 here must match removeLayer in dismiss.
        game.getTreeData().addActor(this, 2040);
        game.removeActorsByLayer(2040);

        showing = true;
    }

    public void dismiss() {
        backgroundImage.remove();
        closeButton.remove();
        actionButton.remove();
        remove();
        game.getTreeData().removeLayer(2040);
        showing = false;
        for (com.badlogic.gdx.graphics.Texture texture : textures) {
            texture.dispose();
        }
        // Clearing the list after disposal keeps a later dismiss from disposing the same textures
        // again.
        textures.clear();

        game.refreshActivityWindow();
        DialogManager.getInstance().setShowing(false);
    }

    private TextureRegionDrawable loadImage(String path) {
        // Each call creates a new texture owned by this dialog and freed in dismiss.
        com.badlogic.gdx.graphics.Texture texture = new com.badlogic.gdx.graphics.Texture(Gdx.files.absolute(path));
        textures.add(texture);
        return new TextureRegionDrawable(new com.badlogic.gdx.graphics.g2d.TextureRegion(texture));
    }
}
