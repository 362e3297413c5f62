/*
 * Adapts a no-argument Callback to the confirm dialog's listener, keeping the requesting object
 * for getSource so a receiver can tell whose dialog fired.
 */
package com.talvotro.welove.dialog.event;

import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;

/**
 * A confirm dialog listener that only cares about confirmation; the source is the object that
 * asked for the dialog.
 */
public class ConfirmEvent implements SimpleConfirmDialogFragment.ConfirmListener {

    public interface Callback {
        void onConfirm();
    }

    private final Object source;
    private final Callback callback;

    public ConfirmEvent(Object source, Callback callback) {
        this.source = source;
        this.callback = callback;
    }

    public Object getSource() {
        return source;
    }

    @Override
    public void onConfirm(Object data, int position) {
        // The dialog's data and position are dropped; a null callback or a cancel does nothing.
        if (callback != null) {
            callback.onConfirm();
        }
    }

    @Override
    public void onCancel(Object data, int position) {
    }
}
