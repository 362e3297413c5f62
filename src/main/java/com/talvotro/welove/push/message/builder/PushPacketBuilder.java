/*
 * Builds outgoing push-protocol packets from the current session: a device handshake packet, an
 * acknowledgement that echoes an incoming packet, and a presence status packet. Session values
 * come from the UserSpaceData singleton and device values from the context held by
 * AppContextHolder. buildPushMessage is the only method that reads an incoming packet, and it
 * relies on the packet's command number to pick the subclass to cast to.
 */
package com.talvotro.welove.push.message.builder;

import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.DeviceInfoPacket;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.MediaInfoPacket;
import com.talvotro.welove.push.message.NotificationBatchPacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.message.PushBatchPacket;
import com.talvotro.welove.push.message.ResponsePacket;
import com.talvotro.welove.push.message.StatusPacket;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

public class PushPacketBuilder {
    public static DeviceInfoPacket buildDeviceInfo() {
        // The access token goes into the type field, and the signature below is derived from it,
        // so the two change together whenever the token changes.
        final String type = UserSpaceData.getInstance().getAccessToken();
        // The signature is MD5Utils.digest over the token with a fixed salt string appended
        // directly after it.
        final String signature = MD5Utils.digest(type + "YOUR_SIGNATURE_SALT");
        // Client version is the OS name directly followed by the version name, with no separator
        // (the CV field of the user agent, e.g. "Android5.2.1").
        final String clientVersion = AppInfo.getInstance().getOsName() + ResourceUtil.getAppVersionName();
        final String deviceId = DeviceInfoUtil.getDeviceId(AppContextHolder.getInstance().getContext());
        // No UDID is collected, so the packet always carries null here.
        final String udid = null;
        final String mac = DeviceInfoUtil.getMacAddr(AppContextHolder.getInstance().getContext());
        DeviceInfoPacket deviceInfoPacket = new DeviceInfoPacket();
        deviceInfoPacket.setType(type);
        deviceInfoPacket.setSignature(signature);
        deviceInfoPacket.setClientVersion(clientVersion);
        deviceInfoPacket.setDeviceId(deviceId);
        deviceInfoPacket.setMac(mac);
        deviceInfoPacket.setUdid(udid);
        return deviceInfoPacket;
    }

    /**
     * Acknowledges an incoming message: the response code is the incoming command, ret is 0, and
     * the message id and both user ids are copied. The command must match the packet's class, e.g.
     * command 20995 must arrive on a NotificationPacket, or the cast throws ClassCastException.
     * Any command not listed returns null, so callers must check before sending.
     */
    public static ResponsePacket buildPushMessage(BasePacket packet) {
        String messageId;
        long fromUser;
        long toUser;
        ResponsePacket responsePacket = new ResponsePacket();
        short command = packet.getCommand();
        responsePacket.setCode(command);
        responsePacket.setRet(0);
        switch (command) {
        case 20994:
            FeedPacket feedPacket = (FeedPacket) packet;
            messageId = feedPacket.getMessageId();
            fromUser = feedPacket.getFromUser();
            toUser = feedPacket.getToUser();
            break;
        case 20995:
            NotificationPacket notificationPacket = (NotificationPacket) packet;
            messageId = notificationPacket.getMessageId();
            fromUser = notificationPacket.getFromUser();
            toUser = notificationPacket.getToUser();
            break;
        case 20997:
            MediaInfoPacket audioPacket = (MediaInfoPacket) packet;
            messageId = audioPacket.getMessageId();
            fromUser = audioPacket.getFromUser();
            toUser = audioPacket.getToUser();
            break;
        case 21000:
            PushBatchPacket pushBatchPacket = (PushBatchPacket) packet;
            messageId = pushBatchPacket.getMessageId();
            fromUser = pushBatchPacket.getFromUser();
            toUser = pushBatchPacket.getToUser();
            break;
        case 21001:
            NotificationBatchPacket notificationBatchPacket = (NotificationBatchPacket) packet;
            messageId = notificationBatchPacket.getMessageId();
            fromUser = notificationBatchPacket.getFromUser();
            toUser = notificationBatchPacket.getToUser();
            break;
        case 21013:
            // ClientMessageQuery has no user fields; its from and to values are copied unchanged
            // into fromUser and toUser.
            ClientMessageQuery clientMessageQuery = (ClientMessageQuery) packet;
            messageId = clientMessageQuery.getMsgId();
            fromUser = clientMessageQuery.getFrom();
            toUser = clientMessageQuery.getTo();
            break;
        default:
            return null;
        }
        responsePacket.setMessageId(messageId);
        responsePacket.setFromUser(fromUser);
        responsePacket.setToUser(toUser);
        return responsePacket;
    }

    /**
     * Builds a presence update from the current user to the peer user, both read from
     * UserSpaceData at call time; status is passed through unchanged.
     */
    public static StatusPacket buildRequest(int status) {
        final long fromUser = UserSpaceData.getInstance().getCurUserId();
        final long toUser = UserSpaceData.getInstance().getPeerUserId();
        StatusPacket statusPacket = new StatusPacket();
        statusPacket.setFromUser(fromUser);
        statusPacket.setToUser(toUser);
        statusPacket.setPresenceStatus(status);
        return statusPacket;
    }
}
