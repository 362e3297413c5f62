/*
 * Handles taps on one chat row. In multi-select mode a tap toggles the row's selection. Otherwise
 * the model's feed type picks an action: opening the photo gallery, the map, the video player, a
 * shared feed or the farm game, or playing and stopping a voice clip. Each instance is bound to
 * one BaseModel and FeedBasic pair and reports back through the ChatActionListener. Voice playback
 * goes through the AudioPlayController singleton. playAudio first handles the read receipt, then
 * starts or stops play by the item's stored playState, and the playback callbacks write new states
 * back into the item and redraw its row.
 */
package com.talvotro.welove.chat.feedmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.feed.LoveFeedListDao;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.LifeShare;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.pageindicator.ChatImagePageIndicatorActivity;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.widget.audio.AudioPlayController;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.games.farm.FarmGameLoadingActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.map.amap.AMapPlaceActivity;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.videoplay.VideoPlayActivity;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.pageindicator.GalleryCodec;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chat中的点击事件Listenr
 * 在普通模式、多选模式的点击事件回调
 *
 */
public class ChatFeedClickListener implements View.OnClickListener {

    private Context context;
    /**
     * Set only when the constructor's context is an RxAppCompatActivity, so it stays null for any
     * other context. Because it is held softly, get() can return null once the activity is
     * collected, and launches that check get() are then skipped.
     */
    private SoftReference<RxAppCompatActivity> activityRef;
    private BaseModel baseModel;
    private FeedBasic feedBasic;
    private ChatActionListener chatListener;
    /**
     * Each listener creates its own DAO, which only openPhotoGallery uses to load the photo rows.
     */
    private LoveFeedListDao chatDataProvider;

    public ChatFeedClickListener(Context context, BaseModel baseModel, FeedBasic feedBasic, ChatActionListener listener) {
        this.context = context;
        if (context instanceof RxAppCompatActivity) {
            this.activityRef = new SoftReference<>((RxAppCompatActivity) context);
        }
        this.baseModel = baseModel;
        this.feedBasic = feedBasic;
        this.chatListener = listener;
        chatDataProvider = new LoveFeedListDao();

        // requestFocus and abandonFocus call this manager directly, so it must be set here before
        // any voice tap.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onClick(View view) {
        String client_id = feedBasic.getClientId();
        int feedType = baseModel.feedType;
        int sendState = feedBasic.getSendState();

        // BaseProvider.selectMode is a static flag shared by every row, so all listeners switch
        // between selecting and acting at the same time.
        if (BaseProvider.selectMode) {
            /**
             * 双保险，点击事件，在确定选中模式，同时确定项合法才勾选当前项
             *
             */
            if (feedType == 7 ||
                    feedType == 6 ||
                    feedType == 5 ||
                    feedType == 8 ||
                    feedType == 9 ||
                    feedType == 18 ||
                    feedType == 50 ||
                    feedType == 51 ||
                    feedType == 28) {

                // A tap flips the stored flag: an unselected row becomes selected and a second tap
                // clears it. Types outside the nine listed, such as 27 or 52, ignore the tap in
                // this mode.
                boolean isSelected = !feedBasic.isChatSelected();
                feedBasic.setChatSelected(isSelected);

                // Unlike the FeedSelect listeners, only refreshItem is sent here, not
                // onSelectionChanged.
                if (chatListener != null) {
                    chatListener.refreshItem(feedBasic.getUserId(), feedBasic.getClientId());
                }
            }

        } else {

            // Outside select mode the feed type picks the action, and a type not listed, such as
            // 0, does nothing. Each cast below assumes the model class matches its type; for
            // example, a type 9 row must carry a Location, or the cast throws ClassCastException.
            switch (feedType) {
                case 5:
                    onSendPending(client_id, feedType, sendState);
                    break;
                case 6:
                    onSendPending(client_id, feedType, sendState);
                    break;
                case 7:
                    onSendPending(client_id, feedType, sendState);
                    break;
                case 8:
                    handleImageClick(view, feedBasic.getUserId(), client_id, feedType);
                    break;
                case 9:
                    Location location = (Location) baseModel;
                    openLocation(client_id, feedType, sendState, feedBasic.getUserId(), location.title, location.latitude, location.longitude);
                    break;
                case 18:
                    Audio audio = (Audio) baseModel;
                    playAudio(feedBasic, audio.audioUrl, audio.audioData);
                    break;
                case 27:
                    notifyTagClick(view, feedBasic.getUserId(), client_id, feedType);
                    break;
                case 28:
                    Video video = (Video) baseModel;
                    openVideo(client_id, feedType, sendState, feedBasic.getUserId(), feedBasic.getFeedId(), video.getDuration(),
                            video.getVideoUrl(), video.getSize(), video.getSubType(), feedBasic.getExtState(), video.getLocalVideoPath());
                    break;
                case 50:
                    LifeShare lifeShare = (LifeShare) baseModel;
                    openLifeFeed(client_id, feedType, sendState, lifeShare.lifeFeedId);
                    break;
                case 51:
                    GroupShare groupShare = (GroupShare) baseModel;
                    openGroupFeed(client_id, feedType, sendState, groupShare.groupFeedId);
                    break;
                case 52:
                    openFarmGame();
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * The view's tag must hold an Integer, or the unboxing cast throws. A tag of 2 only redraws
     * the row through the listener. Any other value opens the gallery at this photo.
     */
    private void handleImageClick(View view, long userId, String clientId, int feedType) {
        int selectMode = (int) view.getTag();
        if (selectMode == 2) {
            if (chatListener != null) {
                chatListener.refreshItem(userId, clientId);
            }
        } else {
            openPhotoGallery(view);
        }
    }

    /**
     * The user id, coordinates and place title go in one bundle. The screen-lock manager is
     * suspended before the launch and is not resumed anywhere in this class.
     */
    private void openLocation(String clientId, int feedType, int sendState, long userId, String title, double latitude, double longitude) {

        Intent locationIntent = new Intent(context, AMapPlaceActivity.class);
        Bundle locationBundle = new Bundle();
        locationBundle.putLong("user_id", userId);
        locationBundle.putDouble("latitude", latitude);
        locationBundle.putDouble("longitude", longitude);
        locationBundle.putString("location_name", title);
        locationIntent.putExtras(locationBundle);

        ScreenLockManager.getInstance().setSuspended(true);

        if (activityRef.get() != null) {
            activityRef.get().startActivity(locationIntent);
        }
    }

    /**
     * The FeedBasic and Video values are copied into the extras under fixed keys, including both
     * the remote URL and the local path. As with the map, the screen lock is suspended before the
     * player is started.
     */
    private void openVideo(String clientId, int feedType, int sent, long userId, long feedId, double duration,
                           String videoUrl, int videoSize, int subtype, int extState, String localVideoPath) {

        Intent videoPlayIntent = new Intent(context, VideoPlayActivity.class);
        Bundle videoPlayBundle = new Bundle();
        videoPlayBundle.putString("client_id", clientId);
        videoPlayBundle.putLong("user_id", userId);
        videoPlayBundle.putLong("feed_id", feedId);
        videoPlayBundle.putDouble("duration", duration);
        videoPlayBundle.putString("video_url", videoUrl);
        videoPlayBundle.putInt("size", videoSize);
        videoPlayBundle.putInt("sub_type", subtype);
        videoPlayBundle.putInt("ext_state", extState);
        videoPlayBundle.putString("video_local_path", localVideoPath);
        videoPlayIntent.putExtras(videoPlayBundle);

        ScreenLockManager.getInstance().setSuspended(true);


        if (activityRef.get() != null) {
            activityRef.get().startActivity(videoPlayIntent);
        }
    }

    /**
     * Uses the same tag rule as handleImageClick, but a tag other than 2 does nothing, so this row
     * type has no normal-mode action.
     */
    private void notifyTagClick(View view, long userId, String clientId, int feedType) {
        int selectMode = (int) view.getTag();
        if (selectMode == 2) {
            if (chatListener != null) {
                chatListener.refreshItem(userId, clientId);
            }
        }
    }

    /**
     * Group shares and life shares both open NewLifeFeedActivity with only the shared feed id. The
     * two methods differ only in which model field supplies that id.
     */
    private void openGroupFeed(String clientId, int feedType, int sendState, long feedId) {

        Intent groupFeedIntent = new Intent(context, NewLifeFeedActivity.class);
        groupFeedIntent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);

        if (activityRef != null) {
            activityRef.get().startActivity(groupFeedIntent);
        }
    }

    private void openLifeFeed(String clientId, int feedType, int sendState, long feedId) {

        Intent lifeFeedIntent = new Intent(context, NewLifeFeedActivity.class);
        lifeFeedIntent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);

        if (activityRef != null) {
            activityRef.get().startActivity(lifeFeedIntent);
        }
    }

    /**
     * Launched with the application context from AppContextHolder rather than the row's activity.
     * The farm game guide state in local settings is then set to false.
     */
    private void openFarmGame() {
        FarmGameLoadingActivity.launchActivity(AppContextHolder.getInstance().getContext());
        UserLocalSettings.getInstance().setGameGuideStateFarm(false);
    }

    private void openPhotoGallery(View view) {

        // Loads every type 8 photo row and turns each one into a PhotoItem, so the gallery pages
        // through all chat photos, not just the tapped one.
        List<BaseItem> photoItems = chatDataProvider.getFeedListByType(8, 0L, 0);
        List<SerializableHolder> holders = new ArrayList<>();
        int i = 0;
        Rect initialBounds = new Rect();
        int position = 0;
        // i is the photo's index in photoItems and is stored in its PhotoItem.
        for (BaseItem e : photoItems) {
            Photo photo = (Photo) e.baseModel;
            long localId = e.feedBasic.getFeedId();
            List<String> previewUrl;
            // The large URL list is preferred and the preview list is the fallback. Name and
            // thumbnail both take the first entry, so the chosen list must be non-empty.
            if (photo.getLargeUrl() != null) {
                previewUrl = photo.getLargeUrl();
            } else {
                previewUrl = photo.getPreviewUrl();
            }

            String originalUrl = null;
            if (photo.getOriginalUrl() != null) {
                originalUrl = photo.getOriginalUrl().get(0);
            }

            PhotoData p = new PhotoData();
            p.setName(previewUrl.get(0));
            p.setThumbnailPath(previewUrl.get(0));
            p.setHeight(-1);
            p.setOrientation(-1);

            // The stored timestamp is parsed in the server time zone to give the item's Date.
            Date time = DateUtil.parseTime(e.feedBasic.getTimestamp(), TimeZoneUtil.getServerTimeZone());
            PhotoItem item = new PhotoItem(localId, "", 2, 0, i, 0, time, p);
            holders.add(item);

            i += 1;
        }

        // Finds the tapped photo by matching user id and client id. For example, if the tapped
        // photo is the third of three, position becomes 2. With no match, position stays 0 and the
        // gallery opens on the first photo. This row's client id must be non-null for the equals
        // call.
        for (int k = 0; k < photoItems.size(); k++) {
            BaseItem item = photoItems.get(k);
            if (feedBasic.getUserId() == item.feedBasic.getUserId() && feedBasic.getClientId().equals(item.feedBasic.getClientId())) {
                position = k;
                break;
            }
        }

        /**
         * 记录点击图片的可见区域，用于缩放动画
         */
        view.getGlobalVisibleRect(initialBounds);
        // Only the tapped view's bounds are sent, as a one-element list under rect_list.
        List<Rect> rects = new ArrayList<>();
        rects.add(initialBounds);

        // The photo list reaches the gallery through user prefs under chat_gallery_cache, not
        // through the intent. If encoding failed, null is stored.
        UserCachePrefs.getInstance().putUserString("chat_gallery_cache", serializeGallery(holders));
        Intent intent = new Intent(context, ChatImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", position);

        intent.putExtra("rect_list", (ArrayList)rects);

        if (activityRef.get() != null) {
            activityRef.get().startActivity(intent);
            // overridePendingTransition is called right after startActivity because it applies to
            // the launch that just happened.
            activityRef.get().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
        }
    }

    /**
     * Returns null when GalleryCodec throws IOException, after logging the exception with an empty
     * tag.
     */
    private String serializeGallery(List<SerializableHolder> holders) {
        String gallery = null;
        try {
            gallery = GalleryCodec.encode(holders);
        } catch (IOException e) {
            WeloveLog.e("", e);
        }
        return gallery;
    }

    private void onSendPending(final String clientId, final int feedType, final int feedState) {
    }

    /**
     * True only for a feedState of 0, a non-null client id and a feedType of 0. playAudio passes
     * the align value as feedType and the read flag as feedState, so an unread item with align 0
     * qualifies.
     */
    private boolean isSendable(String clientId, int feedType, int feedState) {
        return (feedState == 0 && clientId != null && feedType == 0);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Audio Play Start
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private AudioManager audioManager;

    /**
     * Only a permanent AUDIOFOCUS_LOSS releases focus. Transient losses, ducking and regained
     * focus are ignored, and playback is not paused from here.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    abandonFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

    /**
     * Requests transient focus on the music stream and lets other apps duck. The result is not
     * checked before playAudio starts play.
     */
    private void requestFocus() {
            /*Send AudioFocusRequest*/
        SoftReference<AudioManager.OnAudioFocusChangeListener> audioListenerRef = new SoftReference<>(audioFocusListener);
        if (audioListenerRef.get() != null) {
            audioManager.requestAudioFocus(audioListenerRef.get(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    /**
     * Releases focus for the same listener object requestFocus used, which is the object
     * AudioManager matches on.
     */
    private void abandonFocus() {
            /*Abandon AudioFocusRequest*/
        SoftReference<AudioManager.OnAudioFocusChangeListener> audioListenerRef = new SoftReference<>(audioFocusListener);
        if (audioListenerRef.get() != null) {
            audioManager.abandonAudioFocus(audioListenerRef.get());
        }
    }

    /**
     * 播放或停止语音
     *
     * @param audioUrl 语音地址
     */
    private void playAudio(FeedBasic feedBasic, String audioUrl, byte[] data) {

        // sentState comes from the align value and feedTime from the packet id. They feed the
        // receipt check and the LoveAudio built below.
        final int subType = feedBasic.getSubType();
        final int sentState = feedBasic.getAlign();
        final int read = feedBasic.getRead();
        final long chatId = feedBasic.getFeedId();
        final long feedTime = feedBasic.getPacketId();
        final long userId = feedBasic.getUserId();
        final String clientId = feedBasic.getClientId();
        // The stored state decides the action. Normal starts play, Playing stops it, and any other
        // state, such as Loading, leaves the tap without effect.
        AudioUIState audioState = getAudioState(userId, clientId, feedBasic.getFeedId());
        AudioPlayController audioPlayController = AudioPlayController.getInstance();
        // The controller is a single shared instance, so each tap points its callbacks at this
        // listener. A later tap on another row takes them over.
        audioPlayController.setPlaybackListener(audioPlayListener);
        audioPlayController.setDownloadCallback(audioCallback);

        if (isSendable(clientId, sentState, read)) {

            boolean firstQueued = false;
            if (chatListener != null) {
                // queueReadReceipt returns the queue size after adding, and only a result of 1
                // sends. For example, a first unread tap returns 1 and sends, while a second one
                // queued before sending returns 2 and waits.
                int queuedCount = chatListener.queueReadReceipt(clientId);
                firstQueued = queuedCount == 1;
            }
            // The read flag is set even when no listener exists, so later taps on this item skip
            // the receipt step.
            feedBasic.setRead(1);
            if (firstQueued) {
                if (chatListener != null) {
                    chatListener.sendReadReceipts();
                }
            }
        }
        if (AudioUIState.Normal == audioState) {
            // Focus is requested before play, so the request is already made when the controller
            // starts.
            requestFocus();
            audioPlayController.play(buildAudio(clientId, feedTime, chatId, userId, audioUrl, subType, data));
        } else if (AudioUIState.Playing == audioState) {
            audioPlayController.stopPlay();
        }
    }

    /**
     * The subtype passed as effType is mapped to a LoveAudioEffType. The feed id becomes the audio
     * id that getAudioState and setAudioState later look up.
     */
    private LoveAudio buildAudio(String cid, long packetId, long feedId, long userId, String audioUrl, int effType, byte[] data) {
        LoveAudio audio = new LoveAudio();
        audio.setPacketId(packetId);
        audio.setUserId(userId);
        audio.setAudioId(feedId);
        audio.setAudioUrl(audioUrl);
        audio.setEffType(LoveAudioEffType.getEffFromInt(effType));
        audio.setCid(cid);
        audio.setAudioData(data);

        return audio;
    }

    /**
     * 根据音频的id和用户id获取状态
     *
     * @param userId  用户id
     * @param clientId  客户端id
     * @param audioId 音频id
     * @return 音频播放状态
     */
    private AudioUIState getAudioState(long userId, String clientId, long audioId) {
        // Defaults to Normal when the listener finds no matching item, so a tap on an unknown
        // audio starts play. chatListener must be non-null here.
        AudioUIState state = AudioUIState.Normal;

        BaseItem baseItem = chatListener.findAudioItem(userId, clientId, audioId);
        if (null != baseItem) {
            Audio audio = (Audio) baseItem.baseModel;
            state = audio.playState;
        }

        return state;
    }

    /**
     * Writes the state into the item's model, then redraws the row even when no item matched.
     * chatListener must be non-null here.
     */
    private void setAudioState(long userId, String clientId, long audioId, AudioUIState state) {
        BaseItem baseItem = chatListener.findAudioItem(userId, clientId, audioId);
        if (null != baseItem) {
            Audio audio = (Audio) baseItem.baseModel;
            audio.playState = state;
        }

        //刷新UI
        chatListener.refreshItem(userId, clientId);
    }


    private void notifyEffect(LoveAudioEffType eff) {
        if (null != chatListener) {
            chatListener.onAudioEffectChanged(eff);
        }
    }

    private void notifyStop() {
        if (null != chatListener) {
            chatListener.onAudioPause();
        }
    }

    private AudioPlayController.DownloadCallback audioCallback = new AudioPlayController.DownloadCallback() {
        @Override
        public void onNoDownloadUrl(LoveAudio audio) {
        }

        @Override
        public void onDownloadFinished(LoveAudio audio, String audioPath) {
        }

        @Override
        public void onDownloadFailed(LoveAudio audio) {
        }
    };

    // 语音播放监听器
    private AudioPlayController.PlaybackCallback audioPlayListener = new AudioPlayController.PlaybackCallback() {

        @Override
        public void onPlayStart(LoveAudio audio) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onAudioWillPlay");
            }
            // Marks the item Loading, so a tap during this state does nothing in playAudio.
            setAudioState(audio.getUserId(), audio.getCid(), audio.getAudioId(), AudioUIState.Loading);
        }

        @Override
        public void onPlayEnd(LoveAudio audio) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onAudioPlay");
            }
            // Marks the item Playing, so the next tap on it stops play.
            setAudioState(audio.getUserId(), audio.getCid(), audio.getAudioId(), AudioUIState.Playing);
            int startIndex = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL.getIntValue();
            int endIndex = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_MAX.getIntValue();
            int curIndex = audio.getEffType().getIntValue();

            //当前处于特效播放状态
            if (curIndex > startIndex && curIndex < endIndex) {
                notifyEffect(audio.getEffType());
            }
        }

        @Override
        public void onPlayError(LoveAudio audio) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("onAudioStopPlay");
            }

            //通知
            notifyStop();

            //要重置
            setAudioState(audio.getUserId(), audio.getCid(), audio.getAudioId(), AudioUIState.Normal);

            if (null != chatListener) {
                chatListener.recoverScreenBrightness();
            }

            abandonFocus();
        }

        @Override
        public void onDeviceChanged(LoveAudioDevice device) {
            if (null != chatListener) {
                // The device change is passed straight to the listener without touching the item's
                // state.
                chatListener.onAudioDeviceChanged(device);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Audio Play End
    ///////////////////////////////////////////////////////////////////////////////////////////////


}
