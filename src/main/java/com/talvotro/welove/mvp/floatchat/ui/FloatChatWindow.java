/*
 * Shows a floating dialog that lists recent messages of the current love space and lets the user
 * reply with text. When the activity is created, the window requests the latest 20 feeds and binds
 * PushService. The chatListObserver converts the result off the main thread into BaseItems and
 * hands them to ChatWindowRVAdapter, which draws each row on the left or right by its align value.
 * Push packets of five commands reload the whole list through loadChatList. A sent message goes to
 * ChatMessageSendQueueService by intent, and the window adds no row itself, so new rows appear
 * only on a reload.
 */
package com.talvotro.welove.mvp.floatchat.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.audio.AudioUIState;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.FeedBasic;
import com.talvotro.welove.chat.model.base.ItemTypeDef;
import com.talvotro.welove.chat.network.NetworkViewAdapter;
import com.talvotro.welove.chat.network.model.Feed;
import com.talvotro.welove.chat.network.request.ChatListReq;
import com.talvotro.welove.chat.network.response.ChatListResult;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.widget.audio.AudioPlayController;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.protocol.ConnectionListener;
import com.talvotro.welove.push.protocol.PushChannel;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserListSyncer;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.text.WeloveTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 浮窗聊天框，可直接查看和回复聊天消息
 */
public class FloatChatWindow extends DialogFragment {

    private static final String LOG_TAG = FloatChatWindow.class.getSimpleName();

    /**
     * Holds the window's views. Its constructor binds them, so it must receive the view inflated
     * from layout_window_float_chat.
     */
    static class ViewHolder {

        @BindView(R.id.cd_window_container)
        RelativeLayout cdWindowContainer;

        @BindView(R.id.rl_window_tool_bar)
        RelativeLayout rlWindowToolBar;

        @BindView(R.id.iv_close_window)
        ImageView ivCloseWindow;

        @BindView(R.id.iv_go_to_chat)
        ImageView ivGoToChat;

        @BindView(R.id.rv_chat_list)
        XRecyclerView rvChatList;

        @BindView(R.id.btn_send)
        ImageView btnSend;

        @BindView(R.id.rl_input_tool_bar)
        RelativeLayout rlInputToolBar;

        @BindView(R.id.et_chat)
        EditText etChat;

        @BindView(R.id.iv_hide_window)
        ImageView ivHideWindow;

        /**
         * Binding fails here if any of the nine ids is absent from the given view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Uses one row layout for every item and changes the row's content by feed type. It also holds
     * the audio focus listener and the playback callbacks for voice rows, which it sets on the
     * shared AudioPlayController before each play.
     */
    public static class ChatWindowRVAdapter extends RecyclerView.Adapter {

        /**
         * Every row carries both a left and a right half. bindItem shows one half and hides the
         * other, so a recycled row never shows both.
         */
        static class RVViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.ll_left_chat_content)
            LinearLayout llLeftChatContent;

            @BindView(R.id.ll_right_chat_content)
            LinearLayout llRightChatContent;

            @BindView(R.id.iv_avatar_left)
            ImageView ivLeftUser;

            @BindView(R.id.rl_left_layout)
            RelativeLayout rlLeftLayout;

            @BindView(R.id.iv_avatar_right)
            ImageView ivRightUser;

            @BindView(R.id.iv_audio_play_left)
            ImageView ivAudioPlayLeft;

            @BindView(R.id.iv_audio_play_right)
            ImageView ivAudioPlayRight;

            @BindView(R.id.rl_right_layout)
            RelativeLayout rlRightLayout;

            @BindView(R.id.tv_right_chat_content)
            WeloveTextView tvRightChatContent;

            @BindView(R.id.tv_left_chat_content)
            WeloveTextView tvLeftChatContent;

            @BindView(R.id.iv_left_feed)
            ImageView ivLeftFeed;

            @BindView(R.id.iv_right_feed)
            ImageView ivRightFeed;

            @BindView(R.id.iv_play_left)
            ImageView ivPlayLeft;

            @BindView(R.id.rl_left_iv)
            RelativeLayout rlLeftIv;

            @BindView(R.id.iv_play_right)
            ImageView ivPlayRight;

            @BindView(R.id.rl_right_iv)
            RelativeLayout rlRightIv;

            RVViewHolder(View view) {
                super(view);

                ButterKnife.bind(this, view);
            }

        }

        /**
         * The adapter's own list. setItems replaces its contents instead of the reference, so the
         * caller's list is never kept.
         */
        private List<BaseItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder returns only RVViewHolder instances.
            bindItem((RVViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemViewHolder(viewGroup, i);
        }

        /**
         * Replaces all rows and redraws them with notifyDataSetChanged. There is no partial
         * update, so every reload rebinds each visible row. The incoming list must be non-null;
         * handleFeedList passes only non-empty lists.
         */
        public void setItems(List<BaseItem> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public RVViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so the root layout parameters from the XML
            // are not applied against the RecyclerView. viewType is not consulted because there is
            // only one row type.
            View layout = View.inflate(parent.getContext(), R.layout.layout_item_chat_window, null);

            return new RVViewHolder(layout);
        }

        /**
         * Avatar URL and gender are looked up in UserSpaceData by the sender's user id. Align 0
         * draws the row on the left and any other value draws it on the right. Both branches hand
         * the matching half's views to fillContentByType, so one piece of content logic serves
         * both sides.
         */
        public void bindItem(RVViewHolder rvViewHolder, final int position) {
            final BaseItem item = items.get(position);
            final BaseModel baseModel = item.baseModel;
            int feedType = baseModel.feedType;
            Log.e(LOG_TAG, "onBindViewHolder: position: " + position + ", baseModel:" + baseModel);

            String userPhoto = UserSpaceData.getInstance().getAvatarUrlByUserId(item.feedBasic.getUserId());
            int userGender = UserSpaceData.getInstance().getGenderByUserId(item.feedBasic.getUserId());

            // Example: a feed whose align is 1 hides rlLeftLayout and the left avatar, shows
            // rlRightLayout and ivRightUser, and loads the avatar into ivRightUser.
            if (item.feedBasic.getAlign() == 0) {
                setLeftVisibility(rvViewHolder, View.VISIBLE);
                setRightVisibility(rvViewHolder, View.GONE);

                ImageLoader.getInstance().load(userPhoto).gender(userGender).into(rvViewHolder.ivLeftUser);
                fillContentByType(item, feedType, rvViewHolder.tvLeftChatContent, rvViewHolder.ivLeftFeed,
                        rvViewHolder.rlLeftIv, rvViewHolder.ivPlayLeft, rvViewHolder.ivAudioPlayLeft, rvViewHolder.llLeftChatContent);
            } else {
                setRightVisibility(rvViewHolder, View.VISIBLE);
                setLeftVisibility(rvViewHolder, View.GONE);

                ImageLoader.getInstance().load(userPhoto).gender(userGender).into(rvViewHolder.ivRightUser);
                fillContentByType(item, feedType, rvViewHolder.tvRightChatContent, rvViewHolder.ivRightFeed,
                        rvViewHolder.rlRightIv, rvViewHolder.ivPlayRight, rvViewHolder.ivAudioPlayRight, rvViewHolder.llRightChatContent);
            }
        }

        /**
         * Only the bubble layout and the avatar are toggled here. The content views inside each
         * half are reset separately in fillContentByType.
         */
        private void setLeftVisibility(RVViewHolder rvViewHolder, int visibility) {
            rvViewHolder.rlLeftLayout.setVisibility(visibility);
            rvViewHolder.ivLeftUser.setVisibility(visibility);
        }

        private void setRightVisibility(RVViewHolder rvViewHolder, int visibility) {
            rvViewHolder.rlRightLayout.setVisibility(visibility);
            rvViewHolder.ivRightUser.setVisibility(visibility);
        }

        /**
         * First hides the play overlay, the feed image, the audio icon and the bubble, so a
         * recycled row does not keep a previous item's photo or icons. It then shows only what the
         * feed type needs. Each branch sets tvContent and rlIv itself, which is why those two are
         * not in the reset. Emoji, text, voice, location and unknown types use the bubble and text
         * view; photo and video use the image frame instead.
         */
        private void fillContentByType(final BaseItem item, int feedType, TextView tvContent, ImageView ivFeed, RelativeLayout rlIv, ImageView ivPlay, ImageView ivAudioPlay, LinearLayout llChatContent) {

            final BaseModel baseModel = item.baseModel;
            Log.e(LOG_TAG, "fillDateByType: " + feedType);

            ivPlay.setVisibility(View.GONE);
            ivFeed.setVisibility(View.GONE);
            ivAudioPlay.setVisibility(View.GONE);
            llChatContent.setVisibility(View.GONE);
            tvContent.setOnClickListener(null);

            // Each case casts baseModel to the model class for its feed type. A model of another
            // class under one of these type numbers makes the cast throw ClassCastException.
            switch (feedType) {
                // 表情
                case 5:
                case 27:
                    llChatContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    rlIv.setVisibility(View.GONE);

                    // Emoji rows show a fixed placeholder label instead of the image, and both
                    // type numbers share it.
                    tvContent.setText("[表情]");

                    break;
                // 文字
                case 7:
                    llChatContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    rlIv.setVisibility(View.GONE);

                    Text text = (Text) baseModel;
                    if (text != null) {
                        tvContent.setText(text.text);
                    }

                    break;
                // 图片
                case 8:
                    tvContent.setVisibility(View.GONE);
                    rlIv.setVisibility(View.VISIBLE);
                    ivFeed.setVisibility(View.VISIBLE);

                    Photo photo = (Photo) baseModel;
                    // Only the first preview URL is shown. The same placeholder colour covers both
                    // loading and failure.
                    ImageLoader.getInstance().load(photo.getPreviewUrl().get(0)).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivFeed);

                    break;
                // 视频
                case 28:
                    Video video = (Video) baseModel;
                    tvContent.setVisibility(View.GONE);
                    rlIv.setVisibility(View.VISIBLE);
                    ivFeed.setVisibility(View.VISIBLE);
                    // A video row differs from a photo row only by the play overlay drawn on top
                    // of the thumbnail.
                    ivPlay.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().load(video.getPreviewUrls().get(0)).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivFeed);

                    break;
                // 语音
                case 18:
                    llChatContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    rlIv.setVisibility(View.GONE);
                    ivAudioPlay.setVisibility(View.VISIBLE);

                    final Audio audio = (Audio) baseModel;

                    // The duration is cast to int and then the ″ mark is appended; for example, a
                    // duration of 12 is shown as 12″.
                    tvContent.setText((int) audio.duration + "″");
                    // The click listener is set only for audio rows; it is cleared above for every
                    // other case, so a recycled text view does not keep playing on click.
                    tvContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // play the audio
                            playAudio(item.feedBasic, audio.audioUrl, audio.audioData, item);
                        }
                    });

                    break;
                // 位置
                case 9:
                    llChatContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    rlIv.setVisibility(View.GONE);

                    Location location = (Location) baseModel;
                    tvContent.setText(location.title);

                    break;
                // Any feed type not listed above falls back to a text prompt pointing to the full
                // chat screen, so an unlisted type still renders as a bubble.
                default:
                    llChatContent.setVisibility(View.VISIBLE);
                    tvContent.setVisibility(View.VISIBLE);
                    rlIv.setVisibility(View.GONE);
                    tvContent.setText("[请在聊天界面查看]");

                    break;
            }
        }

        /**
         * 用于实现音频播放的声音焦点相关功能
         */
        private AudioManager audioManager;

        /**
         * 音频播放相关回调
         */
        private AudioPlayController.PlaybackCallback audioPlayListener = new AudioPlayController.PlaybackCallback() {

            @Override
            public void onPlayStart(LoveAudio loveAudio) {
                WeloveLog.d("onAudioWillPlay");
            }

            @Override
            public void onPlayEnd(LoveAudio loveAudio) {
                WeloveLog.d("onAudioPlay");
            }

            // Only the error path gives up audio focus. A normal end of playback keeps the focus
            // that requestAudioFocus took.
            @Override
            public void onPlayError(LoveAudio loveAudio) {
                WeloveLog.d("onAudioStopPlay");
                abandonAudioFocus();
            }

            @Override
            public void onDeviceChanged(LoveAudioDevice loveAudioDevice) {
                WeloveLog.d("onAudioDeviceChangedWhenPlay");
            }

        };

        /**
         * 语音下载状态的侦听器
         */
        private AudioPlayController.DownloadCallback audioStateListener = new AudioPlayController.DownloadCallback() {

            // All three download callbacks are empty, so download outcomes have no effect on the
            // row.
            @Override
            public void onNoDownloadUrl(LoveAudio loveAudio) {

            }

            @Override
            public void onDownloadFinished(LoveAudio loveAudio, String loveAudioPatch) {

            }

            @Override
            public void onDownloadFailed(LoveAudio loveAudio) {

            }
        };

        /**
         * 用于实现音频播放的声音焦点相关功能
         */
        private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // Transient losses, with or without ducking, are ignored. Only a permanent loss
                // releases focus, and the listener does not stop playback itself.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        abandonAudioFocus();
                        break;
                }
            }
        };

        /**
         * 音频播放
         */
        private void playAudio(final FeedBasic baseFeed, final String audioUrl, byte[] data, BaseItem item) {

            // Toggles playback for a voice row. The Normal state takes transient focus and starts
            // playback, the Playing state stops it, and any other state does nothing. The
            // AudioManager is fetched lazily from the application context on the first play, and
            // both callbacks are set on the shared controller on every call.
            if (audioManager == null) {
                audioManager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
            }

            // The state is read from the item's Audio model. The user, client and feed id
            // arguments are not used by getAudioState.
            AudioUIState audioState = getAudioState(item, baseFeed.getUserId(), baseFeed.getClientId(), baseFeed.getFeedId());

            AudioPlayController audioPlayController = AudioPlayController.getInstance();
            audioPlayController.setPlaybackListener(audioPlayListener);
            audioPlayController.setDownloadCallback(audioStateListener);

            //判断是否已经阅读
            if (shouldMarkRead(baseFeed.getClientId(), baseFeed.getAlign(), baseFeed.getRead())) {
                // Marks only the in-memory FeedBasic as read. For example, read 0, align 0 and a
                // non-null client id becomes read 1. The row is not redrawn here.
                baseFeed.setRead(1);
            }

            if (AudioUIState.Normal == audioState) {

                requestAudioFocus();

                // The feed's subType is passed as the effect type, and the model's raw audio bytes
                // go along with the URL.
                LoveAudio loveAudio = createLoveAudio(baseFeed.getClientId(), baseFeed.getPacketId(), baseFeed.getFeedId(), baseFeed.getUserId(), audioUrl, baseFeed.getSubType(), data);

                audioPlayController.play(loveAudio);
            } else if (AudioUIState.Playing == audioState) {
                audioPlayController.stopPlay();
            }
        }

        /**
         * 获取条目的音频播放状态
         */
        private AudioUIState getAudioState(BaseItem item, long currentUserId, String clientId, long feedId) {
            // Returns Normal only when item is null. Otherwise the model must be an Audio, or the
            // cast fails.
            AudioUIState result = AudioUIState.Normal;
            if (item != null) {
                result = ((Audio) item.baseModel).playState;
            }
            return result;
        }

        /**
         * 放弃声音焦点
         */
        private void abandonAudioFocus() {
            SoftReference<AudioManager.OnAudioFocusChangeListener> softReference = new SoftReference<>(audioFocusListener);
            if (softReference.get() != null) {
                // The request and the release must pass the same listener object, because
                // AudioManager matches a release to its request by listener. audioManager is set
                // by playAudio before any focus callback can run.
                audioManager.abandonAudioFocus(softReference.get());
            }
        }

        /**
         * 请求声音焦点
         */
        private void requestAudioFocus() {
            SoftReference<AudioManager.OnAudioFocusChangeListener> softReference = new SoftReference<>(audioFocusListener);
            if (softReference.get() != null) {
                // Requests transient focus on the music stream and allows other audio to duck,
                // which suits a short voice clip.
                audioManager.requestAudioFocus(softReference.get(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
        }

        /**
         * 根据参数生成一个满足播放需求的完整的LoveAudio实例
         */
        private LoveAudio createLoveAudio(String clientId, long packetId, long feedId, long userId, String audioUrl, int eff, byte[] data) {
            // Maps the feed fields onto the player model: feedId becomes the audio id, clientId
            // becomes the cid, and eff is converted through LoveAudioEffType.getEffFromInt.
            LoveAudio result = new LoveAudio();
            result.setPacketId(packetId);
            result.setUserId(userId);
            result.setAudioId(feedId);
            result.setAudioUrl(audioUrl);
            result.setEffType(LoveAudioEffType.getEffFromInt(eff));
            result.setCid(clientId);
            result.setAudioData(data);
            return result;
        }

        @Override
        public int getItemCount() {
            return (items != null) ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the default type, so all rows share one view type and one layout.
            return super.getItemViewType(position);
        }

        /**
         * Example: (a client id, align 0, read 0) returns true, while align 1 or read 1 returns
         * false.
         */
        private boolean shouldMarkRead(String clientId, int align, int readStatus) {
            //未读 && 有客户端id && 显示在左侧
            return readStatus == 0 && clientId != null && align == 0;
        }

        @Override
        public long getItemId(int position) {
            // Stable ids are enabled in setupRecyclerView, and each row's id is simply its
            // position.
            return position;
        }

    }

    /**
     * 推送消息的监听侦听器
     */
    private PushDownstreamManager.MessageListener messageListener = new PushDownstreamManager.MessageListener() {

        // Any packet batch from the five registered commands triggers a full reload of the newest
        // 20 feeds. Only the first packet is read, and only for logging.
        @Override
        public void messagesReceived(List<BasePacket> messages) {
            short command = messages.get(0).getCommand();
            WeloveLog.e(LOG_TAG, "messagesReceived: " + command + ", messages:" + messages.get(0));

            loadChatList();
        }
    };

    /**
     * PushService的运行实例
     */
    private PushService pushService;

    /**
     * 推送相关连接
     */
    private PushChannel pushConnection;

    /**
     * Set when the bind is requested and cleared before unbinding, so unbindPushService runs its
     * body at most once after each bind.
     */
    private boolean serviceBound;

    /**
     * 服务连接侦听器
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // Serves as the cleanup for both a system disconnect and an explicit unbind. It removes
        // the same five command listeners that onServiceConnected added and detaches
        // pushChatCallback. It then drops both references, so a later call skips this work.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
            }

            if (pushService != null) {
                pushService.unregisterListener((short) 20994, messageListener);
                pushService.unregisterListener((short) 20997, messageListener);
                pushService.unregisterListener((short) 21012, messageListener);
                pushService.unregisterListener((short) 21013, messageListener);
                pushService.unregisterListener((short) 20995, messageListener);
                pushService = null;
            }
            if (pushConnection != null) {
                pushConnection.cancelAttachment(pushChatCallback);
                pushConnection = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

            // The binder cast to PushService.LocalBinder works only for an in-process binding.
            // After the cast, messageListener is registered for five commands, pushChatCallback is
            // attached and the chat notification state is reset. Any failure in these steps is
            // logged and not rethrown.
            try {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("pushService bound and connected, init listeners");
                }
                PushService.LocalBinder binder = (PushService.LocalBinder) iBinder;

                pushService = binder.getService();
                pushConnection = binder.getSender();

                pushService.registerListener((short) 20994, messageListener);
                pushService.registerListener((short) 20997, messageListener);
                pushService.registerListener((short) 21012, messageListener);
                pushService.registerListener((short) 21013, messageListener);
                pushService.registerListener((short) 20995, messageListener);

                pushConnection.sendAttachment(pushChatCallback);

                pushService.resetChatNotificationState();

                if (pushConnection.getRetryCount() == 0) {
                    pushConnection.disconnect();
                }
            } catch (Exception e) {
                WeloveLog.e("", e);
            }
        }

    };

    /**
     * 处理消息连接状态变化的回调函数
     */
    private ConnectionListener pushChatCallback = new ConnectionListener() {

        // Empty, so connection state changes have no effect on the window. The same instance is
        // passed to sendAttachment and to cancelAttachment.
        @Override
        public void onConnectionStateChanged(int oldStatus, int newStatus) {
        }

    };

    /**
     * Receives the chat list response. The result, the cached payload, an error and a cancel each
     * end by stopping the list's loading indicators.
     */
    ApiSubscriber chatListObserver = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            onChatListResult((ChatListResult) o);
        }

        public void onChatListResult(ChatListResult chatListResult) {
            WeloveLog.e(LOG_TAG, "onNext: chatListResult:" + chatListResult.toString());

            UserListSyncer.updateUsers(chatListResult.getUsers());

            // Feed conversion, including parsing the extension strings, runs on Schedulers.io. The
            // result returns to the main thread because handleFeedList changes views.
            Observable.just(chatListResult.getFeeds())
                    .map(new Func1<List<Feed>, List<BaseItem>>() {
                        @Override
                        public List<BaseItem> call(List<Feed> feeds) {
                            return convertFeeds(feeds);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<BaseItem>>() {
                        @Override
                        public void call(List<BaseItem> feedItems) {
                            handleFeedList(feedItems);
                        }
                    });
        }

        // Builds one BaseItem per feed: the model comes from NetworkViewAdapter.adapte, and the
        // FeedBasic comes from the feed's fields plus its parsed extension. Null or empty input
        // returns null instead of an empty list, and handleFeedList treats both the same as having
        // no messages.
        private List<BaseItem> convertFeeds(List<Feed> feeds) {
            if (feeds == null || feeds.size() == 0) {
                return null;
            }

            List<BaseItem> itemList = new ArrayList<>();

            FeedBasic.Builder builder;
            Extension extension;

            for (Feed feed : feeds) {
                builder = new FeedBasic.Builder();

                // Client id and origin are set only when the extension string is non-empty and
                // parses. Otherwise the builder keeps its defaults, and shouldMarkRead then sees
                // no client id.
                if (!WeloveStringUtil.isEmpty(feed.getExtension())) {
                    extension = Extension.fromString(feed.getExtension());
                    if (extension != null) {
                        builder.clientId(extension.getCid())
                                .from(extension.getOrigin());
                    }
                }

                // Every loaded feed gets sendState 1, extState 0, and no timestamp display or
                // selection. Its side comes from the cached chat align for that user, which
                // bindItem later tests against 0.
                builder.feedId(feed.getFeedId())
                        .userId(feed.getUserId())
                        .subType(feed.getSubType())
                        .timestamp(feed.getTime())
                        .sendState(1)
                        .extState(0)
                        .align(
                                UserCachePrefs.getInstance().getChatAlign(feed.getUserId())
                        )
                        .timestampEnable(false)
                        .chatSelected(false);

                itemList.add(new BaseItem(NetworkViewAdapter.adapte(feed), builder.build()));
            }

            return itemList;
        }

        // An empty result shows the no-chat message and turns off load-more. A non-empty result
        // replaces all adapter rows. In both cases the loading indicators stop.
        private void handleFeedList(List<BaseItem> itemList) {
            if (itemList != null && itemList.size() > 0) {
                refreshItems(itemList);
            } else {
                ResourceUtil.showMsg(R.string.str_no_chat);
                setLoadMoreEnabled(false);
            }

            stopRefreshing();
        }

        // The cached JSON is not displayed; it only ends the loading state.
        @Override
        public void onCacheNext(String json) {
            stopRefreshing();
        }

        // After the base handling and a fixed failure toast, the error goes through a chain: the
        // account handler is tried first, and the toast handler is set as its next link.
        @Override
        public void onError(Throwable e) {
            super.onError(e);

            stopRefreshing();

            ResourceUtil.showMsg("获取聊天数据失败啦~");

            ErrorDispatcher dispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(FloatChatWindow.this.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            dispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNext(toastErrorHandler);

            dispatcher.dispatch(e);
        }

        @Override
        public void onCancel() {
            super.onCancel();

            stopRefreshing();
        }
    };

    private ViewHolder viewHolder;

    private ChatWindowRVAdapter chatAdapter;

    /**
     * Public no-argument constructor, which the fragment framework needs to re-create the dialog.
     */
    public FloatChatWindow() {

    }

    /**
     * Builds a plain Dialog with a transparent window background, so the layout's own container
     * forms the visible window. The result of super is not used. The views, listeners and recycler
     * are set up before the content view is attached, so chatAdapter exists before
     * onActivityCreated starts loading.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = View.inflate(getActivity(), R.layout.layout_window_float_chat, null);
        viewHolder = new ViewHolder(contentView);
        bindListeners(viewHolder, contentView);

        setupRecyclerView(getActivity(), viewHolder);

        dialog.setContentView(contentView);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading starts before the push binding, so the first list does not wait for the service
        // to connect.
        loadChatList();

        bindPushService();
    }

    private void bindPushService() {
        Intent serviceIntent = new Intent(AppContextHolder.getInstance().getContext(), PushService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to pushService when onResume");
        }
        // Bound on the application context, so the binding outlives the activity; it is
        // unbound when the window is closed or destroyed.
        AppContextHolder.getInstance().getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        serviceBound = true;
    }

    /**
     * The flag is cleared first, so the close button and onDestroy cannot unbind twice.
     * onServiceDisconnected is then called directly because Android does not deliver that callback
     * for an explicit unbindService, and without the call the five listeners would stay
     * registered.
     */
    private void unbindPushService() {
        if (serviceBound) {
            serviceBound = false;
            AppContextHolder.getInstance().getContext().unbindService(serviceConnection);
            serviceConnection.onServiceDisconnected(null);
        }
    }

    @Override
    public void onDestroy() {
        unbindPushService();
        super.onDestroy();
    }

    /**
     * With reverseLayout set to true and stackFromEnd, adapter position 0 sits at the bottom edge
     * and rows fill upward from there. Scrolling to position 0 therefore brings the bottom of the
     * list into view.
     */
    private void setupRecyclerView(Context context, final ViewHolder viewHolder) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        chatAdapter = new ChatWindowRVAdapter();
        chatAdapter.setHasStableIds(true);

        viewHolder.rvChatList.setLayoutManager(layoutManager);
        viewHolder.rvChatList.setAdapter(chatAdapter);
    }

    /**
     * Wires four clicks: the edit field shows the keyboard, the send button sends, the close icon
     * releases the service and dismisses the window, and the chat icon opens the full chat screen.
     */
    public void bindListeners(final ViewHolder viewHolder, View view) {
        viewHolder.etChat.setOnClickListener((v) -> onEditClick(v));

        viewHolder.btnSend.setOnClickListener((v) -> sendChatMessage(viewHolder, v));

        viewHolder.ivCloseWindow.setOnClickListener((v) -> onCloseClick(v));

        viewHolder.ivGoToChat.setOnClickListener((v) -> onGoToChatClick(v));
    }

    private void onEditClick(View view) {
        showKeyboard(view);
    }

    /**
     * Accepts 1 to 200 characters. Valid input becomes a text PairOrder with a fresh client id,
     * wrapped as the only ChatSendItem in an intent to ChatMessageSendQueueService; on Android O
     * and later the service is started as a foreground service. The list then scrolls to the
     * bottom, the keyboard is hidden and the field is cleared.
     */
    private void sendChatMessage(final ViewHolder viewHolder, View view) {
        Editable content = viewHolder.etChat.getText();

        //输入内容不能为空
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (content.length() > 0 && content.length() <= 200) {

            String clientId = UniqueIdGenerator.getInstance().newId();
            PairOrder feed = FeedItemGenerator.buildSimpleFeed(0L, UserSpaceData.getInstance().getCurUserId(),
                    clientId,
                    ItemTypeDef.TYPE_TEXT, String.valueOf(this.viewHolder.etChat.getText()), 0, 0L, new Date().getTime(), 0);

            ArrayList<ChatSendItem> sendItems = new ArrayList<ChatSendItem>(1);

            ChatSendItem sendItem = new ChatSendItem();
            sendItem.setItemType(0);
            sendItem.setItemData(feed);
            sendItems.add(sendItem);

            Intent due = new Intent(AppContextHolder.getInstance().getContext(), ChatMessageSendQueueService.class);
            due.setAction("com.talvotro.welove.chat.upload.service.send.chat");
            due.putExtra("INTENT_EXTRA_KEY_CHAT_SEND_ITEMS", sendItems);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContextHolder.getInstance().getContext().startForegroundService(due);
            } else {
                AppContextHolder.getInstance().getContext().startService(due);
            }

            viewHolder.rvChatList.scrollToPosition(0);

            if (getActivity() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }

            viewHolder.etChat.setText(null);
        } else if (content.length() > 200) {
            // Longer input is not sent, and the message reports the excess. For example, 215
            // characters replace #length# with 15.
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(content.length() - 200)));
        }
    }

    /**
     * 关闭窗口
     */
    private void onCloseClick(View view) {
        // Unbinding comes before dismiss. Other closing paths unbind in onDestroy, and the
        // binding is released only once.
        unbindPushService();
        dismiss();
    }

    private void onGoToChatClick(View view) {
        openChatActivity();
    }

    public void openChatActivity() {
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(context, ChatActivity.class);
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        // CLEAR_TOP brings an existing ChatActivity forward and removes activities above it. The
        // float window itself is not dismissed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Always asks for the first page, with no time bounds, 20 items and order 0. Each call
     * replaces the whole list.
     */
    public void loadChatList() {
        requestChatList(chatListObserver, null, null, 20, 0);
    }

    /**
     * 弹出键盘
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Shows the load-more indicator when the views exist, then builds a ChatListReq for the
     * current love space starting at item 0 and submits it. The response is delivered to the given
     * observer, and orderDesc is passed unchanged to setOrder.
     */
    private void requestChatList(ApiSubscriber observer, String beginTime, String endTime, Integer count, int orderDesc) {

        if (viewHolder != null) {
            viewHolder.rvChatList.showLoadingMore(true);
        }

        ChatListReq req = new ChatListReq(observer, AppContextHolder.getInstance().getContext());

        req.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        req.setBeginTime(beginTime);
        req.setEndTime(endTime);
        req.setStart(0);
        req.setCount(count);
        req.setOrder(orderDesc);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * After replacing the rows, the list smooth-scrolls back to the bottom, so every reload moves
     * the view even if the user had scrolled up.
     */
    private void refreshItems(List<BaseItem> itemList) {
        if (chatAdapter != null) {
            chatAdapter.setItems(itemList);
        }

        if (viewHolder != null) {
            viewHolder.rvChatList.smoothScrollToPosition(0);
        }
    }

    /**
     * 设置是否可以上拉加载更多
     */
    private void setLoadMoreEnabled(boolean enabled) {
        if (viewHolder != null) {
            viewHolder.rvChatList.setLoadingMoreEnabled(enabled);
        }
    }

    /**
     * Ends both the pull-refresh and the load-more indicators, whichever one is active. The null
     * check lets it be called after the views are gone.
     */
    public void stopRefreshing() {
        if (viewHolder != null) {
            viewHolder.rvChatList.refreshComplete();
            viewHolder.rvChatList.loadMoreComplete();
        }
    }

}
