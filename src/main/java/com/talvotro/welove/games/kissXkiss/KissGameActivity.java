package com.talvotro.welove.games.kissXkiss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class KissGameActivity extends AndroidApplication {

    /**
     * 设置屏幕常亮
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    public static void launchActivity(Context pContext) {

        Intent intentGame = new Intent(pContext, KissGameActivity.class);
        // NEW_TASK lets a non-Activity context, such as an application context, start this screen.
        intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intentGame);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on while the game runs. This lock is not reference counted, so a single
        // release frees it however many times it was acquired.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new KissGame(this), config);
    }

    public void quit() {

        finish();

        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the lock is acquired twice on first start;
        // as it is not reference counted, the one release in onPause frees it.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also runs after onPause has already released the lock; a second release of a lock that is
        // not reference counted does nothing.
        wakeLock.release();
    }
}
