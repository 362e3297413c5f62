/*
 * Callback that delivers a single yes-or-no outcome to its listener.
 */
package com.talvotro.welove.dialog;

public interface BooleanResultListener {
    public void onResult(boolean result);
}
