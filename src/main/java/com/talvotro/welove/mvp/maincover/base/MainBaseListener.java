/*
 * Single-method callback that receives a visibility flag, true meaning visible.
 */
package com.talvotro.welove.mvp.maincover.base;

public interface MainBaseListener {
    void onVisibilityChanged(boolean visible);
}
