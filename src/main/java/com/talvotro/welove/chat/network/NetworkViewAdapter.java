/*
 * Converts a network Feed into the chat model object that matches its type code. adapte is the
 * only public entry: it switches on the feed's type and hands the whole feed to one private
 * builder. That builder pulls the fields its kind needs, often from a nested photo, place, audio,
 * video, life or group block, and passes them to the model's constructor. Nothing is cached, and
 * each builder returns a new object.
 */
package com.talvotro.welove.chat.network;

import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Doing;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.InviteGame;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;
import com.talvotro.welove.chat.network.model.Feed;

public class NetworkViewAdapter {

    /**
     * Any type code without a case reaches default and yields an Unknown, for example TYPE_UNKNOWN
     * (-1), so the result is never null when the chosen builder returns normally; for feedType 18
     * the audio builder runs.
     */
    public static BaseModel adapte(Feed feed) {
        BaseModel baseModel = null;
        switch (feed.getFeedType()) {
            case ItemTypeDef.TYPE_WELCOME:
                baseModel = getWelcomeModel(feed);
                break;
            case ItemTypeDef.TYPE_EMOTICON:
                baseModel = getEmoticonModel(feed);
                break;
            case ItemTypeDef.TYPE_DOING:
                baseModel = getDoingModel(feed);
                break;
            case ItemTypeDef.TYPE_TEXT:
                baseModel = getTextModel(feed);
                break;
            case ItemTypeDef.TYPE_PHOTO:
                baseModel = getPhotoModel(feed);
                break;
            case ItemTypeDef.TYPE_LOCATION:
                baseModel = getLocationModel(feed);
                break;
            case ItemTypeDef.TYPE_AUDIO:
                baseModel = getAudioModel(feed);
                break;
            case ItemTypeDef.TYPE_VIDEO:
                baseModel = getVideoModel(feed);
                break;
            case ItemTypeDef.TYPE_RICH_EMOTICON:
                baseModel = getRichEmoticonModel(feed);
                break;
            case ItemTypeDef.TYPE_LIFE_SHARE:
                baseModel = getLifeShareModel(feed);
                break;
            case ItemTypeDef.TYPE_GROUP_SHARE:
                baseModel = getGroupShareModel(feed);
                break;
            default:
                baseModel = getUnknownModel(feed);
                break;
        }

        return baseModel;
    }


    private static Welcome getWelcomeModel(Feed feed) {
        return new Welcome(feed.getText());
    }

    private static Text getTextModel(Feed feed) {
        return new Text(feed.getText());
    }

    /**
     * Doing, emoticon and rich emoticon items carry only the feed's subType; text and nested
     * blocks are ignored.
     */
    private static Doing getDoingModel(Feed feed) {
        return new Doing(feed.getSubType());
    }

    private static Emoticon getEmoticonModel(Feed feed) {
        return new Emoticon(feed.getSubType());
    }

    /**
     * Reads the photo id, three URLs and the dimensions from the photoV5 block, so a photo feed
     * must carry that block; a null block throws NullPointerException on the first getter.
     */
    private static Photo getPhotoModel(Feed feed) {
        return new Photo(feed.getPhotoV5().getPhotoId(), feed.getPhotoV5().getPhotoUrl(),
                feed.getPhotoV5().getLargeUrl(), feed.getPhotoV5().getOriginalUrl(),
                feed.getPhotoV5().getWidth(), feed.getPhotoV5().getHeight());
    }

    /**
     * Mixes the nested place's name and coordinates with otherPlace, which is read from the feed
     * itself rather than from the place block.
     */
    private static Location getLocationModel(Feed feed) {
        return new Location(feed.getPlace().getPlaceName(), feed.getPlace().getLatitude(),
                feed.getPlace().getLongitude(), feed.getOtherPlace());
    }

    /**
     * Passes null as the fourth argument and starts every audio item in AudioUIState.Normal,
     * whatever the feed holds.
     */
    private static Audio getAudioModel(Feed feed) {
        return new Audio(feed.getAudio().getAudioId(), feed.getAudio().getAudioUrl(),
                feed.getAudio().getDuration(), null, AudioUIState.Normal);
    }

    /**
     * Takes its first argument from the photoV5 block's photo URL and the rest from the video
     * block, so a video feed needs both blocks set.
     */
    private static Video getVideoModel(Feed feed) {
        return new Video(feed.getPhotoV5().getPhotoUrl(), feed.getVideo().getVideoUrl(),
                feed.getVideo().getDuration(), feed.getVideo().getSize());
    }

    private static RichEmoticon getRichEmoticonModel(Feed feed) {
        return new RichEmoticon(feed.getSubType());
    }

    /**
     * The life-share builder passes the life block's photo URL, but this one passes null as the
     * last argument.
     */
    private static GroupShare getGroupShareModel(Feed feed) {
        return new GroupShare(feed.getGroup().getGroupFeedId(), feed.getGroup().getTitle(), feed.getGroup().getReason(), null);
    }

    private static LifeShare getLifeShareModel(Feed feed) {
        return new LifeShare(feed.getLife().getLifeFeedId(), feed.getLife().getTitle(), feed.getLife().getReason(), feed.getLife().getPhotoUrl());
    }

    private static InviteGame getInviteGameModel(Feed feed) {
        return new InviteGame(feed.getLife().getTitle(), feed.getLife().getReason(), feed.getLife().getPhotoUrl());
    }

    private static Unknown getUnknownModel(Feed feed) {
        return new Unknown();
    }


}
