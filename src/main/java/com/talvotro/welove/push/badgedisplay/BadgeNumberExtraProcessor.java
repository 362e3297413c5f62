/*
 * Turns one incoming push message into local badge state. Only category 1 messages are handled.
 * The message type is matched against fixed number ranges that do not overlap, so each type takes
 * at most one branch, and any type outside them does nothing. Most branches raise a tab flag and a
 * feature badge through the BadgeDisplayManager singleton. Some branches also adjust counters in
 * UserSpaceData, or store the message's extra or sub type for later reading.
 */
package com.talvotro.welove.push.badgedisplay;

import android.util.Log;

import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.games.common.model.GameInvitation;
import com.talvotro.welove.games.common.model.GameInvitationRefuse;
import com.talvotro.welove.push.badgenumber2.PushMessage;

import org.json.JSONObject;

public class BadgeNumberExtraProcessor {

    public BadgeNumberExtraProcessor() {
    }

    /**
     * Works entirely through side effects on the shared singletons and returns nothing.
     * pushMessage must be non-null.
     */
    public void handlePushMessage(PushMessage pushMessage) {
        // Messages of any other category are dropped before their type is looked at.
        if (pushMessage.getCategory() != 1) {
            return;
        }

        int type = pushMessage.getType();
        // All five types flag tab 0 and the anniversary badge, but only 11001 and 11003 change the
        // count. Types 11002, 11004 and 11005 only set flags.
        if (type >= 11001 && type <= 11005) { //纪念日
            BadgeDisplayManager.getInstance().setTabFlag(0);
            BadgeDisplayManager.getInstance().setAnniversaryBadge();

            if (type == 11001) {
                UserSpaceData.getInstance().setAnniversaryCount(UserSpaceData.getInstance().getAnniversaryCount() + 1);
            } else if (type == 11003) {
                int count = UserSpaceData.getInstance().getAnniversaryCount();
                // The guard keeps the count at 0 or above. A count of 0 stays 0 instead of
                // becoming -1.
                if (count > 0) {
                    UserSpaceData.getInstance().setAnniversaryCount(count - 1);
                }
            }
        } else if (type >= 12001 && type <= 12003) { //愿望
            BadgeDisplayManager.getInstance().setTabFlag(1);
            BadgeDisplayManager.getInstance().setWishBadge();

            // Uses the same scheme as anniversaries, applied to the wish count. 12001 adds one,
            // 12003 removes one with a floor of 0, and 12002 only sets flags.
            if (type == 12001) {
                UserSpaceData.getInstance().setWishCount(UserSpaceData.getInstance().getWishCount() + 1);
            } else if (type == 12003) {
                int count = UserSpaceData.getInstance().getWishCount();
                if (count > 0) {
                    UserSpaceData.getInstance().setWishCount(count - 1);
                }
            }
        } else if (type >= 24001 && type <= 24004) { //闹钟
            BadgeDisplayManager.getInstance().setTabFlag(1);
            BadgeDisplayManager.getInstance().setAlarmBadge();
        } else if (type >= 25001 && type <= 25005) { //签到
            BadgeDisplayManager.getInstance().setTabFlag(0);
            BadgeDisplayManager.getInstance().setCheckinBadge();
            // Only the last two check-in types also store the message extra, under a key indexed
            // by the type itself.
            if (type == 25004 || type == 25005) {
                BadgeDisplayManager.getInstance().setCheckinPunchHundredsDay(type, pushMessage.getExtra());
            }
        } else if (type >= 26001 && type <= 26005) { //相册
            // Album messages set a badge but raise no tab flag.
            BadgeDisplayManager.getInstance().setAlbumBadge();
        } else if (type >= 21001 && type <= 21004) {
            BadgeDisplayManager.getInstance().setTabFlag(1);
            BadgeDisplayManager.getInstance().setLifeV2SubTabFlag();
        } else if (type >= 21006 && type <= 21007) { //生活新增
            BadgeDisplayManager.getInstance().setTabFlag(1);
            BadgeDisplayManager.getInstance().setNewLifeNotify();
        } else if (type == 28000) {
            BadgeDisplayManager.getInstance().setTabFlag(1);
            BadgeDisplayManager.getInstance().setPeriodNotify();
        } else if (type >= 13008 && type <= 13010) { //爱情树
            BadgeDisplayManager.getInstance().setTabFlag(2);
            BadgeDisplayManager.getInstance().setLoveTreeBadge();
        } else if (type >= 14005 && type <= 14006) { //家园
            BadgeDisplayManager.getInstance().setTabFlag(2);
            BadgeDisplayManager.getInstance().setHouseBadge();
        } else if (type >= 14400 && type <= 14999) { //宠物
            BadgeDisplayManager.getInstance().setTabFlag(2);
            BadgeDisplayManager.getInstance().setPetBadge();
        } else if (type >= 27014 && type <= 27015) { //爱的果园
            BadgeDisplayManager.getInstance().setTabFlag(2);
            BadgeDisplayManager.getInstance().setFarmBadge();
        } else if (type >= 18001 && type <= 18002) { //吐槽
            BadgeDisplayManager.getInstance().setTabFlag(2);
            BadgeDisplayManager.getInstance().setFeedbackBadge();
        } else if (type == 20001) { //自定义推送
            // Stores only the sub type, with no tab flag or badge. A later custom message
            // overwrites the earlier value.
            BadgeDisplayManager.getInstance().setCustomNoticeSubType(pushMessage.getSubType());
        } else if (type == 23001) { //游戏邀请
            try {
                // The extra must be JSON text. Any exception from parsing or conversion is logged
                // and nothing is stored, so any earlier invitation stays in place.
                JSONObject jsonObject = new JSONObject(pushMessage.getExtra());
                GameInvitation game = new GameInvitation().fromJson(jsonObject);
                BadgeDisplayManager.getInstance().setGameInvitation(game);
            } catch (Exception e) {
                Log.e("bnExtraProcessor", "", e);
            }
        } else if (type == 23002) { //游戏拒绝
            try {
                // Failure is handled the same way as for invitations: on any exception, the
                // previously stored refusal is kept.
                JSONObject jsonObject = new JSONObject(pushMessage.getExtra());
                GameInvitationRefuse refuse = new GameInvitationRefuse().fromJson(jsonObject);
                BadgeDisplayManager.getInstance().setGameInvitationRefuse(refuse);
            } catch (Exception e) {
                Log.e("bnExtraProcessor", "", e);
            }
        }
    }

}
