/*
 * A TreeAction of the given type whose run calls the OnRetryListener passed to setListener, which
 * must be set before run because run calls it directly.
 */
package com.talvotro.welove.games.tree.windows.actions;

public class CallbackAction extends TreeAction {

    private OnRetryListener listener;
    public CallbackAction(int type) {
        setType(type);
    }

    public void setListener(OnRetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onRetry();
    }

    public interface OnRetryListener{
         void onRetry();
    }
}
