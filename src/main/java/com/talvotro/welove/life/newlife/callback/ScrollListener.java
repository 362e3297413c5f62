/*
 * Single callback that reports a scroll change with an int target.
 */
package com.talvotro.welove.life.newlife.callback;

public interface ScrollListener {
    void onScrollChange(int target);
}
