/*
 * Forwards each message, on the main looper, to an IHandler that is reached through a weak
 * reference.
 */
package com.talvotro.welove.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its receiver weakly, so a pending message cannot keep a
 * finished activity alive; messages that arrive after the receiver is gone are dropped.
 */
public class TTWeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> handlerRef;

    public TTWeakHandler(IHandler handler) {
        // Bound to the main looper whichever thread builds it, so handleMsg always runs on the
        // main thread.
        super(Looper.getMainLooper());
        // This is only a weak link: the caller must keep the receiver reachable itself, or it may
        // be collected and its messages ignored.
        this.handlerRef = new WeakReference<IHandler>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler handler = handlerRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
