/*
 * Merges a server list of space members into UserSpaceData. The entry whose id equals the current
 * user's id updates the current user, and every other entry overwrites the peer, so the last such
 * entry wins. A current user and a peer must already exist, since both are edited in place and
 * then stored back.
 */
package com.talvotro.welove.user;

import com.talvotro.welove.chat.network.model.User;
import com.talvotro.welove.cover2.SettingsPrefs;

import java.util.List;

public class UserListSyncer {

    public static void updateUsers(List<User> spaceUserList){
        long userId = UserSpaceData.getInstance().getCurUser().getUserId();
        UserSpaceData.SpaceUser temp;
        for(User user : spaceUserList){
            if(userId == user.getUserId()){
                temp = UserSpaceData.getInstance().getCurUser();
                temp.setUserName(user.getUserName());
                temp.setHeadUrl(user.getHeadurl());
                temp.setHeadPhotoId(user.getPhotoId());
                temp.setGender(user.getGender());

                // The cover type goes to SettingsPrefs as the chat background type, not into
                // UserSpaceData.
                SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());

                temp.setPhoneNumber(user.getPhoneNumber());
                temp.setCoverUrl(user.getCoverUrl());
                UserSpaceData.getInstance().setCurUser(temp);
            }else{
                temp = UserSpaceData.getInstance().getPeerUser();
                temp.setUserId(user.getUserId());
                temp.setUserName(user.getUserName());
                temp.setHeadUrl(user.getHeadurl());
                temp.setHeadPhotoId(user.getPhotoId());
                temp.setGender(user.getGender());
                temp.setPhoneNumber(user.getPhoneNumber());
                UserSpaceData.getInstance().setPeerUser(temp);
            }
        }

    }

}
