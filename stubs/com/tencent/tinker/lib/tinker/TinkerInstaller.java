// Stand-in for Tencent Tinker's TinkerInstaller (hot-fix SDK, not served by the registry).
// Installing only logs; a received patch is not applied (no patch loader runs here), it is
// only logged, so the app goes on with the code it has.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.entry.DefaultApplicationLike;

public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    public static void install(DefaultApplicationLike applicationLike) {
        Log.i(TAG, "installed for " + applicationLike.getClass().getName() + " (no patch to load)");
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        Log.i(TAG, "patch received, not applied (no hot-fix here): " + patchLocation);
    }
}
