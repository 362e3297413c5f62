/*
 * Routes work onto the libGDX game thread through Gdx.app.postRunnable, either queueing every
 * runnable or collapsing a burst into the newest one. The collapsing path keeps one pending slot
 * in an AtomicReference and at most one queued drain runnable at a time.
 */
package com.talvotro.welove.games.common;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;

import java.util.concurrent.atomic.AtomicReference;

/**
 * libGDX game with a way for other threads (network callbacks, the download service) to hand
 * work to the game thread, where screens and actors may be touched.
 */
public abstract class BaseGame extends Game {

    /** the newest of the runnables posted with latestOnly, not yet run */
    private final AtomicReference<Runnable> pendingLatest = new AtomicReference<Runnable>();

    public void postRunnable(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }

    /**
     * With latestOnly, a runnable still waiting from an earlier such call is replaced by this one,
     * so a stream of updates (download progress) runs at most once a frame, with the newest.
     */
    public void postRunnable(Runnable runnable, boolean latestOnly) {
        if (!latestOnly) {
            postRunnable(runnable);
            return;
        }
        // getAndSet returns null only when no drain is queued yet, and then one is posted;
        // otherwise the queued drain picks up this newer runnable. Example: three progress posts
        // before the next frame queue one drain, which runs only the third.
        if (pendingLatest.getAndSet(runnable) == null) {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Clearing the slot before running lets a post made during or after this run
                    // queue a fresh drain instead of being lost.
                    Runnable latest = pendingLatest.getAndSet(null);
                    if (latest != null) {
                        latest.run();
                    }
                }
            });
        }
    }
}
