/*
 * Both methods first stop PushService, then clear local state through UserSpaceData. logout clears
 * everything, including the TPTokenStore once it has been initialised; breakUpRelation keeps the
 * user signed in.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.user.UserSpaceData;

/**
 * The local side of leaving an account or a couple. Both stop the push connection, which belongs
 * to the old session; the caller then restarts at the launch screen.
 */
public class UserStateChangeUtil {

    /**
     * Signs the user out on this device: the stored session (token, users, space) and the QQ and
     * Weibo tokens are removed.
     */
    public static void logout(Context context) {
        stopPushService(context);
        UserSpaceData.getInstance().clearAll();
        // Guarded because the token store may not be set up in this process; its getInstance is
        // called only after this check passes.
        if (TPTokenStore.isInitialized()) {
            TPTokenStore.getInstance().clearAll();
        }
    }

    /**
     * The couple's space is gone: its data and the partner are removed, the user stays signed in
     * with no space (haveSpace 0), so the launch screen opens the invite home.
     */
    public static void breakUpRelation(Context context) {
        stopPushService(context);
        UserSpaceData.getInstance().clearLoveSpace();
        // Clearing the data alone is not enough: this flag is what marks the user as having no
        // space.
        UserSpaceData.getInstance().setHaveSpace(0);
    }

    private static void stopPushService(Context context) {
        context.stopService(new Intent(context, PushService.class));
    }
}
