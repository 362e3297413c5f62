/*
 * Queue entry that shows an accessory actor already placed on the stage. It needs no answer from
 * the player, so run both shows the actor and releases the queue.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.talvotro.welove.games.tree.scene.TreeGameScreen;

/**
 * Brings the screen's accessory tip (the water tip button) forward when its turn comes; it waits
 * for no answer, so the queue goes on at once.
 */
public class ShowAccessoryAction extends TreeAction {

    private final TreeGameScreen game;
    private final Actor accessoryActor;

    public ShowAccessoryAction(TreeGameScreen game, int type, Actor accessoryActor) {
        this.game = game;
        this.accessoryActor = accessoryActor;
        setType(type);
    }

    @Override
    public void run() {
        // A null actor is skipped, but the queue is still released below.
        if (accessoryActor != null) {
            accessoryActor.setVisible(true);
            accessoryActor.toFront();
        }
        // Cleared at once so the next queued window can come up on the following poll.
        DialogManager.getInstance().setShowing(false);
    }
}
