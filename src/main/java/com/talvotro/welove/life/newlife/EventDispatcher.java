/*
 * Process-wide event bus for the community screens. post may be called from any thread; it
 * schedules one main-thread task that hands the event to every listener registered when that task
 * runs. Listeners stay registered until unregister is called.
 */
package com.talvotro.welove.life.newlife;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 社区内的事件通知（如某用户刚发了帖，post 他的用户 id）：在主线程上依次交给已注册的监听。
 */
public class EventDispatcher {

    public interface EventListener {
        void onEvent(Object event);
    }

    private static volatile EventDispatcher instance;

    /**
     * Copy-on-write, so registering or unregistering during delivery does not disturb the loop
     * that is already running.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to the main looper, so delivery always happens on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventDispatcher.class) {
                if (instance == null) {
                    instance = new EventDispatcher();
                }
            }
        }
        return instance;
    }

    private EventDispatcher() {
    }

    public void register(EventListener listener) {
        // Null and an already registered listener are ignored, so one listener never gets an event
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final Object event) {
        // Always deferred, even when called on the main thread, so listeners run after the caller
        // returns, not inside post.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
