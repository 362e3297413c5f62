/*
 * Called once per skin change for every screen attached to SkinManager.
 */
package com.talvotro.welove.tools.skin;

/**
 * A screen that redraws its skinned views when the skin changes; SkinManager calls it for every
 * attached screen.
 */
public interface ISkinUpdate {
    void onThemeUpdate();
}
