/*
 * Converts a stored PairOrder feed record into the matching ChatMessage subclass for display.
 * toFeedItem picks a builder from the record's feed type. Each builder first copies the shared
 * fields through fillCommonFields, then reads its own values, mostly from the JSON held in the
 * order's content. After building, toFeedItem checks the feed type and subtype with isValidSubType
 * and marks unrecognized pairs with message type -2. A JSON parse error in a builder is logged
 * rather than thrown, leaving a message that carries only the common fields.
 */
package com.talvotro.welove.pair.feed;

import android.util.Log;

import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.model.view.ChatFace;
import com.talvotro.welove.tools.ChatFaceMapping;
import com.talvotro.welove.tools.log.RemoteLog;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemConverter {

    private static final String TAG = "HomeFeedModel2FeedItem";

    /**
     * Dispatches on the order's feed type: types 7 and 21 share the text builder, and any unlisted
     * type goes to createLegacyItem. The subtype to validate starts as the order's own subType. It
     * is replaced for audio (18) and video (28) by the value parsed from content, and for faces
     * (5, 6) by the subtype of the mapped face when one was found. Example: feed type 5 whose face
     * has subtype 3 keeps type 5; a face of subtype 1 fails the check, is logged, and the message
     * type becomes -2.
     */
    public static ChatMessage toFeedItem(PairOrder pairOrder) {
        ChatMessage chatMessage;

        int messageType = pairOrder.getFeedType();
        int subType = pairOrder.getSubType();

        switch (messageType) {
            case 7:
            case 21:
                chatMessage = createTextItem(pairOrder);
                break;

            case 8:
                chatMessage = createPhotoItem(pairOrder);
                break;

            case 9:
                chatMessage = createPlaceItem(pairOrder);
                break;

            case 13:
                chatMessage = createWishItem(pairOrder);
                break;

            case 18:
                chatMessage = createAudioItem(pairOrder);
                // The cast holds because createAudioItem returns an AudioMessage; a content
                // without subType yields 0, and feed type 18 passes validation with any subtype.
                subType = ((ChatMessage.AudioMessage)chatMessage).getAudioSubType();
                break;

            case 5:
                chatMessage = createSweetFaceItem(pairOrder);
                // When the content was not valid JSON or the mapping gave no face, the order's own
                // subType is validated instead.
                ChatFace sweetFace = ((ChatMessage.EmoticonMessage)chatMessage).getFace();
                if(sweetFace != null) {
                    subType = sweetFace.getSubType();
                }
                break;

            case 6:
                chatMessage = createReportFaceItem(pairOrder);
                ChatFace reportFace = ((ChatMessage.RichEmoticonMessage) chatMessage).getRichFace();
                if(reportFace != null) {
                    subType = reportFace.getSubType();
                }
                break;

            case 17:
                chatMessage = createWishPhotoItem(pairOrder);
                break;

            case 27:
                chatMessage = createEmotionItem(pairOrder);
                break;

            case 28:
                chatMessage = createVideoItem(pairOrder);
                subType = ((ChatMessage.ShareMessage)chatMessage).getVideoSubType();
                break;

            case 4:
                chatMessage = createDefaultItem(pairOrder);
                break;

            case 50:
                chatMessage = createLifeItem(pairOrder);
                break;

            case 51:
                chatMessage = createGroupItem(pairOrder);
                break;

            case 52:
                chatMessage = createRawItem(pairOrder);
                break;

            // Every feed type that isValidSubType accepts is also a case above, so a record
            // reaching this branch always fails the check below and ends with type -2, even when
            // the legacy builder set 27 or 28.
            default:
                chatMessage = createLegacyItem(pairOrder);
                break;
        }

        // Runs after building so that -2 overrides the type fillCommonFields copied from the feed
        // type.
        if(!isValidSubType(messageType, subType)) {
            chatMessage.setType(-2);
        }

        return chatMessage;
    }


    /**
     * Used for feed type 4; the result holds only the common fields.
     */
    public static ChatMessage createDefaultItem(PairOrder pairOrder) {
        ChatMessage chatMessage = new ChatMessage();
        fillCommonFields(chatMessage, pairOrder);

        return chatMessage;
    }

    /**
     * The content string is used as the text unchanged, with no JSON parsing; this serves feed
     * types 7 and 21.
     */
    public static ChatMessage.TextMessage createTextItem(PairOrder pairOrder) {
        ChatMessage.TextMessage txtMessage = new ChatMessage.TextMessage();
        fillCommonFields(txtMessage, pairOrder);

        txtMessage.setText(pairOrder.getContent());

        return txtMessage;
    }

    /**
     * Content is expected to be a JSON object with an integer subType, which selects a face from
     * ChatFaceMapping's report table; a missing subType reads as 0 through optInt. On a parse
     * error the error is logged and no rich face is set, so toFeedItem validates the order's own
     * subType.
     */
    public static ChatMessage.RichEmoticonMessage createReportFaceItem(PairOrder pairOrder) {
        ChatMessage.RichEmoticonMessage richEmMessage = new ChatMessage.RichEmoticonMessage();
        fillCommonFields(richEmMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            int faceSubType = jsonObject.optInt("subType");
            ChatFace chatFace = ChatFaceMapping.getInstance().getReportChatFace(faceSubType);
            richEmMessage.setRichFace(chatFace);
        }

        return richEmMessage;
    }

    /**
     * Same flow as the report face, but looked up in the sweet table; buildSubTypeFeed writes
     * content in this shape.
     */
    public static ChatMessage.EmoticonMessage createSweetFaceItem(PairOrder pairOrder) {
        ChatMessage.EmoticonMessage emcMessage = new ChatMessage.EmoticonMessage();
        fillCommonFields(emcMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            ChatFace chatFace = ChatFaceMapping.getInstance().getSweetChatFace(jsonObject.optInt("subType"));
            emcMessage.setFace(chatFace);
        }

        return emcMessage;
    }

    /**
     * Reads the keys buildPhotoFeed writes. Absent URL keys come back as null through the null
     * fallback, and absent numbers come back as 0. This catch takes any Exception, not only
     * JSONException, so any failure here leaves the fields-only message.
     */
    public static ChatMessage.LifeShareMessage createPhotoItem(PairOrder pairOrder) {
        ChatMessage.LifeShareMessage shareMessage = new ChatMessage.LifeShareMessage();
        fillCommonFields(shareMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            shareMessage.setOriginal(jsonObject.optInt("original"));
            shareMessage.setPhotoId(jsonObject.optLong("photoId"));
            shareMessage.setPhotoUrl(jsonObject.optString("photoUrl", null));
            shareMessage.setLargeUrl(jsonObject.optString("largeUrl", null));

            shareMessage.setOriginalUrl(jsonObject.optString("originalUrl", null));
            shareMessage.setWidth(jsonObject.optInt("width"));
            shareMessage.setHeight(jsonObject.optInt("height"));
        }

        return shareMessage;
    }

    /**
     * Reads the keys buildPlaceFeed writes; a missing latitude or longitude reads as NaN through
     * optDouble, and a missing placeName reads as null.
     */
    public static ChatMessage.LocationMessage createPlaceItem(PairOrder pairOrder) {
        ChatMessage.LocationMessage locMessage = new ChatMessage.LocationMessage();
        fillCommonFields(locMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            locMessage.setAddress(jsonObject.optString("placeName", null));
            locMessage.setLatitude(jsonObject.optDouble("latitude"));
            locMessage.setLongitude(jsonObject.optDouble("longitude"));
            locMessage.setOtherPlace(jsonObject.optInt("otherPlace"));
        }

        return locMessage;
    }

    /**
     * The wish id becomes the footer id, photoUrl the footer icon, the deleted value the footer
     * type and the realize value the footer status; missing integers read as 0.
     */
    public static ChatMessage.FooterMessage createWishItem(PairOrder pairOrder) {
        ChatMessage.FooterMessage footerMessage = new ChatMessage.FooterMessage();
        fillCommonFields(footerMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            footerMessage.setFooterId(jsonObject.optLong("wishId"));
            footerMessage.setFooterText(jsonObject.optString("text", null));
            footerMessage.setFooterIcon(jsonObject.optString("photoUrl", null));
            footerMessage.setFooterType(jsonObject.optInt("deleted"));
            footerMessage.setFooterStatus(jsonObject.optInt("realize"));
        }

        return footerMessage;
    }

    /**
     * Reads the wish id, photo URL and text into the welcome message; on a parse error only the
     * common fields are set.
     */
    public static ChatMessage.WelcomeMessage createWishPhotoItem(PairOrder pairOrder) {
        ChatMessage.WelcomeMessage welcomeMessage = new ChatMessage.WelcomeMessage();
        fillCommonFields(welcomeMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            welcomeMessage.setWelcomeId(jsonObject.optLong("wishId"));
            welcomeMessage.setPhotoUrl(jsonObject.optString("photoUrl", null));
            welcomeMessage.setText(jsonObject.optString("text", null));
        }

        return welcomeMessage;
    }

    /**
     * The raw bytes from imageData are attached before parsing, so they survive a content parse
     * error. The JSON keys match buildAudioFeed, and clientFilePath becomes the local audio path.
     */
    public static ChatMessage.AudioMessage createAudioItem(PairOrder pairOrder) {
        ChatMessage.AudioMessage audioMessage = new ChatMessage.AudioMessage();
        fillCommonFields(audioMessage, pairOrder);

        audioMessage.setAudioData(pairOrder.getImageData());

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            audioMessage.setAudioId(jsonObject.optLong("audioId"));
            audioMessage.setAudioDuration(jsonObject.optInt("duration"));
            audioMessage.setAudioUrl(jsonObject.optString("audioUrl", null));
            audioMessage.setAudioSubType(jsonObject.optInt("subType"));
            audioMessage.setAudioPath(jsonObject.optString("clientFilePath", null));

        }

        return audioMessage;
    }

    /**
     * Content is not parsed; the emotion's subtype comes from the order's subType field, which
     * buildEmotionFeed fills from its original argument.
     */
    public static ChatMessage.SingleEmotionMessage createEmotionItem(PairOrder pairOrder) {
        ChatMessage.SingleEmotionMessage singleEMMessage = new ChatMessage.SingleEmotionMessage();
        fillCommonFields(singleEMMessage, pairOrder);

        EmotionPacketUtil.SingleEmotion singleEmotion = new EmotionPacketUtil.SingleEmotion();
        singleEmotion.setSubType(pairOrder.getSubType());
        singleEMMessage.setEmotion(singleEmotion);

        return singleEMMessage;
    }

    /**
     * Reads the keys buildVideoFeed writes; the subType read here is also what toFeedItem
     * validates for feed type 28, and a missing duration reads as NaN.
     */
    public static ChatMessage.ShareMessage createVideoItem(PairOrder pairOrder) {
        ChatMessage.ShareMessage shareMessage = new ChatMessage.ShareMessage();
        fillCommonFields(shareMessage, pairOrder);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }

        if (jsonObject != null) {
            shareMessage.setDuration(jsonObject.optDouble("duration"));
            shareMessage.setVideoUrl(jsonObject.optString("videoUrl", null));
            shareMessage.setVideoSize(jsonObject.optInt("size"));
            shareMessage.setPreviewPhotoId(jsonObject.optLong("previewPhotoId"));
            shareMessage.setShareWidth(jsonObject.optInt("previewHeight"));
            shareMessage.setShareHeight(jsonObject.optInt("previewWidth"));
            shareMessage.setPreviewUrl(jsonObject.optString("previewUrl", null));
            shareMessage.setVideoSubType(jsonObject.optInt("subType"));
            shareMessage.setLocalVideoPath(jsonObject.optString("localVideoPath", null));
            shareMessage.setPreviewPath(jsonObject.optString("previewPath", null));
        }

        return shareMessage;
    }
    /**
     * Accepts either a nested "life" object or the same keys at the top level. Example:
     * {"life":{"photo_id":5}} reads 5 from the inner object; {"photo_id":5} has no "life" entry,
     * so 5 is read from the top level, the form buildLifeFeed writes.
     */
    public static ChatMessage.VideoMessage createLifeItem(PairOrder pairOrder) {
        ChatMessage.VideoMessage videoMessage = new ChatMessage.VideoMessage();
        fillCommonFields(videoMessage, pairOrder);

        JSONObject jsonObject = null;
        JSONObject lifeObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if (jsonObject != null) {
            lifeObject = jsonObject.optJSONObject("life");
            if(lifeObject == null) {
                lifeObject = jsonObject;
            }

            videoMessage.setPhotoId(lifeObject.optLong("photo_id"));
            videoMessage.setWidth(lifeObject.optInt("width"));
            videoMessage.setHeight(lifeObject.optInt("height"));
            videoMessage.setPhotoUrl(lifeObject.optString("photo_url", null));
            videoMessage.setLifeFeedId(lifeObject.optLong("life_feed_id"));
            videoMessage.setTitle(lifeObject.optString("title", null));
            videoMessage.setReason(lifeObject.optString("reason", null));
        }

        return videoMessage;
    }

    /**
     * Same fallback as the life item: keys are read from a nested "group" object when present,
     * else from the top level, the form buildGroupFeed writes.
     */
    public static ChatMessage.PhotoMessage createGroupItem(PairOrder pairOrder) {
        ChatMessage.PhotoMessage photoMessage = new ChatMessage.PhotoMessage();
        fillCommonFields(photoMessage, pairOrder);

        JSONObject jsonObject = null;
        JSONObject groupObject = null;
        try {
            jsonObject = new JSONObject(pairOrder.getContent());
        } catch (JSONException e) {
            Log.e(TAG, "", e);
        }
        if(jsonObject != null) {
            groupObject = jsonObject.optJSONObject("group");
            if(groupObject == null) {
                groupObject = jsonObject;
            }

            photoMessage.setGroupFeedId(groupObject.optLong("group_feed_id"));
            photoMessage.setTitle(groupObject.optString("title", null));
            photoMessage.setReason(groupObject.optString("reason", null));
        }

        return photoMessage;
    }

    /**
     * Used for feed type 52; the content string becomes the doing text as is.
     */
    public static ChatMessage.DoingMessage createRawItem(PairOrder pairOrder) {
        ChatMessage.DoingMessage doingMessage = new ChatMessage.DoingMessage();
        fillCommonFields(doingMessage, pairOrder);

        doingMessage.setDoingText(pairOrder.getContent());

        return doingMessage;
    }


    /**
     * fallback for unlisted feed types; content carrying a feed_type field of 27 or 28
     * becomes an emoji or a video item
     */
    private static ChatMessage createLegacyItem(PairOrder pairOrder) {
        ChatMessage chatMessage = new ChatMessage();
        fillCommonFields(chatMessage, pairOrder);


        try {
            // Any failure in this block is caught below and logged, and whatever chatMessage
            // points to at that moment is returned. Failures include non-JSON content, a feed_type
            // that is not an integer string, and a missing or non-object photo or video entry.
            JSONObject jsonObject = new JSONObject(pairOrder.getContent());
            Object feedType = jsonObject.opt("feed_type");
            if (feedType != null) {
                // feed_type may arrive as a number or as a string such as "27"; going through
                // toString lets Integer.valueOf read both, and a non-integer value throws
                // NumberFormatException.
                int messageType = Integer.valueOf(feedType.toString());

                switch (messageType) {
                    case 27: {
                        ChatMessage.SingleEmotionMessage singleEMMessage = new ChatMessage.SingleEmotionMessage();
                        chatMessage = singleEMMessage;
                        // The replacement object gets the common fields filled again, then its
                        // type is set.
                        fillCommonFields(singleEMMessage, pairOrder);
                        singleEMMessage.setType(27);

                        // This old format uses the snake_case key sub_type, unlike the subType key
                        // the typed builders read; a missing key gives 0.
                        int sub_type = jsonObject.optInt("sub_type");
                        EmotionPacketUtil.SingleEmotion singleEmotion = new EmotionPacketUtil.SingleEmotion();
                        singleEmotion.setSubType(sub_type);
                        singleEMMessage.setEmotion(singleEmotion);
                        break;
                    }

                    case 28: {
                        ChatMessage.ShareMessage shareMessage = new ChatMessage.ShareMessage();
                        chatMessage = shareMessage;
                        fillCommonFields(shareMessage, pairOrder);
                        shareMessage.setType(28);

                        int sub_type = jsonObject.optInt("sub_type");
                        shareMessage.setVideoSubType(sub_type);

                        // get throws JSONException when "photo" is absent, so the share message is
                        // returned with only the fields set so far.
                        JSONObject photoObj = (JSONObject) jsonObject.get("photo");
                        if (photoObj != null) {
                            shareMessage.setPreviewUrl(photoObj.optString("photo_url", null));
                            shareMessage.setShareWidth(photoObj.optInt("height"));
                            shareMessage.setShareHeight(photoObj.optInt("width"));
                            shareMessage.setPreviewPhotoId(photoObj.optLong("photo_id"));
                        }

                        // Reached only after the photo entry was read; a missing "video" entry
                        // throws the same way, leaving the preview fields already applied.
                        JSONObject videoObj = (JSONObject) jsonObject.get("video");
                        if (videoObj != null) {
                            shareMessage.setVideoUrl(videoObj.optString("video_url", null));
                            shareMessage.setDuration(videoObj.optDouble("duration"));
                            shareMessage.setVideoSize(videoObj.optInt("size"));
                        }
                        break;
                    }

                    default: {
                        // An unknown legacy feed_type logs the raw content locally and reports it
                        // through RemoteLog, and the base message built above is returned.
                        String errMessage = "unknown old data encountered: " + pairOrder.getContent();
                        WeloveLog.e(TAG, errMessage);
                        RemoteLog.traceCritical(errMessage, false, true);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }

        return chatMessage;
    }



    /**
     * Called by every builder before its type-specific fields, and again by the legacy path on its
     * replacement object. Values move under different names: create time becomes the message id,
     * fid the sender, userId the recipient, cid the content, poState the direction, version the
     * sub type, visibility the read state, orderId the unread value, and payState the deleted
     * flag. A null order leaves the message untouched.
     */
    public static void fillCommonFields(ChatMessage chatMsg, PairOrder pairOrder) {
        if (pairOrder == null) {
            return;
        }

        chatMsg.setMsgId(pairOrder.getCreateTime());
        chatMsg.setFromId(pairOrder.getFid());
        chatMsg.setToId(pairOrder.getUserId());
        chatMsg.setContent(pairOrder.getCid());

        int originType = pairOrder.getFeedType();
        // The raw feed type stored here can later be replaced with -2 by toFeedItem, or with 27 or
        // 28 by the legacy path.
        chatMsg.setType(originType);

        chatMsg.setDirection(pairOrder.getPoState());
        chatMsg.setSubType(pairOrder.getVersion());
        chatMsg.setReadState(pairOrder.getVisibility());
        chatMsg.setUnread(pairOrder.getOrderId());
        chatMsg.setDeleted(pairOrder.getPayState());
        // The update time is taken as epoch milliseconds by Date(long).
        chatMsg.setSendTime(new Date(pairOrder.getUpdateTime()));
        chatMsg.setServerTime(pairOrder.getExpireTime());

        long ticket = UserSpaceData.getInstance().getCurUserId();
        // Status is 1 when the current user is the recipient, 0 otherwise. Example: current user
        // 42 with order userId 42 gives 1; order userId 7 gives 0.
        int msgType = ticket == chatMsg.getToId() ? 1 : 0;
        chatMsg.setStatus(msgType);
    }

    /**
     * check whether the subType is a known one for the given feed type
     */
    public static boolean isValidSubType(int feedType, int subType) {
        // Types 13, 21, 27 and the group of types near the end accept any subtype; types 5, 6 and
        // 17 accept only fixed ranges. Every rejected pair, and every unlisted feed type, is
        // logged under TAG before returning false.
        switch (feedType) {
            case 13:
            case 21:
                return true;

            // Accepts 2 through 26. Example: 26 passes, while 1 or 27 falls to the default and is
            // rejected.
            case 5:
                switch (subType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                        return true;

                    default:
                        Log.e(TAG, "unrecgnize feedType is " + feedType + ", subType is " + subType);
                        return false;
                }

            // Accepts 10002 through 10025. Example: 10025 passes; 10001 and 10026 are rejected.
            case 6:
                switch (subType) {
                    case 10002:
                    case 10003:
                    case 10004:
                    case 10005:
                    case 10006:
                    case 10007:
                    case 10008:
                    case 10009:
                    case 10010:
                    case 10011:
                    case 10012:
                    case 10013:
                    case 10014:
                    case 10015:
                    case 10016:
                    case 10017:
                    case 10018:
                    case 10019:
                    case 10020:
                    case 10021:
                    case 10022:
                    case 10023:
                    case 10024:
                    case 10025:
                        return true;

                    default:
                        Log.e(TAG, "unrecgnize feedType is " + feedType + ", subType is " + subType);
                        return false;
                }


            // Accepts 50002 through 50007; toFeedItem does not override the subtype for type 17,
            // so this checks the order's own subType.
            case 17:
                switch (subType) {
                    case 50002:
                    case 50003:
                    case 50004:
                    case 50005:
                    case 50006:
                    case 50007:
                        return true;

                    default:
                        Log.e(TAG, "unrecgnize feedType is " + feedType + ", subType is " + subType);
                        return false;
                }


            case 27:
            {
                return true;
            }

            // Subtypes are not checked for these types, so the audio and video overrides in
            // toFeedItem never change the outcome.
            case 51:
            case 4:
            case 50:
            case 52:
            case 7:
            case 8:
            case 9:
            case 18:
            case 28:
            {
                return true;
            }

            default:
                Log.e(TAG, "unrecgnize feedType is " + feedType + ", subType is " + subType);
                return false;
        }

    }

}
