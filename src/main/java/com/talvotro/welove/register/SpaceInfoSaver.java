/*
 * Copies a space-info response into the shared UserSpaceData singleton in two passes: first the
 * space's own fields, then each listed member, matched by id against the stored current user. The
 * matching member updates the current user's profile and the chat background setting. Every other
 * member is stored as the peer user, but only while a love space id above zero is held. Debug
 * logging runs only when logging is enabled.
 */
package com.talvotro.welove.register;

import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.List;

public class SpaceInfoSaver {

    /**
     * A null space or a null user list skips its pass, so values stored earlier stay in place.
     */
    public static void saveSpaceInfo(SpaceInfoResult spaceInfo) {
        // resolve space data
        Space space = spaceInfo.getSpace();
        // A space id of zero or below writes none of the space fields, the verified phone or the
        // sweet-couple flag, but the member pass below still runs.
        if (space != null && space.getLoveSpaceId() > 0) {
            UserSpaceData.getInstance().setLoveSpaceId(space.getLoveSpaceId());

            UserSpaceData.getInstance().setMaleId(space.getMaleId());
            UserSpaceData.getInstance().setFemaleId(space.getFemaleId());

            UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
            UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());

            UserSpaceData.getInstance().setWishCount(space.getWish());
            UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
            UserSpaceData.getInstance().setTogetherCount(space.getTogether());
            UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());

            UserSpaceData.getInstance().setVerifiedPhone(spaceInfo.getVerifiedPhone());
            UserSpaceData.getInstance().setIsSweetCouple(spaceInfo.getIsSweetCouple());

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.v("refresh space info: save love space id: " +
                        space.getLoveSpaceId() + " & love space name: " + space.getLoveSpaceName());
            }
        }


        // resolve users data
        List<Users> members = spaceInfo.getUsers();
        if (members != null) {
            // The current user is read once before the loop, and its id must already be stored
            // because every member is compared against it.
            UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();

            for (Users member : members) {
                if (member.getUserId() == curUser.getUserId()) {
                    curUser.setUserName(member.getUserName());
                    curUser.setHeadUrl(member.getHeadurl());
                    curUser.setHeadPhotoId(member.getPhotoId());
                    curUser.setGender(member.getGender());
                    // The member's cover type goes to the chat background setting rather than onto
                    // the user object.
                    SettingsPrefs.getInstance().setChatBackgroundType(member.getCoverType());
                    curUser.setPhoneNumber(member.getPhoneNumber());
                    curUser.setCoverUrl(member.getCoverUrl());

                    // Writes the changed object back so the singleton records the fields set
                    // above.
                    UserSpaceData.getInstance().setCurUser(curUser);

                    if (WeloveLog.isLogEnabled())
                        WeloveLog.d("refresh space info: " +
                                "save current user: user name: " + member.getUserName() + ", " +
                                "gender: " + member.getGender() + ", " +
                                "cover type: " + member.getCoverType() + ", " +
                                "head url = " + member.getHeadurl() + ", " +
                                "phone number: " + member.getPhoneNumber()
                        );
                } else {
                    // Checks the stored id, not the response's, so an id saved by an earlier call
                    // still lets a peer be recorded. For example, a response with space id 0 after
                    // a stored id of 5 still stores the peer.
                    if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                        UserSpaceData.SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();
                        // Reuses the stored peer object when there is one, so fields not set here
                        // keep their old values. With several non-current members, each writes
                        // into the same peer and the last one listed wins.
                        if (peerUser == null) {
                            peerUser = new UserSpaceData.SpaceUser();
                        }

                        peerUser.setUserId(member.getUserId());
                        peerUser.setUserName(member.getUserName());
                        peerUser.setHeadUrl(member.getHeadurl());
                        peerUser.setHeadPhotoId(member.getPhotoId());
                        peerUser.setGender(member.getGender());
                        peerUser.setPhoneNumber(member.getPhoneNumber());
                        UserSpaceData.getInstance().setPeerUser(peerUser);

                        if (WeloveLog.isLogEnabled())
                            WeloveLog.d("refresh space info: " +
                                    "save peer user: user Id: " + member.getUserId() + ", " +
                                    "user name: " + member.getUserName() + ", " +
                                    "gender: " + member.getGender() + ", " +
                                    "cover type: " + member.getCoverType() + ", " +
                                    "head url = " + member.getHeadurl() + ", " +
                                    "phone number: " + member.getPhoneNumber()
                            );
                    }
                }
            }
        }
    }
}
