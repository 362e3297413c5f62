/*
 * Lazily created singleton whose two flags decide whether the lock shows: isDisable is true when
 * enabled is false or pending is true. setLoginState and setUnlocked only write enabled, and
 * setIgnoreOnce, setSkipLock and setSuspended only write pending, so each group's methods are
 * interchangeable.
 */
package com.talvotro.welove.screenlock;

/**
 * Process-wide state of the screen lock, read by ScreenLockBaseActivity when the app comes back
 * to the foreground. Screens that leave the app for a moment (map, video, camera, permission
 * dialogs) ask it to skip the lock once; the skip is cleared on the next resume
 * (setPending(false)). Signing in arms the lock again.
 */
public class ScreenLockManager {

    private static ScreenLockManager instance;

    /** The lock may be shown at all. */
    private boolean enabled = true;
    /** The next foreground return shows no lock. */
    private boolean pending;

    /**
     * Synchronized so that two threads reaching this at first use cannot each create their own
     * instance.
     */
    public static synchronized ScreenLockManager getInstance() {
        if (instance == null) {
            instance = new ScreenLockManager();
        }
        return instance;
    }

    private ScreenLockManager() {
    }

    /**
     * True when the lock must not be shown now: it is switched off, or a skip is pending.
     */
    public synchronized boolean isDisable() {
        // Example: with enabled true and pending false this returns false, so the lock may show;
        // after setIgnoreOnce(true) it returns true until pending is set back to false.
        return !enabled || pending;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A sign-in has just completed: the lock is armed for later returns.
     */
    public void setLoginState(boolean loggedIn) {
        // Passing false switches the lock off entirely until it is enabled again, not just for one
        // return.
        setEnabled(loggedIn);
    }

    /**
     * The user has just proved who they are (signed in): the lock is armed for later returns.
     */
    public void setUnlocked(boolean unlocked) {
        setEnabled(unlocked);
    }

    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Skip the lock on the next return only.
     */
    public void setIgnoreOnce(boolean ignore) {
        setPending(ignore);
    }

    public void setSkipLock(boolean skip) {
        setPending(skip);
    }

    public void setSuspended(boolean suspended) {
        setPending(suspended);
    }
}
