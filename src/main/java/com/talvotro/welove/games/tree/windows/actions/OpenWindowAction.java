/*
 * A TreeAction that keeps the screen, atlas and activity info given at construction. Each time it
 * runs, it builds the UI of a MagicHouseDialog from them.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.talvotro.welove.games.tree.model.ActivityInfo;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.MagicHouseDialog;

public class OpenWindowAction extends TreeAction {

    private TreeGameScreen game;
    private TextureAtlas atlas;
    private ActivityInfo activityInfo;

    public OpenWindowAction(TreeGameScreen game, int type, TextureAtlas atlas,ActivityInfo activityInfo) {
        this.game = game;
        setType(type);
        this.atlas = atlas;
        this.activityInfo = activityInfo;
    }

    @Override
    public void run() {
        // A fresh dialog is created on every run and no instance is kept.
        new MagicHouseDialog(game,atlas,activityInfo).buildUi();
    }
}
