/*
 * A TreeAction that carries conflict data received for the tree game and, when run, opens a new
 * TreeDataConflictWindow on the screen showing that data. The data is fixed at construction, so
 * every run shows the same conflict.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.TreeDataConflictWindow;
import com.talvotro.welove.model.receive.game.tree.GameTreeDataConflictReceive;

public class ShowConflictAction extends TreeAction {

    private TreeGameScreen game;
    private GameTreeDataConflictReceive conflictData;

    public ShowConflictAction(TreeGameScreen game,int type, GameTreeDataConflictReceive conflictData) {
        this.game = game;
        this.conflictData = conflictData;
        setType(type);
    }

    @Override
    public void run() {
        new TreeDataConflictWindow(game).show(conflictData);
    }
}
