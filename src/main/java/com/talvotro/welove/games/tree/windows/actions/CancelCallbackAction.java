/*
 * A TreeAction of the given type whose run forwards to the OnCancelListener's onCancel2.
 * setListener has to be called before run, which calls the listener directly.
 */
package com.talvotro.welove.games.tree.windows.actions;

public class CancelCallbackAction extends TreeAction {

    private CancelCallbackAction.OnCancelListener listener;

    public CancelCallbackAction(int type) {
        setType(type);
    }

    public void setListener(CancelCallbackAction.OnCancelListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onCancel2();
    }

    public interface OnCancelListener{
        void onCancel2();
    }
}
