/*
 * Fills a string resource's placeholder with a pronoun chosen from the partner's gender in
 * UserSpaceData.
 */
package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Texts that speak of the partner: the string's %s becomes "他" for a male partner (gender 1),
 * "她" for a female one and "TA" while there is no partner.
 */
public class GenderUtils {

    public static String getStringPeer(int resId) {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getString(resId, getPeerPronoun());
    }

    private static String getPeerPronoun() {
        // isInitialized is checked first, so text can be built before the user data is loaded,
        // falling back to "TA". Any gender other than 1, unset included, picks "她".
        UserSpaceData.SpaceUser peer = UserSpaceData.isInitialized() ? UserSpaceData.getInstance().getPeerUser() : null;
        if (peer == null) {
            return "TA";
        }
        return peer.getGender() == 1 ? "他" : "她";
    }
}
