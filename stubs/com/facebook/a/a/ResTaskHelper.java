// Stand-in for an unidentified obfuscated helper library under com.facebook.a.a (not a known
// Facebook SDK class, no registry coordinate): the house loading screen's resource task helper
// ("d"), which marks the task started and finished on the game-state manager.
package com.facebook.a.a;

public class ResTaskHelper {

    private static final ResTaskHelper INSTANCE = new ResTaskHelper();

    public static ResTaskHelper getInstance() {
        return INSTANCE;
    }

    public void onTaskStarted() {
        GameStateManager.getInstance().setState(GameState.LOADING);
    }

    public void onTaskFinished() {
        GameStateManager.getInstance().setState(GameState.READY);
    }
}
