/*
 * Three argument-less callbacks for a selection that changes, resets or clears.
 */
package com.talvotro.welove.life.newlife.callback;

public interface SelectionListener {

    void onSelectionChanged();

    void onSelectionReset();

    void onSelectionCleared();

}
