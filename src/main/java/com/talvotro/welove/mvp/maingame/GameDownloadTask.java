/*
 * Base type for one game resource download. It holds the context, priority and manual flag that
 * each subclass reads in startService to build its service intent, and ordering puts the higher
 * priority first.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Context;

public abstract class GameDownloadTask implements Comparable {

    private Context context;
    private int priority;
    private int type;
    private int manual;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getType() {
        return type;
    }

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }


    /**
     * Subtracting this priority from the other sorts in descending order: a 300 task against a 200
     * task gives -100, so the 300 task comes first.
     */
    public int comparePriority(GameDownloadTask another) {
        return another.getPriority() - this.getPriority();
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((GameDownloadTask) another);
    }

    public abstract void startService();
}
