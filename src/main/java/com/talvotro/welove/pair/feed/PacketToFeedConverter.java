/*
 * Turns incoming push packets into PairOrder feed models. convertPacket dispatches on the packet
 * command: feed packets go to convertTypedPacket, which switches on the packet's type, casts it to
 * the matching attachment class and hands its fields to a FeedItemGenerator builder; media info
 * packets always become audio feeds; any other command yields null. Each packet's extension JSON
 * string is parsed twice, once by parseCid and once by parseOrigin. A feed type with no case of
 * its own is built field by field from a RawAttachment. Once a model is built, its create time is
 * set from the numeric message ID and its version is reset to 0.
 */
package com.talvotro.welove.pair.feed;

import android.util.Log;

import com.talvotro.welove.push.attachment.AudioAttachment;
import com.talvotro.welove.push.attachment.EmotionAttachment;
import com.talvotro.welove.push.attachment.GroupFeedAttachment;
import com.talvotro.welove.push.attachment.LifeFeedPhotoAttachment;
import com.talvotro.welove.push.attachment.LocationAttachment;
import com.talvotro.welove.push.attachment.PhotoAttachment;
import com.talvotro.welove.push.attachment.RawAttachment;
import com.talvotro.welove.push.attachment.SubTypeAttachment;
import com.talvotro.welove.push.attachment.TextAttachment;
import com.talvotro.welove.push.attachment.TitledPhotoAttachment;
import com.talvotro.welove.push.attachment.TypedAttachment;
import com.talvotro.welove.push.attachment.VideoAttachment;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.FeedPacket;
import com.talvotro.welove.push.message.MediaInfoPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * packet转化到feed
 */
public class PacketToFeedConverter {

    /**
     * Returns null for every command except the two handled, so callers must check the result. The
     * packet's runtime class must match its command, or the cast throws ClassCastException.
     */
    public static PairOrder convertPacket(BasePacket packet) {
        PairOrder feedModel;
        switch (packet.getCommand()) {
            // feed packet
            case 20994:
                FeedPacket feedPacket = (FeedPacket) packet;
                feedModel = convertTypedPacket(feedPacket);
                break;
            // media info packet
            case 20997:
                MediaInfoPacket mediaInfo = (MediaInfoPacket) packet;
                feedModel = convertCompactPacket(mediaInfo);
                break;
            default:
                feedModel = null;
                break;
        }
        return feedModel;
    }

    /**
     * Each case casts the packet to the attachment class for its type; a mismatch throws
     * ClassCastException. Every builder call ends with the same tail: 1, the packet time, 0, and
     * the parsed origin.
     */
    private static PairOrder convertTypedPacket(FeedPacket packet) {
        PairOrder feedModel;
        int type = packet.getType();
        switch (type) {
            case 7:
                TextAttachment text = (TextAttachment) packet;
                feedModel = FeedItemGenerator.buildSimpleFeed(text.getFeedId(), text.getFromUser(), parseCid(text.getExtension()), type, text.getText(), 1, text.getTime(), 0, parseOrigin(text.getExtension()));
                break;
            case 18:
                AudioAttachment audio = (AudioAttachment) packet;
                // The feed ID is passed twice, the second time after the literal type 18. The
                // duration is narrowed to int by the cast.
                feedModel = FeedItemGenerator.buildAudioFeed(audio.getFeedId(), audio.getFromUser(), parseCid(audio.getExtension()),
                        18, audio.getFeedId(), null, null, null, (int) audio.getDuration(), audio.getSubType(), 1, audio.getTime(), 0, parseOrigin(audio.getExtension()));
                break;
            case 28:
                VideoAttachment video = (VideoAttachment) packet;
                feedModel = FeedItemGenerator.buildVideoFeed(video.getFeedId(), video.getFromUser(), parseCid(video.getExtension()), type, null, null, video.getVideoUrl(), video.getPhotoUrl(),
                        video.getPhotoId(), video.getDuration(), video.getSubType(), video.getSize(), video.getWidth(), video.getHeight(), 0, 1, video.getTime(), 0, parseOrigin(video.getExtension()));
                break;
            case 8:
                PhotoAttachment photo = (PhotoAttachment) packet;
                feedModel = FeedItemGenerator.buildPhotoFeed(photo.getFeedId(), photo.getFromUser(), parseCid(photo.getExtension()), type, 0, photo.getPhotoId(), photo.getPhotoUrl(),
                        photo.getLargeUrl(), photo.getOriginalUrl(), photo.getWidth(), photo.getHeight(), 1, photo.getTime(), 0, parseOrigin(photo.getExtension()));
                break;
            case 9:
                LocationAttachment place = (LocationAttachment) packet;
                feedModel = FeedItemGenerator.buildPlaceFeed(place.getFeedId(), place.getFromUser(), parseCid(place.getExtension()),
                        type, place.getPlaceName(), place.getLatitude(), place.getLongitude(), place.getOtherPlace(), 1, place.getTime(), 0, parseOrigin(place.getExtension()));
                break;
            case 6:
                // Type 6 casts to TypedAttachment and type 5 to SubTypeAttachment, yet both go to
                // buildSubTypeFeed with the same arguments.
                TypedAttachment period = (TypedAttachment) packet;
                feedModel = FeedItemGenerator.buildSubTypeFeed(period.getFeedId(), period.getFromUser(), parseCid(period.getExtension()), type,
                        period.getSubType(), 1, period.getTime(), 0, parseOrigin(period.getExtension()));
                break;
            case 27:
                EmotionAttachment emotion = (EmotionAttachment) packet;
                feedModel = FeedItemGenerator.buildEmotionFeed(emotion.getFeedId(), emotion.getFromUser(), parseCid(emotion.getExtension()), type, emotion.getSubType(),
                        emotion.getEmotionId(), 1, emotion.getTime(), 0, parseOrigin(emotion.getExtension()));
                break;
            case 5:
                SubTypeAttachment anniFeed = (SubTypeAttachment) packet;
                feedModel = FeedItemGenerator.buildSubTypeFeed(anniFeed.getFeedId(), anniFeed.getFromUser(), parseCid(anniFeed.getExtension()), type,
                        anniFeed.getSubType(), 1, anniFeed.getTime(), 0, parseOrigin(anniFeed.getExtension()));
                break;
            case 50:
                LifeFeedPhotoAttachment lifeFeedAttachment = (LifeFeedPhotoAttachment) packet;
                feedModel = FeedItemGenerator.buildLifeFeed(lifeFeedAttachment.getFeedId(), lifeFeedAttachment.getFromUser(), parseCid(lifeFeedAttachment.getExtension()), type,
                        lifeFeedAttachment.getPhotoId(), lifeFeedAttachment.getWidth(), lifeFeedAttachment.getHeight(), lifeFeedAttachment.getPhotoUrl(),
                        lifeFeedAttachment.getTitle(), lifeFeedAttachment.getReason(), lifeFeedAttachment.getLifeFeedId(),
                        1, lifeFeedAttachment.getTime(), 0, parseOrigin(lifeFeedAttachment.getExtension()));
                break;
            case 52:
                TitledPhotoAttachment wishAttachment = (TitledPhotoAttachment) packet;
                feedModel = FeedItemGenerator.buildWishFeed(wishAttachment.getFeedId(), wishAttachment.getFromUser(), parseCid(wishAttachment.getExtension()), type,
                        wishAttachment.getTitle(), wishAttachment.getReason(), wishAttachment.getPhotoUrl(), 1, wishAttachment.getTime(), 0, parseOrigin(wishAttachment.getExtension()));
                break;
            case 51:
                GroupFeedAttachment groupFeedAttachment = (GroupFeedAttachment) packet;
                feedModel = FeedItemGenerator.buildGroupFeed(groupFeedAttachment.getFeedId(), groupFeedAttachment.getFromUser(), parseCid(groupFeedAttachment.getExtension()), type,
                        groupFeedAttachment.getTitle(), groupFeedAttachment.getReason(), groupFeedAttachment.getGroupFeedId(),
                        1, groupFeedAttachment.getTime(), 0, parseOrigin(groupFeedAttachment.getExtension()));
                break;
            // Any type not listed, whether known or unknown, must be a RawAttachment here. It
            // bypasses FeedItemGenerator and is assembled directly by buildFeedModel.
            default:
                RawAttachment unknownPacket = (RawAttachment) packet;
                feedModel = buildFeedModel(unknownPacket.getFeedId(), unknownPacket);
                break;
        }
        // The null check guards against builders that return null. A message ID that is not
        // numeric gives a create time of 0 (see parsePacketId).
        if (feedModel != null) {
            feedModel.setCreateTime(parsePacketId(packet.getMessageId()));
            feedModel.setVersion(0);
        }
        return feedModel;
    }

    /**
     * Unlike the type-18 case in convertTypedPacket, this passes the packet's data in the slot
     * where that case passes null. The feed type is always 18, whatever the packet's own subtype.
     */
    private static PairOrder convertCompactPacket(MediaInfoPacket packet) {
        PairOrder feedModel;
        feedModel = FeedItemGenerator.buildAudioFeed(packet.getFeedId(), packet.getFromUser(), parseCid(packet.getExtension()),
                18, packet.getFeedId(), packet.getData(), null, null, (int) packet.getDuration(),
                packet.getSubType(), 1, packet.getTime(), 0, parseOrigin(packet.getExtension()));
        if (feedModel != null) {
            feedModel.setCreateTime(parsePacketId(packet.getMessageId()));
            feedModel.setVersion(0);
        }
        return feedModel;
    }

    /**
     * Sets poState to 1 and expireTime to 0 directly, and stores the extension's origin in
     * payState. The content is the payload's toString(), so the payload must be non-null or this
     * throws NullPointerException.
     */
    private static PairOrder buildFeedModel(long fid, RawAttachment unknownPacket) {
        PairOrder feedModel;
        feedModel = new PairOrder();
        feedModel.setFid(fid);
        feedModel.setUserId(unknownPacket.getFromUser());
        feedModel.setCid(parseCid(unknownPacket.getExtension()));
        feedModel.setFeedType(unknownPacket.getType());
        feedModel.setContent(unknownPacket.getPayload().toString());
        feedModel.setPoState(1);
        feedModel.setUpdateTime(unknownPacket.getTime());
        feedModel.setExpireTime(0);
        feedModel.setPayState(parseOrigin(unknownPacket.getExtension()));
        return feedModel;
    }

    /**
     * Never throws, because it catches any Exception. For example, "12345" gives 12345, while
     * "abc" or null gives 0 and logs a warning.
     */
    public static long parsePacketId(String idText) {
        long id;
        try {
            id = Long.parseLong(idText);
        } catch (Exception e) {
            id = 0;
            Log.w("Packet2HomeFeedModel", "invalid packet ID: " + idText);
        }
        return id;
    }

    /**
     * For example, {"origin":2} gives 2. A missing key gives 0 through optInt's default. A null
     * extension gives 0 without parsing. Malformed JSON is logged and also gives 0.
     */
    private static int parseOrigin(String extension) {
        int origin = 0;
        if (extension != null) {
            try {
                JSONObject json = new JSONObject(extension);
                origin = json.optInt("origin", 0);
            } catch (JSONException e) {
                Log.e("Packet2HomeFeedModel", "", e);
            }
        }
        return origin;
    }

    /**
     * Returns null in three cases: the extension is null, the JSON is malformed (this is also
     * logged), or the "cid" key is absent. For example, {"cid":"c1"} gives "c1".
     */
    private static String parseCid(String extension) {
        String cid = null;
        if (extension != null) {
            try {
                JSONObject json = new JSONObject(extension);
                cid = json.optString("cid", null);
            } catch (JSONException e) {
                Log.e("Packet2HomeFeedModel", "", e);
            }
        }
        return cid;
    }
}
