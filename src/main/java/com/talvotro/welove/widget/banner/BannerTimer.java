/*
 * Wraps a main-looper Handler so auto-advance tasks run on the UI thread whichever thread posts
 * them.
 */
package com.talvotro.welove.widget.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上排定自动翻页的任务。
 */
public class BannerTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postTask(Runnable task) {
        return handler.post(task);
    }

    public boolean postTaskDelayed(Runnable task, int delayMillis) {
        return handler.postDelayed(task, delayMillis);
    }

    public void removeTask(Runnable task) {
        // Removes every pending post of this exact Runnable instance, so callers must keep the
        // same instance they posted.
        handler.removeCallbacks(task);
    }
}
