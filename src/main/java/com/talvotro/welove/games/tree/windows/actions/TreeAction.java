/*
 * Base for every entry in DialogManager's queue: a type tag, a cancelable flag, and the run step
 * that brings the entry up. Subclasses supply run.
 */
package com.talvotro.welove.games.tree.windows.actions;

/**
 * A window or effect of the tree screen waiting in the DialogManager's queue; the screen shows
 * one at a time (the type tells them apart: 240 activity, 250/300 level and accessory, 280 update,
 * 310 push reminder, 360 re-sign hint, 390 water/shine callback).
 */
public abstract class TreeAction {

    private int type;
    /**
     * Only stored and returned here.
     */
    private boolean cancelable;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        // show is simply run; subclasses change behaviour by overriding run.
        run();
    }

    public abstract void run();
}
