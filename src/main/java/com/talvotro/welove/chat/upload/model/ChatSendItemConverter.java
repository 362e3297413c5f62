/*
 * Turns ChatSendItem objects into push-layer packet objects. toPacket picks a builder by itemType
 * and, for ordinary messages, by the feed type of the attached PairOrder. Each message builder
 * first fills the shared header through fillBaseFields and then copies type-specific fields out of
 * the JSON string held in the order's content. toSyncPacket handles read receipts separately. A
 * JSON parse failure is logged and the packet is still returned with whatever was set before it,
 * so callers get a partial packet rather than an exception.
 */
package com.talvotro.welove.chat.upload.model;

import android.util.Log;

import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.MediaSendPacket;
import com.talvotro.welove.push.attachment.EmotionAttachment;
import com.talvotro.welove.push.attachment.GroupFeedAttachment;
import com.talvotro.welove.push.attachment.LifeFeedPhotoAttachment;
import com.talvotro.welove.push.attachment.LocationAttachment;
import com.talvotro.welove.push.attachment.PhotoAttachment;
import com.talvotro.welove.push.attachment.SubTypeAttachment;
import com.talvotro.welove.push.attachment.TextAttachment;
import com.talvotro.welove.push.attachment.TitledPhotoAttachment;
import com.talvotro.welove.push.attachment.TypedAttachment;
import com.talvotro.welove.push.attachment.VideoAttachment;
import com.talvotro.welove.push.message.query.ClientMessageQuery;
import com.talvotro.welove.user.UserSpaceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息数据包转换
 */
public class ChatSendItemConverter {

    /**
     * Returns null for any itemType other than 0 or 1 and for a feed type with no case below, so
     * callers must check the result. For type 0, itemData must be set, because its feed type is
     * read without a null check. Example: itemType 0 with feed type 8 goes to toPhotoPacket, while
     * itemType 1 ignores the feed type and always yields a MediaSendPacket.
     */
    public static BasePacket toPacket(ChatSendItem item) {
        if (1 == item.getItemType()) {
            return toAudioPacket(item);
        } else if (0 == item.getItemType()) {
            PairOrder order = item.getItemData();
            switch (order.getFeedType()) {
                case 7:
                    return toTextPacket(order);
                case 8:
                    return toPhotoPacket(order);
                case 5:
                    return toStickerPacket(order);
                case 27:
                    return toEmotionPacket(order);
                case 6:
                    return toWhisperPacket(order);
                case 9:
                    return toLocationPacket(order);
                case 28:
                    return toVideoPacket(order);
                case 50:
                    return toFeedPacket(order);
                case 51:
                    return toGroupFeedPacket(order);
                case 52:
                    return toLinkPacket(order);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Works only for item type 2 and returns null otherwise. The given cid becomes the message id,
     * sender and receiver are the current user and the peer from UserSpaceData, and the item's
     * readClientIds list is passed on unchanged.
     */
    public static ClientMessageQuery toSyncPacket(String cid, ChatSendItem item) {
        if (2 == item.getItemType()) {
            ClientMessageQuery packet = new ClientMessageQuery();
            packet.setMsgId(cid);
            packet.setFrom(UserSpaceData.getInstance().getCurUserId());
            packet.setTo(UserSpaceData.getInstance().getPeerUserId());
            packet.setClientIds(item.getReadClientIds());
            return packet;
        }
        return null;
    }

    /**
     * Produces the extension JSON put on every packet, holding the order's cid and its pay state
     * under the key origin. A null cid drops that key, and on JSONException the method returns
     * null, so the extension is set to null.
     */
    private static String buildExtraJson(PairOrder order) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("cid", order.getCid());
            ext.put("origin", order.getPayState());
            return ext.toString();
        } catch (JSONException e) {
            Log.e("ChatSendItem2Packet", "", e);
        }
        return null;
    }

    /**
     * Voice chunks use the order's cid as message id, so all segments built from the same order
     * share one id and differ only in seq, eof and data.
     */
    private static MediaSendPacket toAudioPacket(ChatSendItem item) {
        PairOrder order = item.getItemData();
        MediaSendPacket packet = new MediaSendPacket();
        packet.setMessageId(order.getCid());
        packet.setFromUser(order.getUserId());
        packet.setToUser(UserSpaceData.getInstance().getPeerUserId());

        packet.setSeq(item.getAudioSeq());
        packet.setEof(item.isEof());
        packet.setData(item.getAudioSegment());
        packet.setExtension(buildExtraJson(order));

        // Duration and subType come from the content JSON and default to 0 when absent; only
        // JSONException is caught here, while the other builders catch Exception.
        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setDuration(jsonContent.optInt("duration"));
            packet.setSubType(jsonContent.optInt("subType"));
        } catch (JSONException e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    /**
     * Text is sent as the raw content string, without JSON parsing.
     */
    private static TextAttachment toTextPacket(PairOrder order) {
        TextAttachment packet = new TextAttachment();
        fillBaseFields(packet, order);

        packet.setText(order.getContent());

        return packet;
    }

    private static PhotoAttachment toPhotoPacket(PairOrder order) {
        PhotoAttachment packet = new PhotoAttachment();
        fillBaseFields(packet, order);

        // Example: content {"photoId":12,"width":640,"height":480} gives photo id 12 at 640 by 480
        // with all three URLs null, because optString with a null fallback returns null for
        // missing keys.
        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setPhotoId(jsonContent.optLong("photoId"));
            packet.setWidth(jsonContent.optInt("width"));
            packet.setHeight(jsonContent.optInt("height"));
            packet.setPhotoUrl(jsonContent.optString("photoUrl", null));
            packet.setLargeUrl(jsonContent.optString("largeUrl", null));
            packet.setOriginalUrl(jsonContent.optString("originalUrl", null));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static SubTypeAttachment toStickerPacket(PairOrder order) {
        SubTypeAttachment packet = new SubTypeAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setSubType(jsonContent.optInt("subType"));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static EmotionAttachment toEmotionPacket(PairOrder order) {
        EmotionAttachment packet = new EmotionAttachment();
        fillBaseFields(packet, order);
        // Here subType comes from the order itself rather than its content; a null content skips
        // parsing and leaves the emotion id unset.
        packet.setSubType(order.getSubType());

        if(order.getContent() != null) {
            try {
                JSONObject jsonContent = new JSONObject(order.getContent());
                packet.setEmotionId(jsonContent.optInt("emotion_id"));
            } catch (Exception e) {
                Log.e("ChatSendItem2Packet", "", e);
            }
        }
        return packet;
    }

    /**
     * Reads subType the same way toStickerPacket does, but builds a plain TypedAttachment.
     */
    private static TypedAttachment toWhisperPacket(PairOrder order) {
        TypedAttachment packet = new TypedAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setSubType(jsonContent.optInt("subType"));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static LocationAttachment toLocationPacket(PairOrder order) {
        LocationAttachment packet = new LocationAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setPlaceName(jsonContent.optString("placeName", null));
            // Missing coordinates default to 0.0, so a location without them is sent with latitude
            // and longitude zero instead of failing.
            packet.setLatitude(jsonContent.optDouble("latitude", 0.0));
            packet.setLongitude(jsonContent.optDouble("longitude", 0.0));
            packet.setOtherPlace(jsonContent.optInt("otherPlace"));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static VideoAttachment toVideoPacket(PairOrder order) {
        VideoAttachment packet = new VideoAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setSubType(jsonContent.optInt("subType"));
            // The previewPhotoId, previewWidth, previewHeight and previewUrl keys fill the
            // packet's photo id, width, height and photo URL. Duration is read as a double here,
            // whereas voice chunks read it as an int.
            packet.setPhotoId(jsonContent.optLong("previewPhotoId"));
            packet.setWidth(jsonContent.optInt("previewWidth"));
            packet.setHeight(jsonContent.optInt("previewHeight"));
            packet.setPhotoUrl(jsonContent.optString("previewUrl", null));
            packet.setDuration(jsonContent.optDouble("duration", 0.0));
            packet.setSize(jsonContent.optInt("size"));
            packet.setVideoUrl(jsonContent.optString("videoUrl", null));

        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static LifeFeedPhotoAttachment toFeedPacket(PairOrder order) {
        LifeFeedPhotoAttachment packet = new LifeFeedPhotoAttachment();
        fillBaseFields(packet, order);
        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            // Feed, group feed and link content use snake_case keys such as photo_id and
            // photo_url, while toPhotoPacket reads camelCase keys, so a key spelled differently
            // yields 0 or null without any error.
            packet.setPhotoId(jsonContent.optLong("photo_id"));
            packet.setWidth(jsonContent.optInt("width"));
            packet.setHeight(jsonContent.optInt("height"));
            packet.setPhotoUrl(jsonContent.optString("photo_url", null));
            packet.setLifeFeedId(jsonContent.optLong("life_feed_id"));
            packet.setTitle(jsonContent.optString("title", null));
            packet.setReason(jsonContent.optString("reason", null));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static GroupFeedAttachment toGroupFeedPacket(PairOrder order) {
        GroupFeedAttachment packet = new GroupFeedAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setGroupFeedId(jsonContent.optLong("group_feed_id"));
            packet.setTitle(jsonContent.optString("title", null));
            packet.setReason(jsonContent.optString("reason", null));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    private static TitledPhotoAttachment toLinkPacket(PairOrder order) {
        TitledPhotoAttachment packet = new TitledPhotoAttachment();
        fillBaseFields(packet, order);

        try {
            JSONObject jsonContent = new JSONObject(order.getContent());
            packet.setTitle(jsonContent.optString("title", null));
            packet.setReason(jsonContent.optString("reason", null));
            packet.setPhotoUrl(jsonContent.optString("photo_url", null));
        } catch (Exception e) {
            Log.e("ChatSendItem2Packet", "", e);
        }

        return packet;
    }

    /**
     * Header shared by every FeedPacket. The type is the order's feed type, so it equals the case
     * value that chose the builder, and the receiver is always the peer from UserSpaceData.
     */
    private static void fillBaseFields(FeedPacket packet, PairOrder order) {
        packet.setMessageId(order.getCid());
        packet.setType(order.getFeedType());
        packet.setFromUser(order.getUserId());
        packet.setToUser(UserSpaceData.getInstance().getPeerUserId());
        packet.setExtension(buildExtraJson(order));
    }

}
