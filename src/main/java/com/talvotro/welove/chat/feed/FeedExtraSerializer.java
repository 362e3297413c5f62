/*
 * Turns a chat feed's model into the extra string stored with it, choosing the writer by the
 * model's feedType. Most writers build a small map and hand it to JsonSerializer. The text type
 * instead returns its raw text, and types with no case return null. The keys written here are the
 * same ones FeedModelFactory reads back from the content column. For example, a location
 * round-trips through placeName, latitude, longitude and otherPlace.
 */
package com.talvotro.welove.chat.feed;

import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.InviteGame;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.json.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public class FeedExtraSerializer {

    public FeedExtraSerializer() {
    }

    /**
     * Each case casts baseModel to the class for its type, so a model whose feedType doesn't match
     * its class throws ClassCastException. The cases for emoticon, doing and rich emoticon need
     * basic for its subType. The cases for audio and video need both arguments.
     */
    public static String toExtraJson(BaseModel baseModel, FeedBasic basic) {
        switch (baseModel.feedType) {
            case 7: // text
                return getTextContent(baseModel);
            case 5: // emoticon
                return subTypeToJson(basic);
            case 6: // doing
                return basicToJson(basic);
            case 8: // photo
                return photoToJson(baseModel);
            case 9: // location
                return locationToJson(baseModel);
            case 18: // audio
                return audioToJson(baseModel, basic);
            case 27: // rich emoticon
                return subTypeOnlyToJson(basic);
            case 50: // life share
                return lifeShareToJson(baseModel);
            case 51: // group share
                return groupShareToJson(baseModel);
            case 52: // game invitation
                return inviteGameToJson(baseModel);
            case 28: // video
                return videoToJson(baseModel , basic);
            default:
                return null;
        }
    }

    /**
     * Returns plain text rather than JSON, which is why the factory skips parsing for type 7. A
     * null model passes the cast and yields null.
     */
    private static String getTextContent(BaseModel model){
        String content = null ;
        Text text = (Text) model;
        if(text != null){
            content = text.text;
        }
        return content;
    }

    /**
     * Gives the same output as subTypeToJson and subTypeOnlyToJson, for example {"subType":3} for
     * sub type 3.
     */
    private static String basicToJson(FeedBasic basic){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("subType" ,  basic.getSubType());
        return JsonSerializer.serialize(map);
    }

    private static String subTypeToJson(FeedBasic basic){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("subType" ,  basic.getSubType());
        return JsonSerializer.serialize(map);
    }

    /**
     * The URL lists are flattened to strings with urlList2String; the factory splits them again
     * with getImageUrls. Width and height are written even when they are 0.
     */
    private static String photoToJson(BaseModel model) {
        Photo photo = (Photo) model;
        Map<String, Object> map = new HashMap<String, Object>();
        // Set to 1 exactly when an original URL list is present, which is also when originalUrl is
        // written below.
        boolean isOriginal = photo.getOriginalUrl() == null ? false : true;
        map.put("original" , isOriginal ? 1 : 0 );
        map.put("photoId",  photo.getPhotoId());
        if(photo.getPreviewUrl() != null) {
            map.put("photoUrl" , ProxyServerUtils.urlList2String( photo.getPreviewUrl() ));
        }
        if(photo.getLargeUrl() != null) {
            map.put("largeUrl",  ProxyServerUtils.urlList2String(  photo.getLargeUrl() ) );
        }
        if(photo.getOriginalUrl() != null) {
            map.put("originalUrl" , ProxyServerUtils.urlList2String(  photo.getOriginalUrl() ));
        }
        map.put("width" ,  photo.getWidth());
        map.put("height" , photo.getHeight());
        return JsonSerializer.serialize(map);
    }

    /**
     * The place name is written only when present. The coordinates and otherPlace are always
     * written, so an unset coordinate goes out as its default value.
     */
    private static String locationToJson(BaseModel model) {
        Location location = (Location) model;
        Map<String, Object> map = new HashMap<String, Object>();
        if(location.title != null) {
            map.put("placeName" , location.title );
        }
        map.put("latitude" , location.latitude);
        map.put("longitude" , location.longitude);
        map.put("otherPlace" , location.otherPlace);
        return JsonSerializer.serialize(map);
    }

    /**
     * Writes audioUrl only when set. On reading, the factory falls back to clientFilePath when
     * audioUrl is missing or empty.
     */
    private static String audioToJson(BaseModel model , FeedBasic basic) {
        Audio audio = (Audio) model;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("audioId" , audio.audioId);
        // Cast to int before it goes into the map; the factory reads it back with optInt.
        map.put("duration" , (int) audio.duration);
        map.put("subType" ,  basic.getSubType());
        if(audio.audioUrl != null) {
            map.put("audioUrl" , audio.audioUrl);
        }
        return JsonSerializer.serialize(map);
    }

    /**
     * Both the video URL and the preview list are optional. Duration, size and subType are always
     * written.
     */
    private static String videoToJson(BaseModel model , FeedBasic basic) {
        Video video = (Video) model;
        Map<String, Object> map = new HashMap<>();
        map.put("duration"  , video.getDuration());
        map.put("size" , video.getSize());
        map.put("subType" ,  basic.getSubType());
        if(video.getVideoUrl() != null) {
            map.put("videoUrl" , video.getVideoUrl());
        }
        if(video.getPreviewUrls() != null) {
            map.put("previewUrl" , ProxyServerUtils.urlList2String(video.getPreviewUrls()));
        }
        return JsonSerializer.serialize(map);
    }

    private static String subTypeOnlyToJson(FeedBasic basic){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("subType" ,  basic.getSubType());
        return JsonSerializer.serialize(map);
    }

    /**
     * Writes the subtitle under "reason" and the thumbnail under "photo_url". These are the
     * top-level keys that FeedModelFactory.toLifeShare reads when there is no nested "life"
     * object.
     */
    private static String lifeShareToJson(BaseModel model) {
        LifeShare life = (LifeShare) model;
        Map<String, Object> map = new HashMap<String, Object>();
        if(life.thumbnailUrl != null) {
            map.put("photo_url" , life.thumbnailUrl );
        }
        if(life.title != null) {
            map.put("title" , life.title);
        }
        if(life.subtitle != null) {
            map.put("reason" , life.subtitle);
        }
        // Always written, so a share with no feed id still carries the id field's default value.
        map.put("life_feed_id" , life.lifeFeedId);
        return JsonSerializer.serialize(map);
    }

    /**
     * Mirrors lifeShareToJson but has no image key. The factory reads these keys at the top level
     * when no "group" object is present.
     */
    private static String groupShareToJson(BaseModel model) {
        GroupShare group = (GroupShare) model;
        Map<String, Object> map = new HashMap<String, Object>();
        if(group.title != null) {
            map.put("title" , group.title);
        }
        if(group.subtitle != null) {
            map.put("reason" , group.subtitle);
        }
        map.put("group_feed_id" , group.groupFeedId);
        return JsonSerializer.serialize(map);
    }

    /**
     * Every field is optional, so a game invitation with no title, subtitle or thumbnail
     * serializes to an empty object.
     */
    private static String inviteGameToJson(BaseModel model){
        InviteGame inviteGame = (InviteGame) model;
        Map<String, Object> map = new HashMap<String, Object>();
        if(inviteGame.title != null) {
            map.put("title" , inviteGame.title);
        }
        if(inviteGame.subtitle != null) {
            map.put("reason" , inviteGame.subtitle);
        }
        if(inviteGame.thumbnailUrl != null) {
            map.put("photo_url" , inviteGame.thumbnailUrl );
        }
        return JsonSerializer.serialize(map);
    }
}
