/*
 * A TreeAction that opens a level-up window for the tree game's current level. run reads the level
 * when it runs, not at construction, and looks up that level's LevelConfig. It then passes the
 * level, the stored text and the config's description to LevelUpWindow.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.talvotro.welove.games.tree.data.LevelConfig;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.LevelUpWindow;

public class ShowLevelDialogAction extends TreeAction {

    private TreeGameScreen game;
    private String text;

    public ShowLevelDialogAction(TreeGameScreen game, String text, int type) {
        this.game = game;
        this.text = text;
        setType(type);
    }

    @Override
    public void run() {
        int level = game.getTreeGame().getTreeInfo().getLevel();

        LevelConfig levelConfig = game.getTreeGame().getAccessoryLoader().findLevel(level);
        new LevelUpWindow(game).buildLevelUp(level,text, levelConfig.getDescription());
    }
}
