// Stand-in for an unidentified obfuscated helper library under com.facebook.a.a (not a known
// Facebook SDK class, no registry coordinate): the house loading screen's game-state manager ("b"),
// a singleton that tells its listeners each state the resource task helper sets.
package com.facebook.a.a;

import java.util.concurrent.CopyOnWriteArrayList;

public class GameStateManager {

    private static final GameStateManager INSTANCE = new GameStateManager();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private volatile GameState state = GameState.UNKNOWN;

    public static GameStateManager getInstance() {
        return INSTANCE;
    }

    public GameState getState() {
        return state;
    }

    void setState(GameState state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    /** the listener hears the current state at once, then each change */
    public void addListener(Listener listener) {
        if (listener != null && listeners.addIfAbsent(listener)) {
            listener.onStateChanged(state);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onStateChanged(GameState state);
    }
}
