// Stand-in for an unidentified obfuscated helper library under com.facebook.a.a (not a known
// Facebook SDK class, no registry coordinate): the state of a game's resource task (the house
// loading screen's "c").
package com.facebook.a.a;

public enum GameState {
    UNKNOWN, LOADING, READY
}
