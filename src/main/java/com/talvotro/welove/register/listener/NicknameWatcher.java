/*
 * Nickname clear-button watcher whose updateCancelVisibility reruns the inherited onTextChanged
 * with a null sequence and zero counts, for text that was already present when the watcher was
 * attached.
 */
package com.talvotro.welove.register.listener;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Clear-button watcher for the nickname field, which can also be brought up to date with text set
 * before it was added.
 */
public class NicknameWatcher extends ClearButtonTextWatcher {

    public NicknameWatcher(ImageView button, EditText input) {
        super(button, input);
    }

    public void updateCancelVisibility() {
        onTextChanged(null, 0, 0, 0);
    }
}
