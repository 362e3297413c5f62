/*
 * Turns a stored PairOrder into a chat BaseItem by pairing a message body for its type with a
 * FeedBasic of shared metadata. createItem picks the body builder from the order's feed type, and
 * every branch, including the default, builds the FeedBasic the same way. Text, welcome, doing,
 * emoticon and rich emoticon bodies come straight from the content or sub type. Photo, location,
 * audio, group share and life share bodies parse the content as JSON, and video content is handed
 * to Video to parse. Any feed type not listed gets an Unknown body.
 */
package com.talvotro.welove.chat.upload;

import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息主体数据模型工厂类（Factory Mode）
 */

public class MessageItemFactory {

    /**
     * Returns a non-null BaseItem for every order, but the body inside is null for group and life
     * shares whose content fails to parse. For example, a feed type of 18 goes to createAudio,
     * while 3 falls to the default and gets an Unknown body. The order must not be null, since its
     * feed type is read first.
     */
    public static BaseItem createItem(PairOrder order) {
        BaseItem baseItem = null;

        switch (order.getFeedType()) {
            case 6:
                baseItem = new BaseItem(createDoing(order), createFeedBasic(order));
                break;
            case 5:
                baseItem = new BaseItem(createEmoticon(order), createFeedBasic(order));
                break;
            case 51:
                baseItem = new BaseItem(createGroupShare(order), createFeedBasic(order));
                break;
            case 50:
                baseItem = new BaseItem(createLifeShare(order), createFeedBasic(order));
                break;
            case 9:
                baseItem = new BaseItem(createLocation(order), createFeedBasic(order));
                break;
            case 18:
                baseItem = new BaseItem(createAudio(order), createFeedBasic(order));
                break;
            case 8:
                baseItem = new BaseItem(createPhoto(order), createFeedBasic(order));
                break;
            case 28:
                // Video gets the raw content string rather than a parsed JSONObject, so any parse
                // fallback is up to Video.getVideoBean.
                baseItem = new BaseItem(Video.getVideoBean(order.getContent()), createFeedBasic(order));
                break;
            case 27:
                baseItem = new BaseItem(createRichEmoticon(order), createFeedBasic(order));
                break;
            case 7:
                baseItem = new BaseItem(createText(order), createFeedBasic(order));
                break;
            case 4:
                baseItem = new BaseItem(createWelcome(order), createFeedBasic(order));
                break;
            default:
                baseItem = new BaseItem(createUnknown(order), createFeedBasic(order));
                break;
        }

        return baseItem;
    }

    private static Welcome createWelcome(PairOrder order) {
        String content = order.getContent();
        return new Welcome(content);
    }

    private static Text createText(PairOrder order) {
        String content = order.getContent();
        return new Text(content);
    }

    /**
     * Doing, emoticon and rich emoticon bodies carry only the order's sub type, and their content
     * string is never read.
     */
    private static Doing createDoing(PairOrder order) {
        return new Doing(order.getSubType());
    }

    private static Emoticon createEmoticon(PairOrder order) {
        return new Emoticon(order.getSubType());
    }

    private static Photo createPhoto(PairOrder order) {
        String content = order.getContent();
        JSONObject jsonObject = null;

        // If the content is not valid JSON the error is only logged and an empty jsonObject is
        // used, so every field below falls back to its default.
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            WeloveLog.e("", e);
            jsonObject = new JSONObject();
        }
        // Missing URL keys are passed on as null, because optString is given a null fallback.
        List<String> photoUrlList = ProxyServerUtils.getImageUrls(jsonObject.optString("photoUrl", null));
        List<String> largeUrlList = ProxyServerUtils.getImageUrls(jsonObject.optString("largeUrl", null));
        List<String> originalUrlList = ProxyServerUtils.getImageUrls(jsonObject.optString("originalUrl", null));

        // An absent photoId, width or height reads as 0 through the opt getters.
        Photo photo = new Photo(jsonObject.optLong("photoId"), photoUrlList,
                largeUrlList, originalUrlList, jsonObject.optInt("width"), jsonObject.optInt("height"));
        return photo;
    }

    private static Location createLocation(PairOrder order) {
        String content = order.getContent();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            WeloveLog.e("", e);
            jsonObject = new JSONObject();
        }
        // Bad or partial JSON still yields a Location: a missing placeName is null, missing
        // coordinates are NaN from optDouble, and a missing otherPlace is 0.
        Location location = new Location(jsonObject.optString("placeName", null),
                jsonObject.optDouble("latitude"), jsonObject.optDouble("longitude"),
                jsonObject.optInt("otherPlace"));
        return location;
    }

    private static Audio createAudio(PairOrder order) {
        String content = order.getContent();
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            WeloveLog.e("", e);
            jsonObject = new JSONObject();
        }
        // This sub type comes from the JSON content, not from the order's own sub type.
        int type = jsonObject.optInt("subType");
        String audioPath = jsonObject.optString("audioUrl", null);

        // The server URL is preferred, and the local clientFilePath is used when that URL is null
        // or empty, so content that holds only the local path still gives a playable path.
        if (WeloveStringUtil.isEmpty(audioPath)) {
            audioPath = jsonObject.optString("clientFilePath", null);
        }
        // The order's attachment data travels with the audio, and each new Audio starts in the
        // Normal UI state.
        return new Audio(jsonObject.optLong("audioId"), audioPath, jsonObject.optInt("duration"), order.getImageData(), AudioUIState.Normal);
    }

    private static RichEmoticon createRichEmoticon(PairOrder order) {
        return new RichEmoticon(order.getSubType());
    }

    private static GroupShare createGroupShare(PairOrder order) {
        String content = order.getContent();
        JSONObject jsonObject = null;
        GroupShare groupShare = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            WeloveLog.e("", e);
        }

        // Unlike photo, location and audio, unparsable content here yields a null GroupShare
        // instead of a body with default fields.
        if (jsonObject != null) {
            // The fields may sit inside a group object or at the top level: both
            // {"group":{"group_feed_id":3}} and {"group_feed_id":3} give a feed id of 3. The
            // fourth GroupShare argument is always null.
            jsonObject = jsonObject.optJSONObject("group") != null ? jsonObject.optJSONObject("group") : jsonObject;
            groupShare = new GroupShare(jsonObject.optLong("group_feed_id"), jsonObject.optString("title", null),
                    jsonObject.optString("reason", null), null);
        }
        return groupShare;
    }

    private static LifeShare createLifeShare(PairOrder order) {
        String content = order.getContent();
        JSONObject jsonObject = null;
        LifeShare lifeShare = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            WeloveLog.e("", e);
        }

        if (jsonObject != null) {
            // Uses the same unwrapping as group shares, keyed by life, but here photo_url is
            // passed through.
            jsonObject = jsonObject.optJSONObject("life") != null ? jsonObject.optJSONObject("life") : jsonObject;
            lifeShare = new LifeShare(jsonObject.optLong("life_feed_id"), jsonObject.optString("title", null),
                    jsonObject.optString("reason", null), jsonObject.optString("photo_url", null));
        }
        return lifeShare;
    }

    /**
     * The order is not read, so each unrecognised feed type gets an identical empty body.
     */
    private static Unknown createUnknown(PairOrder order) {
        return new Unknown();
    }

    /**
     * Copies the order into a FeedBasic, with several fields under other names: createTime becomes
     * packetId, expireTime becomes localTime, poState becomes sendState, version becomes read,
     * visibility becomes extState and payState becomes from. Alignment is looked up per sender in
     * UserCachePrefs, and the timestamp display and chat selection flags always start false.
     */
    private static FeedBasic createFeedBasic(PairOrder order) {
        FeedBasic.Builder builder = new FeedBasic.Builder();
        // The timestamp is formatted from the update time in the server time zone (as the server's
        // own feed times, which every reader parses so), with format style 5 from DateUtil.
        builder.packetId(order.getCreateTime())
                .orderId(order.getOrderId())
                .feedId(order.getFid())
                .userId(order.getUserId())
                .clientId(order.getCid())
                .timestamp(DateUtil.formatTime(new Date(order.getUpdateTime()), 5, TimeZoneUtil.getServerTimeZone()))
                .localTime(order.getExpireTime())
                .subType(order.getSubType())
                .sendState(order.getPoState())
                .read(order.getVersion())
                .extState(order.getVisibility())
                .align(UserCachePrefs.getInstance().getChatAlign(order.getUserId()))
                .from(order.getPayState())
                .timestampEnable(false)
                .chatSelected(false);

        return builder.build();
    }
}
