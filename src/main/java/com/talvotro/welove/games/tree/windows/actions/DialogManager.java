/*
 * Holds the tree screen's waiting windows in arrival order and the one flag that says a window is
 * on screen. All methods lock the manager, so windows can be queued from other threads while the
 * screen polls. A disabled manager reports itself as showing, which stops the screen from taking
 * more, and it drops both new and already queued entries.
 */
package com.talvotro.welove.games.tree.windows.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of the tree screen's windows: the screen takes the first one each frame while none is
 * showing and marks it showing; the window clears the mark when it closes. Disabled while the game is
 * out of the foreground (nothing more is handed out), enabled again on resume.
 */
public class DialogManager {

    /**
     * Replaced by create; anyone still holding the old instance keeps working on a separate queue.
     */
    private static DialogManager instance = new DialogManager();

    private final List<TreeAction> pendingDialogs = new ArrayList<TreeAction>();
    private boolean showing;
    private boolean enabled = true;

    public static synchronized DialogManager getInstance() {
        return instance;
    }

    /**
     * A fresh manager, which becomes the one getInstance answers.
     */
    public static synchronized DialogManager create() {
        instance = new DialogManager();
        return instance;
    }

    public synchronized void add(TreeAction action) {
        // Null entries and entries added while disabled are dropped without notice.
        if (action != null && enabled) {
            pendingDialogs.add(action);
        }
    }

    public synchronized List<TreeAction> getPendingDialogs() {
        // Returns a copy, so callers can walk it while other threads add or take entries.
        return new ArrayList<TreeAction>(pendingDialogs);
    }

    /**
     * Takes the first waiting window off the queue.
     */
    public synchronized TreeAction getFirstDialog() {
        // Removes from the front, so windows come out in the order they were added; null when the
        // queue is empty.
        return pendingDialogs.isEmpty() ? null : pendingDialogs.remove(0);
    }

    public synchronized boolean isShowing() {
        // Disabled reads as busy, so the screen's poll takes nothing even when no window is up.
        return showing || !enabled;
    }

    public synchronized void setShowing(boolean showing) {
        this.showing = showing;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            // Disabling throws away everything queued; re-enabling starts with an empty queue.
            pendingDialogs.clear();
        }
    }
}
