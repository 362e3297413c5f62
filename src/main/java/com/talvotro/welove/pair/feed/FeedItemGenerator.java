/*
 * Builds PairOrder records for feed items, serializing each type's fields into the content JSON
 * under the keys FeedItemConverter reads back. Each builder sets fid, userId, cid and feed type,
 * then the bookkeeping fields. Most store their subType argument as poState, createTime as update
 * time, orderId as expire time and version as pay state. The converter reads these back as
 * direction, send time, server time and deleted flag. buildVideoFeed instead stores version as
 * poState and takes visibility and pay state directly. Optional strings that are null are left out
 * of the content, so the converter's optString with a null fallback yields null for them.
 */
package com.talvotro.welove.pair.feed;

import android.util.Log;

import com.talvotro.welove.tools.json.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemGenerator {

    /**
     * feed whose content is stored as given
     */
    public static PairOrder buildSimpleFeed(long fid, long userId, String cid, int feedType,  String content,
                                            int subType, long createTime, long orderId, int version) {
        // Content is kept verbatim, which suits the converter's text and raw builders that use it
        // without parsing; the order's own subType field is not set here.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);
        pairOrder.setContent(content);
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

    /**
     * feed whose content is a JSON object holding only the subType
     */
    public static PairOrder buildSubTypeFeed(long fid, long userId, String cid, int feedType,  int field,
                                            int subType, long createTime, long orderId, int version) {
        // field goes both to the order's subType and into content as a JSON object whose subType
        // is field, while the subType argument goes to poState. Example: field 3 yields content
        // with subType 3, which createSweetFaceItem maps to a face.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);
        pairOrder.setSubType(field);

        Map<String, Object> params = new HashMap<>();
        params.put("subType", field);
        String content = JsonSerializer.serialize(params);
        pairOrder.setContent(content);

        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

    /**
     * feed whose content is a JSON object holding only the subType
     */
    public static PairOrder buildSubTypeJsonFeed(long fid, long userId, String cid, int feedType, int field,
                                                 int subType, long createTime, long orderId, int version) {
        // Performs the same steps as buildSubTypeFeed with the same arguments, producing an
        // identical order.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);
        pairOrder.setSubType(field);

        Map<String, Object> params = new HashMap<>();
        params.put("subType", field);
        String content = JsonSerializer.serialize(params);
        pairOrder.setContent(content);

        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

    /**
     * emotion feed, json format
     */
    public static PairOrder buildEmotionFeed(long fid, long userId, String cid, int feedType, int original, int emotionId,
                                                        int subType, long createTime, long orderId, int version) {
        // original becomes the order's subType, which createEmotionItem copies into the emotion.
        // Content is written only for a positive emotionId; with 0 or less, or if the put throws,
        // content is not set here.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);
        pairOrder.setSubType(original);

        if(emotionId > 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("emotion_id", emotionId);
                pairOrder.setContent(jsonObject.toString());
            } catch (JSONException e) {
                Log.e("FeedItemGenerator", "", e);
            }
        }

        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

    /**
     * photo feed, json format
     */
    public static PairOrder buildPhotoFeed(long fid, long userId, String cid, int feedType, int original, long photoId,
                                            String photoUrl, String largeUrl, String originalUrl,
                                            int width, int height, int subType, long createTime, long orderId, int version) {
        // Writes the keys createPhotoItem reads: original, photoId, width and height always, and
        // each of the three URLs only when non-null.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        params.put("original", original);

        params.put("photoId", photoId);
        if(photoUrl != null) {
            params.put("photoUrl", photoUrl);
        }
        if(largeUrl != null) {
            params.put("largeUrl", largeUrl);
        }
        if(originalUrl != null) {
            params.put("originalUrl", originalUrl);
        }
        params.put("width", width);
        params.put("height", height);

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);


        return pairOrder;
    }

    /**
     * place feed, json format
     */
    public static PairOrder buildPlaceFeed(long fid, long userId, String cid, int feedType, String placeName,
                                           double latitude, double longitude, int otherPlace,
                                           int subType, long createTime, long orderId, int version) {
        // Latitude, longitude and otherPlace are always written; placeName only when non-null, so
        // createPlaceItem reads an absent name as null.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        if(placeName != null) {
            params.put("placeName", placeName);
        }
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("otherPlace", otherPlace);

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);


        return pairOrder;
    }

    /**
     * audio feed, json format
     */
    public static PairOrder buildAudioFeed(long fid, long userId, String cid, int feedType, long audioId,
                                           byte[] imageData, String clientFilePath, String audioUrl, int duration,
                                           int audioSubType, int subType, long createTime, long orderId, int version) {
        // imageData carries the audio bytes outside the JSON, and createAudioItem attaches them as
        // audio data. audioSubType is stored under subType in content, which toFeedItem validates
        // for feed type 18, while the subType argument goes to poState.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);
        pairOrder.setImageData(imageData);

        Map<String, Object> params = new HashMap<>();
        params.put("audioId", audioId);
        params.put("duration", duration);
        params.put("subType", audioSubType);

        if(audioUrl != null) {
            params.put("audioUrl", audioUrl);
        }
        if(clientFilePath != null) {
            params.put("clientFilePath", clientFilePath);
        }

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);


        return pairOrder;
    }

    /**
     * video feed, json format
     */
    public static PairOrder buildVideoFeed(long fid, long userId, String cid, int feedType, String localVideoPath,
                                           String previewPath, String videoUrl, String previewUrl,
                                           long previewPhotoId, double duration, int subType,
                                           int size, int previewWidth, int previewHeight,
                                           int visibility, int version, long createTime, long orderId, int payState) {
        // Here subType is written into content and read back as the video subtype, while version
        // goes to poState. visibility is stored and later read by the converter as the read state,
        // and payState is passed through unchanged.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        params.put("duration", duration);
        params.put("size", size);
        params.put("previewPhotoId", previewPhotoId);
        params.put("previewWidth", previewWidth);
        params.put("previewHeight", previewHeight);
        params.put("subType", subType);

        if(localVideoPath != null) {
            params.put("localVideoPath", localVideoPath);
        }
        if(previewPath != null) {
            params.put("previewPath", previewPath);
        }
        if(videoUrl != null) {
            params.put("videoUrl", videoUrl);
        }
        if(previewUrl != null) {
            params.put("previewUrl", previewUrl);
        }

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(version);
        pairOrder.setVisibility(visibility);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(payState);

        return pairOrder;
    }

    /**
     * life feed, json format
     */
    public static PairOrder buildLifeFeed(long fid, long userId, String cid, int feedType,
                                         long photoId, int width, int height, String photoUrl, String title, String reason, long lifeFeedId,
                                         int subType, long createTime, long orderId, int version) {
        // Writes snake_case keys at the top level, with no nested "life" object, so createLifeItem
        // falls back to reading them there; photo_id, width, height and life_feed_id are always
        // present.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        params.put("photo_id", photoId);
        params.put("width", width);
        params.put("height", height);

        if(photoUrl != null) {
            params.put("photo_url", photoUrl);
        }
        if(title != null) {
            params.put("title", title);
        }
        if(reason != null) {
            params.put("reason", reason);
        }
        params.put("life_feed_id", lifeFeedId);

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);


        return pairOrder;
    }

    /**
     * group feed, json format
     */
    public static PairOrder buildGroupFeed(long fid, long userId, String cid, int feedType,
                                          String title, String reason, long groupFeedId,
                                          int subType, long createTime, long orderId, int version) {
        // Writes group_feed_id always, and title and reason only when non-null, at the top level;
        // createGroupItem reads them there when no nested "group" object exists.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        if(title != null) {
            params.put("title", title);
        }
        if(reason != null) {
            params.put("reason", reason);
        }
        params.put("group_feed_id", groupFeedId);

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

    /**
     * title, reason and photo feed, json format
     */
    public static PairOrder buildWishFeed(long fid, long userId, String cid, int feedType,
                                           String title, String reason, String photoUrl,
                                           int subType, long createTime, long orderId, int version) {
        // Writes title, reason and photo_url into content, each only when non-null, so a call with
        // all three null stores an empty JSON object.
        PairOrder pairOrder = new PairOrder();

        pairOrder.setFid(fid);
        pairOrder.setUserId(userId);
        pairOrder.setCid(cid);
        pairOrder.setFeedType(feedType);

        Map<String, Object> params = new HashMap<>();
        if(title != null) {
            params.put("title", title);
        }
        if(reason != null) {
            params.put("reason", reason);
        }
        if(photoUrl != null) {
            params.put("photo_url", photoUrl);
        }

        pairOrder.setContent(JsonSerializer.serialize(params));
        pairOrder.setPoState(subType);
        pairOrder.setUpdateTime(createTime);
        pairOrder.setExpireTime(orderId);
        pairOrder.setPayState(version);

        return pairOrder;
    }

}
