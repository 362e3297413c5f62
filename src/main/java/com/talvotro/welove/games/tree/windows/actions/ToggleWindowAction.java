/*
 * A TreeAction that builds and lays out a new SignCalendarWindow on each run. It passes the
 * enabled flag from setEnabled, false by default, as the window's pending-refresh setting, so the
 * flag must be set before run.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.talvotro.welove.games.tree.scene.TreeGameScreen;
import com.talvotro.welove.games.tree.windows.SignCalendarWindow;

public class ToggleWindowAction extends TreeAction {

    private boolean enabled = false;
    private TreeGameScreen game;

    public ToggleWindowAction(TreeGameScreen game, int type) {
        this.game = game;
        setType(type);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {

        SignCalendarWindow window = new SignCalendarWindow(game);
        window.setPendingRefresh(enabled);
        window.layoutWindow();
    }

}
