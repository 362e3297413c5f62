/*
 * Queue entry for the new-version notice. When DialogManager hands it out, run passes the stored
 * version info to the listener, which shows the question on the screen.
 */
package com.talvotro.welove.games.tree.windows.actions;

import com.talvotro.welove.games.tree.model.TreeResVersionInfo;

/**
 * The new resource version notice: when its turn comes the screen asks whether to update now.
 */
public class ConfirmDialog extends TreeAction {

    private final TreeResVersionInfo versionInfo;
    private ConfirmDialogListener listener;

    public ConfirmDialog(int type, TreeResVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        setType(type);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.showUpdateNotice(versionInfo);
        } else {
            // With no listener nothing could ever clear the showing mark, so it is cleared here to
            // let the queue move on.
            DialogManager.getInstance().setShowing(false);
        }
    }

    public interface ConfirmDialogListener {
        void showUpdateNotice(TreeResVersionInfo versions);
    }
}
