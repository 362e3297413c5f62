/*
 * Queue entry for the re-sign hint. run hands the stored day count to the listener, which plays
 * the effect on the screen.
 */
package com.talvotro.welove.games.tree.windows.actions;

/**
 * The re-sign hint: when its turn comes the screen plays the re-sign card effect and says how
 * many days in a row earned it.
 */
public class TipDialog extends TreeAction {

    private final int days;
    private TipDialogListener listener;

    public TipDialog(int type, int days) {
        this.days = days;
        setType(type);
    }

    public void setListener(TipDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.showSignRemedyHint(days);
        } else {
            // Without a listener the hint cannot show, so the showing mark is cleared to keep the
            // queue from stalling.
            DialogManager.getInstance().setShowing(false);
        }
    }

    public interface TipDialogListener {
        void showSignRemedyHint(int days);
    }
}
